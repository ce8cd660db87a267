package lk.payhere.pos.interfaces;

import android.os.Bundle;

/**
 * Helps communicating between activity and fragment
 */
public interface FragmentCommunicator {

    /**
     * Result codes mean whatever the activity and fragment agree on; this interface fixes none.
     */
    public void communicate(int resultCode);

    public void communicate(int resultCode, Bundle data);
}

package lk.payhere.pos.util;

import android.os.Bundle;

/**
 * Helps communicating between activity and fragment
 */
public interface FragmentCommunicator {

    /**
     * A separate type from the interfaces-package FragmentCommunicator; implementing one does not
     * satisfy the other.
     */
    public void communicate(int resultCode);

    public void communicate(int resultCode, Bundle data);
}

package lk.payhere.pos.util;

import android.util.Log;

/**
 * Debug logging under one tag.
 */
public class TRACE {

    private static final String TAG = "PayherePos";

    /**
     * Writes msg as a debug log line.
     */
    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}

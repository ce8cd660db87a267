/*
 * Stand-in for com.autofit.et.lib.AutoFitEditTextUtil (the "AutoFitEditText" library), which no
 * reachable registry serves in the version the app calls. Written from its caller only
 * (ChargeFragment): setNormalization re-fits an AutoFitEditText whenever the size of a root view
 * changes, e.g. when the soft keyboard resizes the screen.
 */
package com.autofit.et.lib;

import android.app.Activity;
import android.view.View;

public final class AutoFitEditTextUtil {

    private AutoFitEditTextUtil() {
    }

    public static void setNormalization(final Activity activity, View rootView, final AutoFitEditText autoFitEditText) {
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left == oldRight - oldLeft && bottom - top == oldBottom - oldTop) return;
                if (activity != null && activity.isFinishing()) return;
                // Posted, so the new size is set outside the layout pass that reported the change.
                autoFitEditText.post(new Runnable() {
                    @Override
                    public void run() {
                        autoFitEditText.refit();
                    }
                });
            }
        });
    }
}

/*
 * Shows a borderless, dialog-style screen with a transparent background that stays open until its
 * try-again text is tapped, then hands RESULT_OK back to the launching activity and closes.
 */
package lk.payhere.pos.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import lk.payhere.pos.R;
import lk.payhere.pos.util.AppHandler;

public class BadSwipeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView; requesting window
        // features after the content is set throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bad_swipe);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A tap outside the window does not dismiss it, so the dialog closes only through the
        // try-again text or the back key.
        setFinishOnTouchOutside(false);
        // The dialog spans the full screen width and only as much height as its layout needs.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initializeViews();
    }

    private void initializeViews() {
        AppHandler.getWidth(this);
        AppHandler.getHeight(this);

        findViewById(R.id.tv_try_again_enable_reader_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

}

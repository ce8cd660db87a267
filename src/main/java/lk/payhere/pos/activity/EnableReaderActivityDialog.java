/*
 * Dialog-style prompt for enabling a card reader. It sizes its card image from the screen
 * dimensions reported by AppHandler, tints and hides its progress spinner, and returns a result to
 * the caller. "Done" answers RESULT_OK and "new reader" answers RESULT_CANCELED.
 */
package lk.payhere.pos.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import lk.payhere.pos.R;
import lk.payhere.pos.util.AppHandler;

public class EnableReaderActivityDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_enable_reader_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFinishOnTouchOutside(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        initializeViews();
    }

    private void initializeViews() {
        int width = AppHandler.getWidth(this);
        int height = AppHandler.getHeight(this);

        ImageView ivCard = findViewById(R.id.iv_enable_card_reader);
        // The image is a third of the reported width and a quarter of the height; for example,
        // 1080 and 1920 give 360 by 480. It is set in onCreate, before the first layout pass, so
        // the values take effect without another layout request.
        ivCard.getLayoutParams().width = width / 3;
        ivCard.getLayoutParams().height = height / 4;

        ProgressBar progressBar = findViewById(R.id.progressbar_enable_card_reader);
        // The spinner is tinted first and then hidden, so it already has the right color if it is
        // shown later.
        progressBar.getIndeterminateDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.color_bg_6)
                        , PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.GONE);

        findViewById(R.id.tv_done_enable_reader_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.tv_new_reader_enable_reader_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_CANCELED is also what the caller receives when the back key closes the
                // dialog, so the caller cannot tell a "new reader" tap from a back press.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}

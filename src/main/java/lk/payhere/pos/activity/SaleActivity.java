/*
 * Shows the card sale screen with a toolbar that carries a custom title and an up arrow. A cancel
 * button returns RESULT_CANCELED to the activity that started it and closes the screen. The
 * screen's labels, waiting text, card-captured group and card number view are looked up once when
 * it is built.
 */
package lk.payhere.pos.activity;

import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import lk.payhere.pos.R;

public class SaleActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);
        initializeViews();

    }

    private void initializeViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_activity_sale);
        View titleView = toolbar.findViewById(R.id.tv_toolbar_title_activity_sale);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_title_activity_sale)).setText(getString(R.string.main_activity_title));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        View cancel = findViewById(R.id.btn_cancel_activity_sale);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller gets RESULT_CANCELED with no data.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView tvLabelSwipeCard = findViewById(R.id.tv_label_swipe_card_activity_sale);
        TextView tvWaiting = findViewById(R.id.tv_waiting_activity_sale);
        Group groupCardCaptured = findViewById(R.id.group_card_captured);
        TextView tvCardNo = findViewById(R.id.tv_card_no_activity_sale);
    }
}

/*
 * Receipt screen built from two copies of a shared input component, one for email and one for
 * phone. Its button notifies a listener kept in a static field and then closes. The listener has
 * to be registered through setOnTransactionListener before this activity is used. Because the
 * field is static, the most recently set listener serves every instance; if none is set, the
 * button only closes the screen.
 */
package lk.payhere.pos.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lk.payhere.pos.R;

public class CompleteActivity extends AppCompatActivity {
    /**
     * Static, so it outlives any single activity instance and keeps whatever was last set until it
     * is replaced.
     */
    private static OnTransactionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete);
        initializeViews();
    }

    public static void setOnTransactionListener(OnTransactionListener listener) {
        CompleteActivity.listener = listener;
    }

    private void initializeViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_activity_complete);
        ((TextView) toolbar.findViewById(R.id.tv_toolbar_title_activity_complete)).setText("Receipt");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is hidden because the custom title view already shows "Receipt".
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        View emailView = findViewById(R.id.email_inpput_activity_complete);
        View phoneView = findViewById(R.id.phone_inpput_activity_complete);

        // Both inputs use the same child ids, so each lookup is scoped to its own container;
        // searching from the activity would return only the first match.
        ImageView emailIcon = emailView.findViewById(R.id.iv_component_input_view);
        ImageView phoneIcon = phoneView.findViewById(R.id.iv_component_input_view);

        TextView tvEmailLabel = emailView.findViewById(R.id.tv_label_component_input_view);
        TextView tvPhoneLabel = phoneView.findViewById(R.id.tv_label_component_input_view);

        EditText etEmailInput = emailView.findViewById(R.id.et_input_component_input_view);
        EditText etPhoneInput = phoneView.findViewById(R.id.et_input_component_input_view);

        emailIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_email));
        phoneIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ico_telephone));

        tvEmailLabel.setText(getString(R.string.tv_label_to_email));
        tvPhoneLabel.setText(getString(R.string.tv_label_to_phone));

        etEmailInput.setHint("Email (xxxx@gmail.com)");
        etPhoneInput.setHint("Phone No (077XXXXXXX)");

        findViewById(R.id.btn_sign_in_layout_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCompleteTransaction();
                }

                // The screen closes whether or not a listener was notified.
                finish();
            }
        });
    }

    /**
     * Callback fired when the receipt button is pressed, just before the activity finishes.
     */
    public interface OnTransactionListener {
        void onCompleteTransaction();
    }
}

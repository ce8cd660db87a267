package lk.payhere.pos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.kyanogen.signatureview.SignatureView;

import java.util.Locale;

import lk.payhere.pos.R;

/**
 * Collects the cardholder's signature for a card payment. It moves on to CompleteActivity only
 * after something has been drawn on the pad.
 */
public class SignatureActivity extends AppCompatActivity {
    //Unique Name for Extras
    public static final String EXTRA_CARD_NAME = "card_name";
    public static final String EXTRA_CARD_CODE = "card_code";
    public static final String EXTRA_CARD_NO = "card_no";
    public static final String EXTRA_TRANS_AMOUNT = "trans_amount";

    //Class Members
    private String name = "", code, no, amount;
    private SignatureView signatureView;

    /**
     * Method to set up this activity when it is created
     *
     * @param savedInstanceState    previously saved state of this activity, if any
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        //If intent brought with data retrieve data
        if(getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_CARD_NAME)){
            name = getIntent().getExtras().getString(EXTRA_CARD_NAME);
            code = getIntent().getExtras().getString(EXTRA_CARD_CODE);
            no = getIntent().getExtras().getString(EXTRA_CARD_NO);
            amount = getIntent().getExtras().getString(EXTRA_TRANS_AMOUNT);
        }

        initializeViews();
    }


    private void initializeViews() {
        Toolbar mToolbar = findViewById(R.id.toolbar_activity_signature);
        TextView tvToolbarTitle = mToolbar.findViewById(R.id.tv_toolbar_title_activity_signature);
        tvToolbarTitle.setText(R.string.signature_activity_title);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        TextView tvAmount = findViewById(R.id.tv_amount_activity_signature);
        TextView tvAgreement = findViewById(R.id.tv_agreement_activity_signature);

        // Shows only the last four characters of the card number, so "4111111111111111" gives
        // "1111". A shorter number shows whole, and a missing one shows nothing.
        tvAgreement.setText(String.format(Locale.getDefault(), getString(R.string.tv_agreement_text), name, no == null ? "" : no.substring(Math.max(0, no.length() - 4)), code));
        tvAmount.setText(amount);

        signatureView = findViewById(R.id.signature_view_activity_signature);

        //On Button Click Clear Signature Pad
        findViewById(R.id.btn_clear_activity_signature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signatureView.clearCanvas();
            }
        });

        //On Button Click Start Complete Activity
        findViewById(R.id.btn_next_activity_signature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty pad does nothing, so the customer cannot continue without signing.
                if(!signatureView.isBitmapEmpty()) {
                    startActivity(new Intent(SignatureActivity.this, CompleteActivity.class));
                    // Finishing removes this screen from the back stack, so Back cannot return to
                    // the signature pad.
                    finish();
                }
            }
        });
    }

}

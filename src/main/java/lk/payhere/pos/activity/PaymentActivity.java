/*
 * Shows the payment layout as a bare activity, with no fields and nothing read from its intent.
 */
package lk.payhere.pos.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import lk.payhere.pos.R;

public class PaymentActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
    }
}

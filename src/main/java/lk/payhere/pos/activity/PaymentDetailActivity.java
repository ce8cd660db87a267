/*
 * Shows one payment's details and lets the user ask for a refund. onCreate reads the Payment
 * passed in the intent, shows its number right away and uses its id to fetch the full record from
 * the server. On success, initView fills the views from the returned Payment and the loading view
 * is hidden; on failure, a toast is shown and the screen closes. The refund button opens a
 * confirmation dialog, and "Yes" sends the refund request, showing progress until the reply and
 * closing the screen on success.
 */
package lk.payhere.pos.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import lk.payhere.pos.R;
import lk.payhere.pos.api.PayhereClient;
import lk.payhere.pos.api.ServerRespond;
import lk.payhere.pos.api.ServiceGenerator;
import lk.payhere.pos.model.Payment;
import lk.payhere.pos.model.PaymentSingleResponse;
import lk.payhere.pos.model.RespondBasic;
import lk.payhere.pos.util.TimeFormatter;
import retrofit2.Call;

public class PaymentDetailActivity extends AppCompatActivity {

    /**
     * Intent extra key; its value is read back with a cast to Payment, which is Serializable.
     */
    public static final String EXTRA_PAYMENT_OBJECT = "payment_object";

    /**
     * Created after setContentView, because its constructor looks up views in this activity's
     * layout.
     */
    private ViewHolder viewHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment_detail);
        Payment payment = readExtras(getIntent());
        viewHolder = new ViewHolder();
        // The fetch runs asynchronously, so the payment number below is shown before the details
        // arrive.
        getPaymentDetails(payment.getPayment_id());
        viewHolder.txtNumber.setText(String.format(Locale.getDefault(), "Payment No #%s", payment.getPayment_no()));
    }

    /**
     * Returns null when the intent is null or has no payment extra.
     */
    private Payment readExtras(Intent intent) {
        Payment payment = null;
        if (intent != null && intent.hasExtra(EXTRA_PAYMENT_OBJECT)) {
            payment = (Payment) intent.getSerializableExtra(EXTRA_PAYMENT_OBJECT);
        }
        return payment;
    }

    private void initView(final Payment payment) {
        // A null payment leaves every field as it is.
        if (payment != null) {
            // The status text decides both the date text and whether the refund button is shown.
            String status = payment.getStatus().getStatus();
            viewHolder.txtCustomer.setText(payment.getCustomer_name());
            viewHolder.txtCustomerDesc.setText(String.format("%s\n%s", payment.getCustomer_email(), payment.getCustomer_phone()));
            viewHolder.txtLocation.setText(payment.getDelivery_city());
            viewHolder.txtLocationDesc.setText(String.format("%s \n%s", payment.getCustomer_address(), payment.getDelivery_country()));
            // Only the first item's name is shown; an empty item list shows a fixed message
            // instead.
            if (payment.getItems().size() > 0) {
                viewHolder.txtItem.setText(payment.getItems().get(0).getItem_name());
            } else {
                viewHolder.txtItem.setText("No Item Details");
            }
            viewHolder.txtItemDesc.setText(String.format(Locale.getDefault(), "Order ID %s \nOn %s", payment.getOrder_id(), payment.getReferral_domain()));
            viewHolder.txtMethod.setText(String.format("%s %s", payment.getPayment_method(), payment.getCard_number()));
            viewHolder.txtMethodDesc.setText(payment.getCard_name());
            viewHolder.txtDate.setText(status);
            // For an approved payment, the order date is shown as the approval time and the
            // payment date as the payout time. Other statuses show "<status> on <order date>".
            if (status.equals("Approved")) {
                viewHolder.txtDateDesc.setText(String.format(Locale.getDefault(), "Approved on %s \nTo be paid out on %s", TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm", payment.getOrder_date()), TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm", payment.getPayment_date())));
            } else {
                viewHolder.txtDateDesc.setText(String.format(Locale.getDefault(), "%s on %s", status, TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm", payment.getOrder_date())));
            }
            final Button button = findViewById(R.id.btn_payment_refund);
            // Refunds are offered only for approved or paid out payments made with methods up to 2
            if ((status.equals("Approved") || status.equals("Paid out")) && payment.getMethod() <= 2) {
                button.setVisibility(View.VISIBLE);
            } else {
                button.setVisibility(View.GONE);
                // When the button is hidden, txtRefund is shown in its place.
                viewHolder.txtRefund.setVisibility(View.VISIBLE);
            }
            // The click listener is attached whether or not the button is visible.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRefundConfirmation(payment);
                }
            });
        }
    }

    private void showRefundConfirmation(final Payment payment) {
        // Asks for confirmation before any request is sent. "No" only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.NoTitleDialog);
        builder.setTitle(getString(R.string.request_to_refund));
        builder.setMessage("Are you sure you want to refund this payment?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getRefunded(payment.getPayment_id());
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows the progress bar until the server replies. On failure, the error text is shown as a
     * toast and the screen stays open for another try; on success, the result text is shown and
     * the screen closes.
     */
    private void getRefunded(long paymentId) {
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        PayhereClient client = ServiceGenerator.createService(this, PayhereClient.class);
        Call<RespondBasic> call = client.requestRefund(paymentId);
        call.enqueue(new ServerRespond<RespondBasic>(this) {
            @Override
            public void onFailed(String errorMessage) {
                viewHolder.progressBar.setVisibility(View.GONE);
                Toast.makeText(PaymentDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(Object result) {
                viewHolder.progressBar.setVisibility(View.GONE);
                Toast.makeText(PaymentDetailActivity.this, result.toString(), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Fetches the full record by id. A failure closes the screen, since there is nothing to show.
     */
    private void getPaymentDetails(long paymentId) {
        PayhereClient client = ServiceGenerator.createService(this, PayhereClient.class);
        Call<PaymentSingleResponse> call = client.getPaymentDetails(paymentId);
        call.enqueue(new ServerRespond<PaymentSingleResponse>(this) {
            @Override
            public void onFailed(String errorMessage) {
                Toast.makeText(PaymentDetailActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSuccess(Object result) {
                // initView runs before the loading view is hidden, so the fields are already
                // filled when they come into view.
                initView((Payment) result);
                viewHolder.loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * An inner class, so its constructor can use the activity's findViewById; it must be built
     * after setContentView.
     */
    class ViewHolder {

        View loadingView;

        TextView txtRefund;

        TextView txtNumber;

        TextView txtItem;

        TextView txtItemDesc;

        TextView txtCustomer;

        TextView txtCustomerDesc;

        TextView txtDate;

        TextView txtDateDesc;

        TextView txtLocation;

        TextView txtLocationDesc;

        TextView txtMethod;

        TextView txtMethodDesc;

        ProgressBar progressBar;


        private ViewHolder() {
            loadingView = findViewById(R.id.view_loading);
            txtNumber = findViewById(R.id.txt_payment_number);
            txtItem = findViewById(R.id.txt_payment_item_name);
            txtItemDesc = findViewById(R.id.txt_payment_item);
            txtCustomer = findViewById(R.id.txt_payment_customer_name);
            txtCustomerDesc = findViewById(R.id.txt_payment_customer);
            txtDate = findViewById(R.id.txt_payment_time_name);
            txtDateDesc = findViewById(R.id.txt_payment_time);
            txtLocation = findViewById(R.id.txt_payment_location_name);
            txtLocationDesc = findViewById(R.id.txt_payment_location);
            txtMethod = findViewById(R.id.txt_payment_method_name);
            txtMethodDesc = findViewById(R.id.txt_payment_method);
            progressBar = findViewById(R.id.progress_payment_refund);
            txtRefund = findViewById(R.id.txt_payment_refund);
        }
    }
}

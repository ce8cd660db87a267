/*
 * Checks the payment detail screen against the test server. A payment is opened from the payments
 * list or from an intent built with only an id and a number. open waits until the server's copy
 * has filled the screen. answerRefund taps the refund button and answers the confirmation dialog.
 * A refund confirmed on one screen makes a second screen already open on the same payment get a
 * server error when it tries.
 */
package lk.payhere.pos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lk.payhere.pos.activity.MainActivity;
import lk.payhere.pos.activity.PaymentDetailActivity;
import lk.payhere.pos.model.Payment;

public class PaymentDetailTest extends ServerTestBase {

    @Test
    public void tappedPaymentOpensFilledAndYesRefundsIt() throws Exception {
        MainActivity main = signInToMain();
        RecyclerView list = main.findViewById(R.id.recycler_payments);
        // The payments list fills after sign-in, off the main thread, so the test waits for rows
        // before laying it out.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // OR-ing a size with EXACTLY builds the same measure spec as makeMeasureSpec for sizes
        // this small; measuring and laying out makes the list create its child rows.
        list.measure(480 | View.MeasureSpec.EXACTLY, 800 | View.MeasureSpec.EXACTLY);
        list.layout(0, 0, 480, 800);
        // The first row is payment PAY-01050, which the checks below expect.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PaymentDetailActivity.class.getName(), started.getComponent().getClassName());

        PaymentDetailActivity detail = open(started);
        assertEquals("Payment No #PAY-01050", text(detail, R.id.txt_payment_number));
        assertEquals("Negombo", text(detail, R.id.txt_payment_location_name));
        assertEquals("Card ************4444", text(detail, R.id.txt_payment_method_name));
        assertEquals("Approved", text(detail, R.id.txt_payment_time_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_payment_refund).getVisibility());

        // The positive button confirms the refund, and the screen finishes once the server has
        // recorded it.
        answerRefund(detail, DialogInterface.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        assertEquals("Refund of payment PAY-01050 has been recorded", ShadowToast.getTextOfLatestToast());

        // Reopening from the same intent loads the server's copy again, which now shows the
        // refund: no refund button, and the refund text shown.
        PaymentDetailActivity reopened = open(started);
        assertEquals("Refunded", text(reopened, R.id.txt_payment_time_name));
        assertEquals(View.GONE, reopened.findViewById(R.id.btn_payment_refund).getVisibility());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.txt_payment_refund).getVisibility());
    }

    @Test
    public void refundIsOfferedOnlyForApprovedOrPaidOutWithMethodUpToTwo() throws Exception {
        signInToMain();
        assertEquals(View.VISIBLE, refundButtonOf(1043L));
        for (long id : new long[]{1048L, 1045L, 1030L}) {
            // The message carries the id so a failure names the payment that showed the button.
            assertEquals("payment " + id, View.GONE, refundButtonOf(id));
        }
    }

    @Test
    public void noSendsNothingAndServerErrorsAreShown() throws Exception {
        signInToMain();
        // Both screens load the payment before either refunds it, so both show the refund button.
        PaymentDetailActivity first = open(intentFor(1049L));
        PaymentDetailActivity second = open(intentFor(1049L));
        // No leaves the progress view hidden and the screen open, so no request was sent.
        answerRefund(first, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.GONE, first.findViewById(R.id.progress_payment_refund).getVisibility());
        assertFalse(first.isFinishing());
        // Refunding the same payment again shows the server's answer when that request fails.
        answerRefund(first, DialogInterface.BUTTON_POSITIVE);
        waitFor(first::isFinishing);

        // The other screen still offers the refund; the server now refuses it.
        ShadowToast.reset();
        answerRefund(second, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(second.getString(R.string.msg_server_error), ShadowToast.getTextOfLatestToast());
        assertFalse(second.isFinishing());
        assertEquals(View.GONE, second.findViewById(R.id.progress_payment_refund).getVisibility());

        ShadowToast.reset();
        // Id 9999 fails to load, so the screen shows the server error toast and finishes on its
        // own.
        PaymentDetailActivity unknown = Robolectric.buildActivity(PaymentDetailActivity.class, intentFor(9999L))
                .setup().get();
        waitFor(unknown::isFinishing);
        assertEquals(unknown.getString(R.string.msg_server_error), ShadowToast.getTextOfLatestToast());
    }

    private static Intent intentFor(long id) {
        // Gson fills only the id and the number; the number is "PAY-0" plus the id, so 1049 gives
        // "PAY-01049", the same form the list shows for 1050.
        Payment payment = new Gson().fromJson(
                "{\"payment_id\": " + id + ", \"payment_no\": \"PAY-0" + id + "\"}", Payment.class);
        return new Intent().putExtra(PaymentDetailActivity.EXTRA_PAYMENT_OBJECT, payment);
    }

    /** Builds the screen from the intent and waits until the server's copy fills it. */
    private static PaymentDetailActivity open(Intent intent) throws Exception {
        PaymentDetailActivity detail = Robolectric.buildActivity(PaymentDetailActivity.class, intent)
                .setup().get();
        View loading = detail.findViewById(R.id.view_loading);
        // The loading view is hidden once the server's copy has been shown.
        waitFor(() -> loading.getVisibility() == View.GONE);
        return detail;
    }

    private static int refundButtonOf(long id) throws Exception {
        return open(intentFor(id)).findViewById(R.id.btn_payment_refund).getVisibility();
    }

    private static void answerRefund(PaymentDetailActivity detail, int button) {
        detail.findViewById(R.id.btn_payment_refund).performClick();
        // The latest dialog is the confirmation that the button click just opened.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the dialog click posted before the caller checks
        // anything.
        shadowOf(getMainLooper()).idle();
    }

    private static String text(PaymentDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

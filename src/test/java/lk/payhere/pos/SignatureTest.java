/*
 * Tests the card holder's signature screen under Robolectric, with no server: the agreement text
 * built from the card extras, and the rule that Next leads to the receipt screen only once
 * something is drawn on the pad. open() supplies the full set of extras, and sign() feeds the pad
 * the touch events of one stroke. Clicks go through performClick, and started screens are read
 * with getNextStartedActivity.
 */
package lk.payhere.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.kyanogen.signatureview.SignatureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lk.payhere.pos.activity.CompleteActivity;
import lk.payhere.pos.activity.SignatureActivity;

@RunWith(RobolectricTestRunner.class)
public class SignatureTest {

    private static SignatureActivity open() {
        Intent intent = new Intent()
                .putExtra(SignatureActivity.EXTRA_CARD_NAME, "CARD HOLDER")
                .putExtra(SignatureActivity.EXTRA_CARD_NO, "4000123456789010")
                .putExtra(SignatureActivity.EXTRA_CARD_CODE, "A1B2C3")
                .putExtra(SignatureActivity.EXTRA_TRANS_AMOUNT, "1,250.00");
        return Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
    }

    /** Draws a short stroke on the pad as a finger would. */
    private static void sign(View pad) {
        // Down, move and up, in that order, form one stroke on the pad.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Event i comes at i*10 ms and point (10+20i, 20+5i), so the stroke runs through
            // (10,20), (30,25) and (50,30). All three events share down time 0, making them one
            // gesture.
            MotionEvent e = MotionEvent.obtain(0, i * 10L, actions[i], 10 + i * 20, 20 + i * 5, 0);
            pad.dispatchTouchEvent(e);
            // Returns the event to MotionEvent's pool once the pad has handled it.
            e.recycle();
        }
    }

    @Test
    public void agreementShowsTheCardAndASignedPadLeadsToTheReceipt() {
        SignatureActivity activity = open();
        // The card number is cut to its last four digits: 4000123456789010 gives 9010. The name
        // and approval code appear as passed.
        assertEquals("I, CARD HOLDER, agree to pay the above amount with the card ending in 9010 (approval code A1B2C3).",
                ((TextView) activity.findViewById(R.id.tv_agreement_activity_signature)).getText().toString());
        assertEquals("1,250.00", ((TextView) activity.findViewById(R.id.tv_amount_activity_signature)).getText().toString());

        sign(activity.findViewById(R.id.signature_view_activity_signature));
        activity.findViewById(R.id.btn_next_activity_signature).performClick();
        // getNextStartedActivity takes the intent off Robolectric's list, so each call sees only a
        // screen started since the previous call.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CompleteActivity.class.getName(), started.getComponent().getClassName());
        // The signature screen finishes as it hands over to the receipt screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementShowsAShortCardNumberWholeAndOpensWithoutTheCardExtras() {
        Intent intent = new Intent()
                .putExtra(SignatureActivity.EXTRA_CARD_NAME, "CARD HOLDER")
                .putExtra(SignatureActivity.EXTRA_CARD_NO, "901")
                .putExtra(SignatureActivity.EXTRA_CARD_CODE, "A1B2C3");
        // A number shorter than four digits, here 901, is shown whole. No amount extra is passed,
        // and the screen still opens.
        SignatureActivity activity = Robolectric.buildActivity(SignatureActivity.class, intent).setup().get();
        assertEquals("I, CARD HOLDER, agree to pay the above amount with the card ending in 901 (approval code A1B2C3).",
                ((TextView) activity.findViewById(R.id.tv_agreement_activity_signature)).getText().toString());

        // With no extras at all, the card number part is empty, which leaves two spaces before the
        // parenthesis; only that fragment is checked.
        SignatureActivity bare = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        assertTrue(((TextView) bare.findViewById(R.id.tv_agreement_activity_signature)).getText().toString()
                .contains("card ending in  ("));
    }

    @Test
    public void nextIgnoresAnEmptyOrClearedPad() {
        SignatureActivity activity = open();
        SignatureView pad = activity.findViewById(R.id.signature_view_activity_signature);
        View next = activity.findViewById(R.id.btn_next_activity_signature);
        // Next on a pad that was never touched starts nothing.
        next.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        sign(pad);
        assertFalse(pad.isBitmapEmpty());
        // Clear empties the pad again, so Next must refuse just as it does for a pad never signed.
        activity.findViewById(R.id.btn_clear_activity_signature).performClick();
        assertTrue(pad.isBitmapEmpty());
        next.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused Next also leaves the screen open.
        assertFalse(activity.isFinishing());
    }
}

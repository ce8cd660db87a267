/*
 * Drives the sale screen reached from the drawer. Keypad keys are found by their label and tapped,
 * and each tap must update both the amount field and the "Charge" label. Digits enter from the
 * right as cents, "+" changes nothing and "c" clears back to 0.00. Tapping the charge area starts
 * SaleActivity for a result, and its cancel button returns RESULT_CANCELED. The receipt screen's
 * button clears the amount and item name on the main screen.
 */
package lk.payhere.pos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import lk.payhere.pos.activity.CompleteActivity;
import lk.payhere.pos.activity.MainActivity;
import lk.payhere.pos.activity.SaleActivity;
import lk.payhere.pos.fragment.SaleFragment;
import lk.payhere.pos.util.Constant;

public class SaleTest extends ServerTestBase {

    /** Signs in and opens the sale screen from the drawer. */
    private MainActivity openSale() throws Exception {
        MainActivity main = signInToMain();
        NavigationView nav = main.findViewById(R.id.navigation_view_activity_main);
        nav.getMenu().performIdentifierAction(R.id.menu_item_sale, 0);
        // Waits until the fragment tagged "1" is a SaleFragment and its keypad view is in place,
        // since the swap completes after the menu action returns.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("1") instanceof SaleFragment
                && main.findViewById(R.id.list_num_pad_fragment_charge) != null);
        assertEquals("Charge 0.00", chargeLabel(main));
        return main;
    }

    /** Taps the keypad key with the given label. */
    private static void tap(MainActivity main, String key) {
        RecyclerView pad = main.findViewById(R.id.list_num_pad_fragment_charge);
        // The keypad is measured and laid out before every search so its child keys exist and can
        // be read.
        pad.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 320, 400);
        for (int i = 0; i < pad.getChildCount(); i++) {
            TextView item = pad.getChildAt(i).findViewById(R.id.tv_component_num_pad_item);
            // contentEquals compares with the view's CharSequence text directly, without calling
            // toString.
            if (key.contentEquals(item.getText())) {
                item.performClick();
                shadowOf(getMainLooper()).idle();
                return;
            }
        }
        // Reached only when no laid-out key has that label.
        fail("no key " + key);
    }

    private static String amount(Activity a) {
        return ((EditText) a.findViewById(R.id.et_amount_fragment_charge)).getText().toString();
    }

    private static String chargeLabel(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_amount_fragment_sale)).getText().toString();
    }

    @Test
    public void keypadAmountFeedsTheChargeLabelAndChargeOpensTheCardSale() throws Exception {
        MainActivity main = openSale();
        for (String key : new String[]{"1", "2", "3", "4"}) tap(main, key);
        // Four digits give 12.34: each new digit enters at the cents end and moves the others
        // left.
        assertEquals("12.34", amount(main));
        assertEquals("Charge 12.34", chargeLabel(main));

        // The charge area is the clickable background view of the sale fragment.
        main.findViewById(R.id.view_bg_fragment_sale).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SaleActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code lets the main screen tell the sale result apart from other results.
        assertEquals(Constant.SALE_TYPE, started.requestCode);

        SaleActivity sale = Robolectric.buildActivity(SaleActivity.class, started.intent).setup().get();
        sale.findViewById(R.id.btn_cancel_activity_sale).performClick();
        assertTrue(sale.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(sale).getResultCode());
    }

    @Test
    @Config(qualifiers = "si-rLK")
    public void amountShowsNoCurrencySignInASriLankanLocale() throws Exception {
        MainActivity main = openSale();
        for (String key : new String[]{"1", "2", "3", "4"}) tap(main, key);
        assertEquals("12.34", amount(main));
        assertEquals("Charge 12.34", chargeLabel(main));
    }

    @Test
    public void digitsShiftInAsCentsWhilePlusIsIgnoredAndClearResets() throws Exception {
        MainActivity main = openSale();
        // Each pair is the key tapped and the amount expected after it. "5" gives 0.05, "0" gives
        // 0.50, "7" gives 5.07, and two more "0" taps give 50.70 and then 507.00. "9" gives
        // 5,070.09 with a grouping comma, and both "+" taps leave the amount unchanged.
        String[][] steps = {
                {"5", "0.05"}, {"+", "0.05"}, {"0", "0.50"}, {"7", "5.07"},
                {"0", "50.70"}, {"0", "507.00"}, {"9", "5,070.09"}, {"+", "5,070.09"},
        };
        for (String[] step : steps) {
            tap(main, step[0]);
            // The key is the failure message, so a failing step names the key that broke it.
            assertEquals(step[0], step[1], amount(main));
            assertEquals(step[0], "Charge " + step[1], chargeLabel(main));
        }
        // "c" resets to 0.00, and the next digit starts again from the cents end: 8 gives 0.08.
        tap(main, "c");
        assertEquals("0.00", amount(main));
        assertEquals("Charge 0.00", chargeLabel(main));
        tap(main, "8");
        assertEquals("0.08", amount(main));
    }

    @Test
    public void receiptButtonResetsTheSaleAndCloses() throws Exception {
        MainActivity main = openSale();
        for (String key : new String[]{"4", "2", "5"}) tap(main, key);
        EditText itemName = main.findViewById(R.id.tv_item_name_fragment_charge);
        itemName.setText("Tea");
        assertEquals("Charge 4.25", chargeLabel(main));

        // The receipt screen is built on its own, not started from the main screen, yet its button
        // still clears the main screen's sale.
        CompleteActivity receipt = Robolectric.buildActivity(CompleteActivity.class).setup().get();
        assertFalse(receipt.isFinishing());
        // The receipt's button has the same id as the login screen's sign-in button; clicking it
        // finishes the receipt and empties the amount and the item name.
        receipt.findViewById(R.id.btn_sign_in_layout_login).performClick();
        assertTrue(receipt.isFinishing());
        assertEquals("0.00", amount(main));
        assertEquals("", itemName.getText().toString());
        assertEquals("Charge 0.00", chargeLabel(main));
    }
}

/*
 * Tests the app's session handling against the local merchant API that ServerTestBase starts for
 * each test: renewing an expired token and retrying the call, and clearing the token on sign-out.
 * Tokens are read straight from the app's shared preferences, and the payment list is read from
 * the RecyclerView of the fragment tagged "4". After each step that sends a request, settle() lets
 * the calls and their posted replies finish before anything is asserted.
 */
package lk.payhere.pos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import lk.payhere.pos.activity.LoginActivity;
import lk.payhere.pos.activity.MainActivity;
import lk.payhere.pos.merchantapi.MerchantApiServer;
import lk.payhere.pos.util.Constant;

public class SessionTest extends ServerTestBase {

    /**
     * Gives null when no token was ever stored. Sign-out stores an empty string rather than
     * removing the key, which the second test relies on.
     */
    private static String storedToken(Context context) {
        return context.getSharedPreferences(Constant.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(Constant.PREFERENCE_TOKEN, null);
    }

    /** Rows in the payment list, or -1 before any list was shown. */
    private static int rows(MainActivity main) {
        RecyclerView recycler = main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.recycler_payments);
        // The adapter stays null until a reply fills the list, so a load that failed reads as -1,
        // not 0.
        return recycler.getAdapter() == null ? -1 : recycler.getAdapter().getItemCount();
    }

    @Test
    public void anExpiredTokenIsRenewedForTheKeptUserAndTheCallRetriedOnce() throws Exception {
        // With lifetime 0, each token expires as it is issued, because the server refuses once the
        // current time reaches the expiry. Sign-in needs no token, so it still succeeds.
        server.setTokenLifetimeMillis(0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent started = signIn(login, USERNAME, PASSWORD);
        String first = storedToken(login);

        // The renewed token is refused too: the retried call fails.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // The payment load is refused, and the app stores a new token (so second differs from
        // first) and retries once. That token is also dead, so the error toast shows and no list
        // is set.
        settle();
        assertEquals(main.getString(R.string.msg_server_error), ShadowToast.getTextOfLatestToast());
        assertEquals(-1, rows(main));
        String second = storedToken(main);
        assertNotEquals(first, second);

        // A renewed token that is accepted: the retried call succeeds.
        server.setTokenLifetimeMillis(MerchantApiServer.DEFAULT_TOKEN_LIFETIME_MILLIS);
        // Submitting the search sends a new request while the stored token is still dead. The
        // token is renewed again, now with the default lifetime, and the retry returns the seed
        // rows that match PAY-0104 with their total.
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.search).getActionView()).setQuery("PAY-0104", true);
        settle();
        assertEquals(10, rows(main));
        assertEquals("Rs. 27,417.50", ((TextView) main.findViewById(R.id.txt_payment_total)).getText().toString());
        assertNotEquals(second, storedToken(main));
    }

    @Test
    public void signOutBlanksTheStoredTokenAndOpensLogin() throws Exception {
        MainActivity main = signInToMain();
        settle();
        assertNotEquals("", storedToken(main));
        NavigationView drawer = main.findViewById(R.id.navigation_view_activity_main);
        drawer.getMenu().performIdentifierAction(R.id.menu_item_signout, 0);

        // These checks run without settle(): the token is blanked and login is started before the
        // action returns.
        assertEquals("", storedToken(main));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}

/*
 * Drives the sign-in screen against the test server. Valid credentials start MainActivity, finish
 * the login screen and leave the username filled in on the next login screen. Each kind of bad
 * input shows its own field error and starts nothing. A wrong password shows the server's message
 * as a toast.
 */
package lk.payhere.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import lk.payhere.pos.activity.LoginActivity;
import lk.payhere.pos.activity.MainActivity;

public class LoginTest extends ServerTestBase {

    @Test
    public void validCredentialsOpenMainAndTheUsernameIsRemembered() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent started = signIn(login, USERNAME, PASSWORD);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(login.isFinishing());

        // A new LoginActivity instance shows the username, so it is kept beyond the first
        // instance.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(USERNAME, ((EditText) next.findViewById(R.id.edt_login_username)).getText().toString());
    }

    @Test
    public void invalidInputShowsItsFieldErrorAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText username = login.findViewById(R.id.edt_login_username);
        EditText password = login.findViewById(R.id.edt_login_password);
        // Each case holds the username, the password, the expected username error and the expected
        // password error; null means that field shows no error.
        String[][] cases = {
                {"", PASSWORD, login.getString(R.string.empty_email), null},
                {"merchant", PASSWORD, login.getString(R.string.invalid_email), null},
                {USERNAME, "", null, login.getString(R.string.password_empty)},
        };
        for (String[] c : cases) {
            // Errors are cleared before each case so one left by an earlier case cannot match the
            // next case's expectation.
            username.setError(null);
            password.setError(null);
            username.setText(c[0]);
            password.setText(c[1]);
            login.findViewById(R.id.btn_sign_in_layout_login).performClick();
            assertEquals(c[2], username.getError() == null ? null : username.getError().toString());
            assertEquals(c[3], password.getError() == null ? null : password.getError().toString());
        }
        // No case started another activity, so none of the inputs got past the checks.
        assertNull(shadowOf(login).getNextStartedActivity());
        // The spinner shows only once a request is sent.
        assertEquals(View.GONE, login.findViewById(R.id.progress_login).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edt_login_username)).setText(USERNAME);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText("wrong");
        login.findViewById(R.id.btn_sign_in_layout_login).performClick();
        // The server's answer comes back off the main thread, so the test waits for any toast to
        // appear.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}

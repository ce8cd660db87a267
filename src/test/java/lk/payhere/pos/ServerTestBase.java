package lk.payhere.pos;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.Callable;

import lk.payhere.pos.activity.LoginActivity;
import lk.payhere.pos.activity.MainActivity;
import lk.payhere.pos.api.ServiceGenerator;
import lk.payhere.pos.merchantapi.MerchantApiServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * A fresh merchant API stand-in on 127.0.0.1 for each test, reached through payhere.url, and the
 * ways to wait for its replies and to sign in as a person does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static final String USERNAME = "merchant@example.com";
    protected static final String PASSWORD = "secret123";

    protected MerchantApiServer server;

    @Before
    public void startServer() throws Exception {
        server = MerchantApiServer.start();
        System.setProperty("payhere.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; replies arrive on OkHttp threads and are
     * posted to it.
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(5);
        }
        fail("condition not met in time");
    }

    /**
     * Waits until no request is in flight and every reply has been handled.
     */
    protected static void settle() throws Exception {
        Dispatcher calls = ((OkHttpClient) appClientField().get(null)).dispatcher();
        waitFor(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(getMainLooper()).isIdle());
    }

    /**
     * The field that holds the client all the app's services share.
     */
    protected static Field appClientField() throws Exception {
        Field client = ServiceGenerator.class.getDeclaredField("httpClient");
        client.setAccessible(true);
        return client;
    }

    /**
     * Waits until the threads started since before was taken (the screens' database work) have
     * ended and the main looper has run what they posted.
     */
    protected static void waitForDatabaseWork(Set<Thread> before) throws Exception {
        waitFor(() -> {
            Thread[] threads = new Thread[Thread.activeCount() + 16];
            int count = Thread.currentThread().getThreadGroup().enumerate(threads);
            return Arrays.stream(threads, 0, count).noneMatch(t -> t.getName().startsWith("Thread-") && !before.contains(t))
                    && shadowOf(getMainLooper()).isIdle();
        });
    }

    /**
     * Types the credentials into the sign-in screen and taps Login; returns the started intent.
     */
    protected static Intent signIn(final LoginActivity login, String username, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edt_login_username)).setText(username);
        ((EditText) login.findViewById(R.id.edt_login_password)).setText(password);
        login.findViewById(R.id.btn_sign_in_layout_login).performClick();
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(login).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Signs in with the seeded merchant and opens the screen that sign-in leads to.
     */
    protected MainActivity signInToMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent started = signIn(login, USERNAME, PASSWORD);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }
}

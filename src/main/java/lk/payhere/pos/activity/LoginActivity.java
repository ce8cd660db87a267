/*
 * Collects an email and password and checks them locally, then asks AppHandler for an access
 * token. On success it stores the username in shared preferences, puts a User on the application
 * object and opens MainActivity. On failure it shows the error as a toast. The username field is
 * pre-filled from the last successful login.
 */
package lk.payhere.pos.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import lk.payhere.pos.R;
import lk.payhere.pos.api.OnTokenRefreshListener;
import lk.payhere.pos.config.PayherePosApplication;
import lk.payhere.pos.model.User;
import lk.payhere.pos.util.AppHandler;
import lk.payhere.pos.util.Constant;

public class LoginActivity extends AppCompatActivity {
    private TextInputEditText edtUsername;
    private TextInputEditText edtPassword;
    private ProgressBar progressBar;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The preferences have to be opened before initializeViews, which reads the saved username
        // from them.
        preferences = getSharedPreferences(Constant.PREFERENCE_NAME, MODE_PRIVATE);
        initializeViews();
    }

    private void initializeViews() {
        edtUsername = findViewById(R.id.edt_login_username);
        edtPassword = findViewById(R.id.edt_login_password);
        Button btnLogin = findViewById(R.id.btn_sign_in_layout_login);
        progressBar = findViewById(R.id.progress_login);

        // On first run nothing is saved yet, so the field starts empty.
        edtUsername.setText(preferences.getString(Constant.PREFERENCE_USER, ""));

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processLogin();
            }
        });
    }

    private void processLogin() {
        // getText can return null on an EditText, so both are checked before being converted to
        // strings.
        if (edtUsername.getText() != null && edtPassword.getText() != null) {
            final String userName = edtUsername.getText().toString();
            final String password = edtPassword.getText().toString();

            if (validateCredentials(userName, password)) {
                // The spinner is shown while the token request runs, and each callback hides it
                // again.
                progressBar.setVisibility(View.VISIBLE);
                AppHandler.getAccessToken(this, userName, password, new OnTokenRefreshListener() {
                    @Override
                    public void onNewToken(String token) {
                        progressBar.setVisibility(View.GONE);
                        // The user is saved before MainActivity starts, so the application object
                        // already holds it when the next screen opens.
                        saveUser(userName, password);
                        startMainActivity();
                    }

                    @Override
                    public void onTokenFailed(String error) {
                        Toast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Checks run in order (empty email, email format, empty password), and the first failure stops
     * the rest. For example, an empty email with an empty password flags only the email. An error
     * already on the other field stays there until every check passes.
     */
    private boolean validateCredentials(String userName, String password) {
        if (userName.equals("")) {
            edtUsername.setError(getString(R.string.empty_email));
            return false;
        }

        if (!AppHandler.isValidEmail(userName)) {
            edtUsername.setError(getString(R.string.invalid_email));
            return false;
        }

        if (password.equals("")) {
            edtPassword.setError(getString(R.string.password_empty));
            return false;
        }

        edtUsername.setError(null);
        edtPassword.setError(null);
        return true;
    }

    /**
     * Only the username is written to preferences; the password is kept solely in the User held by
     * the application object.
     */
    private void saveUser(String userName, String password) {
        preferences.edit()
                .putString(Constant.PREFERENCE_USER, userName)
                .apply();

        User user = new User();
        user.setUsername(userName);
        user.setPassword(password);

        ((PayherePosApplication) getApplication()).setUser(user);
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the login screen from the back stack, so back from MainActivity does
        // not return here. The transition override applies to this start and finish.
        finish();
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}

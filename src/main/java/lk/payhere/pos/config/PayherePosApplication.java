package lk.payhere.pos.config;

import android.app.Application;

import lk.payhere.pos.model.User;

/**
 * The application named in the manifest. Holds the signed-in user in memory, so ServerRespond can
 * refresh an expired token without asking for the password again. Nothing is persisted: after the
 * process restarts there is no user until the next login.
 */
public class PayherePosApplication extends Application {

    private User user;

    /**
     * Called by LoginActivity after a successful login.
     */
    public void setUser(User user) {
        this.user = user;
    }

    /**
     * @return the user set at login, or null when nobody has signed in in this process
     */
    public User getCurrentUser() {
        return user;
    }
}

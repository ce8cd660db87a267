package lk.payhere.pos.model;

/**
 * Signed-in user's credentials, kept in memory only so an expired token can be refreshed.
 */
public class User {

    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

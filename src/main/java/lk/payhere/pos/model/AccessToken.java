package lk.payhere.pos.model;

/**
 * The data of the Auth reply: {"token": "..."}.
 */
public class AccessToken {

    private String token;

    public String getToken() {
        return token;
    }
}

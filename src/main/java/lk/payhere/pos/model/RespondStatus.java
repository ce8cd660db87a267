package lk.payhere.pos.model;

/**
 * The status object of every reply: {"success": .., "code": .., "data": .., "error": ..}. It declares
 * no data field: each subclass declares its own typed data and overrides getData, since Gson
 * rejects two fields of one name in a class hierarchy.
 */
public class RespondStatus {

    private boolean success;
    /**
     * Code given in the body, not the HTTP status; 403 means the token is missing or expired.
     */
    private int code;
    private String error;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getError() {
        return error;
    }

    /**
     * Overridden by each subclass with its own typed data; here there is none, so null.
     */
    public Object getData() {
        return null;
    }
}

package lk.payhere.pos.model;

import com.google.gson.annotations.SerializedName;

/**
 * This is the base status object which is wrapped for every response payload
 */
public class BaseStatus {

    /**
     * The key status_base keeps this field apart from the status field that subclasses declare,
     * which Gson would reject as a duplicate name.
     */
    @SerializedName("status_base")
    private RespondStatus status;

    public RespondStatus getStatus() {
        return status;
    }

    public void setStatus(RespondStatus status) {
        this.status = status;
    }
}

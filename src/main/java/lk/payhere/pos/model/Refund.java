package lk.payhere.pos.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Refund record; getBaseAmount reports the long amount as a double.
 */
public class Refund extends BaseModel implements Serializable {

    private String customer_name;
    /**
     * Whole cents, stored and returned as given.
     */
    private long amount;
    private Payment.Status status;
    private Date refund_date;

    @Override
    public double getBaseAmount() {
        return getAmount();
    }

    public String getCustomer_name() {
        return customer_name;
    }

    /**
     * @return refund amount in cents
     */
    public long getAmount() {
        return amount;
    }

    public Payment.Status getStatus() {
        return status;
    }

    public Date getRefund_date() {
        return refund_date;
    }
}

/*
 * Serializable model of one payout, holding its id, number, whole-number amount, date and account
 * name, and reporting the amount to BaseModel callers as a double.
 */
package lk.payhere.pos.model;

import java.io.Serializable;
import java.util.Date;

public class Payout extends BaseModel implements Serializable {

    private long payout_id;

    private String payout_no;
    /**
     * Held as a long, so fractional amounts cannot be stored here; getBaseAmount is the only place
     * it becomes a double.
     */
    private long amount;
    private Date payout_date;
    private String account_name;

    /**
     * Widens the long amount to double, so an amount of 1500 reports as 1500.0; values stay exact
     * up to 2^53.
     */
    @Override
    public double getBaseAmount() {
        return getAmount();
    }

    /**
     * @return payout id
     */
    public long getPayout_id() {
        return payout_id;
    }

    /**
     * Set payout id
     *
     * @param payout_id
     */
    public void setPayout_id(long payout_id) {
        this.payout_id = payout_id;
    }

    public String getPayout_no() {
        return payout_no;
    }

    public void setPayout_no(String payout_no) {
        this.payout_no = payout_no;
    }

    /**
     * @return payout amount
     */
    public long getAmount() {
        return amount;
    }

    /**
     * Set payout amount
     *
     * @param amount
     */
    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * @return payout date
     */
    public Date getPayout_date() {
        return payout_date;
    }

    /**
     * Set payout date
     *
     * @param payout_date
     */
    public void setPayout_date(Date payout_date) {
        this.payout_date = payout_date;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }
}

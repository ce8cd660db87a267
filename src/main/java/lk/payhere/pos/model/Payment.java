package lk.payhere.pos.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Payment record. It travels in an Intent, so it and its nested types are Serializable.
 * getBaseAmount reports the long amount as a double.
 */
public class Payment extends BaseModel implements Serializable {

    private long payment_id;
    private String payment_no;
    private String order_id;
    /**
     * Whole cents, stored and returned as given.
     */
    private long amount;
    private Status status;
    /**
     * Method kind; refunds are offered for 2 or less.
     */
    private int method;
    /**
     * Method code such as VISA, MASTERCARD, AMEX or eZcash, which picks the row icon.
     */
    private String method_name;
    private String payment_method;
    private String card_number;
    private String card_name;
    private String customer_name;
    private String customer_email;
    private String customer_phone;
    private String customer_address;
    private String delivery_city;
    private String delivery_country;
    private String referral_domain;
    private Date order_date;
    private Date payment_date;
    private List<Item> items;

    @Override
    public double getBaseAmount() {
        return getAmount();
    }

    /**
     * @return payment id
     */
    public long getPayment_id() {
        return payment_id;
    }

    public String getPayment_no() {
        return payment_no;
    }

    public String getOrder_id() {
        return order_id;
    }

    /**
     * @return payment amount in cents
     */
    public long getAmount() {
        return amount;
    }

    public Status getStatus() {
        return status;
    }

    public int getMethod() {
        return method;
    }

    public String getMethod_name() {
        return method_name;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public String getCard_number() {
        return card_number;
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_email() {
        return customer_email;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public String getDelivery_city() {
        return delivery_city;
    }

    public String getDelivery_country() {
        return delivery_country;
    }

    public String getReferral_domain() {
        return referral_domain;
    }

    public Date getOrder_date() {
        return order_date;
    }

    public Date getPayment_date() {
        return payment_date;
    }

    /**
     * Stays null when the reply has no items key.
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * The status object {"status": "Approved"|"Paid out"|"Refunded"}.
     */
    public static class Status implements Serializable {
        private String status;

        public String getStatus() {
            return status;
        }
    }

    /**
     * One ordered item {"item_name": ...}.
     */
    public static class Item implements Serializable {
        private String item_name;

        public String getItem_name() {
            return item_name;
        }
    }
}

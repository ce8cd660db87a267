/*
 * Shared string keys and API paths: preference names used with getSharedPreferences, endpoint
 * paths resolved against the base URL, and a bundle extra key.
 */
package lk.payhere.pos.util;

public class Constant {

    //shared preference references
    public static final String PREFERENCE_NAME = "payhere_user_preference";
    /**
     * Read by AppHandler.getAccessToken and sent with the login call.
     */
    public static final String PREFERENCE_IID = "preference_iid_token";
    /**
     * Written by AppHandler.getAccessToken when login returns a token.
     */
    public static final String PREFERENCE_TOKEN = "preference_token";
    public static final String PREFERENCE_USER = "preference_user";
    public static final String PREFERENCE_DEFAULT_DEVICE = "blu_device_address";

    //API related constants
    public static final String BASE_URL_PAYHERE = "https://www.payhere.lk/api/merchant_api/";
    /**
     * Relative paths with no leading slash, so Retrofit appends them to the base URL's path; their
     * case is kept as written.
     */
    public static final String URL_GET_ACCESS_TOKEN = "Auth";
    public static final String URL_GET_PAYMENTS = "payments";
    public static final String URL_GET_PAYOUTS = "Payouts";
    public static final String URL_REQUEST_REFUND = "refunds/requestRefund";
    public static final String URL_GET_REFUNDS = "refunds";
    public static final String URL_PAYMENT_DETAILS = "payments/paymentDetails";

    //Extra bundler keys
    public static final String EXTRA_NUMBER = "number";

    public static final int SALE_TYPE = 1;
}

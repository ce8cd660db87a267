/*
 * Declares the Retrofit endpoints for the Payhere REST API. One call posts credentials for an
 * access token and returns AppHandler.ResponseToken. The others list or fetch payments, refunds
 * and payouts, or request a refund. Each of those carries the fixed "@headers:payhere" header
 * entry, which the token call does not.
 */
package lk.payhere.pos.api;

import lk.payhere.pos.model.PaymentSingleResponse;
import lk.payhere.pos.model.RespondBasic;
import lk.payhere.pos.model.ResponsePayment;
import lk.payhere.pos.model.ResponsePayout;
import lk.payhere.pos.model.ResponseRefund;
import lk.payhere.pos.util.AppHandler;
import lk.payhere.pos.util.Constant;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * This interface describes api calls to the endpoints
 * in Payhere REST API
 */

public interface PayhereClient {

    /**
     * Sends the username, password and terminal id as form fields named username, password and
     * iid. This call has no header entry, so it can run before any token exists.
     */
    @FormUrlEncoded
    @POST(Constant.URL_GET_ACCESS_TOKEN)
    Call<AppHandler.ResponseToken> getAccessToken(
            @Field("username") String username,
            @Field("password") String password,
            @Field("iid") String terminal_id
    );

    /**
     * @param page        Page number of payments
     */
    @GET(Constant.URL_GET_PAYMENTS)
    @Headers({"@headers:payhere"})
    Call<ResponsePayment> getPayments(
            @Query("page") int page,
            @Query("startDate") String startDateFormatted,
            @Query("endDate") String endDateFormatted,
            @Query("searchQuery") String query
    );

    /**
     * Fetches one payment by id, sent as the payment_id query parameter.
     */
    @GET(Constant.URL_PAYMENT_DETAILS)
    @Headers({"@headers:payhere"})
    Call<PaymentSingleResponse> getPaymentDetails(
            @Query("payment_id") long paymentId
    );

    /**
     * Takes a page number, start and end dates as strings already formatted by the caller, and a
     * search text, sent as the query parameters page, startDate, endDate and searchQuery.
     */
    @GET(Constant.URL_GET_REFUNDS)
    @Headers({"@headers:payhere"})
    Call<ResponseRefund> getRefunds(
            @Query("page") int page,
            @Query("startDate") String startDateFormatted,
            @Query("endDate") String endDateFormatted,
            @Query("searchQuery") String query
    );

    /**
     * Same parameter set as getRefunds, sent to the URL_GET_PAYOUTS path.
     */
    @GET(Constant.URL_GET_PAYOUTS)
    @Headers({"@headers:payhere"})
    Call<ResponsePayout> getPayouts(
            @Query("page") int page,
            @Query("startDate") String startDateFormatted,
            @Query("endDate") String endDateFormatted,
            @Query("searchQuery") String query
    );

    /**
     * Posts the payment id as a form field and gets back only a basic status response.
     */
    @FormUrlEncoded
    @POST(Constant.URL_REQUEST_REFUND)
    @Headers({"@headers:payhere"})
    Call<RespondBasic> requestRefund(
            @Field("payment_id") long paymentId
    );
}

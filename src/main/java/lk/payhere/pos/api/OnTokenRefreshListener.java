package lk.payhere.pos.api;

/**
 * custom callBack interface that can use to fetching and refreshing access token
 * for the Payhere REST API Calls
 */
/*
onNewToken, called when access Token received, using as success response
onTokenFailed, called when getting access Token failed - as failed response
 */
public interface OnTokenRefreshListener {
    /**
     * ServerRespond retries the original call from here.
     */
    void onNewToken(String token);
    void onTokenFailed(String error);
}

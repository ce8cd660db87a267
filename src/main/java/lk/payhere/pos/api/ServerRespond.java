/*
 * Serves as the Retrofit callback for Payhere calls and turns each response into onSuccess or
 * onFailed. The body must be a BaseStatus, because it is cast to that type. On a 403 status it
 * fetches a new access token once for this callback instance, then re-sends a clone of the call
 * with the same callback.
 */
package lk.payhere.pos.api;

import android.app.Activity;

import lk.payhere.pos.R;
import lk.payhere.pos.config.PayherePosApplication;
import lk.payhere.pos.model.BaseStatus;
import lk.payhere.pos.model.User;
import lk.payhere.pos.util.AppHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ServerRespond<T> implements Callback<T> {
    private Activity activity;
    /**
     * Set before the token refresh and still true during the retry, so a second 403 goes to the
     * general error branch instead of requesting another token.
     */
    private boolean isTokenRequested = false;

    public ServerRespond(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(final Call<T> call, Response<T> response) {
        if (response.body() != null){
            BaseStatus respond = (BaseStatus) response.body();
            if (respond.getStatus().isSuccess()){ // success response
                // Subclasses receive the status payload as an untyped Object and must cast it
                // themselves.
                onSuccess(respond.getStatus().getData());
            }
            // if failed because of expired token
            // ignore continues token requests and make new
            else if (respond.getStatus().getCode() == 403 && !isTokenRequested){
                isTokenRequested = true;
                // Takes the stored username and password of the current user from the application
                // object and requests a new token with them.
                User user = ((PayherePosApplication)activity.getApplication()).getCurrentUser();
                AppHandler.getAccessToken(activity, user.getUsername(), user.getPassword(), new OnTokenRefreshListener() {
                    @Override
                    public void onNewToken(String token) {
                        // re attempts to call API endpoint
                        call.clone().enqueue(ServerRespond.this); } //new token received

                    @Override
                    public void onTokenFailed(String error) {
                        onFailed(error); } });

            }else { // other errors on response
                // Resets the flag so a later 403 on this instance can trigger a refresh again.
                isTokenRequested = false;
                onFailed(activity.getString(R.string.msg_server_error));
            }
        }else { // parsing failed
            onFailed(activity.getString(R.string.msg_server_error));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable error) {
        // Transport failures, such as network errors, report the throwable's localized message,
        // not the generic server error string.
        onFailed(error.getLocalizedMessage());
    }

    public abstract void onSuccess(Object object);
    public abstract void onFailed(String errorMessage);
}

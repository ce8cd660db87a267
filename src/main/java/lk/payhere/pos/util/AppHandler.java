/*
 * Static Android helpers shared by the app's screens, covering connectivity, resource and display
 * lookups, database creation, login, and mapping payment strings to icons and colors. The only
 * stateful path is getAccessToken: it reads the instance id from the app's shared preferences,
 * sends the login call asynchronously, parses the reply through the nested ResponseToken type and
 * stores any returned token back into the same preferences before calling the listener. The other
 * methods keep no state between calls.
 */
package lk.payhere.pos.util;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import lk.payhere.pos.R;
import lk.payhere.pos.api.OnTokenRefreshListener;
import lk.payhere.pos.api.PayhereClient;
import lk.payhere.pos.api.ServiceGenerator;
import lk.payhere.pos.db.InventoryDb;
import lk.payhere.pos.model.AccessToken;
import lk.payhere.pos.model.RespondStatus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppHandler {

    /**
     * Returns true as soon as any network whose type name is WIFI or MOBILE is connected; other
     * types such as Ethernet never count, and an empty network list gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Below API 21 only getAllNetworkInfo is available; from 21 on, each Network is looked up
        // through getNetworkInfo, which can return null for a network that has just gone away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            for (NetworkInfo info : netInfo) {
                // The else-if binds to the inner if, so a null entry is skipped rather than
                // checked for MOBILE.
                if (info != null)
                    if (info.getTypeName().equalsIgnoreCase("WIFI") && info.isConnected()) {
                        isConnected = true;
                        break;
                    } else if (info.getTypeName().equalsIgnoreCase("MOBILE") && info.isConnected()) {
                        isConnected = true;
                        break;
                    }
            }
        } else {
            for (Network network : connectivityManager.getAllNetworks()) {
                if (network != null) {
                    NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
                    if (networkInfo != null)
                        if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                            isConnected = true;
                            break;
                        } else if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected()) {
                            isConnected = true;
                            break;
                        }
                }
            }
        }

        return isConnected;
    }

    public static Drawable getResourceDrawable(Context context, int drawableId) {
        // Context.getDrawable only exists from API 21, so older devices go through
        // Resources.getDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(drawableId);
        } else {
            return context.getResources().getDrawable(drawableId);
        }
    }

    public static int getWidth(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        return p.x;
    }

    public static int getHeight(Context c) {
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);
        return p.y;
    }

    /**
     * Builds a new database handle on each call for the file named inventory_db; on any exception
     * it logs the stack trace and returns null, so callers must check for null.
     */
    public static InventoryDb getInventoryDb(Context context) {
        try {
            return Room.databaseBuilder(context, InventoryDb.class, "inventory_db").build();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The method returns at once; the listener, which may be null, later hears the outcome through
     * onNewToken with the token or onTokenFailed with an error message.
     */
    public static void getAccessToken(final Context context, String username, String password, final OnTokenRefreshListener listener) {
        final SharedPreferences preferences = context.getSharedPreferences(Constant.PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Falls back to the getString default when no instance id was saved.
        String iid = preferences.getString(Constant.PREFERENCE_IID, "");
        PayhereClient authService = ServiceGenerator.createService(context, PayhereClient.class);
        authService.getAccessToken(username, password, iid).enqueue(new Callback<ResponseToken>() {
            @Override
            public void onResponse(Call<ResponseToken> call, Response<ResponseToken> response) {
                // Retrofit leaves body null for non-2xx replies, which lands in the generic
                // server-error branch.
                if (response.body() != null) {
                    ResponseToken token = response.body();
                    AccessToken accessToken = token.getStatus().getData();
                    if (accessToken != null) {
                        preferences.edit().putString(Constant.PREFERENCE_TOKEN, accessToken.getToken()).apply();
                        // Builds a service bound to the new token; the returned instance is not
                        // kept here.
                        ServiceGenerator.createService(context, PayhereClient.class, accessToken.getToken());
                        if (listener != null)
                            listener.onNewToken(accessToken.getToken());
                    } else {
                        // A parsed reply with no token reports the server's own error text from
                        // the status object.
                        if (listener != null)
                            listener.onTokenFailed(token.getStatus().getError());
                    }
                } else {
                    if (listener != null)
                        listener.onTokenFailed(context.getString(R.string.msg_server_error));
                }
            }

            @Override
            public void onFailure(Call<ResponseToken> call, Throwable t) {
                // Network failures and response-parsing errors both reach onFailure and report the
                // generic server-error message.
                if (listener != null)
                    listener.onTokenFailed(context.getString(R.string.msg_server_error));
            }
        });
    }

    /**
     * Shape of the login reply, filled by the JSON converter; getStatus is private but usable from
     * AppHandler because the class is nested in it.
     */
    public class ResponseToken {
        private TokenStatus status;

        private TokenStatus getStatus() {
            return status;
        }

        class TokenStatus extends RespondStatus {
            private AccessToken data;

            @Override
            public AccessToken getData() {
                return data;
            }

            public void setData(AccessToken data) {
                this.data = data;
            }
        }
    }

    /**
     * False for null or empty input; otherwise the whole sequence must match Android's
     * EMAIL_ADDRESS pattern, so trailing text after an address fails.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Case-sensitive match on the method name, e.g. VISA2 maps to the visa drawable, while an
     * unlisted name such as visa in lower case falls back to the launcher icon; a null method
     * throws NullPointerException from the String switch.
     */
    public static int getImageForMethod(String method) {
        int icon = R.mipmap.ic_launcher;
        switch (method) {
            case "VISA":
            case "VISA2":
                icon = R.drawable.visa;
                break;
            case "MASTERCARD":
            case "MASTERCARD2":
                icon = R.drawable.master;
                break;
            case "AMEX":
                icon = R.drawable.amex;
                break;
            case "DINERS":
                icon = R.drawable.diners;
                break;
            case "eZcash":
                icon = R.drawable.ezcash;
                break;
            case "DISCOVER":
                icon = R.drawable.discover;
                break;
            case "FriMi":
                icon = R.drawable.frimi;
                break;
            case "GENIE":
                icon = R.drawable.genie;
                break;
            case "HNB":
                icon = R.drawable.hnb;
                break;
            case "mCash":
                icon = R.drawable.mcash;
                break;
            case "Vishwa":
                icon = R.drawable.vishwa;
                break;
        }
        return icon;
    }

    /**
     * Unlisted statuses share the paid-out color with Paid out, so only Refunded and Approved
     * change the result; a null status throws NullPointerException.
     */
    public static int getColorForStatus(String status) {
        int colorId = R.color.color_paid_out;
        switch (status) {
            case "Refunded":
                colorId = R.color.color_refunded;
                break;
            case "Approved":
                colorId = R.color.color_approved;
                break;
            case "Paid out":
                colorId = R.color.color_paid_out;
                break;
        }
        return colorId;
    }
}

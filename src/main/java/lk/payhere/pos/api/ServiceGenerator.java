package lk.payhere.pos.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.Executor;

import lk.payhere.pos.BuildConfig;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services for the Payhere REST API. The access token is held here statically and
 * read when each request is sent, so a call cloned after a token refresh carries the new token.
 */
public class ServiceGenerator {

    /**
     * System property that overrides BuildConfig.DEFAULT_URL, e.g. to point at a local stand-in.
     */
    public static final String PROPERTY_URL = "payhere.url";
    /**
     * Marker header that PayhereClient methods carry when they need the access token.
     */
    private static final String HEADER_MARKER = "@headers";
    private static final String HEADER_MARKER_VALUE = "payhere";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static volatile String accessToken;
    private static OkHttpClient httpClient;

    /**
     * Builds a service that uses whatever token is currently held.
     */
    public static <S> S createService(Context context, Class<S> serviceClass) {
        Gson gson = new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(getHttpClient())
                .addConverterFactory(GsonConverterFactory.create(gson))
                // Retrofit on the JVM does not detect Android and would call back on an OkHttp
                // thread, so callbacks are posted to the main thread here, as on a device.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();

        return retrofit.create(serviceClass);
    }

    /**
     * Stores the token for every later request, then builds the service.
     */
    public static <S> S createService(Context context, Class<S> serviceClass, String token) {
        accessToken = token;
        return createService(context, serviceClass);
    }

    /**
     * Forgets the held token; later marked requests go out without Authorization.
     */
    public static void removeAccessToken() {
        accessToken = null;
    }

    /**
     * Read on every build, so the property can change between services. Retrofit needs the
     * trailing slash for the relative paths to keep the last segment.
     */
    private static String getBaseUrl() {
        String url = System.getProperty(PROPERTY_URL);
        if (url == null || url.trim().isEmpty()) {
            url = BuildConfig.DEFAULT_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * One client shared by all services, so they share its connection pool and threads.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request original = chain.request();
                            if (original.header(HEADER_MARKER) == null) {
                                return chain.proceed(original);
                            }
                            // The marker never reaches the server. The token is read now, not when
                            // the service was built.
                            Request.Builder builder = original.newBuilder().removeHeader(HEADER_MARKER);
                            String token = accessToken;
                            if (HEADER_MARKER_VALUE.equals(original.header(HEADER_MARKER)) && token != null) {
                                builder.header("Authorization", "Bearer " + token);
                            }
                            return chain.proceed(builder.build());
                        }
                    })
                    .build();
        }
        return httpClient;
    }
}

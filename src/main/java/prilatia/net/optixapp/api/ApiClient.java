package prilatia.net.optixapp.api;

import android.content.Context;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The server's address and the HTTP clients that call it. Every request carries the signed-in
 * user's access token as "Authorization: Bearer ..."; none is sent while signed out.
 */
public final class ApiClient {
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static String baseUrl = DEFAULT_BASE_URL;
    private static Context clientContext;
    private static OkHttpClient httpClient;
    private static OptixApi api;

    private ApiClient() {
    }

    /** Points the app at another server address (must end with "/"). */
    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        api = null;
    }

    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    public static synchronized OkHttpClient httpClient(Context context) {
        final Context appContext = context.getApplicationContext();
        // Built for the application whose prefs hold the token; a new application gets new clients.
        if (httpClient == null || clientContext != appContext) {
            clientContext = appContext;
            api = null;
            httpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> {
                        Request.Builder request = chain.request().newBuilder();
                        String token = APIAuthService.getAccessToken(appContext);
                        if (token != null) {
                            request.header("Authorization", "Bearer " + token);
                        }
                        return chain.proceed(request.build());
                    })
                    .build();
        }
        return httpClient;
    }

    public static synchronized OptixApi api(Context context) {
        OkHttpClient client = httpClient(context);
        if (api == null) {
            api = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                    .build()
                    .create(OptixApi.class);
        }
        return api;
    }
}

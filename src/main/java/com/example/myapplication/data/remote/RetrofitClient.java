package com.example.myapplication.data.remote;

import com.example.myapplication.AppExecutors;
import com.example.myapplication.BuildConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One backend client on {@link BuildConfig#API_BASE_URL}. The system property
 * {@code ctb.api.base.url}, when set, points it at another base URL, such as a backend on this
 * machine; a URL that is empty, unparsable or not ending in '/' gives no client.
 */
public final class RetrofitClient {

    public static final String BASE_URL_PROPERTY = "ctb.api.base.url";

    private static String clientBaseUrl;
    private static CtbApi client;

    private RetrofitClient() {
    }

    /** The backend client, or null when the base URL is unusable. */
    public static synchronized CtbApi api() {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, BuildConfig.API_BASE_URL);
        if (!baseUrl.equals(clientBaseUrl)) {
            clientBaseUrl = baseUrl;
            client = create(baseUrl);
        }
        return client;
    }

    private static CtbApi create(String baseUrl) {
        if (!baseUrl.endsWith("/") || HttpUrl.parse(baseUrl) == null) {
            return null;
        }
        OkHttpClient http = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(http)
                // Callbacks run on the main thread, where the screens that enqueue calls expect them.
                .callbackExecutor(command -> AppExecutors.get().mainThread().post(command))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CtbApi.class);
    }
}

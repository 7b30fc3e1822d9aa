package pl.valradex.ecgcore.services;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pl.valradex.ecgcore.Finals;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Holds one Retrofit client on the server address stored in the preferences (SServerAddress).
 */
public class ApiServiceGovernorn {

    /**
     * Replaced by SetTimeout. A client taken from getRetrofit earlier keeps its old timeout and
     * address.
     */
    private Retrofit retrofit;

    public ApiServiceGovernorn(Context context) {
        retrofit = createRetrofit(context, Finals.defaultTimeoutSecond);
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Rebuilds the client with the given read and connect timeout in seconds, reading the server
     * address again.
     */
    public void SetTimeout(int seconds, Context context) {
        // Callers must call getRetrofit again to use the new client.
        retrofit = createRetrofit(context, seconds);
    }

    private static Retrofit createRetrofit(Context context, int seconds) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(seconds, TimeUnit.SECONDS)
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .build();

        // Retrofit requires the base URL to end with '/'; otherwise it throws
        // IllegalArgumentException.
        return new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(SServerAddress.getURL(context))
                .addConverterFactory(JacksonConverterFactory.create())
                .client(okHttpClient)
                .build();
    }

    /**
     * The whole asset as UTF-8 text, or null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            try {
                // The buffer is sized from available(). The loop stops at the end of the stream,
                // and only the bytes read are decoded.
                byte[] buffer = new byte[is.available()];
                int read = 0;
                while (read < buffer.length) {
                    int n = is.read(buffer, read, buffer.length - read);
                    if (n < 0) break;
                    read += n;
                }
                return new String(buffer, 0, read, "UTF-8");
            } finally {
                // Closed in finally, so the stream is released even when reading fails.
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}

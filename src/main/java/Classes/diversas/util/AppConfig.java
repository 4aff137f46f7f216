/*
 * Builds the shared Retrofit instance behind ApiConfig, with long timeouts on its HTTP client and
 * two response converters.
 */
package Classes.diversas.util;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AppConfig {

    private static Retrofit retrofit = null;
    private static OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
            .connectTimeout(80, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS);

    /**
     * Created on the first call and reused afterwards. Scalars is added before Gson, so String
     * responses are handed over as raw text and Gson handles the other types.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .baseUrl(Urls.BASE_URL)
                    .client(someMethod())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Builds a new client from the shared builder, so httpClient's timeouts apply: 80 s to
     * connect, 120 s each for read and write.
     */
    static OkHttpClient someMethod()
    {
        return httpClient.build();
    }

    /**
     * A separate client with a 2 s read limit, a 6 s write limit and OkHttp's default connect
     * timeout.
     */
    static OkHttpClient defaultClient() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.readTimeout(2000, TimeUnit.MILLISECONDS);
        okHttpBuilder.writeTimeout(6000, TimeUnit.MILLISECONDS);
        return okHttpBuilder.build();
    }
}

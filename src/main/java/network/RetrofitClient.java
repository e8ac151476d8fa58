package network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The backend's base URL is the setting "backend.url" (a system property), by default a server on this machine.
 */
public class RetrofitClient {
    public static final String BASE_URL_SETTING = "backend.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";

    private static Retrofit retrofit;

    /**
     * Built on first use with the setting's value at that time.
     */
    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            String baseUrl = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}

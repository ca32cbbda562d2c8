package app.core.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit client of the themes server. Its address is the system property api.base.url, by
 * default this machine's port 8080.
 */
public class ApiClient {

    private static ThemesService service;

    public static synchronized ThemesService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", "http://localhost:8080/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ThemesService.class);
        }
        return service;
    }
}

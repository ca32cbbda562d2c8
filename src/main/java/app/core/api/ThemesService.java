package app.core.api;

import java.util.List;

import lanterna.divina.domain.Religion;
import lanterna.divina.domain.Theme;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The themes server's calls; each posts the JSON body that the caller builds.
 */
public interface ThemesService {

    @POST("religions/sync")
    Call<List<Religion>> syncReligions(@Body RequestBody body);

    @POST("themes/not-downloaded/{religionId}")
    Call<List<Theme>> getThemesNotDownloaded(@Body RequestBody body, @Path("religionId") String religionId);

    @POST("themes/full")
    Call<Theme> getFullTheme(@Body RequestBody body);
}

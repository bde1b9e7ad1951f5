/*
 * Retrofit endpoints on player_api.php, resolved against a base URL given outside this interface.
 * Each action is fixed in the path, and every call sends the account's username and password as
 * query parameters.
 */
package live.onlyp.grdp.apiservices;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

// Xtream panel's JSON API
public interface XtreamService {
    /**
     * With no action, the reply carries the account details under user_info.
     */
    @GET("player_api.php")
    Call<AuthResponseAPI> doAuth(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_categories")
    Call<List<ChannelCategoryAPI>> getChannelCategories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_streams")
    Call<List<ChannelAPI>> getChannels(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<MovieCategoryAPI>> getMovieCategories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<MovieAPI>> getMovies(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<SeriesCategoryAPI>> getSeriesCategories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series")
    Call<List<SeriesAPI>> getSeries(@Query("username") String username, @Query("password") String password);

    /**
     * series_id is sent as a string, while SeriesAPI holds it as an int.
     */
    @GET("player_api.php?action=get_series_info")
    Call<SeriesResponseAPI> getSeriesInfo(@Query("username") String username, @Query("password") String password, @Query("series_id") String seriesId);
}

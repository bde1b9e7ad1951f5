/*
 * Wraps the Xtream panel endpoints using two Retrofit clients on the same base URL. One client
 * decodes JSON with Gson for categories, streams and series info, and the other decodes XML for
 * the EPG. Each getter builds a call with the stored username and password, executes it
 * synchronously on the caller's thread and returns the decoded body. A network or parse exception
 * is logged and leaves an empty default in place, while a non-success HTTP status yields
 * Retrofit's null body. doAuth is static and builds its own client, so credentials can be checked
 * before an instance exists.
 */
package live.onlyp.grdp;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import live.onlyp.grdp.apiservices.AuthAPI;
import live.onlyp.grdp.apiservices.AuthResponseAPI;
import live.onlyp.grdp.apiservices.ChannelAPI;
import live.onlyp.grdp.apiservices.ChannelCategoryAPI;
import live.onlyp.grdp.apiservices.EpgAPI;
import live.onlyp.grdp.apiservices.MovieAPI;
import live.onlyp.grdp.apiservices.MovieCategoryAPI;
import live.onlyp.grdp.apiservices.SeriesAPI;
import live.onlyp.grdp.apiservices.SeriesCategoryAPI;
import live.onlyp.grdp.apiservices.SeriesResponseAPI;
import live.onlyp.grdp.apiservices.XtreamService;
import live.onlyp.grdp.apiservices.XtreamXMLService;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

// Class to interface with the Xtream API (JSON and XML)
public class XtreamAPI {
    private String baseURL;
    private String username;
    private String password;
    /**
     * Both clients always share baseURL, because setBaseURL rebuilds them together.
     */
    Retrofit retrofitJson, retrofitXml;
    XtreamService xtreamServiceJson;
    XtreamXMLService xtreamServiceXml;

    public XtreamAPI(String baseURL, String username, String password) {
        this.baseURL = baseURL;
        this.username = username;
        this.password = password;
        // Retrofit rejects a base URL whose path does not end in "/", so the constructor throws
        // for such input.
        retrofitJson = new Retrofit.Builder()
                .baseUrl(this.baseURL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        xtreamServiceJson = retrofitJson.create(XtreamService.class);

        retrofitXml = new Retrofit.Builder()
                .baseUrl(this.baseURL)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build();
        xtreamServiceXml = retrofitXml.create(XtreamXMLService.class);
    }

    public String getBaseURL() {
        return baseURL;
    }

    public void setBaseURL(String baseURL) {
        this.baseURL = baseURL;
        // newBuilder keeps the converter factory and only swaps the base URL. The services must
        // then be recreated because each is bound to the Retrofit instance that made it.
        retrofitJson = retrofitJson.newBuilder().baseUrl(this.baseURL).build();
        xtreamServiceJson = retrofitJson.create(XtreamService.class);
        retrofitXml = retrofitXml.newBuilder().baseUrl(this.baseURL).build();
        xtreamServiceXml = retrofitXml.create(XtreamXMLService.class);
    }

    public String getUsername() {
        return username;
    }

    /**
     * Credentials are read on each request, so a change applies to the next call without
     * rebuilding the clients.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public static AuthAPI doAuth(String baseUrl, String username, String password) {
        // A separate throwaway JSON client is used, so authentication does not depend on any
        // instance state.
        Retrofit authRet = new Retrofit.Builder().baseUrl(baseUrl).
                addConverterFactory(GsonConverterFactory.create()).build();
        XtreamService authService = authRet.create(XtreamService.class);

        Call<AuthResponseAPI> webAuthResponse = authService.doAuth(username, password);
        // This default survives only if execute throws; otherwise it is replaced by the body,
        // which may be null.
        AuthResponseAPI authResponseApi = new AuthResponseAPI();
        try {
            authResponseApi = webAuthResponse.execute().body();
        }
        catch (Exception e) {
            Log.e("IPTVgrdp", "Auth error.", e);
        }
        // A null body or a missing user info block both fall back to an empty AuthAPI, so this
        // method never returns null.
        if(authResponseApi != null && authResponseApi.getUserInfo() != null) {
            return authResponseApi.getUserInfo();
        }
        else {
            return new AuthAPI();
        }
    }

    public List<ChannelCategoryAPI> getChannelCategories() {
        Call<List<ChannelCategoryAPI>> webChannelCats = xtreamServiceJson.getChannelCategories(username, password);
        // The empty list survives only when execute throws. A non-success response replaces it
        // with null, so callers must handle both null and empty, as in every list getter below.
        List<ChannelCategoryAPI> channelCats = new ArrayList<>();
        try {
            channelCats = webChannelCats.execute().body();
        }
        catch (Exception e) {
            Log.d("IPTVgrdp","Error loading channel categories from server.", e);
        }

        return channelCats;
    }

    public List<ChannelAPI> getChannels() {
        Call<List<ChannelAPI>> webChannels = xtreamServiceJson.getChannels(username, password);
        List<ChannelAPI> channels = new ArrayList<>();
        try {
            channels = webChannels.execute().body();
        }
        catch (Exception e) {
            Log.d("IPTVgrdp","Error loading channels from server.", e);
        }
        return channels;
    }

    public List<MovieCategoryAPI> getMovieCategories() {
        Call<List<MovieCategoryAPI>> webMovieCats = xtreamServiceJson.getMovieCategories(username, password);
        List<MovieCategoryAPI> movieCats = new ArrayList<>();
        try {
            movieCats = webMovieCats.execute().body();
        }
        catch (Exception e) {
            Log.d("IPTVgrdp","Error loading movie categories from server.", e);
        }

        return movieCats;
    }

    public List<MovieAPI> getMovies() {
        Call<List<MovieAPI>> webMovies = xtreamServiceJson.getMovies(username, password);
        List<MovieAPI> movies = new ArrayList<>();
        try {
            movies = webMovies.execute().body();
        }
        catch (Exception e) {
            Log.d("IPTVgrdp","Error loading movies from server.", e);
        }
        return movies;
    }

    public List<SeriesCategoryAPI> getSeriesCategories() {
        Call<List<SeriesCategoryAPI>> webSeriesCats = xtreamServiceJson.getSeriesCategories(username, password);
        List<SeriesCategoryAPI> seriesCats = new ArrayList<>();
        try {
            seriesCats = webSeriesCats.execute().body();
        }
        catch (Exception e) {
            Log.d("IPTVgrdp","Error loading series categories from server.", e);
        }

        return seriesCats;
    }

    public List<SeriesAPI> getSeries() {
        Call<List<SeriesAPI>> webSeries = xtreamServiceJson.getSeries(username, password);
        List<SeriesAPI> series = new ArrayList<>();
        try {
            series = webSeries.execute().body();
        }
        catch (Exception e) {
            Log.d("IPTVgrdp","Error loading series from server.", e);
        }

        return series;
    }

    public SeriesResponseAPI getSeriesInfo(int seriesID) {
        // The numeric id is sent in its decimal string form.
        Call<SeriesResponseAPI> webSeriesInfo = xtreamServiceJson.getSeriesInfo(username, password, String.valueOf(seriesID));
        SeriesResponseAPI seriesInfo = new SeriesResponseAPI();
        try {
            seriesInfo = webSeriesInfo.execute().body();
        }
        catch (Exception e) {
            Log.d("IPTVgrdp","Error loading series info from server.", e);
        }

        return seriesInfo;
    }

    public EpgAPI getEpg(){
        // Only the EPG goes through the XML client; every other request uses the JSON one.
        Call<EpgAPI> webEpg = xtreamServiceXml.getEpg(username, password);
        EpgAPI epgAPI = new EpgAPI();
        try {
            epgAPI = webEpg.execute().body();
        }
        catch (Exception e) {
            Log.d("IPTVgrdp","Error loading EPG from server.", e);
        }
        return epgAPI;
    }
}

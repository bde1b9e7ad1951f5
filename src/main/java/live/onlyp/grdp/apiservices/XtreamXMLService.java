/*
 * Fetches the guide from xmltv.php with the same credentials and parses it into EpgAPI.
 */
package live.onlyp.grdp.apiservices;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

// Xtream panel's XMLTV guide
public interface XtreamXMLService {
    @GET("xmltv.php")
    Call<EpgAPI> getEpg(@Query("username") String username, @Query("password") String password);
}

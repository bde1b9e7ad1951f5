/*
 * The episodes map is keyed by season as a string. SeriesActivity reads only the titles, and
 * either part may be null when the reply lacks it.
 */
package live.onlyp.grdp.apiservices;

import java.util.List;
import java.util.Map;

// get_series_info: the series and its episodes by season number
public class SeriesResponseAPI {
    private SeriesAPI info;
    private Map<String, List<Episode>> episodes;

    public SeriesAPI getInfo() {
        return info;
    }

    public Map<String, List<Episode>> getEpisodes() {
        return episodes;
    }

    public static class Episode {
        private int id;
        private String title;

        public String getTitle() {
            return title;
        }
    }
}

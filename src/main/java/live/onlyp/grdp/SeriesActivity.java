/*
 * Looks up one series by its num in the Room database on the main thread and shows its name. On a
 * background thread it then asks the panel for the series info and flattens every season's
 * episodes into a single list of titles for the ListView.
 */
package live.onlyp.grdp;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import live.onlyp.grdp.apiservices.SeriesResponseAPI;
import live.onlyp.grdp.db.DatabaseClient;
import live.onlyp.grdp.db.Series;

/**
 * A series (extra "series_num"): its name and its episodes' titles from the server.
 */
public class SeriesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series);

        // A missing extra gives -1, and getByNum returns null when no row has that num.
        Series series = DatabaseClient.getInstance(this).getAppDatabase().seriesDao()
                .getByNum(getIntent().getIntExtra("series_num", -1));
        TextView seriesName = findViewById(R.id.seriesName);
        seriesName.setText(series.getName());
        ListView episodesList = findViewById(R.id.episodesList);

        XtreamAPI api = MainActivity.getStoredAccountAPI(this);

        new Thread(() -> {
            // The panel's series id, not the local num, identifies the series on the server.
            SeriesResponseAPI info = api.getSeriesInfo(series.getSeriesId());
            List<String> titles = new ArrayList<>();
            // A null reply or a missing episodes map leaves the list empty instead of failing.
            if (info != null && info.getEpisodes() != null) {
                for (List<SeriesResponseAPI.Episode> season : info.getEpisodes().values()) {
                    for (SeriesResponseAPI.Episode episode : season) {
                        titles.add(episode.getTitle());
                    }
                }
            }
            runOnUiThread(() -> episodesList.setAdapter(
                    new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles)));
        }).start();
    }
}

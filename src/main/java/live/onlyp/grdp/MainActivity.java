/*
 * First screen after login. On a background thread it fetches live channel categories and series
 * from the panel through XtreamAPI and stores them with Room, then fetches the series categories
 * and lists their names back on the UI thread. Picking a name replaces the detail container with a
 * SeriesCategoryFragment for that category's id and name. The static helpers decrypt the account
 * values kept in shared preferences and build the XtreamAPI from them, and other screens reuse
 * them.
 */
package live.onlyp.grdp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.yakivmospan.scytale.Crypto;
import com.yakivmospan.scytale.Options;
import com.yakivmospan.scytale.Store;

import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

import live.onlyp.grdp.apiservices.ChannelCategoryAPI;
import live.onlyp.grdp.apiservices.SeriesAPI;
import live.onlyp.grdp.apiservices.SeriesCategoryAPI;
import live.onlyp.grdp.db.AppDatabase;
import live.onlyp.grdp.db.ChannelCategory;
import live.onlyp.grdp.db.DatabaseClient;
import live.onlyp.grdp.db.Series;

/**
 * Main screen. It loads the channel categories and the series into the database, lists the series
 * categories and shows the chosen one's series beside them.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Built on the main thread from the stored serverURL, username and password, so all three
        // must be saved before this activity starts.
        XtreamAPI api = getStoredAccountAPI(this);
        ListView categoriesList = findViewById(R.id.categoriesList);

        // Network calls and inserts run off the main thread; only the list setup is posted back
        // with runOnUiThread.
        new Thread(() -> {
            AppDatabase db = DatabaseClient.getInstance(this).getAppDatabase();
            List<ChannelCategory> channelCategories = new ArrayList<>();
            for (ChannelCategoryAPI category : api.getChannelCategories()) {
                // New categories start unlocked, but insertAll ignores ids that are already
                // stored, so a reload keeps the locks the user set.
                channelCategories.add(new ChannelCategory(category.getCategory_id(), category.getCategory_name(), false));
            }
            db.channelCategoryDao().insertAll(channelCategories);
            List<Series> series = new ArrayList<>();
            for (SeriesAPI s : api.getSeries()) {
                series.add(new Series(s.getNum(), s.getSeries_id(), s.getName(), s.getCategory_id()));
            }
            // Series rows are replaced on conflict, so names and categories follow the panel on
            // each load.
            db.seriesDao().insertAll(series);

            List<SeriesCategoryAPI> seriesCategories = api.getSeriesCategories();
            List<String> names = new ArrayList<>();
            for (SeriesCategoryAPI category : seriesCategories) {
                names.add(category.getCategory_name());
            }
            // seriesCategories and names are built in the same order, so a clicked position
            // indexes both: position 0 gives the first fetched category's id and its name.
            runOnUiThread(() -> {
                categoriesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
                categoriesList.setOnItemClickListener((parent, view, position, id) -> {
                    Bundle arguments = new Bundle();
                    arguments.putInt(SeriesCategoryFragment.ARG_CATEGORY_ID, seriesCategories.get(position).getCategory_id());
                    arguments.putString(SeriesCategoryFragment.ARG_CATEGORY_NAME, names.get(position));
                    SeriesCategoryFragment fragment = new SeriesCategoryFragment();
                    fragment.setArguments(arguments);
                    // replace leaves only one category fragment in the container at a time.
                    getSupportFragmentManager().beginTransaction().replace(R.id.categoryContainer, fragment).commit();
                });
            });
        }).start();
    }

    // Values are stored encrypted under the key alias "IPTVgrdp", as LoadingActivity and
    // LoginActivity save them
    static String getStoredValue(Context context, String name) {
        // Looks up the existing symmetric key under the alias the saving side uses; decrypting
        // needs that same key and the same transformation.
        SecretKey key = new Store(context.getApplicationContext()).getSymmetricKey("IPTVgrdp", null);
        SharedPreferences sharedPreferences = context.getSharedPreferences("IPTVgrdpData", MODE_PRIVATE);
        return new Crypto(Options.TRANSFORMATION_SYMMETRIC).decrypt(sharedPreferences.getString(name, null), key);
    }

    static XtreamAPI getStoredAccountAPI(Context context) {
        return new XtreamAPI(getStoredValue(context, "serverURL"), getStoredValue(context, "username"),
                getStoredValue(context, "password"));
    }

    public void openSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }
}

/*
 * Walks one path through the app after a stored login. The main screen lists series categories and
 * fills the channel category table, a category shows its series grid, a series opens
 * SeriesActivity with its episodes, and the settings button opens SettingsActivity.
 */
package live.onlyp.grdp;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import live.onlyp.grdp.db.DatabaseClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SeriesBrowsingTest extends PanelTestBase {

    @Test
    public void mainScreenLeadsToASeriesAndItsEpisodes() throws Exception {
        storeLogin();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView categories = main.findViewById(R.id.categoriesList);
        waitFor(() -> categories.getAdapter() != null);
        // The panel data gives two series categories.
        assertEquals(2, categories.getAdapter().getCount());
        assertEquals("Comédia", categories.getAdapter().getItem(1));
        // Both channel categories come back through the lock query, which shows that insertAll
        // stored them.
        assertEquals(2, DatabaseClient.getInstance(main).getAppDatabase().channelCategoryDao().getAllWithLockStatus().size());

        shadowOf(categories).performItemClick(0);
        waitFor(() -> main.findViewById(R.id.moviesList) != null);
        RecyclerView series = main.findViewById(R.id.moviesList);
        // Measure and layout make the RecyclerView create its item views, so getChildAt finds
        // them.
        series.measure(0, 0);
        series.layout(0, 0, 800, 600);
        assertEquals("Drama", ((TextView) main.findViewById(R.id.categoryName)).getText().toString());
        assertEquals(2, series.getAdapter().getItemCount());
        TextView second = series.getChildAt(1).findViewById(R.id.seriesName);
        assertEquals("Mar Aberto", second.getText().toString());

        series.getChildAt(1).performClick();
        // Robolectric only records the start, so the intent is used to build the activity here.
        Intent seriesIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SeriesActivity.class.getName(), seriesIntent.getComponent().getClassName());
        SeriesActivity seriesActivity = Robolectric.buildActivity(SeriesActivity.class, seriesIntent).setup().get();
        ListView episodes = seriesActivity.findViewById(R.id.episodesList);
        waitFor(() -> episodes.getAdapter() != null);
        assertEquals("Mar Aberto", ((TextView) seriesActivity.findViewById(R.id.seriesName)).getText().toString());
        assertEquals(1, episodes.getAdapter().getCount());
        assertEquals("Partida", episodes.getAdapter().getItem(0));

        ((ViewGroup) categories.getParent()).getChildAt(0).performClick();
        // The settings button is the first child of the category list's parent and is clicked by
        // position.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}

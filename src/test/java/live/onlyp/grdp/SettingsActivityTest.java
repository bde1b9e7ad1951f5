/*
 * Checks the settings screen: its list of three entries, the account details shown first,
 * switching between detail fragments, and that a category lock survives reopening settings and
 * reloading the main screen. Helpers wait for a list, lay it out so its items exist, and click
 * entries by position.
 */
package live.onlyp.grdp;

import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends PanelTestBase {

    private static RecyclerView laidOut(SettingsActivity settings, int id) throws Exception {
        waitFor(() -> settings.findViewById(id) != null);
        RecyclerView list = settings.findViewById(id);
        list.measure(0, 0);
        // 800 by 600 leaves room for every item, so each position has a child view.
        list.layout(0, 0, 800, 600);
        return list;
    }

    private static Fragment open(SettingsActivity settings, int item) throws Exception {
        laidOut(settings, R.id.settings_list).getChildAt(item).performClick();
        ShadowLooper.idleMainLooper();
        // The detail pane holds whichever fragment the last click put there.
        return settings.getSupportFragmentManager().findFragmentById(R.id.setting_detail_container);
    }

    private static Switch lockOf(SettingsActivity settings, int position) throws Exception {
        // Entry 1 opens the category lock list, whose switches follow the categories' name order.
        open(settings, 1);
        return (Switch) laidOut(settings, R.id.categoriesLockRecyclerView).getChildAt(position);
    }

    @Test
    public void opensOnAccountDataAndSwitchesScreens() throws Exception {
        storeLogin();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        RecyclerView list = laidOut(settings, R.id.settings_list);
        assertEquals(3, list.getChildCount());
        assertEquals("Player", ((TextView) list.getChildAt(2)).getText().toString());
        assertEquals("ana", ((TextView) settings.findViewById(R.id.accountUsername)).getText().toString());
        // 4102488000 seconds, formatted by AccountInfoFragment, gives this day/month/year text.
        assertEquals("01/01/2100", ((TextView) settings.findViewById(R.id.accountExpireDate)).getText().toString());

        assertTrue(open(settings, 2) instanceof PlayerSettingsFragment);
        assertTrue(open(settings, 0) instanceof AccountInfoFragment);
    }

    private static void loadMainScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView categories = main.findViewById(R.id.categoriesList);
        waitFor(() -> categories.getAdapter() != null);
    }

    @Test
    public void lockStaysAfterReopeningAndLoading() throws Exception {
        storeLogin();
        // The main screen must load first, or the channel category table would be empty.
        loadMainScreen();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch news = lockOf(settings, 1);
        assertEquals("Notícias", news.getText().toString());
        assertFalse(news.isChecked());
        // The click toggles the switch, which writes the lock to the database.
        news.performClick();

        assertTrue(lockOf(settings, 1).isChecked());
        assertFalse(lockOf(settings, 0).isChecked());
        // Reloading inserts every category again as unlocked; the stored lock must win because
        // insertAll ignores ids that already exist.
        loadMainScreen();
        assertTrue(lockOf(Robolectric.buildActivity(SettingsActivity.class).setup().get(), 1).isChecked());
    }
}

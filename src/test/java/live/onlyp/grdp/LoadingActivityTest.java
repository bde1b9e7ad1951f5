/*
 * Launches LoadingActivity under Robolectric and checks that it stays on the loading indicator,
 * with the error image hidden and no further activity started.
 */
package live.onlyp.grdp;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// The hidden strings stay hidden here, so the launch stops on its loading screen
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest extends PanelTestBase {

    @Test
    public void launchShowsTheLoadingScreen() throws Exception {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Gives background work time to post its result, then runs whatever it posted to the main
        // looper before the assertions.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.loadingIndicator.getVisibility());
        assertEquals(View.GONE, activity.loadingErrorImage.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

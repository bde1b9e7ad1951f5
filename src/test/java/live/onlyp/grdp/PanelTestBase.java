/*
 * Shared setup for tests that run the app against a local PanelServer: one server per test class
 * and a key store provider installed before each test. The helpers store account values encrypted
 * the same way the app reads them, and wait on background work.
 */
package live.onlyp.grdp;

import android.content.Context;

import com.yakivmospan.scytale.Crypto;
import com.yakivmospan.scytale.Options;
import com.yakivmospan.scytale.Store;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import javax.crypto.SecretKey;

import stubs.AndroidKeyStoreProvider;
import stubs.PanelServer;

import static org.junit.Assert.fail;

// Runs the app against the panel stand-in (stubs/panel.json: "ana" active until 2100-01-01 12:00 UTC,
// "bruno" expired)
abstract class PanelTestBase {
    static PanelServer panel;

    @BeforeClass
    public static void startPanel() throws Exception {
        panel = new PanelServer("stubs/panel.json");
    }

    @AfterClass
    public static void stopPanel() {
        panel.stop();
    }

    @Before
    public void installKeyStore() {
        // Installed before each test so Store can create and read keys under Robolectric.
        AndroidKeyStoreProvider.install();
    }

    // Stores name=value pairs encrypted as the app does
    static void storeEncrypted(String... namesAndValues) {
        Context context = RuntimeEnvironment.getApplication();
        Store store = new Store(context);
        // An existing key is reused, so values stored earlier in the same test stay readable.
        if (!store.hasKey("IPTVgrdp")) {
            store.generateSymmetricKey("IPTVgrdp", null);
        }
        SecretKey key = store.getSymmetricKey("IPTVgrdp", null);
        Crypto crypto = new Crypto(Options.TRANSFORMATION_SYMMETRIC);
        // Arguments come as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException
        // on the last name.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // commit writes synchronously, so the values are present before the activity under
            // test reads them.
            context.getSharedPreferences("IPTVgrdpData", Context.MODE_PRIVATE).edit()
                    .putString(namesAndValues[i], crypto.encrypt(namesAndValues[i + 1], key)).commit();
        }
    }

    // What a login of "ana" leaves
    static void storeLogin() {
        storeEncrypted("serverURL", panel.url(), "defaultPassword", "", "username", "ana",
                "password", "senha1", "expireDate", "4102488000");
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of about 10 ms each, roughly five seconds. Each round idles the main
        // looper so posted UI work runs before the condition is checked.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}

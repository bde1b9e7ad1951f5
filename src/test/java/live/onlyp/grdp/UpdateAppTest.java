/*
 * Checks the update download under Robolectric by running UpdateApp through update. One test
 * serves a 5000-byte body from a local JDK HTTP server and expects three things: a success toast,
 * the same bytes saved as Download/IPTVUpdate.apk in external storage, and a VIEW intent for a
 * content URI with read permission. The other asks the base class's panel for a path it does not
 * serve and expects an error toast and no started activity.
 */
package live.onlyp.grdp;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest extends PanelTestBase {

    /**
     * Starts the task, waits until at least one toast has been shown, then returns the newest
     * toast's text, so each test compares the first outcome the task reports.
     */
    private static String update(Activity activity, String url) throws Exception {
        new UpdateApp(activity, url).execute();
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downloadsTheApkAndOpensIt() throws Exception {
        byte[] apk = new byte[5000];
        Arrays.fill(apk, (byte) 7);
        // Port 0 lets the system choose a free port, which the test reads back through getAddress
        // to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Declaring the exact length makes this a fixed-length response, so the client gets
            // all 5000 bytes of value 7 before the stream ends.
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try {
            assertEquals("Concluído!", update(activity, "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk"));
        } finally {
            // Stopped in finally so a failed toast assertion still releases the port; the file and
            // intent checks below rely on the download being complete once the toast appeared.
            server.stop(0);
        }
        File file = new File(Environment.getExternalStorageDirectory(), "Download/IPTVUpdate.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer gets a content URI under the live.onlyp.grdp.provider authority rather
        // than the file path, and the flag checked next lets it read that URI.
        assertEquals("content://live.onlyp.grdp.provider/download/IPTVUpdate.apk", intent.getData().toString());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void failedDownloadAsksToTryAgain() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The panel serves no such path, so the download fails; the task must report the retry
        // message and start no activity.
        assertEquals("Erro: tente novamente", update(activity, panel.url() + "missing.apk"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

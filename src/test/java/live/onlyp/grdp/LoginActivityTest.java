/*
 * Drives LoginActivity against the local PanelServer: it fills the fields, clicks the login button
 * and checks what gets stored, which toast shows and whether MainActivity starts. The server URL
 * and preset password are stored encrypted before the activity is built, and outcomes are awaited
 * with waitFor because the panel's reply arrives asynchronously.
 */
package live.onlyp.grdp;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends PanelTestBase {

    private LoginActivity openLogin(String defaultPassword) {
        // Stored before buildActivity because the activity reads them while it is created.
        storeEncrypted("serverURL", panel.url(), "defaultPassword", defaultPassword);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The login button is reached by position, as the third child of layoutUsername's parent, so
     * reordering that layout breaks these tests. A null password leaves that field untouched, for
     * the layout where it is hidden.
     */
    private static void logIn(LoginActivity activity, String username, String password) {
        activity.textFieldUsername.setText(username);
        if (password != null) {
            activity.textFieldPassword.setText(password);
        }
        ((ViewGroup) activity.layoutUsername.getParent()).getChildAt(2).performClick();
    }

    private static String saved(String name) {
        // Reads the raw stored string, still encrypted, so tests can check what is actually kept.
        return RuntimeEnvironment.getApplication().getSharedPreferences("IPTVgrdpData", Context.MODE_PRIVATE)
                .getString(name, null);
    }

    @Test
    public void activeAccountIsSavedAndOpensMain() throws Exception {
        LoginActivity activity = openLogin("");
        logIn(activity, "ana", "senha1");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ana", MainActivity.getStoredValue(activity, "username"));
        assertEquals("senha1", MainActivity.getStoredValue(activity, "password"));
        assertEquals("4102488000", MainActivity.getStoredValue(activity, "expireDate"));
        // The raw value must not contain the plain user name, which shows it was saved encrypted.
        assertFalse(saved("username").contains("ana"));
    }

    @Test
    public void rejectedAccountsShowFailureAndSaveNothing() throws Exception {
        LoginActivity activity = openLogin("");
        logIn(activity, "ana", "errada");
        // A wrong password and an expired account each raise one toast. Waiting for a count of 1
        // before the second login keeps the two outcomes apart.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        logIn(activity, "bruno", "senha2");
        waitFor(() -> ShadowToast.shownToastCount() == 2);

        assertEquals("Falha na autenticação", ShadowToast.getTextOfLatestToast());
        assertNull(saved("username"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void emptyFieldGetsFocusAndNothingIsSent() throws Exception {
        LoginActivity activity = openLogin("");
        // An empty field takes focus at once, without any request, so no wait is needed here.
        logIn(activity, "", "senha1");
        assertTrue(activity.textFieldUsername.hasFocus());
        logIn(activity, "ana", "");
        assertTrue(activity.textFieldPassword.hasFocus());

        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void presetPasswordLeavesOneAccessKeyField() throws Exception {
        LoginActivity activity = openLogin("senha1");
        // With a preset password, the username field's hint changes and the password field is
        // gone.
        assertEquals("Chave de acesso", activity.layoutUsername.getHint().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutPassword).getVisibility());

        logIn(activity, "ana", null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The stored password is the preset one, even though nothing was typed.
        assertEquals("senha1", MainActivity.getStoredValue(activity, "password"));
    }
}

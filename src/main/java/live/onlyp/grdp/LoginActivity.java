/*
 * Collects credentials and checks them with XtreamAPI.doAuth on a background thread, using a
 * server URL kept encrypted in preferences. On an Active status, it saves the username, password
 * and expiry date encrypted and opens MainActivity. All stored values pass through one Crypto
 * instance and a keystore key under a fixed alias, both set up in onCreate before doLogin can run.
 * When a preset password is stored, the screen asks only for an access key and sends that preset
 * password with it.
 */
package live.onlyp.grdp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.exoplayer2.util.Log;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.yakivmospan.scytale.Crypto;
import com.yakivmospan.scytale.Options;
import com.yakivmospan.scytale.Store;

import java.util.Objects;

import javax.crypto.SecretKey;

import live.onlyp.grdp.apiservices.AuthAPI;

public class LoginActivity extends Activity {

    TextInputLayout layoutUsername;
    TextInputEditText textFieldUsername;
    TextInputEditText textFieldPassword;

    /**
     * Set in onCreate and used by both the decryption there and the encryption in doLogin, so
     * doLogin relies on onCreate having run first.
     */
    SecretKey key;
    Crypto crypto;

    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        layoutUsername = findViewById(R.id.layoutUsername);
        textFieldUsername = findViewById(R.id.textFieldUsername);
        textFieldPassword = findViewById(R.id.textFieldPassword);

        Store store = new Store(getApplicationContext());

        // The key is generated only when the alias is missing. Later runs reuse it, so ciphertext
        // saved earlier still decrypts.
        if (!store.hasKey("IPTVgrdp")) {
            store.generateSymmetricKey("IPTVgrdp", null);
        }
        key = store.getSymmetricKey("IPTVgrdp", null);
        crypto = new Crypto(Options.TRANSFORMATION_SYMMETRIC);

        sharedPreferences = getSharedPreferences("IPTVgrdpData", MODE_PRIVATE);
        // requireNonNull throws NullPointerException when no defaultPassword entry is stored, so
        // onCreate expects that entry to exist.
        String defaultPassword = crypto.decrypt(Objects.requireNonNull(sharedPreferences.getString("defaultPassword",
                null)), key);
        // A preset password turns the login into a single access-key field
        if (defaultPassword != null && (!defaultPassword.equals("null") && !defaultPassword.equals(""))) {
            // This branch runs only when the preset is not null, the text null or empty. The
            // username field is relabelled, and the password is filled in and then hidden.
            layoutUsername.setHint("Chave de acesso");
            textFieldPassword.setText(defaultPassword);
            textFieldPassword.setVisibility(View.GONE);
            // The password box goes too: with its field gone it stays empty and re-lays out without end
            findViewById(R.id.layoutPassword).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity and every activity below it in the task, leaving the app
        // instead of returning to an earlier screen.
        finishAffinity();
    }

    public void doLogin(View view) {
        try {
            String username = Objects.requireNonNull(textFieldUsername.getText()).toString();
            String password = Objects.requireNonNull(textFieldPassword.getText()).toString();
            // An empty field only receives focus and the method returns, with no message and no
            // request.
            if (username.isEmpty()) {
                textFieldUsername.requestFocus();
                return;
            }
            if (password.isEmpty()) {
                textFieldPassword.requestFocus();
                return;
            }
            String serverURL = sharedPreferences.getString("serverURL", null);
            // An absent or empty stored URL throws into the catch below, which shows the same
            // failure toast as a rejected login.
            if (serverURL == null || serverURL.isEmpty()) throw new Exception("Server URL is " +
                    "empty.");

            serverURL = crypto.decrypt(serverURL, key);
            // serverURL is reassigned above, so the lambda needs this effectively final copy.
            String finalServerURL = serverURL;
            Thread authThread = new Thread(() -> {
                AuthAPI auth = XtreamAPI.doAuth(finalServerURL, username, password);
                // The result goes back to the UI thread because the toast, focus change and
                // activity start must run there.
                runOnUiThread(() -> {
                    if(auth == null || auth.getStatus() == null ||
                            !auth.getStatus().equals("Active")) {
                        Toast.makeText(this, "Falha na autenticação", Toast.LENGTH_SHORT).show();
                        textFieldUsername.requestFocus();
                    } else {
                        // Credentials are saved only after the server reports Active, each one
                        // encrypted with the same key used to read the server URL.
                        SharedPreferences.Editor ed = sharedPreferences.edit();
                        ed.putString("username", crypto.encrypt(username, key));
                        ed.putString("password", crypto.encrypt(password, key));
                        ed.putString("expireDate", crypto.encrypt(auth.getExp_date(), key));
                        ed.apply();
                        // This activity is not finished here, so it remains below MainActivity in
                        // the back stack.
                        startActivity(new Intent(this, MainActivity.class));
                    }
                });
            });
            authThread.start();
        } catch (Exception ex) {
            Log.d("IPTVgrdp", "Auth error", ex);
            Toast.makeText(this, "Falha na autenticação", Toast.LENGTH_SHORT).show();
            textFieldUsername.requestFocus();
        }
    }
}

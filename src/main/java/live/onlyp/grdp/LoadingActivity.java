/*
 * Shows a loading screen while a background thread builds a private key and cipher from decrypted
 * text, then requests a JSON config from a URL ending in the app_key string resource. The
 * response's data field is Base64-decoded, decrypted with that cipher and parsed as JSON. Its four
 * default fields, plus a server URL taken from decrypted text, are each encrypted with a
 * keystore-held symmetric key and saved to private preferences. If a username and password were
 * stored earlier, a second thread checks them with XtreamAPI.doAuth and opens MainActivity or
 * LoginActivity. Decryption, parse and network failures stop the spinner and show a message.
 */
package live.onlyp.grdp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.yakivmospan.scytale.Crypto;
import com.yakivmospan.scytale.Options;
import com.yakivmospan.scytale.Store;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;

import live.onlyp.grdp.apiservices.AuthAPI;

import org.json.JSONException;
import org.json.JSONObject;

import stringdecryptor.StringDecryptor;

public class LoadingActivity extends Activity {
    /**
     * These views are changed only from runOnUiThread blocks or Volley callbacks, which Volley
     * delivers on the main thread.
     */
    ImageView loadingErrorImage;
    ProgressBar loadingIndicator;
    TextView loadingMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);

        loadingErrorImage = findViewById(R.id.loadingErrorImage);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        loadingMsg = findViewById(R.id.loadingMsg);

        // Setup runs off the main thread, and the key is parsed and the cipher set up before any
        // request is queued. A failure in those steps skips the request entirely.
        Thread setupThread = new Thread(() -> {
            try {
                // The label is posted to the UI thread because views may only be changed there.
                runOnUiThread(() -> loadingMsg.setText(StringDecryptor.decrypt(
                    "ScKit-b5ee858a997ffceba515d86d57e89dd124147cba413f271fbc587025f4ef0760",
                    "ScKit-0917663aa28c78e4")));
                String privateKeyStr = StringDecryptor.decrypt(
                        "ScKit-efb1edb51f4df4b5173c491e0f5995bc1df201289fa59d1df5dcbc0c4030f4ee308ca86dd034e368b0f7f84ddb40af364f1c04953cfd72a0a4f1f77b7119d7b67aa4c52c0891cf3ca96969d9fe343eb240bdd70f81574c7f6a10b3afb064d47d7f81f8f5824a8e2b4485469c9b8f2d40895730991d4c2f753d2a5d67d46fb3a5bf07c1c4292a1bafa18af87637c19c24c38cf640d44a43e01b34b011b3287c2f87688b73a8afe27b157387fccb03266791a620c9e043f9a98d98fb58b202e547cf0e7c501ad8fe0e4e71e72cb6cb5a6f47c4ad9e99a3dc168e8c4b61c35d11b87a0bfb2e0ea461940a273d318b01c2122dcc863304d94b7e355d87bac7af46bfddebcbe0b0d57cb129d6553545bba4a3e666215fa794f4e1d4e537d51f41b0f0e8e0cd257aac6ecbafdcfc497318dbe2029531bb49734e8772658c33ea49382f30442c98dac8e710c8db3ecca014edc6a3edc004d33c0c0a4e0899980dd87c37121ec7f49fb637b29723cc539c6b093b6f2956e8e0e38e7e1b950e529ad534621c5da88760031834da99c7e9684933d8f70e7919fffd67121a70948affdfb57bdc9f7ecf763464b9f0c3e562afb937785f567d9a1ff6662023c8b17686a4c54ecb1030f3587b27211f845d96ded2ab4a4c3ba280a50000e40b014508c48b388a9413345f4f4138ee7f34fddbde71ee248a185c9b7d549876fdc02e3072848e3ffa396e056eebeab467cfaa146a532292846f1efcdd9a7e8aa0d25a4640b82074ac46797131068514f4c97f23980ee7262971a4fb5d261229a66759c1339426cf5ac861a126dcd97305f891f8e5039dd50af0275c994c0eb5a74ecd7cf84ac2a2af24de7ab02ba3738418c47c518727094b7760fb5fa2478d362f61fa808be519c258363bb947c739018d0a6d6503cd8d90b7c5e520078310c2ba5323b98ec410aeb4e53c8cd21c51e8188aa214ea26d529c3228c2202aa2a03ba67c45031fae96375b08820f58ac7e603eeac19c427b2b6ce395cf3481b3d4a3ff3f6fb5bc19909ff3c665e547ccf1321791cfb0686cde7cc1e17a11e888bfe7e4e5fb10ccead394b766efa71f6de8fffd4007b5ff85ccd9bbd19e53aa8002f7423d48b6ec28c735939ce09557b8c0ae29e84af2c9e5dfadbca7cfb149d695aca20b15ccb0a629c8bf4d606aead9edbea4153c89ce056f51b4e53432c6a74834707c8ed615e64",
                        "ScKit-0e8b97359301810a");
                // The decrypted text is Base64 and its bytes are read as a PKCS#8 key spec, so
                // generatePrivate throws unless they hold a PKCS#8-encoded private key.
                byte[] privateKeyBytes = Base64.decode(privateKeyStr, Base64.DEFAULT);
                // The key algorithm name is itself decrypted text, so it must match the key
                // encoded above or generatePrivate fails.
                KeyFactory kf = KeyFactory.getInstance(StringDecryptor.decrypt(
                        "ScKit-4c5b323fedc9cea5be5931b8a309e536",
                        "ScKit-0e8b97359301810a"));
                PrivateKey privateKey = kf.generatePrivate(
                        new PKCS8EncodedKeySpec(privateKeyBytes));

                // Cipher for the encrypted payload in the config response
                Cipher rsaCipher = Cipher.getInstance(StringDecryptor.decrypt(
                        "ScKit-7a0eccd3fdeb41e553aafa9d3266818359282eba068409db6462362681999389",
                        "ScKit-0e8b97359301810a"));
                // The cipher is initialised once here and captured by the success callback, which
                // calls doFinal on it later.
                rsaCipher.init(Cipher.DECRYPT_MODE, privateKey);

                // Inside this lambda, this still refers to the activity, so the queue is created
                // with the activity as its context.
                RequestQueue queue = Volley.newRequestQueue(this);
                String cfgUrl = StringDecryptor.decrypt(
                        "ScKit-fa18abab40a2b29054c81f2456984a7ca2bf0802e4523ac09566b1330645ad1c1e9c543b65e5560f2f8d68cf0b1b1c44",
                        "ScKit-0e8b97359301810a") + getResources().getString(R.string.app_key);
                // A null request body with GET sends no body. Volley parses the reply as a
                // JSONObject and passes it to the first callback, and any failure goes to the
                // second.
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, cfgUrl, null, response -> {
                    // Each of these names is used twice: once as the key read from the decrypted
                    // payload, and again as the preference key the encrypted value is saved under.
                    String defaultServerURLFieldName = StringDecryptor.decrypt(
                            "ScKit-cadc79c91b6740efc03408bf3b15214a",
                            "ScKit-5b310c54b99f7150");
                    String defaultExpDateFieldName = StringDecryptor.decrypt(
                            "ScKit-655189a0d3eb791750ccf56c707021d1",
                            "ScKit-5b310c54b99f7150");
                    String defaultPasswordFieldName = StringDecryptor.decrypt(
                            "ScKit-b9b0e0e7ee24d03ffbada9249e42f09a",
                            "ScKit-5b310c54b99f7150");
                    String defaultUserFieldName = StringDecryptor.decrypt(
                            "ScKit-e80528214ba3271829b76e8059ac6561",
                            "ScKit-5b310c54b99f7150");
                    String keystoreAlias = StringDecryptor.decrypt(
                            "ScKit-6189eae4feac88a909159286a33c4ef1",
                            "ScKit-5b310c54b99f7150");
                    try {
                        String dataFieldName = StringDecryptor.decrypt(
                                "ScKit-0f2e18d6f8108f283742b5a919d0364f",
                                "ScKit-5b310c54b99f7150");
                        // The data field holds Base64 ciphertext that doFinal decrypts in one
                        // call. A wrong key or damaged data throws BadPaddingException or
                        // IllegalBlockSizeException, which the catch below handles.
                        byte[] encryptedData = Base64.decode(response.getString(dataFieldName), Base64.DEFAULT);
                        byte[] decryptedData = rsaCipher.doFinal(encryptedData);
                        // new String turns the decrypted bytes into text with the platform default
                        // charset before they are parsed as JSON.
                        JSONObject responseJson = new JSONObject(new String(decryptedData));
                        // serverURL comes from decrypted text, not from the response. Only the
                        // four default fields are read from the payload.
                        String serverURL = StringDecryptor.decrypt(
                                "ScKit-514cad81dff7fa83b5153bcb0e2909a6cac8e980bb31955726feb04f6666fea3",
                                "ScKit-5b310c54b99f7150");
                        // All four fields are read from the decrypted payload before anything is
                        // written. If one is missing, a JSONException leaves the preferences untouched.
                        String defaultUser = responseJson.getString(defaultUserFieldName);
                        String defaultPassword = responseJson.getString(defaultPasswordFieldName);
                        String defaultExpDate = responseJson.getString(defaultExpDateFieldName);
                        String defaultServerURL = responseJson.getString(defaultServerURLFieldName);
                        Store store = new Store(getApplicationContext());
                        // The symmetric key is generated only when the alias is missing. Later
                        // runs reuse it, so values encrypted earlier can still be decrypted.
                        if (!store.hasKey(keystoreAlias)) {
                            store.generateSymmetricKey(keystoreAlias, null);
                        }
                        SecretKey key = store.getSymmetricKey(keystoreAlias, null);
                        Crypto crypto = new Crypto(Options.TRANSFORMATION_SYMMETRIC);
                        SharedPreferences sharedPreferences = getSharedPreferences(StringDecryptor.decrypt(
                                "ScKit-58f78849873c3e4aa40c843643e0916b",
                                "ScKit-5b310c54b99f7150")
                                , MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Each value is encrypted before it is written, so the preferences hold
                        // only ciphertext and any reader needs the key from this alias to recover
                        // it.
                        String crServerURL = crypto.encrypt(serverURL, key);
                        String crDefUser = crypto.encrypt(defaultUser, key);
                        String crDefPass = crypto.encrypt(defaultPassword, key);
                        String crDefExpDate = crypto.encrypt(defaultExpDate, key);
                        String crDefServerURL = crypto.encrypt(defaultServerURL, key);

                        // The server URL is saved under its own decrypted key name rather than one
                        // of the payload field names.
                        editor.putString(StringDecryptor.decrypt(
                                "ScKit-f60ca7b9e0ba603171251feb1fff9d4c",
                                "ScKit-5b310c54b99f7150"), crServerURL);
                        // Each value is stored under the same name it was read from in the
                        // payload.
                        editor.putString(defaultUserFieldName, crDefUser);
                        editor.putString(defaultPasswordFieldName, crDefPass);
                        editor.putString(defaultExpDateFieldName, crDefExpDate);
                        editor.putString(defaultServerURLFieldName, crDefServerURL);

                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so the reads just below already see the new values.
                        editor.apply();

                        runOnUiThread(() -> loadingMsg.setText(StringDecryptor.decrypt(
                            "ScKit-06b5c5e5c9c734e8fb44e720bed1b745fd8c1eff26815314c657a6f9184d5589",
                            "ScKit-0917663aa28c78e4")));
                        // This method never writes these two keys, so they exist only if they were
                        // stored earlier. On a first run both are null and LoginActivity opens.
                        String username = sharedPreferences.getString(StringDecryptor.decrypt(
                                "ScKit-9876a754489a3ff07957aa2af0941255",
                                "ScKit-5b310c54b99f7150")
                                , null);
                        String password = sharedPreferences.getString(StringDecryptor.decrypt(
                                "ScKit-1d8600ffd0001f4a5b080cb25c116e05",
                                "ScKit-5b310c54b99f7150")
                                , null);
                        // Stored credentials are re-checked before entering the app
                        if (username != null && password != null) {
                            String decUsername = crypto.decrypt(username, key);
                            String decPassword = crypto.decrypt(password, key);
                            // Authentication is a network call, so it runs on its own thread. The
                            // decrypted credentials and serverURL are captured as effectively
                            // final locals.
                            Thread authThread = new Thread(() -> {
                                try {
                                    AuthAPI auth = XtreamAPI.doAuth(serverURL, decUsername, decPassword);
                                    // A null result, a null status or a status different from the
                                    // decrypted expected text all count as failure and open
                                    // LoginActivity.
                                    if (auth != null && auth.getStatus() != null && auth.getStatus().equals(
                                        StringDecryptor.decrypt(
                                            "ScKit-f5eaad9475e0aea9dbf9809ce576531e",
                                            "ScKit-0917663aa28c78e4"))) {
                                        // On success, the expiry date from the auth reply is
                                        // encrypted and stored through the same editor used above,
                                        // followed by a second apply.
                                        editor.putString(StringDecryptor.decrypt(
                                                "ScKit-27b8aa20c543ba2792d96ad1f334be4b",
                                                "ScKit-0917663aa28c78e4")
                                                , crypto.encrypt(auth.getExp_date(), key));
                                        editor.apply();
                                        startActivity(new Intent(this, MainActivity.class));
                                    } else {
                                        startActivity(new Intent(this, LoginActivity.class));
                                    }
                                } catch (Exception ex) {
                                    // Any exception during authentication falls back to the login
                                    // screen instead of showing an error here.
                                    startActivity(new Intent(this, LoginActivity.class));
                                }
                            });
                            authThread.start();
                        } else {
                            startActivity(new Intent(this, LoginActivity.class));
                        }
                    } catch (JSONException | BadPaddingException | IllegalBlockSizeException e) {
                        // Only payload parse and decryption failures reach this catch. The spinner
                        // is hidden and a message shown, but unlike the network error path,
                        // loadingErrorImage stays hidden.
                        runOnUiThread(() -> {
                            loadingIndicator.setVisibility(View.GONE);
                            loadingMsg.setText(StringDecryptor.decrypt(
                                "ScKit-ce745e74f5794f7ec94993d4efbd594e70b5a7bac99a43b811a1db1d7ed054fd",
                                "ScKit-0917663aa28c78e4"));
                        });
                        e.printStackTrace();
                    }
                }, error -> {
                    // A 404 shows its own message. Any other failure, such as another HTTP error, a
                    // timeout or no connection, shows the generic error.
                    if(error != null && error.networkResponse != null && error.networkResponse.statusCode == 404){
                        loadingIndicator.setVisibility(View.GONE);
                        loadingErrorImage.setVisibility(View.VISIBLE);
                        loadingMsg.setText(StringDecryptor.decrypt(
                            "ScKit-179e3b56cae6928637513b8b1ea040f77962af87a2c90add24eb0dec2634287aad83392b535b25f1f90650a6a1761039f65767043b8015e0fe4db6f23c753afb",
                            "ScKit-5b310c54b99f7150"));
                    } else {
                        loadingIndicator.setVisibility(View.GONE);
                        loadingErrorImage.setVisibility(View.VISIBLE);
                        loadingMsg.setText(StringDecryptor.decrypt(
                            "ScKit-289e38f9b564be65c255f820fa81a585e845204e646d38aa9ab9d8555b9c2c76db1a65b5d21e433b8e7a6026e941a520",
                            "ScKit-5b310c54b99f7150"));
                    }
                });
                // Adding the request starts it. Both callbacks run later, after setupThread has
                // already finished.
                queue.add(jsonObjectRequest);
            } catch (Exception e) {
                // Failures in key parsing, cipher setup or queue creation are only logged. The
                // first message and the spinning indicator stay on screen.
                e.printStackTrace();
            }
        });
        setupThread.start();
    }
}

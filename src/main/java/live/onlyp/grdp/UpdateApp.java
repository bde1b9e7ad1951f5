/*
 * Downloads an update package from a fixed URL into the shared Download folder on a background
 * thread, then asks the system to open it with the package installer. The AsyncTask callbacks run
 * in order. onPreExecute shows a modal dialog, and doInBackground streams the file and publishes
 * percentages. onProgressUpdate turns each percentage into dialog text, and onPostExecute closes
 * the dialog and shows a result toast. The activity is held only through a weak reference, so the
 * task does not keep a finished screen alive.
 */
package live.onlyp.grdp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateApp extends AsyncTask<String, Integer, Boolean> {
    private final WeakReference<Activity> weakActivity;
    /**
     * doInBackground downloads from this field, not from its varargs argument.
     */
    String url;
    ProgressDialog bar;

    public UpdateApp(Activity a, String updateURL) {
        this.weakActivity = new WeakReference<>(a);
        url = updateURL;
    }

    @Override
    protected void onPreExecute() {
        Activity a = weakActivity.get();
        super.onPreExecute();
        // The dialog stays indeterminate until the first progress value arrives and switches it to
        // a 0–100 bar.
        bar = new ProgressDialog(a);
        // It cannot be dismissed by Back or by an outside touch, so it stays up until
        // onPostExecute.
        bar.setCancelable(false);
        bar.setMessage("Baixando atualização...");
        bar.setIndeterminate(true);
        bar.setCanceledOnTouchOutside(false);
        bar.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values){
        super.onProgressUpdate(values);
        bar.setIndeterminate(false);
        bar.setMax(100);
        bar.setProgress(values[0]);
        String msg;
        // Values outside 0–99 show "Finalizando" instead of a percentage. That happens at 100 when
        // the download ends, or above 100 when the fallback size is smaller than the real file.
        if(values[0] > 99 || values[0] < 0) {
            msg = "Finalizando... ";
        }
        else {
            msg = "Baixando... " + values[0] + "%";
        }
        bar.setMessage(msg);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Activity a = weakActivity.get();
        super.onPostExecute(result);
        // The screen that started the download may be gone by now, and its dialog with it
        if (a == null || a.isDestroyed()) return;
        bar.dismiss();
        if(result)
            Toast.makeText(a.getApplicationContext(),"Concluído!", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(a.getApplicationContext(),"Erro: tente novamente", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected Boolean doInBackground(String... f_url) {
        try {
            URL url = new URL(this.url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);
            urlConnection.connect();
            // openNewVersion rebuilds the file path from this same directory string, so the two
            // must agree.
            final String DIR_PATH = Environment.getExternalStorageDirectory()+"/Download/";

            File downloadFolder = new File(DIR_PATH);
            downloadFolder.mkdirs();
            File apkFile = new File(downloadFolder, "IPTVUpdate.apk");

            // Any earlier download with the same name is removed before the new one is written.
            if(apkFile.exists()) {
                apkFile.delete();
            }
            FileOutputStream fileOutput = new FileOutputStream(apkFile);

            InputStream inputStream = urlConnection.getInputStream();
            // getContentLength gives -1 when the server sends no length.
            int originalTotalSize = urlConnection.getContentLength(); //The file size in server
            // The fallback keeps the divisor below positive, so percentages can still be computed
            // without a length.
            if (originalTotalSize <= 0) originalTotalSize = 28311552;
            int totalSize = 0;

            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, bufferLength);
                totalSize += bufferLength;

                // Uses long arithmetic so that totalSize * 100 cannot overflow an int; for
                // example, 512000 of 1024000 bytes gives 51200000 / 1024000 = 50.
                publishProgress((int) (totalSize * 100L / originalTotalSize));
            }

            fileOutput.close();
            inputStream.close();
            // The install request is made before success is reported. If it fails, including when
            // the activity is gone, the catch turns the result into false.
            openNewVersion(DIR_PATH);
            return true;
        } catch (final Exception e) {
            Log.e("IPTVgrdp", "Erro: " + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * location must end with a path separator, because the file name is appended directly.
     */
    void openNewVersion(String location) {
        Activity a = weakActivity.get();
        // FileProvider resolves this authority against the provider declared for the app and
        // throws if the file is outside that provider's configured paths.
        Uri contentUri = FileProvider.getUriForFile(a, "live.onlyp.grdp.provider", new File(location + "IPTVUpdate.apk"));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Grants the installer read access to the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        a.startActivity(intent);
    }
}

/*
 * Downloads an update archive from a URL, writes it into the app's folder as update.zip, unpacks
 * it there and then restarts MainActivity. getZip starts the Unzip task. Its pre-execute and
 * progress steps write status text into the given TextView on the UI thread. doInBackground
 * streams the file and calls unpackZip, and onPostExecute shows a toast and, on success,
 * relaunches the activity. The folder comes from App's patch field, read once when the helper is
 * built.
 */
package com.mitebex.den.denschulstart.client;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.mitebex.den.denschulstart.App;
import com.mitebex.den.denschulstart.MainActivity;
import com.mitebex.den.denschulstart.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {

    private Context context;
    private String patch = App.getInstance().patch;
    private String url;
    private String name = "update.zip";
    private String namePathKitaPb = "";
    private TextView dialog;

    public ZipHelper(Context context, String urls, TextView dialog) {
        this.context = context;
        this.dialog = dialog;
        // Every "zip/" in the URL gets the update_zip_path_name string resource inserted after it,
        // so ".../zip/a.zip" becomes ".../zip/<resource>/a.zip".
        this.url = urls.replace("zip/", "zip/" + context.getString(R.string.update_zip_path_name) + "/");
    }

    public void getZip() {
        Unzip unzip = new Unzip();
        unzip.execute();
    }

    /**
     * Extracts the entries of path/zipname into path and returns false on the first IOException,
     * after logging it; entries already written stay on disk. Entry names are resolved against
     * path, and the check below compares each result with path's canonical form plus a separator.
     */
    private boolean unpackZip(String path, String zipname) {
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(path + "/" + zipname)))) {
            String filename;
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;
            String basePath = new File(path).getCanonicalPath() + File.separator;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();

                // Skip entries that would be written outside the target folder
                if (!new File(path + "/" + filename).getCanonicalPath().startsWith(basePath)) {
                    zis.closeEntry();
                    continue;
                }

                // Need to create directories if not exists, or
                // it will generate an Exception...
                if (ze.isDirectory()) {
                    File fmd = new File(path + "/" + filename);
                    fmd.mkdirs();
                    continue;
                }

                // File entries are copied in 1024-byte chunks; the try closes each output file
                // before the next entry is read.
                try (FileOutputStream fout = new FileOutputStream(path + "/" + filename)) {
                    while ((count = zis.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                }
                zis.closeEntry();
            }
        } catch (IOException e) {
            Log.e("tr", e.getMessage());
            return false;
        }
        return true;
    }

    public class Unzip extends AsyncTask<Void, String, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setText("App wird aktualisiert...");
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                URL url2 = new URL(url);
                URLConnection connection = url2.openConnection();
                // This connection only supplies the content length; the bytes are then read
                // through a second stream that openStream opens on the same URL.
                connection.connect();

                // -1 when the server sends no length; then no percentage is shown.
                int fileLength = connection.getContentLength();
                try (InputStream is = new BufferedInputStream(url2.openStream(), 8192);
                     OutputStream os = new FileOutputStream(new File(patch + "/" + name))) {

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;


                    while ((count = is.read(data)) != -1) {
                        total += count;
                        // total is a long, so total * 100 cannot overflow for any int length; for
                        // example, 512 of 2048 bytes gives 25%.
                        if (fileLength > 0) {
                            publishProgress("App wird aktualisiert ... " + (int) (total * 100 / fileLength) + "%");
                        }
                        os.write(data, 0, count);
                    }

                    os.flush();
                }

                // The archive is deleted only after a successful unpack; on failure it stays in
                // the folder and the task reports false.
                if (unpackZip(patch, name)) {
                    File zipFile = new File(patch + "/" + name);
                    zipFile.delete();

                    return true;
                } else {
                    return false;
                }

            } catch (FileNotFoundException e) {
                return false;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            dialog.setText(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean s) {
            super.onPostExecute(s);
            // The cast requires the context passed to the constructor to be a MainActivity; any
            // other context throws here. The false branch covers download errors as well as unpack
            // errors, and shows only the toast.
            MainActivity activity = (MainActivity) context;
            if (s) {
                if (activity != null) {
                    Toast.makeText(activity, "Aktualisierung wurde erfolgreich beendet", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP together with finish() replaces the current activity with a fresh
                    // MainActivity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
            } else {
                Toast.makeText(activity, "Unzip error", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

/*
 * Runs the app's startup sync: a GET to /install stores the install time and token, then an
 * optional chain of requests downloads texts, categories, catalogs, lessons and start data into
 * the local database, and finally fetches a zip path. Each step starts the next only from its
 * success callback, so the order is fixed: texts, then (for package names containing the kita id)
 * categories and category lessons, then catalog 0, catalog 1, lessons, start, zip. The time field
 * set by checkTime supplies the token for every later request, so checkTime must succeed first.
 * Failures go through SplashJsonHandler, which offers a dialog that retries only the failing step.
 */
package com.mitebex.den.denschulstart.classes;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mitebex.den.denschulstart.client.HttpClient;
import com.mitebex.den.denschulstart.client.ZipHelper;
import com.mitebex.den.denschulstart.database.CatalogHelper;
import com.mitebex.den.denschulstart.database.CategoryHelper;
import com.mitebex.den.denschulstart.database.CategoryLessonHelper;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.LessonsHelper;
import com.mitebex.den.denschulstart.database.TextHelper;
import com.mitebex.den.denschulstart.model.Time;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHelper {
    /**
     * Host callbacks: getProgress supplies the TextView that ZipHelper reports into, onProgress is
     * switched on by each request start and off by each failure, and checkPermission is called at
     * the end of the chain when write permission was not granted.
     */
    public interface UpdateListener {
        TextView getProgress();

        void onProgress(boolean visible);

        void checkPermission();
    }

    /**
     * Called by checkTime when no download chain follows: when the device is offline, or after
     * /install when update is false or activation does not hold.
     */
    public interface CheckTimeListener {
        void onSuccess();
    }

    /**
     * Retry hook; each step passes one that re-runs that same step, and the error dialog's OK
     * button invokes it.
     */
    public interface ErrorListener {
        void onStartLoad();
    }

    public void setPermissionWrite(boolean permissionWrite) {
        this.permissionWrite = permissionWrite;
    }

    /**
     * Read only after the start data is stored: true continues to the zip download, false asks the
     * host to check permission instead.
     */
    private boolean permissionWrite;

    public void setInit(boolean init) {
        this.init = init;
    }

    /**
     * Passed to Connected.checkConnected when a request fails; the error dialog appears only if
     * that call returns false.
     */
    private boolean init;
    private Context context;

    /**
     * Null until the /install response arrives; getBaseParams and sendRegistrationToServer read
     * its token.
     */
    private Time time;
    private UpdateListener listener;

    public UpdateHelper(Context context, UpdateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each step after /install sends only the token from time, so calling this before checkTime
     * has set time dereferences null.
     */
    private RequestParams getBaseParams() {
        RequestParams params = new RequestParams();
        params.put("token", time.token);
        return params;
    }

    /**
     * When offline, listener.onSuccess fires at once and nothing is stored. Otherwise the device's
     * ANDROID_ID is sent as systemid, and a failure offers a retry of this whole call with the
     * same listener and flag.
     */
    public void checkTime(final CheckTimeListener listener, final boolean update) {
        if (Connected.isConnected(context)) {
            RequestParams params = new RequestParams();
            params.put("systemid", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            HttpClient.get("/install", params, new SplashJsonHandler(new ErrorListener() {
                @Override
                public void onStartLoad() {
                    checkTime(listener, update);
                }
            }) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    // A fresh Time replaces any previous one, so later steps use the token from
                    // the latest /install response.
                    time = new Time();
                    try {
                        try {
                            // If encoding throws, date stays unset and the remaining fields are
                            // still read and stored.
                            time.date = TimeHelper.encode(TimeHelper.getTime(response.getString("date_create")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // A missing token, payed or active key throws JSONException, which skips
                        // storing and leaves the listener uncalled.
                        time.token = response.getString("token");
                        time.payed = response.getInt("payed");
                        time.active = response.getInt("active");

                        TextHelper textHelper = new TextHelper(new DbHelper(context).getDataBase());
                        textHelper.insertTime(time);
                        textHelper.db.close();

                        // The install date goes both to the database row above and to TimeHelper's
                        // own storage.
                        TimeHelper.writeInstallTime(context, time.date);

                        // The Firebase token is registered against the install token right away;
                        // its reply is not awaited before the next step.
                        String token = FirebaseInstanceId.getInstance().getToken();
                        sendRegistrationToServer(token);

                        // Only this branch starts the download chain; on it listener.onSuccess is
                        // not called from this class, so the host hears back only through
                        // UpdateListener.
                        if (update && TimeHelper.isActivation(context)) {
                            updateText();
                        } else {
                            listener.onSuccess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            listener.onSuccess();
        }
    }

    /**
     * Uses a plain handler, so a failure here shows no dialog, offers no retry and does not change
     * the progress indicator.
     */
    private void sendRegistrationToServer(String token) {
        RequestParams params = new RequestParams();
        params.put("tokenfcm", token);
        params.put("token", time.token);
        HttpClient.get("/gettokenfcm", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * First step of the download chain. If success is missing or false, the chain stops here with
     * no callback to the host.
     */
    public void updateText() {
        HttpClient.get("/texten", getBaseParams(), new SplashJsonHandler(new ErrorListener() {
            @Override
            public void onStartLoad() {
                updateText();
            }
        }) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.optBoolean("success", false)) {
                    // Opened only on success, and closed after the insert.
                    TextHelper textHelper = new TextHelper(new DbHelper(context).getDataBase());
                    textHelper.insert(response.optJSONArray("texten"));
                    textHelper.db.close();
                    // the kita build loads categories before the catalog
                    if (context.getPackageName().contains("com.mitebex.den.denschulstart.kita")) {
                        updateCategory();
                    } else {
                        updateCatalog(0);
                    }
                }
            }
        });
    }

    /**
     * Runs twice in a row, first with 0 then with 1, and after 1 moves on to lessons. Rows of this
     * type are deleted before the request, so a failed or unsuccessful request leaves that catalog
     * type empty until a retry, which deletes again and re-requests.
     */
    private void updateCatalog(final int catalog_type) {
        final CatalogHelper catalogHelper = new CatalogHelper(new DbHelper(context).getDataBase());
        catalogHelper.delete("table_catalog", String.valueOf(catalog_type));
        catalogHelper.db.close();
        RequestParams params = getBaseParams();
        params.put("abschnitt", catalog_type);
        HttpClient.get("/catalog", params, new SplashJsonHandler(new ErrorListener() {
            @Override
            public void onStartLoad() {
                updateCatalog(catalog_type);
            }
        }) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.optBoolean("success", false)) {
                    // The connection was closed right after the delete, so a new one is opened on
                    // the same helper before inserting.
                    catalogHelper.db = new DbHelper(context).getDataBase();
                    catalogHelper.insert(response.optJSONArray("catalog"), "table_catalog", String.valueOf(catalog_type));
                    catalogHelper.db.close();
                    // Example: updateCatalog(0) succeeds and calls updateCatalog(1); that succeeds
                    // and calls updateLessons. Any type other than 1 leads to updateCatalog(1).
                    if (catalog_type == 1) {
                        updateLessons();
                    } else {
                        updateCatalog(1);
                    }
                }
            }
        });
    }

    /**
     * Reached only for kita package names. Clears table_category before the request, then fills it
     * from the response's catalog array and continues with category lessons.
     */
    private void updateCategory() {
        final CategoryHelper categoryHelper = new CategoryHelper(new DbHelper(context).getDataBase());
        categoryHelper.delete("table_category");
        categoryHelper.db.close();
        HttpClient.get("/categories", getBaseParams(), new SplashJsonHandler(new ErrorListener() {
            @Override
            public void onStartLoad() {
                updateCategory();
            }
        }) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.optBoolean("success", false)) {
                    categoryHelper.db = new DbHelper(context).getDataBase();
                    categoryHelper.insert(response.optJSONArray("catalog"));
                    categoryHelper.db.close();
                    updateCategoryLessons();
                }
            }
        });
    }

    /**
     * Same delete-then-reload pattern for table_category_lessons; on success it rejoins the common
     * path at catalog 0.
     */
    private void updateCategoryLessons() {
        final CategoryLessonHelper categoryLessonsHelper = new CategoryLessonHelper(new DbHelper(context).getDataBase());
        categoryLessonsHelper.delete("table_category_lessons");
        categoryLessonsHelper.db.close();
        HttpClient.get("/categorieslessons", getBaseParams(), new SplashJsonHandler(new ErrorListener() {
            @Override
            public void onStartLoad() {
                updateCategoryLessons();
            }
        }) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.optBoolean("success", false)) {
                    categoryLessonsHelper.db = new DbHelper(context).getDataBase();
                    categoryLessonsHelper.insert(response.optJSONArray("catalog"));
                    categoryLessonsHelper.db.close();
                    updateCatalog(0);
                }
            }
        });
    }

    /**
     * Reached from InsertLessonsTask once lessons are stored; hands the start lessons to
     * InsertTask so the insert runs off the main thread.
     */
    private void updateStart() {
        HttpClient.get("/start", getBaseParams(), new SplashJsonHandler(new ErrorListener() {
            @Override
            public void onStartLoad() {
                updateStart();
            }
        }) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.optBoolean("success", false)) {
                    new InsertTask().execute(response.optJSONArray("lessons"));
                }
            }
        });
    }

    /**
     * The insert is handed to InsertLessonsTask, which writes in the background and starts
     * updateStart when done.
     */
    private void updateLessons() {
        HttpClient.get("/lessons", getBaseParams(), new SplashJsonHandler(new ErrorListener() {
            @Override
            public void onStartLoad() {
                updateLessons();
            }
        }) {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.optBoolean("success", false)) {
                    new InsertLessonsTask().execute(response.optJSONArray("lessons"));
                }
            }
        });
    }

    /**
     * Last network step. Unlike the others it compares success as text; optString renders a JSON
     * boolean true as "true", so both a boolean and a string value match. The returned path goes
     * to ZipHelper together with the host's progress TextView.
     */
    private void getZipUrl() {
        HttpClient.get("/update", getBaseParams(), new SplashJsonHandler(new ErrorListener() {
            @Override
            public void onStartLoad() {
                getZipUrl();
            }
        }) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (response.optString("success").equals("true")) {
                    new ZipHelper(context, response.optString("path"), UpdateHelper.this.listener.getProgress()).getZip();
                }
            }
        });
    }

    /**
     * Inner, non-static, so it can reach context and updateStart. doInBackground writes through
     * insert on a worker thread; onPostExecute runs on the main thread and continues the chain.
     */
    public class InsertLessonsTask extends AsyncTask<JSONArray, Void, Void> {
        @Override
        protected Void doInBackground(JSONArray... params) {
            LessonsHelper lessonsHelper = new LessonsHelper(new DbHelper(context).getDataBase());
            lessonsHelper.insert(params[0]);
            lessonsHelper.db.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            updateStart();
        }
    }

    /**
     * Stores the start data through insertLesson, then picks the final step from permissionWrite.
     */
    public class InsertTask extends AsyncTask<JSONArray, Void, Void> {
        @Override
        protected Void doInBackground(JSONArray... params) {
            LessonsHelper lessonsHelper = new LessonsHelper(new DbHelper(context).getDataBase());
            lessonsHelper.insertLesson(params[0]);
            lessonsHelper.db.close();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (permissionWrite) {
                getZipUrl();
            } else {
                listener.checkPermission();
            }
        }
    }

    /**
     * Base handler for every chain step: onStart shows the host's progress indicator, and all
     * three failure variants (string, JSON object and JSON array bodies) route to showErrorDialog
     * with this step's retry hook. Its listener field shadows UpdateHelper's, hence the explicit
     * UpdateHelper.this.listener.
     */
    public class SplashJsonHandler extends JsonHttpResponseHandler {
        private ErrorListener listener;

        public SplashJsonHandler(ErrorListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart() {
            super.onStart();
            UpdateHelper.this.listener.onProgress(true);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            showErrorDialog(listener);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            showErrorDialog(listener);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            showErrorDialog(listener);
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            super.onProgress(bytesWritten, totalSize);
        }
    }

    /**
     * Always hides progress first. The dialog's OK runs the step's retry hook; No just dismisses,
     * which leaves the chain stopped at the failed step.
     */
    private void showErrorDialog(final ErrorListener listener) {
        UpdateHelper.this.listener.onProgress(false);
        if (!Connected.checkConnected(context, init)) {
            new AlertDialog.Builder(context)
                    .setTitle("Error")
                    .setMessage("Error update, update now?")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onStartLoad();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }
    }
}

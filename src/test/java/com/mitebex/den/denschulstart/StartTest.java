/*
 * Drives app start through AppHost against the local content server and checks the outcome in the
 * database, the app's files and the UI. The cases are: a first start that loads every table and
 * unpacks the zip, a newer database file that is rebuilt, and a later start that skips reloading.
 * Error paths are a failed request that offers a retry, a connection lost on first start, and
 * refused storage permissions. Each test gets its own host, and tearDown stops the server whether
 * or not the test started it.
 */
package com.mitebex.den.denschulstart;

import android.Manifest;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.mitebex.den.denschulstart.database.DbHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private AppHost host;

    @Before
    public void setUp() {
        // The permission test replaces this host with one built with false before it launches
        // anything.
        host = new AppHost(true);
    }

    @After
    public void tearDown() {
        host.stopServer();
    }

    /**
     * Opens its own DbHelper connection for each count and closes it afterwards; a null where
     * counts every row.
     */
    private long rows(String table, String where) {
        SQLiteDatabase db = new DbHelper(host.app).getDataBase();
        long count = DatabaseUtils.queryNumEntries(db, table, where);
        db.close();
        return count;
    }

    @Test
    public void firstStartLoadsEveryTableUnpacksTheZipAndShowsHome() throws Exception {
        host.startServer();
        MainActivity activity = host.startToHome();

        assertEquals(2, rows("table_text", null));
        assertEquals(2, rows("table_category", null));
        assertEquals(4, rows("table_category_lessons", null));
        // Catalog rows are split by their type column: four of type 0 and one of type 1.
        assertEquals(4, rows("table_catalog", "type='0'"));
        assertEquals(1, rows("table_catalog", "type='1'"));
        assertEquals("lessons and the start lesson on top", 5, rows("table_lesson", null));
        // The downloaded zip must be unpacked into the app's patch folder, and the zip file itself
        // removed afterwards.
        assertTrue(new File(App.getInstance().patch, "lessons/upload/info.pdf").exists());
        assertFalse(new File(App.getInstance().patch, "update.zip").exists());
        assertEquals(View.VISIBLE, host.home(activity).getView().findViewById(R.id.item_1).getVisibility());
        assertEquals("Home", host.crumbs());
    }

    @Test
    public void aDatabaseOfANewerVersionIsBuiltAfreshOnStart() throws Exception {
        File file = host.app.getDatabasePath("database.db");
        file.getParentFile().mkdirs();
        // Makes a database file stamped with user version 38 before the app starts; the start must
        // still end with the two text rows, so the file was rebuilt.
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(file, null);
        newer.setVersion(38);
        newer.close();

        host.startServer();
        host.startToHome();
        assertEquals(2, rows("table_text", null));
    }

    @Test
    public void laterStartGoesToHomeWithoutReload() throws Exception {
        host.startServer();
        host.startToHome();
        SQLiteDatabase db = new DbHelper(host.app).getDataBase();
        // Empties table_text so that a reload on the next start would show up as rows coming back.
        db.delete("table_text", null, null);
        db.close();

        // The first activity is destroyed before the relaunch, so the second start has to decide
        // again whether to reload.
        host.controller.pause().stop().destroy();
        host.launch(null);
        host.idleUntil(() -> host.home(host.current()) != null);

        // Zero text rows while the catalog still has its four rows shows that the start skipped
        // the reload and kept the data.
        assertEquals(0, rows("table_text", null));
        assertEquals(4, rows("table_catalog", "type='0'"));
    }

    @Test
    public void failedRequestOffersRetryThatRepeatsTheStep() throws Exception {
        // No server is running yet, so the first request fails and the retry dialog appears.
        host.launch(null);
        host.idleUntil(() -> AppHost.dialog() != null && AppHost.dialog().isShowing());
        assertEquals("Error update, update now?", AppHost.dialogMessage());

        // The server starts only now, so pressing retry repeats the failed step and this time
        // succeeds.
        host.startServer();
        AppHost.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.followToHome();
        assertEquals(2, rows("table_text", null));
    }

    @Test
    public void connectionLostOnFirstStartTellsTheUserInsteadOfOfferingRetry() throws Exception {
        // a server that takes the request and never answers, until the connection is gone
        try (ServerSocket silent = new ServerSocket(host.port(), 50, InetAddress.getByName("127.0.0.1"))) {
            host.launch(null);
            // The network goes down while the silent socket still holds the request; leaving the
            // try block then closes that socket.
            host.network(false);
        }
        host.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Für den ersten Start wird eine Internetverbindung benötigt.", ShadowToast.getTextOfLatestToast());
        // On this path the user gets a toast, and no retry dialog is shown.
        assertNull(AppHost.dialog());
    }

    @Test
    public void refusedPermissionShowsFehlermeldungWhoseOkClosesTheApp() {
        host = new AppHost(false);
        // Both storage permissions are denied up front, so the launch asks for them.
        shadowOf(host.app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = host.launch(null);
        host.idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Both results are -1, the value Android uses for a denied permission, matching the two
        // permissions requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        host.idle();

        assertEquals("Fehlermeldung", AppHost.dialogTitle());
        AppHost.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.idle();
        assertTrue(activity.isFinishing());
    }
}

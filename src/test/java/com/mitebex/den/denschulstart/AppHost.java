/*
 * Drives the app under Robolectric for the tests. The constructor prepares the shadowed system and
 * must run before launch. Tests then act through click, clickRow and clickCrumb, each of which
 * idles the main looper afterwards. controller holds the current MainActivity; followToHome
 * replaces it when the app starts a new one. content, right, home, dialog and crumbs read state
 * back for assertions.
 */
package com.mitebex.den.denschulstart;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.BillingStandIn;
import contentserver.ContentServer;
import com.mitebex.den.denschulstart.fragments.HomeFragment;
import com.mitebex.den.denschulstart.services.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does what the system and a user do on a phone, and no more: grants the storage permissions,
 * gives the device an ANDROID_ID, binds MusicService and the billing stand-in, launches the
 * activity that the app starts, and idles the main looper while requests and tasks finish. The
 * content server stand-in listens where R.string.host points.
 */
public class AppHost {

    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound with the product id package + ".APP", the same id BillingTask asks for.
     */
    public final BillingStandIn billing = new BillingStandIn(app.getPackageName() + ".APP");
    public MusicService musicService;
    public ActivityController<MainActivity> controller;
    private ContentServer server;

    public AppHost(boolean grantPermissions) {
        // Granted only on request, so tests can also run without storage access.
        if (grantPermissions) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // The device starts online over wifi.
        network(true);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
        // The service is created once, and its binder answers every bindService call with this
        // intent.
        musicService = Robolectric.buildService(MusicService.class).create().get();
        Intent musicIntent = new Intent(app, MusicService.class).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(musicIntent,
                new ComponentName(app, MusicService.class), musicService.onBind(musicIntent));
        // Binding with this action and package returns the billing object.
        Intent billingIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billingIntent,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        // Registers durations of 125000 and 65000 ms for the two tracks under
        // patch/lessons/upload; MediaPlayer knows no other paths.
        for (String track : new String[]{"lied1.mp3", "lied2.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.getInstance().patch + "/lessons/upload/" + track),
                    new ShadowMediaPlayer.MediaInfo(track.equals("lied1.mp3") ? 125000 : 65000, 0));
        }
    }

    /** The device's two networks, named as a phone names them; wifi connected or not. */
    public void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Only wifi can ever be up; mobile is always disconnected, and offline both are down.
            boolean up = connected && type == ConnectivityManager.TYPE_WIFI;
            NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            // The type name is set by reflection because newInstance takes no parameter for it.
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(manager).setNetworkInfo(type, info);
        }
    }

    /** The port of the content server that R.string.host names. */
    public int port() {
        // A host with port 8080 gives 8080; a host without an explicit port gives -1.
        return Uri.parse(app.getString(R.string.host)).getPort();
    }

    public void startServer() throws Exception {
        // Serves the files under stubs/content, with the zip path name taken from resources.
        server = new ContentServer(port(), new File("stubs/content"), app.getString(R.string.update_zip_path_name));
        server.start();
    }

    public void stopServer() {
        // Does nothing when startServer was never called.
        if (server != null) {
            server.stop();
        }
    }

    public MainActivity launch(Intent intent) {
        // setup takes the activity through creation to resumed and visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Launches the app and follows the first start through the update and the restart it asks for
     * to Home.
     */
    public MainActivity startToHome() {
        launch(null);
        return followToHome();
    }

    /** Idles through the update, launches the restart the app asks for, and waits for Home. */
    public MainActivity followToHome() {
        // On each pass, if the app has started a MainActivity, the old one is torn down and the
        // new one launched as current; the wait ends once Home is resumed.
        idleUntil(() -> {
            Intent next = shadowOf(current()).getNextStartedActivity();
            if (next != null && MainActivity.class.getName().equals(next.getComponent().getClassName())) {
                controller.pause().stop().destroy();
                launch(next);
            }
            return home(current()) != null;
        });
        return current();
    }

    public Fragment content() {
        return current().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public Fragment right() {
        return current().getSupportFragmentManager().findFragmentById(R.id.content_right);
    }

    public void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    /** The row at this position of the list in the given view, laid out. */
    public static View row(View root, int position) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        // Measuring and laying out at an exact 1000x3000 binds the visible rows; without this
        // findViewHolderForAdapterPosition finds no holder. A row below 3000 px gets no holder
        // either.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at this position of the list in the given view. */
    public void clickRow(View root, int position) {
        row(root, position).performClick();
        idle();
    }

    public void clickCrumb(int position) {
        ((LinearLayout) current().findViewById(R.id.layout_navigation)).getChildAt(position).performClick();
        idle();
    }

    public MainActivity current() {
        return controller.get();
    }

    public HomeFragment home(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Requiring isResumed keeps a Home that is still being added or removed from counting.
        return fragment instanceof HomeFragment && fragment.isResumed() ? (HomeFragment) fragment : null;
    }

    public void idleUntil(BooleanSupplier condition) {
        // A 30-second wall-clock deadline. Each pass idles the looper, tests the condition, then
        // sleeps 10 ms so that work on other threads can move on.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AlertDialog dialog() {
        // The latest dialog shown anywhere, cast to the support AlertDialog; null if none has been
        // shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static String dialogMessage() {
        return text(dialog().getWindow().getDecorView(), android.R.id.message);
    }

    public static String dialogTitle() {
        return text(dialog().getWindow().getDecorView(), R.id.alertTitle);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The breadcrumbs' texts, joined. */
    public String crumbs() {
        LinearLayout bar = current().findViewById(R.id.layout_navigation);
        StringBuilder crumbs = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Texts are joined without a separator, since crumbs carry their own " > ", as in "A >
            // B".
            crumbs.append(((TextView) bar.getChildAt(i)).getText());
        }
        return crumbs.toString();
    }
}

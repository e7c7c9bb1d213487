/*
 * Static helpers for activities: hiding the soft keyboard, checking for a connected Wi-Fi or
 * mobile network, and sharing or printing the photo files behind a list of Tab objects.
 * doPhotoShare and doPhotoPrint each show a hint dialog until its checkbox is ticked, a choice
 * kept in default SharedPreferences that skips the dialog on later calls. Both then drop tabs
 * whose file no longer exists before handing the rest to an email chooser or the system print
 * service.
 */
package com.mitebex.den.denschulstart.classes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.print.PrintManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.adapter.PrintPhotosAdapter;
import com.mitebex.den.denschulstart.model.Tab;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Hides the soft keyboard using the window token of whichever view has focus.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View stands in so getWindowToken still has a receiver.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    /**
     * Scans every network the system reports and returns true if any of type WIFI or MOBILE is
     * connected; other network types never count.
     */
    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();
        boolean wifiAvailable = false;
        boolean mobileAvailable = false;
        for (NetworkInfo ni : networkInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
                if (ni.isConnected()) wifiAvailable = true;
            }
            if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (ni.isConnected()) mobileAvailable = true;
            }
        }
        return wifiAvailable || mobileAvailable;
    }

    /**
     * Shows the email hint unless photo_checked is true; Senden dismisses the dialog and shares,
     * Abbruch only dismisses.
     */
    public static void doPhotoShare(final  Context context, final List<Tab> list) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean checked = preferences.getBoolean("photo_checked", false);
        if (!checked) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_photo, null, false);
            TextView itemText = (TextView) view.findViewById(R.id.item_text);
            TextView buttonLeft = (TextView) view.findViewById(R.id.button_left);
            TextView buttonRight = (TextView) view.findViewById(R.id.button_right);
            final CheckBox itemCheck = (CheckBox) view.findViewById(R.id.item_check);
            // Writes the box state on every click, so unticking it again brings the dialog back on
            // the next call.
            itemCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.edit().putBoolean("photo_checked", itemCheck.isChecked()).apply();
                }
            });
            itemText.setText("Bitte stellen Sie sicher, dass eine Verbindung zum Internet besteht und ein E-Mail-Account auf dem Ger\u00e4t korrekt eingerichtet und funktionsf\u00e4hig ist.");
            buttonLeft.setText("Abbruch");
            buttonRight.setText("Senden");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            // The dialog reference from show() is needed by both button handlers to dismiss it, so
            // they are attached afterwards.
            final AlertDialog dialog = builder.show();

            buttonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sharePhoto(context, list);
                }
            });
        } else {
            sharePhoto(context, list);
        }
    }

    /**
     * Same flow as doPhotoShare but keyed on print_checked, with a printer hint and Drucken
     * leading to printPhoto.
     */
    public static void doPhotoPrint(final Context context, final List<Tab> list) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean checked = preferences.getBoolean("print_checked", false);
        if (!checked) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_action_photo, null, false);
            TextView itemText = (TextView) view.findViewById(R.id.item_text);
            TextView buttonLeft = (TextView) view.findViewById(R.id.button_left);
            TextView buttonRight = (TextView) view.findViewById(R.id.button_right);
            final CheckBox itemCheck = (CheckBox) view.findViewById(R.id.item_check);
            itemCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    preferences.edit().putBoolean("print_checked", itemCheck.isChecked()).apply();
                }
            });
            itemText.setText("Bitte stellen Sie sicher, dass eine Verbindung zum Drucker besteht und dieser auf dem Ger\u00e4t korrekt eingerichtet und funktionsf\u00e4hig ist.");
            buttonLeft.setText("Abbruch");
            buttonRight.setText("Drucken");
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setView(view);
            final AlertDialog dialog = builder.show();

            buttonLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buttonRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    printPhoto(context, list);
                }
            });
        } else {
            printPhoto(context, list);
        }
    }

    /**
     * Builds one ACTION_SEND_MULTIPLE intent carrying content URIs for every tab whose file
     * exists.
     */
    private static void sharePhoto(Context context, List<Tab> list) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        emailIntent.setType("image/*");
        ArrayList<Uri> uris = new ArrayList<>();
        for (Tab tab : list) {
            File file = new File(tab.patch);
            if (file.exists()) {
                // The authority must match a FileProvider declared in the manifest, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, "com.mitebex.den.denschulstart.kita", file);
                uris.add(uri);
            }
        }
        // Lets the chosen app read the content URIs without storage permission of its own.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no file exists, no chooser is shown and the call ends silently.
        if (uris.size() > 0) {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
        }
    }

    /**
     * Prints the existing photo files through PrintPhotosAdapter; e.g. three tabs with one missing
     * file give a two-item print job.
     */
    private static void printPhoto(Context context, List<Tab> list) {
        // PrintManager exists only from KitKat (API 19) on; older devices get a toast instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            List<Tab> printList = new ArrayList<>();
            for (Tab tab : list) {
                File file = new File(tab.patch);
                if (file.exists()) {
                    printList.add(tab);
                    Log.e("tr", "list patch: " + tab.patch);
                }
            }
            if (printList.size() > 0) {
                PrintPhotosAdapter printAdapter = new PrintPhotosAdapter(printList, context);
                PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                // Null print attributes leave the initial settings to the system print dialog.
                printManager.print("Print photos",
                        printAdapter, null);
            }
        } else  {
            Toast.makeText(context, "Der Drucker ist nicht installiert. Drucken ist nicht m\u00f6glich.", Toast.LENGTH_LONG).show();
        }
    }
}

package com.mitebex.den.denschulstart.classes;

import android.content.Context;
import android.widget.Toast;

public class Connected {

    public static boolean isConnected(Context context) {
        return Utils.checkNetworkConnection(context);
    }

    /**
     * False while the device is online, so the caller offers its retry. Offline it returns true;
     * where nothing is stored yet (init false) the user is told that the first start needs the
     * internet.
     */
    public static boolean checkConnected(Context context, boolean init) {
        if (isConnected(context)) {
            return false;
        }
        if (!init) {
            Toast.makeText(context, "Für den ersten Start wird eine Internetverbindung benötigt.", Toast.LENGTH_LONG).show();
        }
        return true;
    }
}

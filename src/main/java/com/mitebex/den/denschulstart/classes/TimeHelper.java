/*
 * Decides whether the app may be used. isActivation is true when the database Time row is marked
 * payed and active, or when the 30-day window has not yet passed. The window's start is stored in
 * ".kita" at the external storage root; if that file is missing, isAllowTime first writes the
 * row's date into it. getOffset reads the file back as Base64 of a decimal millisecond count, and
 * isTime compares the elapsed time with 30 days. checkDayCount puts the remaining days into a
 * TextView while the window is open, unless show_dialog has been set.
 */
package com.mitebex.den.denschulstart.classes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.widget.TextView;

import com.mitebex.den.denschulstart.R;
import com.mitebex.den.denschulstart.database.DbHelper;
import com.mitebex.den.denschulstart.database.TextHelper;
import com.mitebex.den.denschulstart.model.Time;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeHelper {

    private static final String FILE_NAME = ".kita";
    private static final long DAYS = 30;
    /**
     * Static, so it lasts for the whole process; once it is true, checkDayCount returns false.
     */
    private static boolean show_dialog;
    public String host;

    public static boolean isActivation(Context context) {
        return (isActive(context) || isAllowTime(context));
    }

    /**
     * isPayed and isActive read the same row and differ only in the active value they require, 0
     * or 1.
     */
    public static boolean isPayed(Context context) {
        TextHelper textHelper = new TextHelper(new DbHelper(context).getDataBase());
        Time time = textHelper.getTime();
        return time.payed == 1 && time.active == 0;
    }

    public static boolean isActive(Context context) {
        TextHelper textHelper = new TextHelper(new DbHelper(context).getDataBase());
        Time time = textHelper.getTime();
        return time.payed == 1 && time.active == 1;
    }

    public static boolean isAllowTime(Context context) {
        boolean result = false;

        // Only the file's existence is checked; an existing file is never rewritten here, so the
        // first stored date is kept.
        if (getBaseFile().exists()) {
            result = isTime();
        } else {
            TextHelper textHelper = new TextHelper(new DbHelper(context).getDataBase());
            Time time = textHelper.getTime();
            // time.date is written as it is, and getOffset later decodes it as Base64 of a
            // millisecond count.
            writeStringAsFile(time.date, getBaseFile());
            result = isTime();
        }

        return result;
    }

    public static boolean checkDayCount(Context context, TextView tv) {
        String d;
        if (isTime()) {
            if (!show_dialog) {
                // Remaining days are 30 days minus the elapsed time, truncated; 10.5 days elapsed
                // gives 19.5, shown as 19. An offset of -1 shows 30.
                long timeInMillis = TimeUnit.DAYS.toMillis(DAYS);
                long offset = getOffset();
                long days = TimeUnit.MILLISECONDS.toDays(timeInMillis - offset);
                d = String.valueOf(days);
                tv.setText(context.getResources().getString(R.string.install_text, String.valueOf(d)));
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the milliseconds elapsed since the stored time, or -1 when decode returns 0.
     */
    private static long getOffset() {
        try {
            long app_install_millis = decode(readFileAsString(getBaseFile()));
            if (app_install_millis == 0) {
                return -1;
            }
            long current_millis = System.currentTimeMillis();
            return current_millis - app_install_millis;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * A negative offset, either -1 from an unreadable value or a stored time later than the clock,
     * is at most 30 days and so counts as inside the window.
     */
    private static boolean isTime() {
        long timeInMillis = TimeUnit.DAYS.toMillis(DAYS);
        return getOffset() <= timeInMillis;
    }

    private static File getBaseFile() {
        File sdCard = Environment.getExternalStorageDirectory();
        return new File(sdCard, FILE_NAME);
    }

    /**
     * Replaces the file's content with date, which getOffset expects to be Base64 of a millisecond
     * count.
     */
    public static void writeInstallTime(Context context, String date) {
        writeStringAsFile(date, getBaseFile());
    }

    /**
     * Parses with the pattern yyyy-MM-dd HH:mm:ss in the device's default time zone and returns 0
     * on a parse failure.
     */
    public static long getTime(String d) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(d);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Flag 0 is Base64.DEFAULT, which adds line breaks; readFileAsString drops them when joining
     * lines, and decode still accepts the result.
     */
    public static String encode(long value) throws UnsupportedEncodingException {
        return Base64.encodeToString(String.valueOf(value).getBytes("UTF-8"), 0);
    }

    /**
     * Invalid Base64 and non-numeric text both land in the catch, because NumberFormatException
     * extends IllegalArgumentException, and both give 0.
     */
    public static long decode(String value) throws UnsupportedEncodingException {
        try {
            byte[] data = Base64.decode(value, Base64.DEFAULT);
            return Long.parseLong(new String(data, "UTF-8"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Replaces any previous content using the platform's default charset and returns false on any
     * IOException.
     */
    private static boolean writeStringAsFile(final String fileContents, File path) {
        try {
            FileWriter out = new FileWriter(path);
            out.write(fileContents);
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Joins lines with no separator; a missing or unreadable file gives an empty or partial
     * string.
     */
    private static String readFileAsString(File path) {
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(path));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }



    /**
     * show_dialog is set before the dialog appears, so later calls to checkDayCount return false.
     */
    @SuppressLint("StringFormatInvalid")
    private static void showInstallDialog(Context context, String d) {
        show_dialog = true;
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(context.getResources().getString(R.string.install_text, d))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

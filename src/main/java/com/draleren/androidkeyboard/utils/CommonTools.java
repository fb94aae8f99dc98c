/*
 * Small shared helpers: whether a package is installed, local-time text of a date and its parse
 * back to milliseconds, an empty-string test, and the folder handed to the platform SDK.
 */
package com.draleren.androidkeyboard.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonTools {
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    public static boolean checkApkExist(Context context, String packageName) {
        if (isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Formats the instant in the device's current time zone.
     */
    public static String utc2Local(Context context, Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * Parses text in the utc2Local form; text that does not parse gives 0.
     */
    public static long dateToStamp(String s) {
        try {
            return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The private folder the platform SDK works in, created when absent.
     */
    public static String getUsedNativeDir2(Context context) {
        File dir = new File(context.getFilesDir(), Constants.CPP_DIR);
        dir.mkdirs();
        return dir.getPath();
    }
}

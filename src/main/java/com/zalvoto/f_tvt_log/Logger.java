/*
 * Static logging front end used across the app. Every call goes through one Printer to the
 * registered adapters: init adds one that writes to logcat and one that, while isDebug is on,
 * writes the run log files under FileUtils.getRunLogFileName.
 */
package com.zalvoto.f_tvt_log;

import android.content.Context;
import android.util.Log;

public final class Logger {
    private static final String DEFAULT_TAG = "Keyboard";

    /**
     * Debug mode: run logs are written to disk only while this is on.
     */
    public static boolean isDebug = false;

    private static final Printer printer = new LoggerPrinter();

    private Logger() {
    }

    public static void init(Context context) {
        printer.clearLogAdapters();
        printer.addAdapter(new LogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return true;
            }

            @Override
            public void log(int priority, String tag, String message) {
                Log.println(priority, tag, message);
            }
        });
        final FormatStrategy diskFormat = new TextFormatStrategy(new DiskLogStrategy(context.getApplicationContext()));
        printer.addAdapter(new LogAdapter() {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return isDebug;
            }

            @Override
            public void log(int priority, String tag, String message) {
                diskFormat.log(priority, tag, message);
            }
        });
    }

    public static void d(String message) {
        printer.d(DEFAULT_TAG, message);
    }

    public static void d(String tag, String message) {
        printer.d(tag, message);
    }

    public static void e(String tag, String message) {
        printer.e(tag, message);
    }

    public static void i(String tag, String message) {
        printer.i(tag, message);
    }

    public static void v(String tag, String message) {
        printer.v(tag, message);
    }

    public static void w(String tag, String message) {
        printer.w(tag, message);
    }
}

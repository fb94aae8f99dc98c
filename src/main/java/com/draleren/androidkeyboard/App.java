/*
 * The application: opens the database (learning whether it is new or was upgraded, and filling
 * the time-zone table when it is new), sets up logging and crash reporting, and opens the
 * keyboard's serial port, whose handle the screens share.
 */
package com.draleren.androidkeyboard;

import android.app.Application;
import android.content.Context;

import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.MyTimeZone;
import com.draleren.androidkeyboard.fragment.systemSetting.DateFragment;
import com.mytech.north.serial.SerialPortHandle;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalvoto.f_tvt_log.Logger;

import org.litepal.LitePal;
import org.litepal.tablemanager.callback.DatabaseListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

public class App extends Application {
    private static final String TAG = "App";

    public static SerialPortHandle mSerialPortHandler;
    /**
     * Set when this launch upgraded the database; oldVersion is then the version it had.
     */
    public static boolean isUpgrade;
    public static int oldVersion;

    private static Context context;
    private boolean isNewDatabase;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Logger.init(context);
        CrashReport.initCrashReport(context);

        LitePal.initialize(context);
        LitePal.registerDatabaseListener(new DatabaseListener() {
            @Override
            public void onCreate() {
                isNewDatabase = true;
            }

            @Override
            public void onUpgrade(int oldVer, int newVer) {
                isUpgrade = true;
                oldVersion = oldVer;
                Logger.d(TAG, "database upgrade " + oldVer + " -> " + newVer);
            }
        });
        LitePal.getDatabase();
        if (isNewDatabase) {
            initTimeZone();
        }

        mSerialPortHandler = new SerialPortHandle();
    }

    public static Context getContext() {
        return context;
    }

    public static String getFlavor() {
        return BuildConfig.FLAVOR;
    }

    /**
     * The stored time zone, or the device's own when none is stored yet.
     */
    public static String getTimeZone() {
        String timeZone = DBHelper.getDateConfigInfo().getTimeZone();
        return timeZone != null ? timeZone : DateFragment.getTimeZone();
    }

    /**
     * Fills the time-zone table with one GMT offset entry (GMT+hh:mm) per offset that the system
     * knows, from west to east.
     */
    public static void initTimeZone() {
        TreeSet<Integer> offsets = new TreeSet<>();
        for (String id : TimeZone.getAvailableIDs()) {
            offsets.add(TimeZone.getTimeZone(id).getRawOffset() / 60000);
        }
        List<MyTimeZone> zones = new ArrayList<>();
        for (int minutes : offsets) {
            MyTimeZone zone = new MyTimeZone();
            zone.setTzName(String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                    Math.abs(minutes) / 60, Math.abs(minutes) % 60));
            zones.add(zone);
        }
        DBHelper.addTimeZoneAsync(zones);
    }
}

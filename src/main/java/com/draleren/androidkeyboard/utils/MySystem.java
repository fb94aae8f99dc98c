/*
 * Static helpers for the system locale, the soft keyboard and the LitePal store of saved devices.
 * Locale changes go through the hidden IActivityManager API and then flag the settings provider as
 * changed for backup. Device records are DeviceSaved rows that are listed, looked up, updated,
 * deleted, or created from ONVIF discovery results. getDevicesByEndStr also uses
 * MyNetwork.getHostIP to build its search.
 */
package com.draleren.androidkeyboard.utils;

import android.app.Activity;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.support.v7.app.AppCompatActivity;
import android.view.inputmethod.InputMethodManager;

import com.draleren.androidkeyboard.db.table.DeviceSaved;
import com.draleren.onvif.OnvifDeviceInfo;
import com.zalvoto.f_tvt_log.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.litepal.LitePal;

public class MySystem {
    private static final String TAG = "MySystem";

    /**
     * 设置系统语言
     */
    public static void setSystemLocale(Locale locale) {
        try {
            // Edits the current system configuration and pushes it back through the activity
            // manager, which requires the CHANGE_CONFIGURATION permission; any failure is only
            // logged.
            IActivityManager iActMag = ActivityManagerNative.getDefault();
            Configuration config = iActMag.getConfiguration();
            config.setLocale(locale);
            iActMag.updateConfiguration(config);
            // Marks the settings provider's data as changed so the backup service records the new
            // locale.
            BackupManager.dataChanged("com.android.providers.settings");
            Logger.e(TAG, "setSystemLocale success");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "setSystemLocale err");
        }
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static void updateLanguage(Locale lc) {
        try {
            IActivityManager iam = ActivityManagerNative.getDefault();
            Configuration config = iam.getConfiguration();
            config.locale = lc;
            // userSetLocale is looked up by name at run time. If it isn't a public field, the
            // exception is caught and updateConfiguration is never reached.
            Class cfg = Class.forName("android.content.res.Configuration");
            Field userSetLocale = cfg.getField("userSetLocale");
            userSetLocale.set(config, true);
            iam.updateConfiguration(config);
            BackupManager.dataChanged("com.android.providers.settings");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && imm.isActive()) {
            // Hides using the token of the activity window's decor view, so it does not depend on
            // which view holds focus.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 读取数据库数据
     */
    public static List<DeviceSaved> getAllDevicesFromDatabaseNormal() {
        return LitePal.findAll(DeviceSaved.class);
    }

    public static List<String> getAllDevicesIp() {
        List<String> allIps = new ArrayList<>();
        // Raw SQL against the DeviceSaved table. A null cursor gives an empty list, and duplicate
        // ips appear once per row.
        Cursor query = LitePal.findBySQL("select ip from DeviceSaved");
        while (query != null && query.moveToNext()) {
            String ip = query.getString(query.getColumnIndex("ip"));
            allIps.add(ip);
        }
        if (query != null) {
            query.close();
        }
        return allIps;
    }

    public static DeviceSaved getDeviceFromDatabaseById(int paraId) {
        return LitePal.find(DeviceSaved.class, paraId);
    }

    public static List<DeviceSaved> getDevicesByEndStr(String endStr) {
        String host = MyNetwork.getHostIP();

        String searhIp = endStr;
        if (host != null) {
            String[] split = host.split("\\.");
            searhIp = split[2] + "." + endStr;
        }

        return LitePal.where("ip like ?", "%" + searhIp).find(DeviceSaved.class);
    }

    public static List<DeviceSaved> getDeviceFromDatabaseByIp(String ip) {
        return LitePal.where("ip = ?", ip).find(DeviceSaved.class);
    }

    /**
     * 删除数据库的设备
     */
    public static int deleteDevicesFromDatabase(int id) {
        // Returns the number of rows deleted, so 0 means no device had that id.
        return LitePal.deleteAll(DeviceSaved.class, "id = ?", Integer.toString(id));
    }

    /**
     * 更新数据库数据
     */
    public static int updateDevicesFromDatabase(DeviceSaved device) {
        int id = device.getId();
        // Loads the stored row, copies every editable field from the argument and writes it back
        // by id. The return is the id, not a row count.
        DeviceSaved myDevice = LitePal.find(DeviceSaved.class, id);
        myDevice.setAddress(device.getAddress());
        myDevice.setDeviceName(device.getDeviceName());
        myDevice.setType(device.getType());
        myDevice.setIp(device.getIp());
        myDevice.setPort(device.getPort());
        myDevice.setUsername(device.getUsername());
        myDevice.setPassword(device.getPassword());
        myDevice.setProtocol(device.getProtocol());
        myDevice.update(id);
        return id;
    }

    /**
     * 存入数据库
     */

    public static DeviceSaved saveDeviceInfo(AppCompatActivity activity, OnvifDeviceInfo deviceInfo, String userName, String passWord) {
        // Opens, and creates if needed, the LitePal database before the new row is built. The
        // device is always stored as an ONVIF PTZ camera named after its hardware string.
        LitePal.getDatabase();
        DeviceSaved deviceSaved = new DeviceSaved();
        String ip = deviceInfo.getIp();
        deviceSaved.setDeviceName(deviceInfo.getHardware());
        deviceSaved.setType(DeviceSaved.DEVICE_TYPE_PTZ_CAMERA);
        deviceSaved.setIp(ip);
        deviceSaved.setPort(deviceInfo.getPort());
        deviceSaved.setUsername(userName);
        deviceSaved.setPassword(passWord);
        deviceSaved.setProtocol(DeviceSaved.DEVICE_PROTOCOL_ONVIF);
        deviceSaved.save();
        return deviceSaved;
    }

}

/*
 * Stores the app's settings in several private SharedPreferences files: language, network mode and
 * addresses, keyboard sound, and per-slot live-view type and id. Callers go through getSavedInfo
 * and savedInfo, which pick the reader or writer by a file-type code. Each reader seeds its file
 * with defaults and an IS_EXIST flag on first use, then reads back. Each writer sets the same flag
 * before storing. A generic pair stores any object as a Gson JSON string under a caller-chosen
 * file and key, and ClearAllSpData wipes most of these files.
 */
package com.draleren.androidkeyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.entity.MyLiveViewInfo;
import com.draleren.androidkeyboard.entity.MyNetworkInfo;
import com.zalvoto.f_tvt_log.Logger;

import java.io.File;

public class PreferenceUtils
{
    public static final String ISFIRST = "isfirst";
    public static final String ISFIRST_KEY = "isfirstKey";

    /**
     * Type codes chosen by the caller of getSavedInfo and savedInfo; they select which preferences
     * file and which object shape is used.
     */
    public static final int FILE_TYPE_LANGUAGE = 1;
    public static final int FILE_TYPE_NETWORK = 2;
    public static final int FILE_TYPE_HARDWARE = 3;
    public static final int FILE_TYPE_LIVEVIEW_ID = 4;

    // 语言
    public static final String LANGUAGE_CONFIG = "LanguageConfig";
    public static final String LANGUAGE_TYPE = "language type";
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_CHINESE = "zh-CN";
    public static final String LANGUAGE_CHINESE_TW = "zh-TW";
    public static final String LANGUAGE_ITALY = "it";
    public static final String LANGUAGE_ITALY_2 = "it-IT";
    // 网络配置信息
    public static final String NETWORK_CONFIG = "NetworkConfig";
    /**
     * Flag shared by every typed file; while it is false, the first read or write of that file
     * seeds the defaults.
     */
    public static final String IS_EXIST = "isExist";
    public static final String NETWORK_TYPE = "network type";
    public static final String NETWORK_TYPE_DHCP = "dhcp";
    public static final String NETWORK_TYPE_STATIC_IP = "static";
    public static final String NETWORK_IP = "ip";
    public static final String NETWORK_NETWORK_MASK = "network mask";
    public static final String NETWORK_DNS1 = "dns1";
    public static final String NETWORK_DNS2 = "dns2";
    public static final String NETWORK_GATEWAY = "gateway";

    public static final String HARDWARE_CONFIG = "HardwareConfig";
    public static final String HARDWARE_KEYBOARD_SOUND = "keyboard sound";
    public static final String HARDWARE_KEYBOARD_SOUND_ON = "on";
    public static final String HARDWARE_KEYBOARD_SOUND_OFF = "off";

    public static final String LIVEVIEW_ID_CONFIG = "LiveviewIdConfig";
    /**
     * Prefix joined to a slot index to form the per-slot key; slot 2 uses "id2", and
     * LIVEVIEW_ID_TYPE_BASE gives "type2".
     */
    public static final String LIVEVIEW_ID_BASE = "id";
    public static final String LIVEVIEW_ID_TYPE_BASE = "type";

    public static final String PTZ_SPEED_FILE = "ptzSpeedFile";
    public static final String PTZ_SPEED = "ptzSpeed";
    public static final String PTZ_SPEED_MODE = "ptzSpeedMode";
    public static final String SP_LOGIN_STATE = "current_user";
    public static final String SP_LOGIN_STATE_KEY = "current_user_key";
    public static final String SP_DATE_CONFIG = "dateConfig";
    public static final String SP_DATE_KEY = "keyDate";

    public static final String SP_PLATFORM_NET_CONFIG = "platformNetConfig";
    public static final String SP_PLATFORM_NET_CONFIG_KEY = "platformNetConfigKey";


    /**
     * Returns a String for language and hardware, a MyNetworkInfo for network, a MyLiveViewInfo
     * for live view, and null for any other code; LiveviewIndex is read only for live view.
     */
    public static Object getSavedInfo(Context context, int fileType, int LiveviewIndex)
    {
        Object object = null;
        switch (fileType)
        {
            case FILE_TYPE_LANGUAGE:
                object = getLanguage(context);
                break;
            case FILE_TYPE_NETWORK:
                object = getNetwork(context);
                break;
            case FILE_TYPE_HARDWARE:
                object = getHardware(context);
                break;
            case FILE_TYPE_LIVEVIEW_ID:
                object = getLiveviewInfo(context, LiveviewIndex);
                break;
        }

        return object;
    }

    /**
     * For FILE_TYPE_LIVEVIEW_ID at least one index must be passed, or reading LiveviewIndex[0]
     * throws ArrayIndexOutOfBoundsException; other types ignore the varargs. obj must match the
     * type the chosen writer casts to.
     */
    public static void savedInfo(Context context, int fileType, Object obj, int... LiveviewIndex)
    {
        switch (fileType)
        {
            case FILE_TYPE_LANGUAGE:
                saveLanguage(context, obj);
                break;
            case FILE_TYPE_NETWORK:
                saveNetwork(context, obj);
                break;
            case FILE_TYPE_HARDWARE:
                saveHardware(context, obj);
                break;
            case FILE_TYPE_LIVEVIEW_ID:
                saveLiveviewInfo(context, obj, LiveviewIndex[0]);
        }
    }

    /**
     * On first use it stores, as the language, the value ConfigMap returns for the app name. Later
     * calls return what is stored, falling back to that same value if the key is absent.
     */
    private static Object getLanguage(Context context)
    {
        Boolean isExits = false;
        SharedPreferences sp = context.getSharedPreferences(LANGUAGE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        isExits = sp.getBoolean(IS_EXIST, false);
        String defLanguage = ConfigMap.getInstance().getDefaultLanguage(context, context.getString(R.string.app_name));

        if (!isExits)
        {
            editor.putBoolean(IS_EXIST, true);
            editor.putString(LANGUAGE_TYPE, defLanguage);
            editor.apply();
        }
        // apply() updates the in-memory map at once, so this read already sees the seeded value.
        return sp.getString(LANGUAGE_TYPE, defLanguage);
    }

    /**
     * The language is written on every call; the flag is set only when it was not yet present.
     */
    private static void saveLanguage(Context context, Object obj)
    {
        String language = (String) obj;
        Boolean isExit = false;
        SharedPreferences sp = context.getSharedPreferences(LANGUAGE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        isExit = sp.getBoolean(IS_EXIST, false);
        ConfigMap.getInstance().getDefaultLanguage(context, context.getString(R.string.app_name));
        if (!isExit)
        {
            editor.putBoolean(IS_EXIST, true);

        }
        editor.putString(LANGUAGE_TYPE, language);
        editor.apply();
    }

    /**
     * Only the exact string "dhcp" maps to DHCP; any other stored value is read as a static
     * address, with missing fields returned as null.
     */
    private static Object getNetwork(Context context)
    {
        final MyNetworkInfo myNetworkInfo = new MyNetworkInfo();
        Boolean isExits = false;
        SharedPreferences sp = context.getSharedPreferences(NETWORK_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        isExits = sp.getBoolean(IS_EXIST, false);
        if (!isExits)
        {
            editor.putBoolean(IS_EXIST, true);
            editor.putString(NETWORK_TYPE, NETWORK_TYPE_DHCP);
            editor.apply();
        }
        if (sp.getString(NETWORK_TYPE, NETWORK_TYPE_DHCP).equals(NETWORK_TYPE_DHCP))
        {
            myNetworkInfo.setNetworkType(MyNetworkInfo.MyNetworkType.DHCP);
        }
        else
        {
            myNetworkInfo.setNetworkType(MyNetworkInfo.MyNetworkType.STATIC_IP);
            myNetworkInfo.setIp(sp.getString(NETWORK_IP, null));
            myNetworkInfo.setNetmask(sp.getString(NETWORK_NETWORK_MASK, null));
            myNetworkInfo.setGateway(sp.getString(NETWORK_GATEWAY, null));
            myNetworkInfo.setDns1(sp.getString(NETWORK_DNS1, null));
            myNetworkInfo.setDns2(sp.getString(NETWORK_DNS2, null));
        }
        return myNetworkInfo;
    }

    /**
     * All puts go through one editor and one apply, so a save that is not DHCP replaces the seeded
     * "dhcp" type in the same write. Saving DHCP changes only the type and leaves earlier static
     * fields stored.
     */
    private static void saveNetwork(Context context, Object obj)
    {
        MyNetworkInfo myNetworkInfo = (MyNetworkInfo) obj;
        Boolean isExits = false;
        SharedPreferences sp = context.getSharedPreferences(NETWORK_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        isExits = sp.getBoolean(IS_EXIST, false);
        if (!isExits)
        {
            editor.putBoolean(IS_EXIST, true);
            editor.putString(NETWORK_TYPE, NETWORK_TYPE_DHCP);
        }
        if (myNetworkInfo.getNetworkType() == MyNetworkInfo.MyNetworkType.DHCP)
        {
            editor.putString(NETWORK_TYPE, NETWORK_TYPE_DHCP);
        }
        else
        {
            editor.putString(NETWORK_TYPE, NETWORK_TYPE_STATIC_IP);
            editor.putString(NETWORK_IP, myNetworkInfo.getIp());
            editor.putString(NETWORK_NETWORK_MASK, myNetworkInfo.getNetmask());
            editor.putString(NETWORK_GATEWAY, myNetworkInfo.getGateway());
            editor.putString(NETWORK_DNS1, myNetworkInfo.getDns1());
            editor.putString(NETWORK_DNS2, myNetworkInfo.getDns2());
        }
        editor.apply();
    }

    /**
     * Seeds the keyboard sound as "on" the first time, then returns the stored "on" or "off"
     * string.
     */
    private static Object getHardware(Context context)
    {
        Boolean isExits = false;
        SharedPreferences sp = context.getSharedPreferences(HARDWARE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        isExits = sp.getBoolean(IS_EXIST, false);
        if (!isExits)
        {
            editor.putBoolean(IS_EXIST, true);
            editor.putString(HARDWARE_KEYBOARD_SOUND, HARDWARE_KEYBOARD_SOUND_ON);
            editor.apply();
        }
        return sp.getString(HARDWARE_KEYBOARD_SOUND, HARDWARE_KEYBOARD_SOUND_ON);
    }

    /**
     * The value is stored exactly as given; nothing here limits it to the on/off constants.
     */
    private static void saveHardware(Context context, Object obj)
    {
        String keyboardSound = (String) obj;
        Boolean isExits = false;
        SharedPreferences sp = context.getSharedPreferences(HARDWARE_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        isExits = sp.getBoolean(IS_EXIST, false);
        if (!isExits)
        {
            editor.putBoolean(IS_EXIST, true);
            editor.putString(HARDWARE_KEYBOARD_SOUND, HARDWARE_KEYBOARD_SOUND_ON);
        }
        editor.putString(HARDWARE_KEYBOARD_SOUND, keyboardSound);
        editor.apply();
    }

    /**
     * First use seeds slots 0 to 3 with type "none" and an empty id. An index outside that range
     * still builds a key such as "type7" and yields those same defaults when the key is missing.
     */
    private static Object getLiveviewInfo(Context context, int LiveviewIndex)
    {
        final MyLiveViewInfo myLiveViewInfo = new MyLiveViewInfo();
        Boolean isExits = false;
        SharedPreferences sp = context.getSharedPreferences(LIVEVIEW_ID_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        isExits = sp.getBoolean(IS_EXIST, false);
        if (!isExits)
        {
            editor.putBoolean(IS_EXIST, true);
            // 创建   监控点信息 存储
            for (int i = 0; i < 4; i++)
            {
                String liveviewTypeKey = LIVEVIEW_ID_TYPE_BASE + i;
                String liveviewKey = LIVEVIEW_ID_BASE + i;
                editor.putString(liveviewTypeKey, "none");
                editor.putString(liveviewKey, "");
            }
            editor.apply();
        }
        String liveviewTypeKey = LIVEVIEW_ID_TYPE_BASE + LiveviewIndex;
        String liveviewKey = LIVEVIEW_ID_BASE + LiveviewIndex;
        myLiveViewInfo.setType(sp.getString(liveviewTypeKey, "none"));
        myLiveViewInfo.setId(sp.getString(liveviewKey, ""));
        return myLiveViewInfo;
    }

    /**
     * Seeds the same four default slots as getLiveviewInfo, then overwrites the type and id of the
     * requested slot in a second apply.
     */
    private static void saveLiveviewInfo(Context context, Object obj, int LiveviewIndex)
    {
        MyLiveViewInfo myLiveViewInfo = (MyLiveViewInfo) obj;
        Boolean isExits = false;
        SharedPreferences sp = context.getSharedPreferences(LIVEVIEW_ID_CONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        isExits = sp.getBoolean(IS_EXIST, false);
        if (!isExits)
        {
            editor.putBoolean(IS_EXIST, true);
            // 创建   监控点信息 存储
            for (int i = 0; i < 4; i++)
            {
                String liveviewTypeKey = LIVEVIEW_ID_TYPE_BASE + i;
                String liveviewKey = LIVEVIEW_ID_BASE + i;
                editor.putString(liveviewTypeKey, "none");
                editor.putString(liveviewKey, "");
            }
            editor.apply();
        }
        String liveviewTypeKey = LIVEVIEW_ID_TYPE_BASE + LiveviewIndex;
        String liveviewKey = LIVEVIEW_ID_BASE + LiveviewIndex;
        editor.putString(liveviewTypeKey, "none");
        editor.putString(liveviewTypeKey, myLiveViewInfo.getType());
        editor.putString(liveviewKey, myLiveViewInfo.getId());
        editor.apply();
    }

    /**
     * Serialises o with Gson and writes it synchronously; commit() returns whether the write
     * reached storage, unlike the apply() used by the typed writers.
     */
    public static boolean saveConfig(Context context, String FileName, String key, Object o)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences(FileName, Context.MODE_PRIVATE).edit();
        String json = new Gson().toJson(o);
        editor.putString(key, json);
        return editor.commit();
    }

    /**
     * A missing key gives a null string, and Gson returns null for it, so callers must handle
     * null.
     */
    public static <T> T getConfig(Context context, Class<T> object, String FileName, String key)
    {
        String jstr = context.getSharedPreferences(FileName, Context.MODE_PRIVATE).getString(key, null);
        return new Gson().fromJson(jstr, object);
    }

    /**
     * Clears the network, hardware, live-view, platform-net and login files; the language file is
     * left untouched, so the chosen language survives. After clearing, the typed readers reseed
     * their defaults on next use.
     */
    public static void ClearAllSpData(Context context)
    {
        context.getSharedPreferences(NETWORK_CONFIG, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(HARDWARE_CONFIG, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(LIVEVIEW_ID_CONFIG, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(SP_PLATFORM_NET_CONFIG, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(SP_LOGIN_STATE, Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences(HARDWARE_CONFIG, Context.MODE_PRIVATE).edit().clear().apply();
        Constants.isFirst = true;
    }

    /**
     * Deletes only direct children and logs each result. A non-empty subdirectory fails to delete
     * and is logged as false, and its contents are kept.
     */
    public static void deleteFilesByDirectory(File directory)
    {
        if (directory != null && directory.exists() && directory.isDirectory())
        {
            for (File item : directory.listFiles())
            {
                boolean isSuccess = item.delete();
                Logger.d("Clear Data", "deleteFilesByDirectory: " + isSuccess);
            }
        }
    }
}

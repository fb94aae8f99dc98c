/*
 * Loads per-app settings from a JSON array in the assets file config.txt and answers lookups from
 * it through one shared instance. initialize parses the file into ConfigInfo entries; each getter
 * scans them for the entry whose name equals the given one and falls back to a fixed value when
 * none does. Most getters run initialize themselves, with the app_name string as the local name,
 * if the list was never set. getLanguageInfo and getLanguageID do not.
 */
package com.draleren.androidkeyboard.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.draleren.androidkeyboard.R;
import com.zalvoto.f_tvt_log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConfigMap {
    private static final String TAG = "ConfigMap";
    /**
     * Null until initialize runs. The lazy getters and isInitialize treat null as not loaded.
     */
    private List<ConfigInfo> mConfigInfos;
    private List<LanguageID> mLanguageIDs = new ArrayList<>();
    /**
     * Set by every initialize call and read only by getLanguageList. A later call with another
     * name changes which entry that method reads.
     */
    private String localLanguageName;

    private ConfigMap(){

    }

    /**
     * volatile so the double-checked lock in getInstance never shows another thread a partly built
     * object.
     */
    private static volatile ConfigMap instance;

    public static ConfigMap getInstance() {
        if (instance == null) {
            synchronized (ConfigMap.class) {
                if (instance == null) {
                    instance = new ConfigMap();
                }
            }
        }
        return instance;
    }

    public void initialize(Context context, String localName) {
        this.localLanguageName = localName;
        // Set before reading so that if opening or reading the asset throws IOException, the
        // getters see no entries and return their fallbacks instead of failing on null.
        mConfigInfos = new ArrayList<>();
        // 读入配置文件
        try {
            AssetManager am = context.getResources().getAssets();
            InputStream is = am.open("config.txt");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);

            // 解析配置
            Gson mGson = new Gson();
            // The anonymous subclass keeps the generic List<ConfigInfo> type so Gson builds
            // ConfigInfo objects rather than maps.
            Type type = new TypeToken<List<ConfigInfo>>() {
            }.getType();
            mConfigInfos = mGson.fromJson(new String(buffer), type);

            is.close();
            Logger.d(TAG, "initialize: languageInfo is" + mConfigInfos.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For Chinese, language_country must equal a listed item: locale zh_TW matches only an item
     * zh_TW, not zh_CN. Any other language takes the first item containing its code, so fr matches
     * fr_FR. With no match or no list, the entry's defaultLanguage comes back. With no entry of
     * that name the result is the empty string.
     */
    public String getLanguageInfo(String name, Locale locale) {
        for (ConfigInfo info : mConfigInfos) {
            Logger.d(TAG, "info name: " + info.getName() + " ,app name:" + name);
            if (info.getName().equals(name)) {
                if (info.getLanguages() != null) {
                    for (String s : info.getLanguages()) {
                        if (locale.getLanguage().equals(Locale.CHINESE.getLanguage())){
                            if ((locale.getLanguage() + "_" + locale.getCountry()).equals(s)){
                                return s;
                            }
                        }else {
                            if (s.contains(locale.getLanguage())) {
                                Logger.d("LanguageMap", "getLanguageInfo: " + s);
                                return s;
                            }
                        }
                    }
				}
                return info.getDefaultLanguage();
            }
        }
        return "";
    }

    /**
     * A matching entry returns its own defaultLanguage even when the JSON left it out and Gson
     * left it null. Only a missing entry gives Constants.DEFAULTLANGUAGE.
     */
    public String getDefaultLanguage(Context context, String name) {
        if (mConfigInfos == null){
            initialize(context, context.getString(R.string.app_name));
        }

        for (ConfigInfo info : mConfigInfos) {
            if (info.getName().equals(name)) {
                Logger.d(TAG, "name:" + name + ",info defaultLanguage: " + info.getDefaultLanguage());
                return info.getDefaultLanguage();
            }
        }

        return Constants.DEFAULTLANGUAGE;
    }

    /**
     * The fallback Constants.admin_pwd is a non-final static, so a missing entry yields whatever
     * it holds at call time.
     */
    public String getDefaultPassword(Context context, String name) {
        if (mConfigInfos == null){
            initialize(context, context.getString(R.string.app_name));
        }
        for (ConfigInfo info : mConfigInfos) {
            if (info.getName().equals(name)) {
                Logger.d(TAG, "name:" + name + ", default password " + info.getDefaultPassword());
                return info.getDefaultPassword();
            }
        }
        return Constants.admin_pwd;
    }

    /**
     * This and getFlavorID fall back to the fixed text unKnow, not to a Constants value.
     */
    public String getProductModel(Context context, String name) {
        if (mConfigInfos == null){
            initialize(context, context.getString(R.string.app_name));
        }
        for (ConfigInfo info : mConfigInfos) {
            if (info.getName().equals(name)) {
                Logger.d(TAG, "name:" + name + ",info product_model: " + info.getProduct_model());
                return info.getProduct_model();
            }
        }
        return "unKnow";
    }

    public String getFlavorID(Context context, String name) {
        if (mConfigInfos == null){
            initialize(context, context.getString(R.string.app_name));
        }
        for (ConfigInfo info : mConfigInfos) {
            if (info.getName().equals(name)) {
                Logger.d(TAG, "name:" + name + ",FlavorID: " + info.getFlavorID());
                return info.getFlavorID();
            }
        }
        return "unKnow";
    }

    /**
     * The loop never breaks, so when names repeat the last matching entry's list wins. No match
     * gives an empty list. A match without languages gives null. The entry's own list is returned,
     * so editing it changes later results.
     */
    public List<String> getLanguageList(Context context) {
        List<String> list = new ArrayList<>();
        if (mConfigInfos == null){
            initialize(context, context.getString(R.string.app_name));
        }
        for (ConfigInfo info : mConfigInfos) {
            if (info.name.equals(localLanguageName)) {
                list = info.getLanguages();
            }
        }
        return list;
    }

    /**
     * Also true after a failed read, because initialize leaves an empty list rather than null.
     */
    public boolean isInitialize(){
        return mConfigInfos != null;
    }


    /**
     * A name containing zh matches the first entry whose name contains it, so zh matches an entry
     * named zh_CN. Other names must equal an entry name ignoring case. With no match, as with no
     * entries at all, the fixed id 0x0409 is returned.
     */
    public String getLanguageID(String languageName) {
        for (LanguageID languageID : mLanguageIDs) {
            if (languageName.toLowerCase().contains("zh") && languageID.getName().toLowerCase().contains(languageName.toLowerCase())) {
                return languageID.getId();
            } else if (languageName.toLowerCase().equals(languageID.getName().toLowerCase())) {
                return languageID.getId();
            }
        }
        return "0x0409";
    }

    /**
     * Gson target for one object in config.txt. Each SerializedName fixes the JSON key, so a field
     * can be renamed as long as its annotation stays.
     */
    private class ConfigInfo {
        @SerializedName("FlavorID")
        private String FlavorID;
        @SerializedName("name")
        private String name;
        @SerializedName("defaultLanguage")
        private String defaultLanguage;
        @SerializedName("defaultPassword")
        private String defaultPassword;
        @SerializedName("languages")
        private List<String> languages;
        @SerializedName("product_model")
        private String product_model;

        public String getFlavorID() {
            return FlavorID;
        }

        public void setFlavorID(String flavorID) {
            FlavorID = flavorID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDefaultLanguage() {
            return defaultLanguage;
        }

        public void setDefaultLanguage(String defaultLanguage) {
            this.defaultLanguage = defaultLanguage;
        }

        public List<String> getLanguages() {
            return languages;
        }

        public void setLanguages(List<String> languages) {
            this.languages = languages;
        }

        public String getDefaultPassword() {
            return defaultPassword;
        }

        public void setDefaultPassword(String defaultPassword) {
            this.defaultPassword = defaultPassword;
        }

        public String getProduct_model() {
            return product_model;
        }

        public void setProduct_model(String product_model) {
            this.product_model = product_model;
        }

        @Override
        public String toString() {
            return "ConfigInfo{" +
                    "FlavorID='" + FlavorID + '\'' +
                    ", name='" + name + '\'' +
                    ", defaultLanguage='" + defaultLanguage + '\'' +
                    ", defaultPassword='" + defaultPassword + '\'' +
                    ", languages=" + languages +
                    ", product_model='" + product_model +
                    '}';
        }
    }

    /**
     * Pairs a language name with the id that getLanguageID returns for it.
     */
    private class LanguageID {
        @SerializedName("name")
        private String name;

        @SerializedName("id")
        private String id;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

}

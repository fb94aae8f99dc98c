/*
 * Launch screen that prepares stored data, then either asks the system to uninstall a sibling
 * package or moves on to LoginActivity. onCreate may first run a database migration. initData then
 * loads the flavor's configuration, seeds the admin password on first launch and writes the
 * current date and time record. Only after that does it check for sibling packages in a fixed
 * order and act on the first one found. The move to the login screen is posted with a delay of
 * SPLASH_TIME_LENGTH, so it runs after onCreate returns; no login move is posted from the branches
 * that launch an uninstall dialog.
 */
package com.draleren.androidkeyboard.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.db.table.DateConfiguration;
import com.draleren.androidkeyboard.utils.CommonTools;
import com.draleren.androidkeyboard.utils.ConfigMap;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.DateUtil;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 闪屏界面
 */
public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";

    /**
     * Delay in milliseconds before the login screen starts; 1000 gives one second.
     */
    public static final long SPLASH_TIME_LENGTH = 1000L; //保持闪屏状态的时间长短

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        //0.数据库需要升级
        if (App.isUpgrade) {
            // Runs before initData, so the migration works on the stored records before updataTime
            // adds a new one.
            dbUpgrade();
        }
        //1.初始化数据
        initData();
        //2.尝试去卸载同一系列的其它版本应用
        if (CommonTools.checkApkExist(context, "com.mytech.north.androidkeyboard_cnvp02")) {
            //同时存在cnvp应用，删除cnvp
            Logger.d(TAG, "onCreate: 存在并卸载cnvp");
            // A package: Uri with ACTION_DELETE opens the system uninstall confirmation for that
            // package; the user still decides whether it is removed.
            Uri packageURI = Uri.fromParts("package", "com.mytech.north.androidkeyboard_cnvp02", null);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            // The else-if chain handles only the first installed sibling it finds, so any others
            // are checked on a later run of onCreate.
            startActivity(uninstallIntent);
        } else if (CommonTools.checkApkExist(context, "com.mytech.north.androidkeyboard_it19")) {
            //同时存在it19应用，删除it19
            Logger.d(TAG, "onCreate: 存在并卸载it19");
            Uri packageURI = Uri.fromParts("package", "com.mytech.north.androidkeyboard_it19", null);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            startActivity(uninstallIntent);
        } else if (CommonTools.checkApkExist(context, "com.mytech.north.androidkeyboard_tvt")) {
            //同时存在tvt应用，删除tvt
            Logger.d(TAG, "onCreate: 存在并卸载tvt");
            Uri packageURI = Uri.fromParts("package", "com.mytech.north.androidkeyboard_tvt", null);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            startActivity(uninstallIntent);
        } else if (CommonTools.checkApkExist(context, "com.mytech.north.androidkeyboard_hu03")) {
            //同时存在hu03应用，删除hu03
            Logger.d(TAG, "onCreate: 存在并卸载hu03");
            Uri packageURI = Uri.fromParts("package", "com.mytech.north.androidkeyboard_hu03", null);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
            startActivity(uninstallIntent);
        } else if (CommonTools.checkApkExist(context, "com.mytech.north.androidkeyboard")) {
            //存在此应用
            if (getString(R.string.app_name).equals(Constants.FlavorName_Neutral)) {
                //且自身版本为Neutral
                SharedPreferences spf = context.getSharedPreferences("uninstalltimes", 0);
                // The flag defaults to false, so the uninstall prompt for this package is offered
                // on the first such launch; once the flag is set, later launches go straight to
                // login.
                Boolean bInstall = spf.getBoolean("binstall", false);
                if (!bInstall) {
                    Logger.d(TAG, "onCreate: 存在并卸载");
                    SharedPreferences.Editor editor = spf.edit();
                    // Set before the dialog starts, so cancelling the uninstall still counts as
                    // the one prompt.
                    editor.putBoolean("binstall", true);
                    editor.apply();
                    Uri packageURI = Uri.fromParts("package", "com.mytech.north.androidkeyboard", null);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    startActivity(uninstallIntent);
                } else {
                    //已经弹窗卸载neutral过一次，跳转登录界面
                    gotoLoginActivity();
                }
            } else {
                //自身版本不为neutral，跳转登录界面
                gotoLoginActivity();
            }
        } else {
            //未检测到同一系列应用，跳转登录界面
            gotoLoginActivity();
        }

        // The version is only logged; if the app's own package is not found, the stack trace is
        // printed and startup goes on.
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String versionName = info.versionName;
            Logger.e(TAG, "versioncode :" + info.versionCode + ",versionname:" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void dbUpgrade() {
        // Migrations depend on the previous schema version: version 3 trims the saved time zone to
        // its first entry, then both 3 and 4 delete every stored time zone.
        if (App.oldVersion == 3) {
            //1.获取原配置项数据，时区只保留第一项
            DateConfiguration dbConfiguration = DBHelper.getDateConfigInfo();
            if (null != dbConfiguration) {
                // Splits on the full-width comma, so a stored value such as A，B becomes A; a value
                // without that comma gives length 1 and is left unchanged.
                String[] timeTmp = dbConfiguration.getTimeZone().split("，");
                if (timeTmp.length >= 2) {
                    dbConfiguration.setTimeZone(timeTmp[0]);
                    DBHelper.updateTimeZone(dbConfiguration);
                }
            }
            //2.清除原有时区数据
            int deleteTimeCount = DBHelper.deleteALLTimeZone();
            // The time zones are rebuilt only when rows were actually deleted, so an already empty
            // table stays empty.
            if (deleteTimeCount > 0) {
                App.initTimeZone();
            }
        }
        if (App.oldVersion == 4) {
            //清除时区数据
            int deleteTimeCount = DBHelper.deleteALLTimeZone();
            if (deleteTimeCount > 0) {
                App.initTimeZone();
            }
        }
    }

    /**
     * 初始化基础数据
     */
    private void initData() {
        // Must run first, because the default language and password lookups below read from
        // ConfigMap for the flavor named by app_name.
        ConfigMap.getInstance().initialize(context, getString(R.string.app_name));
        //记录是否第一次启动
        String isStart = PreferenceUtils.getConfig(context, String.class, "isfirst", "isfirstKey");
        Logger.d(TAG, "isfirst: " + isStart);
        // Null means the key was never saved, that is, the first launch; storing false makes later
        // launches skip this block, so the admin password is set to the flavor default only once.
        if (null == isStart) {
            PreferenceUtils.saveConfig(context, "isfirst", "isfirstKey", "false");
            Logger.d(TAG, "first open app, default language:" + ConfigMap.getInstance().getDefaultLanguage(context, getString(R.string.app_name)) + ",current language: " + getResources().getConfiguration().locale.getLanguage() + " ,app name:" + getString(R.string.app_name));
            Constants.admin_pwd = ConfigMap.getInstance().getDefaultPassword(context, getString(R.string.app_name));
            DBHelper.Update("admin", Constants.admin_pwd, Constants.SUPER_ADMIN);
        }
        // Runs on every launch, not only the first.
        updataTime();
    }

    /**
     * 保存当前日期时间配置
     */
    private void updataTime() {
        // One timestamp feeds the date, the time and the weekday, so the three fields always
        // describe the same moment.
        long time = System.currentTimeMillis();
        DateConfiguration dateConfiguration = new DateConfiguration();
        dateConfiguration.setDateSwitch(true);
        dateConfiguration.setDate(DateUtil.getFormatDate(time));
        dateConfiguration.setTime(DateUtil.getFormatTime(time));
        dateConfiguration.setWeekIndex(DateUtil.reckonWeek(time));
        dateConfiguration.setTimeZone(App.getTimeZone());
        // Stored asynchronously, so the record may not be in the database yet when the activity
        // moves on.
        DBHelper.addDateConfigAsync(dateConfiguration);
        Logger.d("已增加时区");
    }

    private void restartApplication() {
        // After 100 ms, starts the app's launch intent with flags that clear the existing task,
        // and adds the boolean extra intent_reset set to true.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "restartApplication: reset");
                final Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("intent_reset", true);
                startActivity(intent);
            }
        }, 100);
    }

    /**
     * Runs the command and returns all its output as one string: the error stream merged into
     * standard output, as it came. If starting the process or reading fails, the IOException
     * message is returned instead. Bytes are decoded with the platform default charset.
     */
    public static String execCommand(String... command) {
        String result = null;
        try {
            Process process = new ProcessBuilder().command(command).redirectErrorStream(true).start();
            ByteArrayOutputStream byteArrayOutputStream =
                    new ByteArrayOutputStream();
            InputStream errorStream = process.getErrorStream();

            int c;
            while ((c = errorStream.read()) != -1) {
                byteArrayOutputStream.write(c);
            }

            InputStream inputStream = process.getInputStream();
            while ((c = inputStream.read()) != -1) {
                byteArrayOutputStream.write(c);
            }

            result = new String(byteArrayOutputStream.toByteArray());
            if (inputStream != null) {
                inputStream.close();
            }
            if (errorStream != null) {
                errorStream.close();
            }
            process.destroy();
        } catch (IOException e) {
            result = e.getMessage();
        }
        return result;
    }

    /**
     * 跳转登录界面
     */
    private void gotoLoginActivity() {
        //延时跳转
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the main thread after SPLASH_TIME_LENGTH, by which time onCreate has
                // already returned.
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }, SPLASH_TIME_LENGTH);
    }
}

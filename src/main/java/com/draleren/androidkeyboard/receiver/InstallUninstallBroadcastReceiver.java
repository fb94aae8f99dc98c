/*
 * Handles app install, removal and replacement broadcasts. Installs and replacements are only
 * logged with the package name, while a removal shows a long toast asking for a keyboard restart.
 * A helper can relaunch this app's launch activity in a fresh task after a short delay.
 */
package com.draleren.androidkeyboard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.utils.MyToast;
import com.zalvoto.f_tvt_log.Logger;

public class InstallUninstallBroadcastReceiver extends BroadcastReceiver {
    private final String TAG = InstallUninstallBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data string has the form "package:name", so the part after the first colon is the
        // package name.
        String packageName = intent.getDataString().split(":")[1];
        String intentName = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intentName)) {
            Logger.d(TAG, packageName + "应用程序安装了，需要进行该应用安全扫描吗");
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intentName)) {
            MyToast.showLongToast(context, context.getString(R.string.reboot_keyboard));
        } else if (Intent.ACTION_PACKAGE_REPLACED.equals(intentName)) {
            Logger.d(TAG, packageName + "应用程序覆盖了");
        }
    }

    private void restartApplication(final Context context) {
        // Handler() binds to the calling thread's looper, so the thread must have one, as the main
        // thread running onReceive does.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "restartApplication: reset");
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // CLEAR_TASK together with NEW_TASK drops the existing task so the launch activity
                // starts fresh; the "intent_reset" extra marks the relaunch.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("intent_reset", true);
                context.startActivity(intent);
            }
        }, 100);
    }
}

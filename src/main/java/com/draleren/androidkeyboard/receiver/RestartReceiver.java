/*
 * Receives RestartScheduler's daily alarm (00:01) and restarts the app: the launch activity is
 * started again in a fresh task, as the app's other restarts do.
 */
package com.draleren.androidkeyboard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvoto.f_tvt_log.Logger;

public class RestartReceiver extends BroadcastReceiver {
    private static final String TAG = "RestartReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(TAG, "onReceive: daily restart");
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        launchIntent.putExtra("intent_reset", true);
        context.startActivity(launchIntent);
    }
}

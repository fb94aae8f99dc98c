/*
 * Shows the system-reset screen. Tapping the reset button opens a modal progress dialog and starts
 * a background thread. That thread waits two seconds, wipes shared preferences and database rows,
 * switches networking back to DHCP, sounds the buzzer, and relaunches SplashActivity while
 * finishing the host activity. The thread's finally block always posts RESET_SYSTEM_SUCCESS to
 * mHandler, so the dialog is closed on the handler's thread whether or not the wipe threw.
 * ResetLanguage derives a locale from the configured default language and then either restarts the
 * application or switches the locale.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.SplashActivity;
import com.draleren.androidkeyboard.activity.SystemSettingActivity;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment;
import com.draleren.androidkeyboard.utils.ConfigMap;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.MyNetwork;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;

import java.util.Locale;

public class ResetFragment extends SysModuleBaseFragment {
    private Context mContext;
    Button reset;
    private static final String TAG = "ResetFragment";
    private ProgressDialog resetProgress;

    /**
     * Built from Handler.Callback with no Looper argument, so it binds to the thread that
     * constructs the fragment, normally the main thread. This lets the worker thread hand the
     * dialog dismissal back to the UI. Returning false tells Handler that the message was not
     * consumed by the callback, so Handler's own handleMessage still runs afterwards.
     */
    public final Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.RESET_SYSTEM_SUCCESS:
                    closeResetProgressDialog();
                    Logger.d(TAG, "handleMessage: reset");
                    break;
                default:
                    break;
            }
            return false;
        }
    });


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContext = view.getContext();
        headImg.setImageDrawable(getResources().getDrawable(R.drawable.sys_reset_2, null));
        headTv.setText(getString(R.string.sys_reset));
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createResetProgressDialog();
            }
        });
    }

    /**
     * Keeps the dialog in resetProgress so that both the handler and onDestroyView can dismiss it.
     * The two-second sleep keeps the dialog visible before any data is touched. Any exception from
     * the sleep or the wipe is only logged by message. The success message is still sent, so the
     * dialog never stays open.
     */
    private void createResetProgressDialog() {
        resetProgress = ProgressDialog.show(mContext, "", getString(R.string.reseting));

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000L);
                    ClearAllData();
                    // Nulling the logged-in user forces UserManageFragment.initView to reload it
                    // from preferences, which were just cleared, the next time that screen is
                    // built.
                    Constants.loginUser = null;
                } catch (Exception e) {
                    Logger.e("RESET Exception===", e.getMessage());
                } finally {
                    mHandler.sendEmptyMessage(Constants.RESET_SYSTEM_SUCCESS);
                }
            }
        }).start();

    }

    /**
     * The null check covers the case where reset was never tapped. The isShowing check covers a
     * dialog already dismissed, so calling this from both the handler and onDestroyView does no
     * harm.
     */
    private void closeResetProgressDialog() {
        if (resetProgress != null && resetProgress.isShowing()) {
            Logger.d(TAG, "closeResetProgressDialog: true");
            resetProgress.dismiss();
        }

    }

    /**
     * Preferences and database are cleared first, then the network and buzzer are handled.
     * Starting SplashActivity and finishing the current activity come last, so the splash screen
     * starts against data that is already wiped.
     */
    private void ClearAllData() {
        //clear shared preferences
        PreferenceUtils.ClearAllSpData(mContext);
        //clear db data
        DBHelper.deleteAllDBdata();

        // switch the network back to DHCP
        MyNetwork.getInstance(mContext).setDhcp();

        App.mSerialPortHandler.sendBuzzCommand(true);

        // restart SplashActivity
        startActivity(new Intent(getActivity(), SplashActivity.class));
        getActivity().finish();
    }

    /**
     * A default such as "zh_CN" becomes Locale("zh", "CN") with language "zh", while "en" becomes
     * Locale("en"). Only the language part is compared with the current configuration locale. If
     * it matches, the app is restarted through SystemSettingActivity; otherwise
     * MySystem.updateLanguage applies the new locale.
     */
    private void ResetLanguage() {
        String defaultLan = ConfigMap.getInstance().getDefaultLanguage(mContext, getString(R.string.app_name));
        Locale locale;
        String language;
        if (defaultLan.contains("_")) {
            String[] split = defaultLan.split("_");
            locale = new Locale(split[0], split[1]);
            language = split[0];
        } else {
            locale = new Locale(defaultLan);
            language = defaultLan;
        }
        String currentLan = getResources().getConfiguration().locale.getLanguage();
        Logger.d(TAG, " default language:" + defaultLan + ",current language: " + currentLan
                + " ,app name:" + getString(R.string.app_name));
        if (currentLan.equals(language)) {
            Logger.d(TAG, "ResetLanguage: restart");
            //if current language equals default language
            //just restart the application
            ((SystemSettingActivity) getActivity()).restartApplication();
        } else {
            MySystem.updateLanguage(locale);
            Logger.d(TAG, "reset  language:" + defaultLan + " ,app name:" + getString(R.string.app_name));
        }
    }

    /**
     * Dismisses a still-open reset dialog when the view goes away, so it does not outlive the
     * fragment's window.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeResetProgressDialog();
    }
}

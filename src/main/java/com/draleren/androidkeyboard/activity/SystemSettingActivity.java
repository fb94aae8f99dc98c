/*
 * Runs the system settings screen. The title bar's right-hand area closes the activity. A
 * RadioGroup of navigation entries puts a new settings fragment into the fragment_layout container
 * each time an entry is checked. initView runs once from onCreate, after super.onCreate. It
 * attaches the group listener before checking the network entry, so that check loads the first
 * page, and it loads the stored account into the shared Constants.loginUser, which the user list
 * also reads. restartApplication relaunches the app's start activity with a reset marker.
 */
package com.draleren.androidkeyboard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.table.AccountNumber;
import com.draleren.androidkeyboard.fragment.systemSetting.ConfigFileFragment;
import com.draleren.androidkeyboard.fragment.systemSetting.DateFragment;
import com.draleren.androidkeyboard.fragment.systemSetting.HardwareFragment;
import com.draleren.androidkeyboard.fragment.systemSetting.LanguageFragment;
import com.draleren.androidkeyboard.fragment.systemSetting.NetworkFragment;
import com.draleren.androidkeyboard.fragment.systemSetting.ResetFragment;
import com.draleren.androidkeyboard.fragment.systemSetting.SystemUpdateFragment;
import com.draleren.androidkeyboard.fragment.systemSetting.UserManageFragment;
import com.draleren.androidkeyboard.fragment.systemSetting.VersionInfoFragment;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SystemSettingActivity";

    // Bound in SystemSettingActivity_ViewBinding
    ImageView titleBarLeftImg;
    TextView titleBarLeftTv;
    LinearLayout titleBarRightLayout;
    RadioGroup radioGroup;
    RadioButton networkRadioButton;
    RadioButton resetRadioButton;
    RadioButton confingRadioButton;

    /**
     * Holds the page shown last. Every selection builds a fresh instance and never reuses an
     * earlier one, so a page's state is lost when the user switches away and comes back.
     */
    private Fragment mCurrentFragment = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG, "onCreate: in");
        initView();
    }

    private void initView() {
        titleBarLeftImg.setImageDrawable(getDrawable(R.drawable.sys_title_bar));
        titleBarLeftTv.setText(getString(R.string.system_setting));
        titleBarRightLayout.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectFragmentItem(checkedId);
            }
        });
        // Checking the network entry after the listener is set fires onCheckedChanged, which shows
        // the network page on open. In the other order the container would open empty.
        networkRadioButton.setChecked(true);
        // Reads the stored current account into the shared static Constants.loginUser. When
        // nothing is stored it is null, and the reset entry keeps the visibility set in the
        // layout.
        Constants.loginUser = PreferenceUtils.getConfig(this, AccountNumber.class, "current_user", "current_user_key");
        if (Constants.loginUser != null) {
            // Only the super admin (type 1) may see the reset entry
            if (Constants.loginUser.getUserType() != Constants.SUPER_ADMIN) {
                resetRadioButton.setVisibility(View.GONE);
            } else {
                resetRadioButton.setVisibility(View.VISIBLE);
            }
        }

        // Keeps the soft keyboard hidden when the window opens, even if a field in the first page
        // takes focus.
        getWindow().setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN));
    }

    private void selectFragmentItem(int checkId) {
        switch (checkId) {
            case R.id.network_setting:
                mCurrentFragment = new NetworkFragment();
                break;
            case R.id.date_time:
                mCurrentFragment = new DateFragment();
                break;
            case R.id.user_manage:
                mCurrentFragment = new UserManageFragment();
                break;
            case R.id.sys_reset:
                mCurrentFragment = new ResetFragment();
                break;
            case R.id.system_update:
                mCurrentFragment = new SystemUpdateFragment();
                break;
            case R.id.language_setting:
                mCurrentFragment = new LanguageFragment();
                break;
            case R.id.version_info:
                mCurrentFragment = new VersionInfoFragment();
                break;
            case R.id.hardware_setting:
                mCurrentFragment = new HardwareFragment();
                break;
            case R.id.config_file:
                mCurrentFragment = new ConfigFileFragment();
                break;
            default:
                break;
        }

        // replace removes whatever fragment the container holds and adds the new one, so only one
        // settings page is attached at a time. commit schedules the transaction to run later on
        // the main thread, not at once.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_layout, mCurrentFragment)
                .commit();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_right_layout:
                finish();
            default:
                break;
        }
    }

    /**
     * Posts a relaunch to the main thread 100 ms later. It builds the launcher intent for this
     * package with flags that clear the current task, so the activity stack starts again from the
     * start activity. The intent_reset extra set to true marks this launch as one from a reset.
     */
    public void restartApplication() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.d(TAG, "restartApplication: reset");
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());
                // CLEAR_TASK only works together with NEW_TASK. Combined, they drop every activity
                // in the current task before the start activity launches.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                launchIntent.putExtra("intent_reset",true);
                startActivity(launchIntent);
            }
        }, 100);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy: in");
    }
}

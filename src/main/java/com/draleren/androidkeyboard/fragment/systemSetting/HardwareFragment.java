/*
 * Shows one switch for the buzzer. On every view creation it restores the switch from the saved
 * preference and sends the matching buzzer command through App.mSerialPortHandler. Each toggle
 * shows a confirmation toast, sends the new command and saves "on" or "off" through
 * PreferenceUtils.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.androidkeyboard.utils.PreferenceUtils;

/**
 *硬件设置
 */
public class HardwareFragment extends SysModuleBaseFragment
{
    public static final String TAG = "HardwareFragment";
    /**
     * Assigned by HardwareFragment_ViewBinding and set back to null on unbind.
     */
    ToggleButton tbSound;

    private Context mActivity;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_hardware;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        //设置菜单标题
        headImg.setImageResource(R.drawable.activity_system_setting_hardware_set_bt2);
        headTv.setText(R.string.hardware_setting);

        mActivity = view.getContext();
        // Any saved value other than "on" turns the buzzer off. The cast expects getSavedInfo to
        // return a String.
        String buzzerSetting = (String) PreferenceUtils.getSavedInfo(mActivity, PreferenceUtils.FILE_TYPE_HARDWARE, 0);
        if (buzzerSetting.equals("on"))
        {
            tbSound.setChecked(true);
            // The command is sent again each time the view is created, so the hardware follows the
            // saved setting.
            App.mSerialPortHandler.sendBuzzCommand(true);
        }
        else
        {
            tbSound.setChecked(false);
            App.mSerialPortHandler.sendBuzzCommand(false);
        }
        // The listener is attached after the first setChecked, so restoring the state shows no
        // toast and saves nothing.
        tbSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    MyToast.showToast(mActivity, R.string.hardware_sound_on_set_success);
                    App.mSerialPortHandler.sendBuzzCommand(true);
                    PreferenceUtils.savedInfo(mActivity,PreferenceUtils.FILE_TYPE_HARDWARE,"on",0);
                }
                else
                {
                    MyToast.showToast(mActivity, R.string.hardware_sound_off_set_success);
                    App.mSerialPortHandler.sendBuzzCommand(false);
                    PreferenceUtils.savedInfo(mActivity,PreferenceUtils.FILE_TYPE_HARDWARE,"off",0);
                }
            }
        });
    }
}

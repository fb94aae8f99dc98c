/*
 * Binds the settings activity's view fields to views in its layout and clears them again. The
 * one-argument constructor searches the window's decor view, and the two-argument one accepts any
 * root view. Each findRequiredViewAsType call throws if its id is missing or the view has another
 * type, and the message names the field. unbind clears the target first, so a second call throws
 * instead of running twice. It then drops each view reference.
 */
package com.draleren.androidkeyboard.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;

public class SystemSettingActivity_ViewBinding implements Unbinder {
    private SystemSettingActivity target;

    public SystemSettingActivity_ViewBinding(SystemSettingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SystemSettingActivity_ViewBinding(SystemSettingActivity activity, View source) {
        this.target = activity;

        activity.titleBarLeftImg = Utils.findRequiredViewAsType(source,R.id.title_bar_left_img,"field 'titleBarLeftImg'", ImageView.class);
        activity.titleBarLeftTv = Utils.findRequiredViewAsType(source, R.id.title_bar_left_tv, "field 'titleBarLeftTv'", TextView.class);
        activity.titleBarRightLayout = Utils.findRequiredViewAsType(source, R.id.title_bar_right_layout, "field 'titleBarRightLayout'", LinearLayout.class);
        // The group's id is sys_navigation_bar_group. The buttons use the same ids that
        // selectFragmentItem switches on, so a checked button maps straight to its page.
        activity.radioGroup = Utils.findRequiredViewAsType(source, R.id.sys_navigation_bar_group, "field 'radioGroup'", RadioGroup.class);
        activity.networkRadioButton = Utils.findRequiredViewAsType(source, R.id.network_setting, "field 'networkRadioButton'", RadioButton.class);
        activity.resetRadioButton = Utils.findRequiredViewAsType(source,R.id.sys_reset, "field 'resetRadioButton'", RadioButton.class);
        activity.confingRadioButton = Utils.findRequiredViewAsType(source, R.id.config_file, "field 'confingRadioButton'", RadioButton.class);
    }

    @Override
    public void unbind() {
        SystemSettingActivity activity = this.target;
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        activity.titleBarLeftImg = null;
        activity.titleBarLeftTv = null;
        activity.titleBarRightLayout = null;
        activity.radioGroup = null;
        activity.networkRadioButton = null;
        activity.resetRadioButton = null;
        activity.confingRadioButton = null;
    }
}

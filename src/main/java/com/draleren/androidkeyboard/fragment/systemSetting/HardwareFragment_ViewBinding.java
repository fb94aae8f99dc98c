/*
 * Binds HardwareFragment's sound switch from the layout and clears it on unbind. unbind may run
 * only once and then passes on to the base binding.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment_ViewBinding;

public class HardwareFragment_ViewBinding extends SysModuleBaseFragment_ViewBinding {
  private HardwareFragment target;

  public HardwareFragment_ViewBinding(HardwareFragment target, View source) {
    super(target, source);

    this.target = target;

    target.tbSound = Utils.findRequiredViewAsType(source, R.id.sound_switch, "field 'tbSound'", ToggleButton.class);
  }

  @Override
  public void unbind() {
    HardwareFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbSound = null;

    super.unbind();
  }
}

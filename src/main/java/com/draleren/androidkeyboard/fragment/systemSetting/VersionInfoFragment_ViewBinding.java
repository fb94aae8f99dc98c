/*
 * Binds the three version-display TextViews of a VersionInfoFragment from the given source view
 * after the base class has bound its own views, and clears them again on unbind. unbind nulls this
 * class's fields first and then delegates to the superclass, so inherited bindings are released
 * last.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment_ViewBinding;

public class VersionInfoFragment_ViewBinding extends SysModuleBaseFragment_ViewBinding {
  private VersionInfoFragment target;

  @UiThread
  public VersionInfoFragment_ViewBinding(VersionInfoFragment target, View source) {
    // The base binding runs first so the inherited views exist before the subclass fields are
    // looked up; each lookup throws if its view id is absent or not a TextView.
    super(target, source);

    this.target = target;

    target.etSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.software_info, "field 'etSoftwareVersion'", TextView.class);
    target.etHardwareVersion = Utils.findRequiredViewAsType(source, R.id.hardware_info, "field 'etHardwareVersion'", TextView.class);
    target.tvKeyboard_model = Utils.findRequiredViewAsType(source, R.id.model_info, "field 'tvKeyboard_model'", TextView.class);
  }

  @Override
  public void unbind() {
    VersionInfoFragment target = this.target;
    // A second unbind finds target already null and fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSoftwareVersion = null;
    target.etHardwareVersion = null;
    target.tvKeyboard_model = null;

    super.unbind();
  }
}

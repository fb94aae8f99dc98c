/*
 * Binds LanguageFragment's radio group from the layout and clears it on unbind. unbind may run
 * only once and then passes on to the base binding.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.view.View;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment_ViewBinding;

public class LanguageFragment_ViewBinding extends SysModuleBaseFragment_ViewBinding {
  private LanguageFragment target;

  public LanguageFragment_ViewBinding(LanguageFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mRadioLanguage = Utils.findRequiredViewAsType(source, R.id.language_radio_group, "field 'mRadioLanguage'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    LanguageFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioLanguage = null;

    super.unbind();
  }
}

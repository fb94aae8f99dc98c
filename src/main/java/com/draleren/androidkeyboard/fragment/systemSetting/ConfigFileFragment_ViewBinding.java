/*
 * Extends the base settings binding so the shared views are bound first, then routes clicks on the
 * input, output, log export and crash export buttons to the fragment's onClick. Unbind removes
 * those four listeners and then lets the base class clear its own bindings.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment_ViewBinding;

public class ConfigFileFragment_ViewBinding extends SysModuleBaseFragment_ViewBinding {
  /**
   * This class's own reference to the fragment, used as its once-only unbind guard.
   */
  private ConfigFileFragment target;

  private View viewBtnInput;

  private View viewBtnOutput;

  private View viewBtnOutputLog;

  private View viewBtnOutputCrash;

  public ConfigFileFragment_ViewBinding(final ConfigFileFragment target, View source) {
    // The base binding must run first, and it receives the same root view.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_input, "method 'onClick'");
    viewBtnInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_output, "method 'onClick'");
    viewBtnOutput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_output_log, "method 'onClick'");
    viewBtnOutputLog = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_output_crash, "method 'onClick'");
    viewBtnOutputCrash = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewBtnInput.setOnClickListener(null);
    viewBtnInput = null;
    viewBtnOutput.setOnClickListener(null);
    viewBtnOutput = null;
    viewBtnOutputLog.setOnClickListener(null);
    viewBtnOutputLog = null;
    viewBtnOutputCrash.setOnClickListener(null);
    viewBtnOutputCrash = null;

    // Called last so the base class clears its bindings after this class's listeners are removed.
    super.unbind();
  }
}

/*
 * ButterKnife binding that fills the three header fields of SysModuleBaseFragment from the
 * inflated view and sets them back to null on unbind.
 */
package com.draleren.androidkeyboard.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;

public class SysModuleBaseFragment_ViewBinding implements Unbinder {
  private SysModuleBaseFragment target;

  public SysModuleBaseFragment_ViewBinding(SysModuleBaseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source view or the view is not
    // of the requested class, so the layout must contain all three header views.
    target.headImg = Utils.findRequiredViewAsType(source, R.id.sys_frag_title_img, "field 'headImg'", ImageView.class);
    target.headTv = Utils.findRequiredViewAsType(source, R.id.sys_frag_title_tv, "field 'headTv'", TextView.class);
    target.headUserName = Utils.findRequiredViewAsType(source, R.id.sys_frag_title_user, "field 'headUserName'", TextView.class);
  }

  @Override
  public void unbind() {
    SysModuleBaseFragment target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImg = null;
    target.headTv = null;
    target.headUserName = null;
  }
}

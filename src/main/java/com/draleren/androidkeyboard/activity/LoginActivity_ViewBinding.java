/*
 * Assigns and clears LoginActivity's view fields: the constructors look up each view by id under
 * the given root, which is the window's decor view by default. Utils.findRequiredViewAsType throws
 * when a view is missing or has the wrong type. unbind nulls every field and may be called only
 * once.
 */
package com.draleren.androidkeyboard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The window's decor view is the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mLoginLayout = Utils.findRequiredViewAsType(source, R.id.layout_login, "field 'mLoginLayout'", LinearLayout.class);
    target.uName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'uName'", EditText.class);
    target.uPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'uPwd'", EditText.class);
    target.loginBtn = Utils.findRequiredViewAsType(source, R.id.login, "field 'loginBtn'", Button.class);
    target.uPwd_switch = Utils.findRequiredViewAsType(source, R.id.password_eye, "field 'uPwd_switch'", Button.class);
    target.login_area = Utils.findRequiredViewAsType(source, R.id.rl_login_area, "field 'login_area'", RelativeLayout.class);
      target.sys_setting = Utils.findRequiredViewAsType(source, R.id.sys_setting, "field 'sys_setting'", ImageView.class);

  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call to unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoginLayout = null;
    target.uName = null;
    target.uPwd = null;
    target.loginBtn = null;
    target.uPwd_switch = null;
    target.login_area = null;
    target.sys_setting = null;
  }
}

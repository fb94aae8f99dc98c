/*
 * ButterKnife binding for UserInfoDialog. It finds each view by id under the given root and stores
 * it in the dialog's package-visible fields. It also attaches debouncing click listeners that
 * forward to onClick for the close icon, both buttons and the password-eye icon. BaseDialog
 * creates it through ButterKnife.bind and keeps it as the Unbinder. unbind clears the fields and
 * listeners and can run only once.
 */
package com.draleren.androidkeyboard.dialog.commDialog;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;

public class UserInfoDialog_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private UserInfoDialog target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View viewHeadCancel;

  private View viewDialogOk;

  private View viewDialogCancel;

  private View viewDialogPwdEye;

  public UserInfoDialog_ViewBinding(UserInfoDialog target) {
    // Uses the window's decor view as the root for the id lookups.
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoDialog_ViewBinding(final UserInfoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method in the message, if the id is not under
    // source, so every id here must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.head_cancel, "field 'headCancel' and method 'onClick'");
    target.headCancel = Utils.castView(view, R.id.head_cancel, "field 'headCancel'", ImageView.class);
    viewHeadCancel = view;
    // The debouncing listener drops rapid repeated clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // findRequiredViewAsType also checks that the view has the given class and throws if it does
    // not.
    target.userName = Utils.findRequiredViewAsType(source, R.id.username_et, "field 'userName'", EditText.class);
    target.userPwd = Utils.findRequiredViewAsType(source, R.id.password_et, "field 'userPwd'", EditText.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.add_user_radio_group, "field 'radioGroup'", RadioGroup.class);
    target.rbAdmin = Utils.findRequiredViewAsType(source, R.id.rb_admin, "field 'rbAdmin'", RadioButton.class);
    target.rbOperator = Utils.findRequiredViewAsType(source, R.id.rb_operator, "field 'rbOperator'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.dialog_ok, "field 'dialog_ok' and method 'onClick'");
    target.dialog_ok = Utils.castView(view, R.id.dialog_ok, "field 'dialog_ok'", Button.class);
    viewDialogOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_cancel, "field 'dialog_cancel' and method 'onClick'");
    target.dialog_cancel = Utils.castView(view, R.id.dialog_cancel, "field 'dialog_cancel'", Button.class);
    viewDialogCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_pwd_eye, "field 'dialogPswEye' and method 'onClick'");
    target.dialogPswEye = Utils.castView(view, R.id.dialog_pwd_eye, "field 'dialogPswEye'", ImageView.class);
    viewDialogPwdEye = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    UserInfoDialog target = this.target;
    // A second unbind, such as one caused by dismissing twice, throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headCancel = null;
    target.userName = null;
    target.userPwd = null;
    target.radioGroup = null;
    target.rbAdmin = null;
    target.rbOperator = null;
    target.dialog_ok = null;
    target.dialog_cancel = null;
    target.title = null;
    target.dialogPswEye = null;

    // Removing the listeners drops the views' references to the dialog.
    viewHeadCancel.setOnClickListener(null);
    viewHeadCancel = null;
    viewDialogOk.setOnClickListener(null);
    viewDialogOk = null;
    viewDialogCancel.setOnClickListener(null);
    viewDialogCancel = null;
    viewDialogPwdEye.setOnClickListener(null);
    viewDialogPwdEye = null;
  }
}

/*
 * Binds NormalDialog's title, message and buttons, sending both button clicks to its onClick;
 * unbind reverses that and can run only once.
 */
package com.draleren.androidkeyboard.dialog.commDialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;

/**
 * Connects NormalDialog's views to its fields and routes both buttons to its onClick, then undoes
 * all of it in unbind. The constructor needs source to already hold the dialog's content layout.
 * Unbind must run at most once: the first call clears target, and a second call throws.
 */
public class NormalDialog_ViewBinding implements Unbinder {
  private NormalDialog target;

  /**
   * Kept so that unbind can remove the click listener set on this button.
   */
  private View viewOk;

  private View viewCancel;

  public NormalDialog_ViewBinding(final NormalDialog target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.normal_dialog_title, "field 'title'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.normal_dialog_message, "field 'message'", TextView.class);
    // Looked up once as a plain View, so one reference serves the field cast, the handle unbind
    // keeps and the listener.
    view = Utils.findRequiredView(source, R.id.normal_dialog_ok, "field 'dialog_ok' and method 'onClick'");
    target.dialog_ok = Utils.castView(view, R.id.normal_dialog_ok, "field 'dialog_ok'", Button.class);
    viewOk = view;
    // The debouncing listener ignores a tap that follows right after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.normal_dialog_cancel, "field 'dialog_cancel' and method 'onClick'");
    target.dialog_cancel = Utils.castView(view, R.id.normal_dialog_cancel, "field 'dialog_cancel'", Button.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NormalDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.message = null;
    target.dialog_ok = null;
    target.dialog_cancel = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}

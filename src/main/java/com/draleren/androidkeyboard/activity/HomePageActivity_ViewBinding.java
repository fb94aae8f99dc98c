/*
 * Binds HomePageActivity's date, time and weekday labels and four clickable views from the layout,
 * sending every click to the activity's single onClick, which dispatches on the view id. The
 * constructor fills the activity's fields and attaches listeners; unbind reverses both and can run
 * only once.
 */
package com.draleren.androidkeyboard.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;

public class HomePageActivity_ViewBinding implements Unbinder {
  private HomePageActivity target;

  /**
   * Clickable views are kept only so unbind can detach their listeners.
   */
  private View view7f08002e;

  private View view7f08010a;

  private View view7f080109;

  private View view7f08010b;

  /**
   * Uses the window's decor view as the search root, so the content view must already be set.
   */
  public HomePageActivity_ViewBinding(HomePageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomePageActivity_ViewBinding(final HomePageActivity target, View source) {
    this.target = target;

    View view;
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDate'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.mWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'mWeek'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_logoff, "method 'onClick'");
    view7f08002e = view;
    // The debouncing listener drops repeat clicks that arrive before the next frame, then forwards
    // to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sdc, "method 'onClick'");
    view7f08010a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_platform, "method 'onClick'");
    view7f080109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_sys_setting, "method 'onClick'");
    view7f08010b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomePageActivity target = this.target;
    // A second unbind throws, because the target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the labels be collected; the handler's null check on mTime covers
    // ticks after this point.
    target.mDate = null;
    target.mTime = null;
    target.mWeek = null;

    view7f08002e.setOnClickListener(null);
    view7f08002e = null;
    view7f08010a.setOnClickListener(null);
    view7f08010a = null;
    view7f080109.setOnClickListener(null);
    view7f080109 = null;
    view7f08010b.setOnClickListener(null);
    view7f08010b = null;
  }
}

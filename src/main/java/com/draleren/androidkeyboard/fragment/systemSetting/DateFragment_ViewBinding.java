/*
 * Connects DateFragment's view fields to the layout and sends clicks on the date, time and
 * time-zone views to its onClick. The constructor looks up each required view, casts it and stores
 * it in the fragment. It also keeps a private reference to each clickable view so that unbind can
 * remove the listeners. unbind then clears the fragment's fields and may run only once.
 */
package com.draleren.androidkeyboard.fragment.systemSetting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.SysModuleBaseFragment_ViewBinding;

public class DateFragment_ViewBinding extends SysModuleBaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private DateFragment target;

  /**
   * These click-view references are kept only so that unbind can remove their listeners.
   */
  private View mDateClickView;

  private View mTimeClickView;

  private View tzLayoutClickView;

  public DateFragment_ViewBinding(final DateFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // If the id is missing from the layout, the lookup throws with the quoted description.
    target.dateSwitch = Utils.findRequiredViewAsType(source, R.id.date_switch, "field 'dateSwitch'", ToggleButton.class);
    view = Utils.findRequiredView(source, R.id.tv_date_val1, "field 'mDate' and method 'onClick'");
    target.mDate = Utils.castView(view, R.id.tv_date_val1, "field 'mDate'", TextView.class);
    mDateClickView = view;
    // DebouncingOnClickListener ignores a second click that arrives before the first one is
    // handled, so a double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_date_val2, "field 'mTime' and method 'onClick'");
    target.mTime = Utils.castView(view, R.id.tv_date_val2, "field 'mTime'", TextView.class);
    mTimeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tz = Utils.findRequiredViewAsType(source, R.id.tv_time_zone, "field 'tz'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_time_zone, "field 'tzLayout' and method 'onClick'");
    target.tzLayout = Utils.castView(view, R.id.rl_time_zone, "field 'tzLayout'", RelativeLayout.class);
    tzLayoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DateFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dateSwitch = null;
    target.mDate = null;
    target.mTime = null;
    target.tz = null;
    target.tzLayout = null;

    mDateClickView.setOnClickListener(null);
    mDateClickView = null;
    mTimeClickView.setOnClickListener(null);
    mTimeClickView = null;
    tzLayoutClickView.setOnClickListener(null);
    tzLayoutClickView = null;

    // The base binding is released last, after this class's fields are cleared.
    super.unbind();
  }
}

/*
 * Binds a VHolder to its inflated row. Each required view is found by id and cast into the
 * holder's fields, and ButterKnife throws with the quoted field description if a view is missing
 * or has the wrong type. The row layout also gets a debouncing click listener that forwards to
 * VHolder.onClick. unbind undoes all of this exactly once, nulling the fields and removing the
 * listener.
 */
package com.draleren.androidkeyboard.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;

public class DeviceSearchResultAdapter$VHolder_ViewBinding implements Unbinder {
  private DeviceSearchResultAdapter.VHolder target;

  private View itemLayoutView;

  public DeviceSearchResultAdapter$VHolder_ViewBinding(final DeviceSearchResultAdapter.VHolder target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_device_search_id, "field 'itemLayout' and method 'onClick'");
    target.itemLayout = Utils.castView(view, R.id.item_device_search_id, "field 'itemLayout'", LinearLayout.class);
    // The layout view is kept so unbind can detach its click listener later.
    itemLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvDeviceId = Utils.findRequiredViewAsType(source, R.id.search_result_id, "field 'tvDeviceId'", TextView.class);
    target.tvDeviceIp = Utils.findRequiredViewAsType(source, R.id.search_result_ip, "field 'tvDeviceIp'", TextView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.search_result_name, "field 'tvDeviceName'", TextView.class);
    target.cbDeviceSelect = Utils.findRequiredViewAsType(source, R.id.search_result_check_box, "field 'cbDeviceSelect'", CheckBox.class);
    target.tvDeviceSelected = Utils.findRequiredViewAsType(source, R.id.search_result_has_added, "field 'tvDeviceSelected'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceSearchResultAdapter.VHolder target = this.target;
    // A null target means unbind already ran, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemLayout = null;
    target.tvDeviceId = null;
    target.tvDeviceIp = null;
    target.tvDeviceName = null;
    target.cbDeviceSelect = null;
    target.tvDeviceSelected = null;

    itemLayoutView.setOnClickListener(null);
    itemLayoutView = null;
  }
}

/*
 * Binds the device management fragment's views and click handlers to views found in a given root
 * view, and undoes this on unbind. The constructor looks up each view by id and stores four of
 * them in the fragment's fields. It routes the clicks of eight views to the fragment's single
 * onClick, which must tell them apart by view id. Each clicked view is also kept in a field here
 * so that unbind can detach its listener, and unbind may be called only once.
 */
package com.draleren.androidkeyboard.fragment.deviceManagement;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;

public class DeviceManagementFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the bindings as already
   * cleared.
   */
  private DeviceManagementFragment target;

  /**
   * Kept only so unbind can remove the click listener installed on this view.
   */
  private View viewSavedDeviceEdit;

  private View viewSavedDeviceSelectAll;

  private View viewWebGet;

  private View viewSavedDeviceSelectInvert;

  private View viewSavedDeviceModify;

  private View viewSavedDeviceDelete;

  private View viewAutoSearch;

  private View viewManualSearch;

  public DeviceManagementFragment_ViewBinding(final DeviceManagementFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id; the text names the field and method so the
    // error says which binding failed.
    view = Utils.findRequiredView(source, R.id.saved_device_edit, "field 'mSavedEditModeBt' and method 'onClick'");
    target.mSavedEditModeBt = Utils.castView(view, R.id.saved_device_edit, "field 'mSavedEditModeBt'", ImageButton.class);
    viewSavedDeviceEdit = view;
    // The debouncing listener drops further clicks until the main thread's next turn, so a fast
    // double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three views are only stored in fields and get no listener.
    target.mSavedEditMenuLayout = Utils.findRequiredViewAsType(source, R.id.device_saved_edit_menu_layout, "field 'mSavedEditMenuLayout'", LinearLayout.class);
    target.deviceSacedRecyclerView = Utils.findRequiredViewAsType(source, R.id.saved_device_recycler_view, "field 'deviceSacedRecyclerView'", RecyclerView.class);
    target.mSearch_LinView = Utils.findRequiredViewAsType(source, R.id.search_line_layout, "field 'mSearch_LinView'", LinearLayout.class);
    // Method-only binding: the view is not stored in the fragment, only kept here for unbind.
    view = Utils.findRequiredView(source, R.id.auto_search, "method 'onClick'");
    viewAutoSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.manual_search, "method 'onClick'");
    viewManualSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_get, "method 'onClick'");
    viewWebGet = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saved_device_select_all, "method 'onClick'");
    viewSavedDeviceSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saved_device_select_invert, "method 'onClick'");
    viewSavedDeviceSelectInvert = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saved_device_modify, "method 'onClick'");
    viewSavedDeviceModify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.saved_device_delete, "method 'onClick'");
    viewSavedDeviceDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading into a local and nulling the field first makes a second unbind throw instead of
    // clearing twice.
    DeviceManagementFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSavedEditModeBt = null;
    target.mSavedEditMenuLayout = null;
    target.deviceSacedRecyclerView = null;
    target.mSearch_LinView = null;

    // Removing each listener drops the anonymous listener's reference to the fragment, so the
    // views no longer hold it.
    viewSavedDeviceEdit.setOnClickListener(null);
    viewSavedDeviceEdit = null;
    viewAutoSearch.setOnClickListener(null);
    viewAutoSearch = null;
    viewManualSearch.setOnClickListener(null);
    viewManualSearch = null;
    viewWebGet.setOnClickListener(null);
    viewWebGet = null;
    viewSavedDeviceSelectAll.setOnClickListener(null);
    viewSavedDeviceSelectAll = null;
    viewSavedDeviceSelectInvert.setOnClickListener(null);
    viewSavedDeviceSelectInvert = null;
    viewSavedDeviceModify.setOnClickListener(null);
    viewSavedDeviceModify = null;
    viewSavedDeviceDelete.setOnClickListener(null);
    viewSavedDeviceDelete = null;
  }
}

/*
 * Looks up the fragment_container_grid GridLayout in a VideoDisplayFragment's view and stores it
 * in the fragment's grid field. unbind clears that field once; because target is nulled first, any
 * later call throws IllegalStateException.
 */
package com.draleren.androidkeyboard.fragment.videoDisplay;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;

public class VideoDisplayFragment_ViewBinding implements Unbinder {
  private VideoDisplayFragment target;

  @UiThread
  public VideoDisplayFragment_ViewBinding(VideoDisplayFragment target, View source) {
    this.target = target;

    target.grid = Utils.findRequiredViewAsType(source, R.id.fragment_container_grid, "field 'grid'", GridLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoDisplayFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.grid = null;
  }
}

/*
 * Looks up the required video player view by id in the given root, stores it in the fragment's
 * videoPlayer1 field, and clears that field once on unbind.
 */
package com.draleren.androidkeyboard.fragment.platform;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;
import com.sdk.network.VideoPlayer;

public class PlatformVideoFragment_ViewBinding implements Unbinder {
  private PlatformVideoFragment target;

  public PlatformVideoFragment_ViewBinding(PlatformVideoFragment target, View source) {
    this.target = target;

    target.videoPlayer1 = Utils.findRequiredViewAsType(source, R.id.video_view1, "field 'videoPlayer1'", VideoPlayer.class);
  }

  @Override
  public void unbind() {
    PlatformVideoFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer1 = null;
  }
}

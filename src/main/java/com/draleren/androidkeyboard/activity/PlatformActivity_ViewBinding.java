/*
 * Binds PlatformActivity's view fields and click handlers to the views of a layout, and later
 * undoes that binding. The constructor looks up each required view by resource id under a source
 * view, casts it to the field's type and stores it on the activity. For clickable views it also
 * keeps the view in a private field and attaches a debouncing listener that forwards every click
 * to the activity's single onClick method. unbind clears the activity's fields and every listener
 * through those kept views, and may be called only once.
 */
package com.draleren.androidkeyboard.activity;

import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.draleren.androidkeyboard.R;

/**
 * Holds the activity and the clickable views between construction and unbind; a constructor must
 * run before unbind.
 */
public class PlatformActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind sets it to null, which is how a second unbind call
   * is detected.
   */
  private PlatformActivity target;

  /**
   * Every view that gets a click listener is kept here so that unbind can remove that listener
   * later.
   */
  private View sendClick;
    private View titleBarRightLayoutClick;
  private View setCruiseClick;
  private View stopCruiseClick;
  private View startTrajectoryClick;
  private View tvSubClick;
  private View tvAddClick;
    /**
     * From here on the views are bound for clicks only: the activity has no field for them, so
     * these references are the only way unbind can reach them.
     */
    private View reservePlanClick;
    private View splitClick;
    private View callPresetClick;
    private View setPresetClick;
    private View callCruiseClick;
    private View callTrajectoryClick;
    private View stopTrajectoryClick;
    private View cancelTrajectoryClick;
    private View saveTrajectoryClick;
    private View startAutoScanClick;
    private View stopAutoScanClick;
    private View startPlaybackClick;
    private View pausePlaybackClick;
    private View stopPlaybackClick;
    private View changePlaybackClick;
    private View stopAllPlanClick;
    private View switchWipersOnClick;
    private View switchWipersOffClick;

  /**
   * Searches from the window's decor view, so every id below must already be in the activity's
   * content view; call it after setContentView.
   */
  public PlatformActivity_ViewBinding(PlatformActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing under source or the view is not of the expected class,
   * and the quoted string only names the field or method in that exception's message. Assignments
   * run in the order written, so a throw part way through leaves earlier fields set and later ones
   * null.
   */
  public PlatformActivity_ViewBinding(final PlatformActivity target, View source) {
    this.target = target;
    target.fragVideo = Utils.findRequiredViewAsType(source, R.id.platform_fragment_video, "field 'fragVideo'", FrameLayout.class);
    target.monText = Utils.findRequiredViewAsType(source, R.id.tv_mon_val, "field 'monText'", EditText.class);
    target.winText = Utils.findRequiredViewAsType(source, R.id.tv_win_val, "field 'winText'", EditText.class);
    target.camText = Utils.findRequiredViewAsType(source, R.id.tv_cam_val, "field 'camText'", EditText.class);
    target.inputText = Utils.findRequiredViewAsType(source, R.id.tv_num, "field 'inputText'", TextView.class);
    // Two-step form: findRequiredView returns an untyped View, castView checks and types it for
    // the field, and the untyped reference is kept for the listener and for unbind.
    View view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onClick'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
    sendClick = view;
    // The debouncing wrapper ignores further clicks, on this or any other debounced view, until
    // the current click's handling has returned to the main loop, so a fast double tap reaches
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick and passes the clicked view, so onClick has to
        // switch on the view's id to tell the buttons apart.
        target.onClick(p0);
      }
    });
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'gridView'", GridView.class);
    target.titleBarLeftImg = Utils.findRequiredViewAsType(source, R.id.title_bar_left_img, "field 'titleBarLeftImg'", ImageView.class);
    target.titleBarLeftTv = Utils.findRequiredViewAsType(source, R.id.title_bar_left_tv, "field 'titleBarLeftTv'", TextView.class);
    target.titleBarRightImg = Utils.findRequiredViewAsType(source, R.id.title_bar_right_img, "field 'titleBarRightImg'", ImageView.class);
    // The click listener sits on the whole right-hand layout, not on its image, so a tap anywhere
    // in that area reaches onClick.
    view = Utils.findRequiredView(source, R.id.title_bar_right_layout, "field 'titleBarRightLayout' and method 'onClick'");
    target.titleBarRightLayout = Utils.castView(view, R.id.title_bar_right_layout, "field 'titleBarRightLayout'", LinearLayout.class);
      titleBarRightLayoutClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
      view = Utils.findRequiredView(source, R.id.set_cruise, "field 'setCruiseTv' and method 'onClick'");
      target.setCruiseTv = Utils.castView(view, R.id.set_cruise, "field 'setCruiseTv'", TextView.class);
      setCruiseClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
      view = Utils.findRequiredView(source, R.id.stop_cruise, "field 'stopCruiseTV' and method 'onClick'");
      target.stopCruiseTV = Utils.castView(view, R.id.stop_cruise, "field 'stopCruiseTV'", TextView.class);
      stopCruiseClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The tips labels are only bound for display and get no listener.
    target.tips1 = Utils.findRequiredViewAsType(source, R.id.tips1, "field 'tips1'", TextView.class);
    target.tips2 = Utils.findRequiredViewAsType(source, R.id.tips2, "field 'tips2'", TextView.class);
      view = Utils.findRequiredView(source, R.id.start_trajectory, "field 'start_trajectory' and method 'onClick'");
      target.start_trajectory = Utils.castView(view, R.id.start_trajectory, "field 'start_trajectory'", TextView.class);
      startTrajectoryClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The speed spinner gets no listener here; only its field is set.
    target.spinner_speed = Utils.findRequiredViewAsType(source, R.id.spinner_speed, "field 'spinner_speed'", AppCompatSpinner.class);
      view = Utils.findRequiredView(source, R.id.tv_sub, "field 'tv_sub' and method 'onClick'");
      target.tv_sub = Utils.castView(view, R.id.tv_sub, "field 'tv_sub'", TextView.class);
      tvSubClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_speed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tv_speed'", TextView.class);
      view = Utils.findRequiredView(source, R.id.tv_add, "field 'tv_add' and method 'onClick'");
      target.tv_add = Utils.castView(view, R.id.tv_add, "field 'tv_add'", TextView.class);
      tvAddClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
      // The lookup message names only the method, because these views back no field; a missing id
      // still throws.
      view = Utils.findRequiredView(source, R.id.reserve_plan, "method 'onClick'");
      reservePlanClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.split, "method 'onClick'");
      splitClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.call_preset, "method 'onClick'");
      callPresetClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.set_preset, "method 'onClick'");
      setPresetClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.call_cruise, "method 'onClick'");
      callCruiseClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.call_trajectory, "method 'onClick'");
      callTrajectoryClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.stop_trajectory, "method 'onClick'");
      stopTrajectoryClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.cancel_trajectory, "method 'onClick'");
      cancelTrajectoryClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.save_trajectory, "method 'onClick'");
      saveTrajectoryClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.start_auto_scan, "method 'onClick'");
      startAutoScanClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.stop_auto_scan, "method 'onClick'");
      stopAutoScanClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.start_playback, "method 'onClick'");
      startPlaybackClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.pause_playback, "method 'onClick'");
      pausePlaybackClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.stop_playback, "method 'onClick'");
      stopPlaybackClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.change_playback, "method 'onClick'");
      changePlaybackClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.stop_all_plan, "method 'onClick'");
      stopAllPlanClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.switch_wipers_on, "method 'onClick'");
      switchWipersOnClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
      view = Utils.findRequiredView(source, R.id.switch_wipers_off, "method 'onClick'");
      switchWipersOffClick = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View p0) {
              target.onClick(p0);
          }
      });
  }

  /**
   * Reverses the constructor: the activity's fields go to null and each kept view loses its
   * listener.
   */
  @Override
  public void unbind() {
    PlatformActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this object stops holding the activity even if a later step throws.
    this.target = null;

    // Only fields that the constructor assigned are cleared; click-only views such as reserve_plan
    // have no field on the activity.
    target.fragVideo = null;
    target.monText = null;
    target.winText = null;
    target.camText = null;
    target.inputText = null;
    target.send = null;
    target.gridView = null;
    target.titleBarLeftImg = null;
    target.titleBarLeftTv = null;
    target.titleBarRightImg = null;
    target.titleBarRightLayout = null;
      target.setCruiseTv = null;
      target.stopCruiseTV = null;
    target.tips1 = null;
    target.tips2 = null;
      target.start_trajectory = null;
    target.spinner_speed = null;
      target.tv_sub = null;
    target.tv_speed = null;
      target.tv_add = null;

    // Each anonymous listener captures the activity through target, so removing it means a view
    // that outlives the activity no longer keeps the activity reachable.
    sendClick.setOnClickListener(null);
    sendClick = null;
      titleBarRightLayoutClick.setOnClickListener(null);
      titleBarRightLayoutClick = null;
      setCruiseClick.setOnClickListener(null);
      setCruiseClick = null;
      stopCruiseClick.setOnClickListener(null);
      stopCruiseClick = null;
      startTrajectoryClick.setOnClickListener(null);
      startTrajectoryClick = null;
      tvSubClick.setOnClickListener(null);
      tvSubClick = null;
      tvAddClick.setOnClickListener(null);
      tvAddClick = null;
      reservePlanClick.setOnClickListener(null);
      reservePlanClick = null;
      splitClick.setOnClickListener(null);
      splitClick = null;
      callPresetClick.setOnClickListener(null);
      callPresetClick = null;
      setPresetClick.setOnClickListener(null);
      setPresetClick = null;
      callCruiseClick.setOnClickListener(null);
      callCruiseClick = null;
      callTrajectoryClick.setOnClickListener(null);
      callTrajectoryClick = null;
      stopTrajectoryClick.setOnClickListener(null);
      stopTrajectoryClick = null;
      cancelTrajectoryClick.setOnClickListener(null);
      cancelTrajectoryClick = null;
      saveTrajectoryClick.setOnClickListener(null);
      saveTrajectoryClick = null;
      startAutoScanClick.setOnClickListener(null);
      startAutoScanClick = null;
      stopAutoScanClick.setOnClickListener(null);
      stopAutoScanClick = null;
      startPlaybackClick.setOnClickListener(null);
      startPlaybackClick = null;
      pausePlaybackClick.setOnClickListener(null);
      pausePlaybackClick = null;
      stopPlaybackClick.setOnClickListener(null);
      stopPlaybackClick = null;
      changePlaybackClick.setOnClickListener(null);
      changePlaybackClick = null;
      stopAllPlanClick.setOnClickListener(null);
      stopAllPlanClick = null;
      switchWipersOnClick.setOnClickListener(null);
      switchWipersOnClick = null;
      switchWipersOffClick.setOnClickListener(null);
      switchWipersOffClick = null;
  }
}

/*
 * Hosts two pages, video display and device management, as fragments in activity_frame_layout,
 * switched through a popup menu under the custom toolbar. The fragments array is indexed by
 * VIDEO_DISPLAY and DEVICE_MANAGER. mSelectIndex names the page asked for and mCurrentIndex the
 * page shown, so a switch sets mSelectIndex and then calls setToolbarTitle and showFragment.
 * Public members let other code read or change the one-window or four-window mode shown in the
 * title, and set isReplaceFragment to have the video page rebuilt the next time it is selected.
 */
package com.draleren.androidkeyboard.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.deviceManagement.DeviceManagementFragment;
import com.draleren.androidkeyboard.fragment.videoDisplay.VideoDisplayFragment;
import com.draleren.androidkeyboard.popupWindow.CommPopupWindow;
import com.draleren.androidkeyboard.toolbar.CustomToolbar;
import com.zalvoto.f_tvt_log.Logger;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";
    private static final int VIDEO_DISPLAY = 0;
    private static final int DEVICE_MANAGER = 1;
    private static final int FRAG_MAX = 2;
    public static final int ONE_VIDEO_WINDOW = 0;
    public static final int FOUR_VIDEO_WINDOW = 1;

    /**
     * Only used to choose the toolbar title in the code shown; it starts as four-window.
     */
    private int mDisplayMode = FOUR_VIDEO_WINDOW;
    public int mSelectIndex = VIDEO_DISPLAY;
    public int mCurrentIndex = VIDEO_DISPLAY;
    private Fragment[] fragments = new Fragment[FRAG_MAX];
    /**
     * When set and the video page is selected while added, showFragment swaps in a new
     * VideoDisplayFragment, resets the mode to four-window and clears the flag.
     */
    public boolean isReplaceFragment;

    @BindView(R.id.toolbar)
    CustomToolbar mToolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // after a configuration change the restored pages are taken back, the shown one as current
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Any restored fragment that is not a VideoDisplayFragment is taken as the device
            // page; if none is visible, both indices stay at VIDEO_DISPLAY.
            int index = fragment instanceof VideoDisplayFragment ? VIDEO_DISPLAY : DEVICE_MANAGER;
            fragments[index] = fragment;
            if (!fragment.isHidden()) {
                mSelectIndex = mCurrentIndex = index;
            }
        }
        // The title and the fragment both follow mSelectIndex, so it must be final before these
        // two calls.
        setToolbarTitle();
        showFragment();
        mToolbar.setCustomToolbarMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPopupWindowMenu();
            }
        });
    }

    private void setToolbarTitle() {
        if (mSelectIndex == VIDEO_DISPLAY) {
            if (mDisplayMode == FOUR_VIDEO_WINDOW) {
                mToolbar.setCustomToolbarTitle(R.string.four_video_window, R.drawable.toolbar_title_four_video_window);
            } else if (mDisplayMode == ONE_VIDEO_WINDOW) {
                mToolbar.setCustomToolbarTitle(R.string.one_video_window, R.drawable.toolbar_title_one_video_window);
            }
        } else {
            mToolbar.setCustomToolbarTitle(R.string.device_management, R.drawable.toolbar_title_device_management);
        }
    }


    private void showFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // First visit to a page: it is created and added, and the current page is hidden if it
        // exists. At first start, both slots are null and both indices are 0, so only a
        // VideoDisplayFragment is added.
        if (fragments[mSelectIndex] == null) {
            if (fragments[mCurrentIndex] != null) {
                transaction.hide(fragments[mCurrentIndex]);
            }
            if (mSelectIndex == VIDEO_DISPLAY) {
                fragments[mSelectIndex] = new VideoDisplayFragment();
            } else {
                fragments[mSelectIndex] = new DeviceManagementFragment();
            }
            transaction.add(R.id.activity_frame_layout, fragments[mSelectIndex]);
        } else {
            // When the selected page is already current, the hide and the later show in the same
            // transaction leave it visible.
            transaction.hide(fragments[mCurrentIndex]);
            if (fragments[mSelectIndex].isAdded()) {
                if (isReplaceFragment && mSelectIndex == VIDEO_DISPLAY) {
                    isReplaceFragment = false;
                    setOneVideoDisplayMode(false);
                    transaction.remove(fragments[mSelectIndex]);
                    fragments[mSelectIndex] = new VideoDisplayFragment();
                    transaction.add(R.id.activity_frame_layout, fragments[mSelectIndex]);
                } else {
                    transaction.show(fragments[mSelectIndex]);
                }
            } else {
                // A fragment kept in the array but not attached is added again instead of shown.
                transaction.add(R.id.activity_frame_layout, fragments[mSelectIndex]);
            }
        }
        // Updated before commit, which runs the transaction later, so mCurrentIndex already names
        // the new page.
        mCurrentIndex = mSelectIndex;
        transaction.commit();
    }

    private void createPopupWindowMenu() {
        View popupWindowView = getLayoutInflater().inflate(R.layout.popup_window_cutsom, null);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        final CommPopupWindow popupWindow = new CommPopupWindow.Builder(this)
                .setView(popupWindowView)
                .setBackgroundLevel(1f)
                .setOutsideTouchable(true)
                .setWidthAndHeight(outMetrics.widthPixels, outMetrics.heightPixels / 10)
                .create();
        popupWindow.showAsDropDown(mToolbar);

        RadioGroup mRadioGroupPopMenu = popupWindowView.findViewById(R.id.popup_window_menu);
        // The current page is checked before the listener is set, so this initial check does not
        // dismiss the popup or switch pages.
        mRadioGroupPopMenu.check(selectFragmentItem());
        mRadioGroupPopMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every choice closes the popup; back-to-menu finishes the activity without
                // touching the page, and an unknown id redraws the current page.
                popupWindow.dismiss();
                switch (checkedId) {
                    case R.id.popup_window_video_display:
                        mSelectIndex = VIDEO_DISPLAY;
                        break;
                    case R.id.popup_window_device_management:
                        mSelectIndex = DEVICE_MANAGER;
                        break;
                    case R.id.popup_window_back_to_meu:
                        MainActivity.this.finish();
                        return;
                    default:
                        break;
                }
                setToolbarTitle();
                showFragment();
            }
        });
    }

    private int selectFragmentItem() {
        // Returns 0 for any index other than the two pages.
        int defaultSelection = 0;
        switch (mCurrentIndex) {
            case VIDEO_DISPLAY:
                defaultSelection = R.id.popup_window_video_display;
                break;
            case DEVICE_MANAGER:
                defaultSelection = R.id.popup_window_device_management;
                break;
            default:
                break;
        }

        return defaultSelection;
    }

    public void setOneVideoDisplayMode(boolean isOneMode) {
        if (isOneMode) {
            mDisplayMode = ONE_VIDEO_WINDOW;
        } else {
            mDisplayMode = FOUR_VIDEO_WINDOW;
        }
        // The title shows the mode only while the video page is selected.
        setToolbarTitle();
    }

    public int getVideoDisplayMode() {
        return mDisplayMode;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy: ");
        // The fragments are removed with commitAllowingStateLoss because onDestroy can run after
        // the state has been saved, when a plain commit would throw.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < FRAG_MAX; i++) {
            Logger.d(TAG, "onDestroy: 销毁fragment" + i);
            if (fragments[i] != null) {
                transaction.remove(fragments[i]);
            }
        }
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop: ");
    }
}

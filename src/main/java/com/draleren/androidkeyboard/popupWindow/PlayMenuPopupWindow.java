/*
 * Shows a small fixed-size menu over one cell of the fragment's video view and sends its three
 * buttons back to the fragment. The caller constructs it once with the fragment, then calls
 * createPopupWindow with a cell index. That call records the index, shows the popup at a position
 * derived from it and wires the buttons. Every button first dismisses the popup: change opens the
 * fragment's save-devices dialog, and delete clears that cell's live view id and then refreshes
 * the cell.
 */
package com.draleren.androidkeyboard.popupWindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.fragment.videoDisplay.VideoDisplayFragment;

/**
 * 可编辑画面PopupWindow
 */

public class PlayMenuPopupWindow extends PopupWindow {
    private static final int PLAY_MENU_POP_WINDOW_WIDTH = 240;
    private static final int PLAY_MENU_POP_WINDOW_HEIGHT = 160;
    private VideoDisplayFragment mFragment;
    private View mPopView;
    /**
     * Cell index from the last createPopupWindow call; the delete handler reads it at click time.
     */
    private int mWinIndex;

    public PlayMenuPopupWindow(Context context, VideoDisplayFragment fragment) {
        super(PLAY_MENU_POP_WINDOW_WIDTH, PLAY_MENU_POP_WINDOW_HEIGHT);
        mPopView = LayoutInflater.from(context).inflate(R.layout.popup_window_play_page_menu, null);
        setContentView(mPopView);
        mFragment = fragment;
    }

    public void createPopupWindow(int index) {
        mWinIndex = index;
        initView();
    }

    private void initView() {
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        update();
        // With NO_GRAVITY the x and y values are offsets from the window's top-left corner.
        showAtLocation(mFragment.mVideoDisplayView, Gravity.NO_GRAVITY, getPopViewX(mWinIndex), getPopViewY(mWinIndex));
        mPopView.findViewById(R.id.pop_window_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destroyPopupWindow();
            }
        });

        mPopView.findViewById(R.id.pop_window_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destroyPopupWindow();
                mFragment.showSaveDevicesDialog();
            }
        });

        mPopView.findViewById(R.id.pop_window_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destroyPopupWindow();
                mFragment.clearLiveViewId(mWinIndex);
                mFragment.updateWindow(mWinIndex);
            }
        });
    }

    private void destroyPopupWindow() {
        dismiss();
    }

    private int getPopViewX(int index) {
        // Even indices go in column 0 and odd ones in column 1; index 3 gives x = 1 * 640 + 200 =
        // 840.
        return (index % 2) * 640 + 200;
    }

    private int getPopViewY(int index) {
        // Two cells per row; index 3 is in row 1, so y = 1 * 360 + 180 = 540.
        return (index / 2) * 360 + 180;
    }
}

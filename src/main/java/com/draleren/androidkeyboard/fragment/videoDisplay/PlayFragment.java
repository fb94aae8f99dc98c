/*
 * Runs one video window inside a VideoDisplayFragment: a TextureView whose surface feeds a
 * MyPlayerClient stream, with overlay buttons, an input bar, a status bar and a PaintView for taps
 * and swipes. The parent stores click listeners and an OnTapListener, initView attaches them, and
 * taps, swipes and stream errors all go back through that single OnTapListener. Playback can start
 * only once the texture's surface exists, which onSurfaceTextureAvailable announces on EventBus
 * with this window's index. Destroying the surface stops the player.
 */
package com.draleren.androidkeyboard.fragment.videoDisplay;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.customView.PaintView;
import com.draleren.androidkeyboard.entity.KbMessageEvent;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.live555.Video.MyPlayerClient;
import com.draleren.live555.Video.OnStreamErrorListener;
import com.zalvoto.f_tvt_log.Logger;

import org.greenrobot.eventbus.EventBus;

public class PlayFragment extends Fragment implements TextureView.SurfaceTextureListener, OnStreamErrorListener {

    /**
     * Set from getParentFragment() during view creation; the cast requires this fragment to be a
     * child of a VideoDisplayFragment.
     */
    public VideoDisplayFragment mFragment;
    private TextureView mTextureView;
    /**
     * Replaced on every startPlay; only the newest client keeps this fragment as its error
     * listener.
     */
    private MyPlayerClient mPlayerClient;
    private ImageButton mAddButton;
    private ImageButton mEditButton;
    private ImageButton mReplay_button;
    private ImageButton mWiperButton;//雨刮器
    /**
     * These four listeners are read only in initView, so a setter called after the view exists
     * changes nothing on screen.
     */
    private View.OnClickListener mAddButtonListener;
    private View.OnClickListener mEditButtonListener;
    private View.OnClickListener mReplayButtonListener;
    private View.OnClickListener mWiperButtonListener;
    private TextView mInputBar;
    private LinearLayout mInputBarLayout;
    private TextView mStatusBar;
    private View mPlayView;
    private OnTapListener mTapListener;
    private PaintView mPaintView;//手势识别
    /**
     * Kept even while mWiperButton is null, so getWiperState always returns the last switch call.
     */
    private WiperState mWiperState = WiperState.WIPER_OFF;//雨刮器默认状态
    private String TAG ="PlayFragment";


    @Override
    public void OnStreamError(int errorCode) {
        if (mTapListener != null) {
            mTapListener.onPlayError(errorCode, this);
        }
    }
    enum WiperState {
        WIPER_ON,
        WIPER_OFF
    }

    /**
     * Calls made before the view is inflated are dropped by the null check.
     */
    public void setWiperVisibility(int visibity) {
        if (mWiperButton != null) {
            mWiperButton.setVisibility(visibity);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mPlayView = inflater.inflate(R.layout.fragment_play, container, false);
        mFragment = (VideoDisplayFragment) getParentFragment();
        initView();
        return mPlayView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Only the fragment placed in the first holder starts with the focus background and a
        // visible input bar.
        if (R.id.play_fragment_holder0 == getId()) {
            setBackground(R.drawable.four_win_background_focus);
            setInputBarLayoutVisible();
        }
    }

    private void initView() {
        Logger.d(TAG,"initView: playfragment initView");
        mTextureView = mPlayView.findViewById(R.id.texture_view);
        mTextureView.setOpaque(false);
        // The surface callbacks below drive both the EventBus announcement and stopping playback.
        mTextureView.setSurfaceTextureListener(this);
        mInputBarLayout = mPlayView.findViewById(R.id.input_text_bar_layout);
        mInputBar = mPlayView.findViewById(R.id.input_text_bar);
        mAddButton = mPlayView.findViewById(R.id.play_add_button);
        mAddButton.setOnClickListener(mAddButtonListener);
        mWiperButton = mPlayView.findViewById(R.id.btn_wiper);
        mWiperButton.setOnClickListener(mWiperButtonListener);
        mEditButton = mPlayView.findViewById(R.id.play_edit_button);
        mEditButton.setOnClickListener(mEditButtonListener);
        mReplay_button = mPlayView.findViewById(R.id.replay_button);
        mReplay_button.setOnClickListener(mReplayButtonListener);
        mStatusBar = mPlayView.findViewById(R.id.status_bar);

        // Uses the parent fragment's context, so a parent must exist here. A single tap is
        // confirmed only after the double-tap timeout, so a double tap never also fires
        // onSingleTab.
        GestureDetector gd = new GestureDetector(getParentFragment().getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mTapListener != null)
                    mTapListener.onSingleTab(PlayFragment.this);
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mTapListener != null)
                    mTapListener.onDoubleTab(PlayFragment.this);
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

        });
        // Touches on the paint view go into the gesture detector, and whatever gd.onTouchEvent
        // returns decides whether the touch is consumed.
        mPaintView = mPlayView.findViewById(R.id.paint_view);
        //设置手势识别监听器
        mPaintView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gd.onTouchEvent(event);
            }
        });
        // Swipes recognised by PaintView are forwarded with their direction and two speed values
        // unchanged.
        mPaintView.setOnScreenSwipeListener(new PaintView.OnScreenSwipeListener() {
            @Override
            public void onSwipe(int direction, int hSpeed, int vSpeed) {
                mTapListener.onSwipe(PlayFragment.this,direction,hSpeed,vSpeed);
            }
        });
    }

    /**
     * The state is updated before the null check so it is kept even before the button is inflated;
     * the icon changes only once the button exists.
     */
    public void switchWiperBtnOff() {
        mWiperState = WiperState.WIPER_OFF;
        if(mWiperButton == null) {
            return;
        }
        mWiperButton.setImageResource(R.drawable.toolbar_wiperoff_src_selector);
    }

    public void switchWiperBtnOn() {
        mWiperState = WiperState.WIPER_ON;
        if(mWiperButton == null) {
            return;
        }
        mWiperButton.setImageResource(R.drawable.toolbar_wiperon_src_selector);
    }

    public WiperState getWiperState() {
        return mWiperState;
    }

    /**
     * These toggle PaintView.mEnableFlag, not the view's actual visibility.
     */
    public void setPaintViewVisible() {
        mPaintView.mEnableFlag = true;
    }

    public void setPaintViewInvisible() {
        mPaintView.mEnableFlag = false;
    }

    public void setOnTapListener(OnTapListener tapListener) {
        mTapListener = tapListener;
    }

    public void setBackground(int res) {
        mPlayView.setBackgroundResource(res);
    }

    public void setAddButtonClickListener(View.OnClickListener l) {
        mAddButtonListener = l;
    }

    public void setWiperButtonClickListener(View.OnClickListener l) {
        mWiperButtonListener = l;
    }


    public void setEditButtonClickListener(View.OnClickListener l) {
        mEditButtonListener = l;
    }

    public void setReplayButtonClickListener(View.OnClickListener l) {
        mReplayButtonListener = l;
    }

    /**
     * The add and replay buttons alternate: showing one hides the other, while the Invisible
     * variants hide only their own button.
     */
    public void setAddButtonVisible() {
        mReplay_button.setVisibility(View.INVISIBLE);
        mAddButton.setVisibility(View.VISIBLE);
    }

    public void setAddButtonInvisible() {
        mAddButton.setVisibility(View.INVISIBLE);
    }

    public void setEditButtonVisible() {
        mEditButton.setVisibility(View.VISIBLE);
    }

    public void setEditButtonInvisible() {
        mEditButton.setVisibility(View.INVISIBLE);
    }

    public void setRePlayButtonVisible() {
        mAddButton.setVisibility(View.INVISIBLE);
        mReplay_button.setVisibility(View.VISIBLE);
    }

    public void setRePlayButtonInvisible() {
        mReplay_button.setVisibility(View.INVISIBLE);
    }

    /**
     * The early return keeps any text set through setInputBarText while the bar stays visible.
     * Only a hidden-to-visible change resets the text to the input_bar string followed by " -".
     */
    public void setInputBarLayoutVisible() {
        if (mInputBarLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        mInputBarLayout.setVisibility(View.VISIBLE);
        mInputBar.setText(getResources().getString(R.string.input_bar) + " -");
    }

    public void setInputBarLayoutInvisible() {
        if (mInputBarLayout.getVisibility() == View.INVISIBLE) {
            return;
        }
        mInputBarLayout.setVisibility(View.INVISIBLE);
    }

    public void setInputBarText(String text) {
        mInputBar.setText(text);
    }

    public void setStatusBarText(String text) {
        mStatusBar.setText(text);
    }

    public void setStatusBarText(int resId) {
        mStatusBar.setText(resId);
    }

    /**
     * Returns without playing while the surface texture does not exist yet, that is, before
     * onSurfaceTextureAvailable. windows is the window index handed to MyPlayerClient.
     */
    public void startPlay(String url, final String username, final String password, int windows) {
        Logger.d(TAG,"startPlay: playfragment windows："+windows);
        if (mTextureView.getSurfaceTexture() == null) {
            return;
        }
        // The old client's error listener is detached before the client is replaced, so its errors
        // are no longer reported for this window.
        if (mPlayerClient != null) {
            mPlayerClient.setOnStreamErrorListener(null);
        }
        // A new Surface wraps the current SurfaceTexture on every call.
        mPlayerClient = new MyPlayerClient(getContext(), new Surface(mTextureView.getSurfaceTexture()), windows);//各个窗口不同的index标记
        mPlayerClient.setOnStreamErrorListener(this);
        mPlayerClient.resetTimer();//清除检查流回调状态的定时器
        mPlayerClient.start(url, username, password);
    }

    /**
     * Does nothing when no client has been created yet.
     */
    public void stopPlay() {
        if (mPlayerClient != null) {
            mPlayerClient.resetTimer();//清除检查流回调状态的定时器
            mPlayerClient.stop();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Found from the id of the TextureView's grandparent: holders 0 to 3 map to indices 0 to
        // 3, so play_fragment_holder2 gives 2, and any other container leaves -1.
        int indexOfSurface = -1;
        switch (((ViewGroup) mTextureView.getParent().getParent()).getId()) {
            case R.id.play_fragment_holder0:
                indexOfSurface = 0;
                break;
            case R.id.play_fragment_holder1:
                indexOfSurface = 1;
                break;
            case R.id.play_fragment_holder2:
                indexOfSurface = 2;
                break;
            case R.id.play_fragment_holder3:
                indexOfSurface = 3;
                break;
        }

        // Posts an event tagged 256 whose key value is the window index, announcing that this
        // window's surface is ready.
        KbMessageEvent kbMessageEvent = new KbMessageEvent();
        kbMessageEvent.setTag(Constants.PLAY_WIN_ID);
        kbMessageEvent.setKeyValue(indexOfSurface);
        EventBus.getDefault().post(kbMessageEvent);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Playback stops before the surface goes away; returning true lets the TextureView release
        // the SurfaceTexture itself.
        stopPlay();
        return true;
    }


    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        Logger.d(TAG,"onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener means later stream errors are not delivered to this destroyed
        // fragment.
        if (mPlayerClient != null)
            mPlayerClient.setOnStreamErrorListener(null);
        Logger.d(TAG,"onDestroy: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG,"onStop: ");
    }


    /**
     * The parent's single callback: taps and double taps come from the gesture detector, swipes
     * from PaintView and stream errors from MyPlayerClient, and each names the fragment it came
     * from.
     */
    public interface OnTapListener {
        void onSingleTab(PlayFragment fragment);

        void onDoubleTab(PlayFragment fragment);

        void onPlayError(int errorCode, PlayFragment fragment);
        //手势识别
        void onSwipe(PlayFragment fragment, int direction, int hSpeed,int vSpeed);


    }
}

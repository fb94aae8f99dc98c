/*
 * Controls pan-tilt-zoom and the video wall for a platform session. An on-screen number pad,
 * buttons, a speed spinner, EventBus keyboard events and serial-port key codes all end in PlatCtrl
 * requests or in KbHandle, JoystickHandle and ShuttleHandle ONVIF calls. Monitor, window and
 * camera numbers are typed into the input display, copied into monText, winText and camText, and
 * then snapshotted into monNum, winNum and camNum by setCacheVal; every request reads these
 * snapshots through setRequestParams. One shared InternetCallback is relabelled by showMsg before
 * each request, reports the result as a toast, and on some results updates playback state or the
 * embedded PlatformVideoFragment. Buttons other than logout, and serial key codes, are ignored
 * while PlatformVideoFragment.loginState is false.
 */
package com.draleren.androidkeyboard.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mytech.north.serial.SerialPortHandle;
import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.adapter.NumberKeyboardAdapter;
import com.draleren.androidkeyboard.contrl.KBCallback;
import com.draleren.androidkeyboard.contrl.PlatCtrl;
import com.draleren.androidkeyboard.contrl.PushThreadPool;
import com.draleren.androidkeyboard.entity.KbMessageEvent;
import com.draleren.androidkeyboard.entity.ReturnBody;
import com.draleren.androidkeyboard.fragment.platform.PlatformVideoFragment;
import com.draleren.androidkeyboard.keyboard.JoystickHandle;
import com.draleren.androidkeyboard.keyboard.KbHandle;
import com.draleren.androidkeyboard.keyboard.ShuttleHandle;
import com.draleren.androidkeyboard.toolbar.CustomToolbar;
import com.draleren.androidkeyboard.toolbar.adapter.SpeedSpinnerAdapter;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.FastClickUtils;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.draleren.androidkeyboard.utils.TvtUtils;
import com.draleren.onvif.OnvifClient;
import com.zalvoto.f_tvt_log.Logger;
import com.sdk.network.VideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云台操作
 */
public class PlatformActivity extends BaseActivity implements VideoPlayer.OnClickVideoListener,
        SerialPortHandle.SerialPortCallback {
    private static final String TAG = "PlatformActivity";

    TextView stopCruiseTV, start_trajectory;
    GridView gridView;
    EditText monText, winText, camText;
    TextView inputText;
    /**
     * Snapshot of the monitor, window and camera fields taken by setCacheVal. Requests and
     * InternetCallback.onSuccess read these instead of the EditTexts, so a field changed without a
     * later setCacheVal is not sent.
     */
    private String monNum, winNum, camNum;
    Button send;
    /**
     * Set true after a successful pause-playback response and false after a successful
     * start-playback response. change_playback uses it to refuse backward while paused and to pick
     * the next-frame tip for forward.
     */
    private boolean pausePlayback;
    /**
     * Logout progress dialog; tryDismissPro cancels it and clears this field.
     */
    private ProgressDialog progress;

    /**
     * Labels shown in the number-pad grid, in order. The initNumberKeyboard callback handles them
     * by mode NUMBER, DEL, ENTER, MON, WIN and CAM.
     */
    private final String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "DEL", "0",
            "ENTER", "MON", "WIN", "CAM"};

    @SuppressLint("StaticFieldLeak")
    private PlatformVideoFragment fragment;
    /**
     * ONVIF client passed to every KbHandle, JoystickHandle and ShuttleHandle call made from this
     * screen.
     */
    private OnvifClient onvifClient = new OnvifClient(1);
    /**
     * Window counts accepted by split. The array must stay sorted ascending because onSplitScreen
     * looks values up with Arrays.binarySearch.
     */
    private int[] splitNum = {1, 4, 9, 16, 25, 36};
    /**
     * Toggle for physical key 2. When true, the next press starts a cruise; when false, it stops
     * one. It flips on each press and no response ever updates it.
     */
    private boolean callOrStopCruise = true;

    AppCompatSpinner spinner_speed;
    TextView tv_speed, tv_sub, tv_add;
    private SpeedSpinnerAdapter adapter;


    TextView titleBarLeftTv;
    ImageView titleBarLeftImg;
    ImageView titleBarRightImg;
    LinearLayout titleBarRightLayout;
    FrameLayout fragVideo;

    /**
     * Registers for EventBus events and serial callbacks, then creates the shared InternetCallback
     * before the views, number pad and speed controls that send requests through it. setCacheVal
     * runs after initNumberKeyboard, so the first snapshot holds the fields' starting text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSoftKeyBoard(monText, winText, camText);
        EventBus.getDefault().register(this);
        App.mSerialPortHandler.setCallback(this);
        callback = new InternetCallback(this);

        initView();

        initNumberKeyboard();

        setCacheVal();

        initData();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initData() {
        ArrayList<String> speedModeList = CustomToolbar.getSpeedModeList(this.getContext());
        // initSpeedConfigInfo also repairs missing or invalid preferences before the spinner and
        // showSpeed read them.
        int posSelect = initSpeedConfigInfo();
        adapter = new SpeedSpinnerAdapter(this.getContext(), speedModeList);
        spinner_speed.setDropDownVerticalOffset(80);
        spinner_speed.setAdapter(adapter);
        spinner_speed.setSelection(posSelect, true);
        adapter.updateSelectIndex(posSelect);
        spinner_speed.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (adapter != null) adapter.updateSelectIndex(position);
                // Position 0 stores mode 1 and any other position stores mode 2, the reverse of
                // the mapping in initSpeedConfigInfo.
                PreferenceUtils.saveConfig(PlatformActivity.this.getContext(), "ptzSpeedFile",
                        "ptzSpeedMode", position == 0 ? CustomToolbar.speed_mode_stationary : CustomToolbar.speed_mode_mutable);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        showSpeed();
    }

    /**
     * Returns the spinner position for the stored speed mode and makes sure both preferences
     * exist. A missing or out-of-range mode, such as 3, resets the mode to 1 and the speed to 4
     * and returns 0. Mode 2 returns 1. A valid mode with no stored speed gets speed 4 and keeps
     * its mode.
     */
    private int initSpeedConfigInfo() {
        Integer speedMode = PreferenceUtils.getConfig(this.getContext(),
                Integer.class, "ptzSpeedFile", "ptzSpeedMode");
        Integer ptzSpeed = CustomToolbar.default_speed;
        int pos = 0;
        if (null == speedMode || (speedMode != CustomToolbar.speed_mode_stationary && speedMode != CustomToolbar.speed_mode_mutable)) {
            PreferenceUtils.saveConfig(this.getContext(), "ptzSpeedFile",
                    "ptzSpeedMode", CustomToolbar.default_speed_mode);
            PreferenceUtils.saveConfig(this.getContext(), "ptzSpeedFile",
                    "ptzSpeed", ptzSpeed);
        } else {
            pos = speedMode == CustomToolbar.speed_mode_mutable ? 1 : 0;
            if (null == PreferenceUtils.getConfig(this.getContext(),
                    Integer.class, "ptzSpeedFile", "ptzSpeed")) {
                PreferenceUtils.saveConfig(this.getContext(), "ptzSpeedFile",
                        "ptzSpeed", ptzSpeed);
            }
        }
        return pos;
    }


    /**
     * Logout fallback, posted 10 seconds after logoutPla so the screen closes even if no
     * ReturnBody event arrives.
     */
    private final Runnable disRun = new Runnable() {
        @Override
        public void run() {
            tryDismissPro();
            finish();
        }
    };
    /**
     * Bound to the main looper, so disRun dismisses the dialog and finishes on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing disRun stops a pending logout fallback from calling finish on a destroyed
        // activity. Nulling mHandler makes the null check in onClick skip posting from then on.
        if (mHandler != null) {
            mHandler.removeCallbacks(disRun);
            mHandler = null;
        }
        Logger.d(TAG, "onDestroy: ");
        // Detaches the serial and EventBus listeners so no key or platform event reaches this
        // instance after destruction, then shuts down PushThreadPool.
        App.mSerialPortHandler.setCallback(null);
        EventBus.getDefault().unregister(this);
        PushThreadPool.getInstance().PoolShutdown();
    }

    /**
     * The single KBCallback shared by all requests. showMsg stores a label and a flag on the
     * instance and returns it, so each response is reported under whichever label was set last.
     */
    private static class InternetCallback implements KBCallback {
        /**
         * Label shown in toasts and compared with string resources in onSuccess to choose
         * follow-up work. When it is empty, onSuccess does nothing.
         */
        String msg;
        /**
         * When true, onSuccess appends the success string or substitutes a message. When false,
         * the label is toasted unchanged, as for joystick and keyboard moves.
         */
        boolean tag;

        /**
         * Activity used for strings, toasts, the fragment and the cached numbers; it is read from
         * the weak reference once, in the constructor.
         */
        PlatformActivity at;
        WeakReference<PlatformActivity> weakReference;

        InternetCallback(PlatformActivity activity) {
            weakReference = new WeakReference<>(activity);
            this.at = weakReference.get();
            msg = "";
        }

        /**
         * Relabels with tag true, so success toasts get the success suffix.
         */
        InternetCallback showMsg(String msg) {
            return showMsg(msg, true);
        }

        InternetCallback showMsg(String msg, boolean tag) {
            this.msg = msg;
            this.tag = tag;
            return this;
        }

        @Override
        public void onSuccess() {
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            if (tag) {
                Logger.e(TAG, "onSuccess: Toast,msg：" + msg);
                // Results of these five cruise, trajectory and preset actions are only logged, not
                // toasted.
                if (at.getString(R.string.call_cruise_res).equals(msg)
                        || at.getString(R.string.call_trajectory_res).equals(msg)
                        || at.getString(R.string.start_trajectory_res).equals(msg)
                        || at.getString(R.string.call_preset_res).equals(msg)
                        || at.getString(R.string.set_preset_res).equals(msg)) {
                    Logger.d(TAG, msg + ": " + at.getString(R.string.success));
                } else {
                    // When fragment.getLastState() returns 5, the toast shows non_existent instead
                    // of the success text.
                    if (at.fragment != null && at.fragment.getLastState() == PlatformVideoFragment.Non_existent) {
                        Logger.d(TAG, msg + ": " + at.getString(R.string.success));
                        MyToast.showToastOnTaskThread(at, at.getString(R.string.non_existent));
                    } else {
                        MyToast.showToastOnTaskThread(at, msg + ": " + at.getString(R.string.success));
                    }
                }
            } else {
                MyToast.showToastOnTaskThread(at, msg);
            }

            // A successful send asks the fragment for the play node of the cached monitor, window
            // and camera. Reserve does the same with camera -1. Pause and start playback flip
            // pausePlayback. These branches parse the cached strings, so they expect decimal
            // integers.
            if (at.getString(R.string.send).equals(msg) && at.fragment != null) {
                at.fragment.getPlayNode(Integer.parseInt(at.monNum), Integer.parseInt(at.winNum),
                        Integer.parseInt(at.camNum));
            } else if (at.getString(R.string.reserve).equals(msg) && at.fragment != null) {
                Logger.d(TAG, "change plan onSuccess: ");
                at.fragment.getPlayNode(Integer.parseInt(at.monNum), Integer.parseInt(at.winNum), -1);
            } else if (at.getString(R.string.pause_playback_res).equals(msg)) {
                at.pausePlayback = true;
            } else if (at.getString(R.string.start_playback_res).equals(msg)) {
                at.pausePlayback = false;
            } else if (at.getString(R.string.stop_playback_res).equals(msg)) {
                Logger.d(TAG, "msg is stop playback :" + msg);
            } else {
                Logger.d(TAG, "msg is:" + msg);
            }
        }

        @Override
        public void onFail(String errorCode) {
            if (TextUtils.isEmpty(errorCode)) {
                MyToast.showToastOnTaskThread(at, msg + ": " + at.getString(R.string.fail));
            } else {
                String res = "";
                if ("user_error_no_auth".equals(errorCode)) {
                    res = at.getString(R.string.insufficient_authority);
                } else if ("user_error_no_auth_or_no_channel".equals(errorCode)) {
                    res = at.getString(R.string.insufficient_authority_or_not_exist);
                }

                if (!TextUtils.isEmpty(res)) {
                    MyToast.showToastOnTaskThread(at, res);
                }
            }
        }
    }

    /**
     * Sets the title bar and puts a new PlatformVideoFragment in platform_fragment_video.
     * commitAllowingStateLoss lets the transaction proceed even if the state has already been
     * saved.
     */
    private void initView() {
        titleBarLeftImg.setImageDrawable(getDrawable(R.drawable.platform_title_img));
        titleBarLeftTv.setText(getString(R.string.platform_model));
        FragmentManager manager = getSupportFragmentManager();
        fragment = new PlatformVideoFragment();
        manager.beginTransaction().replace(R.id.platform_fragment_video, fragment).commitAllowingStateLoss();
    }

    /**
     * Created in onCreate, before any click, event or serial key can use it.
     */
    private InternetCallback callback;

    @SuppressLint("ClickableViewAccessibility")
    private void initNumberKeyboard() {

        monText.requestFocus();
        monText.setSelection(monText.getText().toString().length());


        ArrayList<String> key_list = new ArrayList<>(Arrays.asList(keys));
        NumberKeyboardAdapter adapter = new NumberKeyboardAdapter(this, R.layout.platform_number_key, key_list);

        gridView.setAdapter(adapter);
        adapter.setKeyBoardListener(new NumberKeyboardAdapter.KeyBoardCallBack() {
            @Override
            public void onClick(@NonNull String keyBoardMode, String keyVal) {
                switch (keyBoardMode) {
                    case "NUMBER":
                        // Digit 0 maps to code 17 and digits 1 to 9 map to n + 6, so 5 becomes 11;
                        // DEL sends 18.
                        int num = Integer.parseInt(keyVal);
                        if (num == 0) {
                            setKeyboardControl(17);
                        } else {
                            setKeyboardControl(num + 6);
                        }

                        break;
                    case "DEL":
                        setKeyboardControl(18);
                        break;
                    case "MON":
                        setUi(monText);
                        setCacheVal();
                        Logger.e(TAG, "onclick mon");
                        fragment.getPlayNode(Integer.parseInt(monNum), Integer.parseInt(winNum), -1);
                        break;
                    case "WIN":
                        setUi(winText);
                        setCacheVal();
                        Logger.e(TAG, "onclick win");
                        fragment.getPlayNode(Integer.parseInt(monNum), Integer.parseInt(winNum), -1);
                        break;
                    case "CAM":
                        // CAM does not call setCacheVal, so camNum changes only when send takes a
                        // new snapshot.
                        setUi(camText);
                        break;
                    case "ENTER":
                        // only while a cruise is being set up
                        if (CRUISE_TAG.equals(setCruiseTv.getTag()) || setCruiseData == null) {
                            return;
                        }
                        // Appends the current input to setCruiseData and shows the new list size
                        // in tips2; for example, after [3, 5] the count is 2. Code 120 is then
                        // sent, as after the other completed entries.
                        int inputNum = Integer.parseInt(getInputNumValue());
                        setCruiseData.add(inputNum);
                        tips2.setText(getString(R.string.add_a) + " "
                                + setCruiseData.size() + " " + getString(R.string.add_preset_point) + ": _");
                        setKeyboardControl(120);
                        break;
                }
            }
        });
    }

    /**
     * Copies the input display into the given field, focuses it with the caret at the end and
     * sends code 120. An empty input returns early, leaving the field unchanged and sending
     * nothing.
     */
    private void setUi(EditText et) {
        String inputNum = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(inputNum)) {
            return;
        }
        et.setText(inputNum);
        et.requestFocus();
        et.setSelection(et.getText().toString().length());
        setKeyboardControl(120);
    }

    /**
     * Takes trimmed snapshots of the three fields. It runs at start-up, on MON and WIN, and before
     * send.
     */
    private void setCacheVal() {
        monNum = monText.getText().toString().trim();
        winNum = winText.getText().toString().trim();
        camNum = camText.getText().toString().trim();
    }

    private String getInputNumValue() {
        return inputText.getText().toString().trim();
    }

    /**
     * Parses the input as a window count and sends setMULT only when it is in splitNum. For
     * example, 9 is found at index 2 and sent as winCount "9", while 8 gives a negative result and
     * a dividing_screen_err toast.
     */
    private void onSplitScreen() {
        int target = Integer.parseInt(getInputNumValue());

        // 查找数字，如果存在则返回数字所在位置的索引，否则返回负数
        if (Arrays.binarySearch(splitNum, target) < 0) {
            MyToast.showToastOnTaskThread(this, R.string.dividing_screen_err);
        } else {
            PlatCtrl.commRequest("setMULT",
                    setRequestParams(monNum, winNum, "winCount", getInputNumValue()),
                    callback.showMsg(getString(R.string.split)));
        }
    }

    /**
     * Cancels the dialog only if it is showing, then clears the field.
     */
    private void tryDismissPro() {
        if (progress != null && progress.isShowing()) {
            progress.cancel();
            progress = null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_platform;
    }

    @SuppressLint("NonConstantResourceId")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlatSDKEvent(ReturnBody returnBody) {
        tryDismissPro();
        Logger.d(TAG, "logout finish error:" + returnBody.getErrorCode());
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_bar_right_layout) {
            // Logout proceeds only when FastClickUtils.isClickAllowed() returns true. Any old dialog
            // is dismissed before the new one is shown.
            if (FastClickUtils.isClickAllowed()) {
                tryDismissPro();
                progress = ProgressDialog.show(this,
                        getString(R.string.tip_title),
                        getString(R.string.status_logout_logining));
                fragment.logoutPla();
                // mHandler is null only after onDestroy.
                if (mHandler != null) {
                    mHandler.postDelayed(disRun, 10 * 1000);
                }
            }
            return;
        }
        if (!PlatformVideoFragment.loginState) {
            MyToast.showToastOnTaskThread(PlatformActivity.this,
                    getResources().getString(R.string.status_plat_offline));
            return;
        }
        switch (v.getId()) {
            case R.id.change_playback:
                // Input 4 means backward and 6 means forward; any other value shows
                // input_playback_action. Backward is refused while pausePlayback is true, and
                // forward while paused uses the next-frame tip.
                int actionCode = Integer.parseInt(getInputNumValue());
                String action;
                String tips;
                if (actionCode == 4) {
                    if (pausePlayback) {
                        MyToast.showToastOnTaskThread(this,
                                getString(R.string.input_playback_action2));
                        return;
                    }
                    action = "backward";
                    tips = getString(R.string.playback_backward_res);
                } else if (actionCode == 6) {
                    if (pausePlayback) {
                        action = "forward";
                        tips = getString(R.string.playback_next_frame_res);
                    } else {
                        action = "forward";
                        tips = getString(R.string.playback_forward_res);
                    }
                } else {
                    MyToast.showToastOnTaskThread(this,
                            getString(R.string.input_playback_action));
                    return;
                }

                PlatCtrl.changePlaybackReq(
                        "changeRecPlayPosition",
                        setRequestParams(monNum, winNum, "action", action),
                        callback.showMsg(tips));
                break;
            case R.id.stop_trajectory:
                PlatCtrl.commRequest(
                        "stopTrace",
                        setRequestParams(monNum, winNum),
                        callback.showMsg(getString(R.string.stop_trajectory_res)));
                break;
            case R.id.call_trajectory:
                netHandler("callTrace",
                        "traceIndex",
                        getString(R.string.call_trajectory_res));
                setKeyboardControl(120);
                break;
            case R.id.start_trajectory:
                if (!FastClickUtils.isClickAllowed()) {
                    return;
                }
                String startText = getString(R.string.start_trajectory_res);
                // The button toggles on its own text. When it reads start, only traces 1 to 4 are
                // accepted: startTrace is sent and the text changes to save. Otherwise saveTrace
                // is sent and the text goes back to start.
                if (((TextView) v).getText().toString().equals(startText)) {
                    String inputNum = getInputNumValue();
                    if ("1".equals(inputNum) || "2".equals(inputNum) || "3".equals(inputNum) || "4".equals(inputNum)) {
                        netHandler("startTrace",
                                "traceIndex",
                                getString(R.string.start_trajectory_res));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                start_trajectory.setText(getString(R.string.save_trajectory_res));
                            }
                        });
                    } else {
                        MyToast.showToastOnTaskThread(PlatformActivity.this, getResources().getString(R.string.invalid_parameter));
                    }
                } else {
                    netHandler("saveTrace",
                            "traceIndex",
                            getString(R.string.save_trajectory_res));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            start_trajectory.setText(getString(R.string.start_trajectory_res));
                        }
                    });
                }
                break;
            case R.id.cancel_trajectory:
                if (!FastClickUtils.isClickAllowed()) {
                    return;
                }
                // cancelTrace also resets the trajectory button to start, so the next press begins
                // a new trace.
                netHandler("cancelTrace",
                        "traceIndex",
                        getString(R.string.cancel_trajectory_res));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        start_trajectory.setText(getString(R.string.start_trajectory_res));
                    }
                });
                break;
            case R.id.split:
                onSplitScreen();
                setKeyboardControl(120);
                break;
            case R.id.stop_auto_scan:
                // Both scan buttons send the same scanSwitch command with only monitor and window;
                // only the toast label differs.
                PlatCtrl.commRequest(
                        "scanSwitch",
                        setRequestParams(monNum, winNum),
                        callback.showMsg(getString(R.string.stop_auto_scan_res)));
                setKeyboardControl(120);
                break;
            case R.id.start_auto_scan:
                PlatCtrl.commRequest(
                        "scanSwitch",
                        setRequestParams(monNum, winNum),
                        callback.showMsg(getString(R.string.start_auto_scan_res)));
                setKeyboardControl(120);
                break;
            case R.id.stop_all_plan:
                // stop_all_plan sends only the monitor number.
                PlatCtrl.stopPlanAllGroupDwellReq(
                        "stopPlanAllGroupDwell",
                        setRequestParams(monNum),
                        callback.showMsg(getString(R.string.stop_all_plan)));
                break;
            case R.id.reserve_plan:
                // reserve_plan checks its two inputs itself because reservePlanReq takes them
                // directly, not through setRequestParams.
                if (TextUtils.isEmpty(monNum) || TextUtils.isEmpty(getInputNumValue())) {
                    MyToast.showToastOnTaskThread(this, getString(R.string.lack_of_parameters));
                    return;
                }
                Logger.e(TAG, "onClick: change plan to " + getInputNumValue());
                PlatCtrl.reservePlanReq(
                        "callGROUP",
                        monNum,
                        getInputNumValue(),
                        callback.showMsg(getString(R.string.reserve)));
                setKeyboardControl(120);
                break;
            case R.id.stop_playback:
                PlatCtrl.commRequest(
                        "recStop",
                        setRequestParams(monNum, winNum),
                        callback.showMsg(getString(R.string.stop_playback_res)));
                setKeyboardControl(120);
                break;
            case R.id.start_playback:
                PlatCtrl.startPlaybackReq(
                        "recPlay",
                        setRequestParams(monNum, winNum, "startTime", "-30", "playDuration", "60"),
                        callback.showMsg(getString(R.string.start_playback_res)));
                setKeyboardControl(120);
                break;
            case R.id.pause_playback:
                PlatCtrl.commRequest(
                        "recPause",
                        setRequestParams(monNum, winNum),
                        callback.showMsg(getString(R.string.pause_playback_res)));
                setKeyboardControl(120);
                break;
            case R.id.call_cruise:
                netHandler("runCruise",
                        "cruiseIndex",
                        getString(R.string.call_cruise_res));
                setKeyboardControl(120);
                break;
            case R.id.set_cruise:
                // Cruise setup has two phases, keyed on setCruiseTv's tag. With tag "0", the input
                // becomes the cruise number and the first list element, the tips appear, the stop
                // button becomes cancel and the tag becomes "1"; ENTER then adds presets. With tag
                // "1", the list must hold at least two numbers, the cruise and one preset such as
                // [3, 5], before setCruise is sent and the UI returns to tag "0".
                int cruiseNum = Integer.parseInt(getInputNumValue());
                if (CRUISE_TAG.equals(setCruiseTv.getTag())) {
                    setCruiseData = new ArrayList<>();
                    setCruiseData.add(cruiseNum);
                    isTipsVisible = true;
                    tips1.setText(getString(R.string.set_cruise_res) + ": " + cruiseNum);
                    tips2.setText(getString(R.string.add_a) + " "
                            + setCruiseData.size() + " " + getString(R.string.add_preset_point) + ": _");
                    tips1.setVisibility(View.VISIBLE);
                    tips2.setVisibility(View.VISIBLE);
                    stopCruiseTV.setText(getString(R.string.cancel_cruise_res));
                    setCruiseTv.setTag(CRUISE_MODIFY_TAG);
                    setCruiseTv.setText(getString(R.string.save_cruise_res));
                } else {
                    if (setCruiseData.size() < 2) {
                        MyToast.showToastOnTaskThread(this, getString(R.string.add_preset));
                        return;
                    }
                    PlatCtrl.setCruiseReq(
                            "setCruise",
                            setRequestParams(monNum, winNum),
                            setCruiseData,
                            callback.showMsg(getString(R.string.set_cruise_res)));
                    isTipsVisible = false;
                    tips1.setVisibility(View.GONE);
                    tips2.setVisibility(View.GONE);
                    setCruiseTv.setTag(CRUISE_TAG);
                    setCruiseTv.setText(getString(R.string.set_cruise_res));
                    stopCruiseTV.setText(getString(R.string.stop_cruise_res));
                }
                setKeyboardControl(120);
                break;
            case R.id.stop_cruise:
                // While setup is active, with tag "1", this button acts as cancel: it clears the
                // list and restores the labels without sending anything.
                if (CRUISE_MODIFY_TAG.equals(setCruiseTv.getTag())) {
                    setCruiseData.clear();
                    isTipsVisible = false;
                    tips1.setVisibility(View.GONE);
                    tips2.setVisibility(View.GONE);
                    setCruiseTv.setTag(CRUISE_TAG);
                    stopCruiseTV.setText(getString(R.string.stop_cruise_res));
                    setCruiseTv.setText(getString(R.string.set_cruise_res));
                    return;
                }
                PlatCtrl.commRequest(
                        "stopCruise",
                        setRequestParams(monNum, winNum),
                        callback.showMsg(getString(R.string.stop_cruise_res)));
                setKeyboardControl(120);
                break;
            case R.id.call_preset:
                netHandler("goToPreset",
                        "presetIndex",
                        getString(R.string.call_preset_res));
                setKeyboardControl(120);
                break;
            case R.id.set_preset:
                netHandler("setPresetPosition",
                        "presetIndex",
                        getString(R.string.set_preset_res));
                setKeyboardControl(120);
                break;
            case R.id.send:
                // Takes a new snapshot so a camera just entered through CAM is included. On
                // success, InternetCallback loads the play node for these numbers.
                setCacheVal();
                PlatCtrl.commRequest(
                        "setCAMToWIN",
                        setRequestParams(monNum, winNum, "cam", camNum),
                        callback.showMsg(getString(R.string.send)));
                setKeyboardControl(120);
                break;
            case R.id.tv_sub:
                subSpeed();
                break;
            case R.id.tv_add:
                addSpeed();
                break;
            case R.id.switch_wipers_on:
                PlatCtrl.commRequest(
                        "wiperSwitch",
                        setRequestParams(monNum, winNum, "switch", "on"),
                        callback.showMsg(getString(R.string.str_switch_wipers_on)));
                break;
            case R.id.switch_wipers_off:
                PlatCtrl.commRequest(
                        "wiperSwitch",
                        setRequestParams(monNum, winNum, "switch", "off"),
                        callback.showMsg(getString(R.string.str_switch_wipers_off)));
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored speed, or 4 if none is stored, adds one and saves it. At a stored 8, the
     * value 9 disables add but is not saved, so the display stays at 8.
     */
    private void addSpeed() {
        Integer speed = PreferenceUtils.getConfig(PlatformActivity.this.getContext(),
                Integer.class, "ptzSpeedFile", "ptzSpeed");
        if (speed == null) {
            speed = CustomToolbar.default_speed;
        }
        speed++;
        saveSpeed(speed);
        showSpeed();
    }

    /**
     * Works like addSpeed in the other direction. At a stored 1, the value 0 disables sub and is
     * dropped.
     */
    private void subSpeed() {
        Integer speed = PreferenceUtils.getConfig(this.getContext(),
                Integer.class, "ptzSpeedFile", "ptzSpeed");
        if (speed == null) {
            speed = CustomToolbar.default_speed;
        }
        speed--;
        saveSpeed(speed);
        showSpeed();
    }

    /**
     * Button state is updated before the range check, so the limit button is disabled even when
     * the value is rejected. Only speeds 1 to 8 are stored.
     */
    private void saveSpeed(int speed) {
        updateSpeedBtnEnable(speed);
        if (speed < 1 || speed > 8) {
            return;
        }
        PreferenceUtils.saveConfig(this.getContext(), "ptzSpeedFile", "ptzSpeed", speed);
    }

    /**
     * At 8 or more, add is disabled; at 1 or less, sub is disabled; otherwise both are enabled. A
     * disabled button is gray at half alpha.
     */
    private void updateSpeedBtnEnable(int speed) {
        if (speed >= 8) {
            tv_sub.setEnabled(true);
            tv_sub.setTextColor(getContext().getColor(R.color.white));
            tv_sub.setAlpha(1f);
            tv_add.setEnabled(false);
            tv_add.setTextColor(getContext().getColor(R.color.gray));
            tv_add.setAlpha(0.5f);
        } else if (speed <= 1) {
            tv_sub.setEnabled(false);
            tv_sub.setTextColor(getContext().getColor(R.color.gray));
            tv_sub.setAlpha(0.5f);
            tv_add.setEnabled(true);
            tv_add.setTextColor(getContext().getColor(R.color.white));
            tv_add.setAlpha(1f);
        } else {
            tv_sub.setEnabled(true);
            tv_sub.setTextColor(getContext().getColor(R.color.white));
            tv_sub.setAlpha(1f);
            tv_add.setEnabled(true);
            tv_add.setTextColor(getContext().getColor(R.color.white));
            tv_add.setAlpha(1f);
        }
    }

    /**
     * Shows the stored speed and refreshes the buttons only when a value exists.
     */
    private void showSpeed() {
        Integer speed = PreferenceUtils.getConfig(this.getContext(), Integer.class,
                "ptzSpeedFile", "ptzSpeed");
        tv_speed.setText(speed + "");
        if (speed != null) {
            updateSpeedBtnEnable(speed);
        }
    }

    /**
     * Sends cmdType with the monitor, the window and paramKey set to the current input. For
     * example, goToPreset with input 12 sends presetIndex "12".
     */
    private void netHandler(String cmdType, String paramKey, String tips) {
        PlatCtrl.commRequest(cmdType,
                setRequestParams(monNum, winNum, paramKey, getInputNumValue()),
                callback.showMsg(tips));
    }

    /**
     * Builds the request map from positional strings: mon first, win second, then key/value pairs.
     * Any empty argument shows lack_of_parameters and returns null instead of a map. Six or more
     * arguments give mon, win and two pairs; four or five give one pair; two or three give mon and
     * win; one gives mon only. For example, ("7", "2", "cam", "15") gives {mon=7, win=2, cam=15}.
     */
    private HashMap<String, Object> setRequestParams(@NonNull String... params) {
        for (String param : params) {
            if (TextUtils.isEmpty(param)) {
                MyToast.showToastOnTaskThread(this, getString(R.string.lack_of_parameters));
                return null;
            }
        }

        int len = params.length;
        HashMap<String, Object> map = new HashMap<>();
        if (len >= 6) {
            map.put("mon", params[0]);
            map.put("win", params[1]);
            map.put(params[2], params[3]);
            map.put(params[4], params[5]);
        } else if (len >= 4) {
            map.put("mon", params[0]);
            map.put("win", params[1]);
            map.put(params[2], params[3]);
        } else if (len >= 2) {
            map.put("mon", params[0]);
            map.put("win", params[1]);
        } else {
            map.put("mon", params[0]);
        }

        return map;
    }

    @SuppressLint("NonConstantResourceId")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlatEvent(KbMessageEvent keyboardMessage) {
        if (!TvtUtils.isActivityTop(this, getClass().getName())) {
            return;
        }

        Logger.e(TAG, "onPlatEvent: " + keyboardMessage.getTag());
        switch (keyboardMessage.getTag()) {
            // Tag 10002 goes to the handler that reads speed from the event. Tags 10003 to 10005
            // go to the fixed-speed handler, except 10005 on the IT19 flavor, which is only
            // logged.
            case Constants.ROCKER_DIRECTION:
                rightKeyboardHandler(keyboardMessage);
                break;
            case Constants.SHUTTLE_INSIDE:
                if (App.getFlavor().equals(Constants.FlavorName_IT19)) {
                    Logger.e(TAG, "onPlatEvent: test it 19");
                } else {
                    rightKeyboardHandler2(keyboardMessage);
                }
                break;
            case Constants.ROCKER_ROTATE:
            case Constants.SHUTTLE_PERIPHERAL:
                rightKeyboardHandler2(keyboardMessage);
                break;
            case KbHandle.KEY_BACK:
                if (fragment != null) {
                    if (fragment.progress.isShowing()) {
                    }

                }
                break;
            case Constants.MSG_PRINT:
                // Left-keyboard events are handled while holding this activity's monitor.
                synchronized (this) {
                    leftKeyboardHandler(keyboardMessage);
                }
                break;
            case Constants.MSG_INPUT_NUM_VALUE:
                // Tag 260 shows the typed number in the input display and previews it as the next
                // cruise preset while setup is active. If the fragment's progress dialog is
                // showing, it also calls sendProgressMsgToHandler(1, 0).
                String number = String.valueOf(keyboardMessage.getEditNumber());
                inputText.setText(number);
                Logger.e("onPlatEvent", "MSG_INPUT_NUM_VALUE obj = " + number + ",null == fragment?" + (null == fragment));
                if (null != fragment && null != fragment.progress) {
                    Logger.e("onPlatEvent", "MSG_INPUT_NUM_VALUE isShowing = " + fragment.progress.isShowing());
                }
                if (isTipsVisible) {
                    tips2.setText(getString(R.string.add_a) + " " + setCruiseData.size()
                            + " " + getString(R.string.add_preset_point) + ": " + number);
                }
                if (null != fragment && null != fragment.progress && fragment.progress.isShowing()) {
                    fragment.sendProgressMsgToHandler(1, 0);
                }
                break;
            case 120:
                // Tag 120 resets the input display to "0".
                inputText.setText("0");
                break;
            default:
                break;
        }
    }

    /**
     * For codes 110 to 112 and 115 to 119, KbHandle.handlePrintMessage supplies a label in arr[0]
     * and an action type in arr[1]. The move is sent at fixed speed 4, and the label is toasted
     * without the success suffix. A null result sends nothing.
     */
    private void rightKeyboardHandler2(KbMessageEvent keyboardMessage) {
        int value = keyboardMessage.getKeyValue();
        if ((value >= 110 && value <= 112) ||
                (value >= 115 && value <= 119)) {

            String[] arr = KbHandle.instance().handlePrintMessage(PlatformActivity.this, value, KbHandle.P_A);
            if (arr != null) {
                PlatCtrl.commRequest(
                        "ptzMoveCall",
                        setRequestParams(monNum, winNum, "speed", "4", "actionType", arr[1]),
                        callback.showMsg(arr[0], false));
            }
        }
    }

    /**
     * For codes 0 to 4 and 15 to 18, the event itself supplies the speed, the action type and the
     * label resource; other codes are ignored.
     */
    private void rightKeyboardHandler(KbMessageEvent keyboardMessage) {
        int value = keyboardMessage.getKeyValue();
        if (value == 0 || (value >= 1 && value <= 4) ||
                (value >= 15 && value <= 18)) {

            String speed = String.valueOf(keyboardMessage.getSpeed());
            String actionType = keyboardMessage.getActionType();
            String actionMessage = getString(keyboardMessage.getActionNameId());
            PlatCtrl.commRequest(
                    "ptzMoveCall",
                    setRequestParams(monNum, winNum, "speed", speed, "actionType", actionType),
                    callback.showMsg(actionMessage, false));
        }
    }

    /**
     * Codes 1 to 4 are the preset, cruise, scan and set-preset shortcuts. All other codes are sent
     * as moves through handlePrintMessage at speed 4.
     */
    private void leftKeyboardHandler(KbMessageEvent keyboardMessage) {
        int value = keyboardMessage.getKeyValue();
        if (value >= 1 && value <= 4) {
            physicalKeyHandler(value);
        } else {
            String[] arr = KbHandle.instance().handlePrintMessage(PlatformActivity.this, value, KbHandle.P_A);
            if (arr != null) {
                PlatCtrl.commRequest(
                        "ptzMoveCall",
                        setRequestParams(monNum, winNum, "speed", "4", "actionType", arr[1]),
                        callback.showMsg(arr[0], false));
            }
        }
    }

    /**
     * Each shortcut takes its index from the input display. Code 120 is sent afterwards, whichever
     * key was pressed.
     */
    private void physicalKeyHandler(int value) {
        switch (value) {
            case 1:
                netHandler("goToPreset",
                        "presetIndex",
                        getString(R.string.call_preset_res));
                break;
            case 2:
                // Alternates on each press: runCruise with the input as index, then stopCruise.
                // Both use the cruise_res label.
                if (callOrStopCruise) {
                    callOrStopCruise = false;
                    netHandler("runCruise",
                            "cruiseIndex",
                            getString(R.string.cruise_res));
                } else {
                    callOrStopCruise = true;
                    PlatCtrl.commRequest(
                            "stopCruise",
                            setRequestParams(monNum, winNum),
                            callback.showMsg(getString(R.string.cruise_res)));
                }
                break;
            case 3:
                PlatCtrl.commRequest(
                        "scanSwitch",
                        setRequestParams(monNum, winNum),
                        callback.showMsg(getString(R.string.auto_scan_res)));
                break;
            case 4:
                netHandler("setPresetPosition",
                        "presetIndex",
                        getString(R.string.set_preset_res));
                break;
        }
        setKeyboardControl(120);
    }

    /**
     * Passes a key code to KbHandle with the shared ONVIF client and the third argument 2, as
     * every KbHandle call here does.
     */
    private void setKeyboardControl(int value) {
        KbHandle.instance().keyboardOnvifControl(onvifClient, value, KbHandle.P_A);
    }

    @Override
    public void onCallback(int keyValue) {
        if (!PlatformVideoFragment.loginState) {
            return;
        }
        Logger.e("keyValue ", keyValue + "");
        if (keyValue >= 0 && keyValue <= 28) {
            setKeyboardControl(keyValue);
            return;
        }
        if (keyValue >= 29 && keyValue <= 109) {
            JoystickHandle.instance().
                    joystickOnvifControl(onvifClient, keyValue, Constants.SOURCE_PLAT, 0L);
            return;
        }
        if (keyValue >= 110 && keyValue <= 112) {
            JoystickHandle.instance().
                    joystickKnobOnvifControl(onvifClient, keyValue, Constants.SOURCE_PLAT, 0L);
            return;
        }
        if (keyValue >= 113 && keyValue <= 114) {
            // no action for these keys
            return;
        }
        if (keyValue >= 115 && keyValue <= 116) {
            if (!App.getFlavor().equals(Constants.FlavorName_IT19)) {
                ShuttleHandle.instance().
                        shuttleInsideOnvifControl(onvifClient, keyValue, Constants.SOURCE_PLAT);
            }
            return;
        }
        if (keyValue >= 117 && keyValue <= 119) {
            ShuttleHandle.instance().
                    shuttleOutsideOnvifControl(onvifClient, keyValue, Constants.SOURCE_PLAT);
            return;
        }
    }


    /**
     * Returns the activity itself, for the preference, color and adapter calls.
     */
    private Context getContext() {
        return PlatformActivity.this;
    }

    /**
     * Numbers collected during cruise setup, with the cruise number first and then the presets. It
     * stays null until set_cruise first starts setup.
     */
    private List<Integer> setCruiseData;

    /**
     * setCruiseTv's tag is "0" when idle and "1" while cruise presets are being collected.
     */
    TextView setCruiseTv;
    TextView tips1, tips2;
    private final String CRUISE_TAG = "0", CRUISE_MODIFY_TAG = "1";
    /**
     * True while the cruise tips are shown, so tag 260 events preview the typed number in tips2.
     */
    private boolean isTipsVisible;

}

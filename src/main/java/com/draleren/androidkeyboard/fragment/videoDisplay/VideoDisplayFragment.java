/*
 * Shows up to four live video windows in a grid and connects each one to a saved camera over
 * ONVIF, then routes keyboard, joystick, shuttle and touch input to the camera in the focused
 * window. Each window's source is stored in preferences as a local database id or a remote camera
 * id. updateWindow reads it, resets the window, and starts a decode thread that connects,
 * initialises and fetches the RTSP URL before PlayFragment begins playback. Serial-port key codes
 * arrive through onCallback and EventBus events arrive through the onEvent methods; most events
 * are sent as Message codes to VDHandler, which calls the window and dialog methods on the main
 * thread. The four parallel arrays share a window index from 0 to 3, and the focus index picks
 * which client receives control input.
 */
package com.draleren.androidkeyboard.fragment.videoDisplay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.google.gson.Gson;
import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.activity.MainActivity;
import com.draleren.androidkeyboard.db.table.DeviceSaved;
import com.draleren.androidkeyboard.dialog.DialogSavedDeviceList;
import com.draleren.androidkeyboard.entity.KbMessageEvent;
import com.draleren.androidkeyboard.entity.MyLiveViewInfo;
import com.draleren.androidkeyboard.fragment.BaseFragment;
import com.draleren.androidkeyboard.json.Cameras;
import com.draleren.androidkeyboard.json.JsonRootBean;
import com.draleren.androidkeyboard.json.Units;
import com.draleren.androidkeyboard.keyboard.JoystickHandle;
import com.draleren.androidkeyboard.keyboard.KbHandle;
import com.draleren.androidkeyboard.keyboard.ShuttleHandle;
import com.draleren.androidkeyboard.popupWindow.PlayMenuPopupWindow;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.MySystem;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.draleren.androidkeyboard.utils.TvtUtils;
import com.draleren.onvif.OnvifClient;
import com.zalvoto.f_tvt_log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDisplayFragment extends BaseFragment implements PlayFragment.OnTapListener {

    private static final String TAG = "VideoDisplayFragment";
    /**
     * Message code for reloading one window; it equals the EventBus tag 256 that onEvent forwards
     * here, with arg1 carrying the window index.
     */
    private static final int PLAY_WIN_ID = 256;
    @BindView(R.id.fragment_container_grid)
    GridLayout grid;
    private VDHandler vdHandler;
    /**
     * Kept in step with mFocusWindowIndex by the tap handlers, which compare holder ids against it
     * to tell whether focus moved.
     */
    private int mFocusViewId = R.id.play_fragment_holder0;
    private int mFocusWindowIndex = 0;    //聚焦窗口在mPlayFragment数组中的位置索引
    /**
     * Indexed by window 0 to 3; updateWindow sets a slot to null, which makes updateOnvifClient
     * build a fresh client for the next connection.
     */
    private OnvifClient[] mOnvifClient = new OnvifClient[Constants.VIDEO_MAX_CHANNEL];
    private PlayFragment[] mPlayFragment = new PlayFragment[Constants.VIDEO_MAX_CHANNEL];
    /**
     * One decode thread per window, started by updateWindow and interrupted in onDestroyView.
     */
    private Thread[] mDecodeThread = new Thread[Constants.VIDEO_MAX_CHANNEL];
    private DialogSavedDeviceList mDialogSavedDeviceList;
    private List<DeviceSaved> mDeviceList = new LinkedList<>();
    /**
     * Scratch result for getRemoteDevice and the recursive parserJsonData: reset to null before
     * each search and set to the last camera whose id matches.
     */
    private Cameras mLiveViewCamera;
    /**
     * Filled on a background thread started in onViewCreated; until it is set, getRemoteDevice
     * returns null, so remote windows show as not connected.
     */
    private JsonRootBean mJsonBean;
    private int ONVIF_RESULT_SUCCESS = 0;
    /**
     * 按钮监听
     */
    View.OnClickListener addButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The button sits two levels below the grid holder, so the grandparent's id identifies
            // which of the four windows was clicked.
            ViewGroup parent = (ViewGroup) view.getParent().getParent();
            int id = parent.getId();
            getSelectedWindowIndex(id);
            Message message = new Message();
            // Code 257 makes VDHandler open the saved-device dialog for the window just selected.
            message.what = Constants.MSG_ADD_BT;
            vdHandler.sendMessage(message);
        }
    };
    View.OnClickListener wiperButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup parent = (ViewGroup) view.getParent().getParent();
            int id = parent.getId();
            getSelectedWindowIndex(id);
            Logger.d("index:" + mFocusWindowIndex);
            PlayFragment playFragment = mPlayFragment[mFocusWindowIndex];
            // While the window reloads, its client is not made yet and the tap does nothing.
            if (playFragment == null || mOnvifClient[mFocusWindowIndex] == null) {
                return;
            }
            // Toggles the wiper by its current state; the button changes only when the ONVIF call
            // returns 0, so a failed request leaves the button as it was.
            PlayFragment.WiperState wiperState = playFragment.getWiperState();
            if (PlayFragment.WiperState.WIPER_ON == wiperState) {
                int result = mOnvifClient[mFocusWindowIndex].wiperOff();
                if (result == ONVIF_RESULT_SUCCESS) {
                    playFragment.switchWiperBtnOff();
                }
            } else {
                int result = mOnvifClient[mFocusWindowIndex].wiperOn();
                if (result == ONVIF_RESULT_SUCCESS) {
                    playFragment.switchWiperBtnOn();
                }
            }
        }
    };
    View.OnClickListener editButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup parent = (ViewGroup) view.getParent().getParent();
            int id = parent.getId();
            getSelectedWindowIndex(id);
            Message message = new Message();
            // Code 258 makes VDHandler open the play menu popup for the selected window.
            message.what = Constants.MSG_EDIT_BT;
            vdHandler.sendMessage(message);
        }
    };

    View.OnClickListener replayButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ViewGroup parent = (ViewGroup) view.getParent().getParent();
            int id = parent.getId();
            getSelectedWindowIndex(id);
            Message message = new Message();
            message.what = Constants.MSG_REPLAY;
            // Code 263 reloads the window whose index travels in arg1, the same path as a play
            // event.
            message.arg1 = mFocusWindowIndex;
            vdHandler.sendMessage(message);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_display;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration here and in the serial-port handler is undone in onDestroyView; without
        // that, events and key codes would reach a destroyed view.
        EventBus.getDefault().register(this);

        App.mSerialPortHandler.setCallback(this);
        vdHandler = new VDHandler(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public View mVideoDisplayView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mVideoDisplayView = view;
        FragmentManager fragmentManager = getChildFragmentManager();

        Logger.d(TAG, "init play fragment");
        // Creates one PlayFragment per grid holder and puts it into that holder, committing a
        // separate transaction for each window; all four button listeners are shared between the
        // windows.
        for (int i = 0; i < grid.getChildCount(); i++) {
            mPlayFragment[i] = new PlayFragment();
            mPlayFragment[i].setOnTapListener(this);
            mPlayFragment[i].setAddButtonClickListener(addButtonListener);
            mPlayFragment[i].setWiperButtonClickListener(wiperButtonListener);
            mPlayFragment[i].setEditButtonClickListener(editButtonListener);
            mPlayFragment[i].setReplayButtonClickListener(replayButtonListener);

            FragmentTransaction windowTransaction = fragmentManager.beginTransaction();
            windowTransaction.replace(grid.getChildAt(i).getId(), mPlayFragment[i]);
            windowTransaction.commit();
        }


        // Parses the app's success.json off the main thread; an empty or missing file leaves
        // mJsonBean null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonString = readJsonFile();
                Gson gson = new Gson();
                if (jsonString != null && !jsonString.isEmpty()) {
                    mJsonBean = gson.fromJson(jsonString, JsonRootBean.class);
                }
            }
        }).start();


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        App.mSerialPortHandler.setCallback(null);
        EventBus.getDefault().unregister(this);
        // Decode threads are interrupted and playback stopped before the child fragments are
        // removed; commitAllowingStateLoss lets the removal go through even if state has already
        // been saved.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < Constants.VIDEO_MAX_CHANNEL; i++) {
            if (mDecodeThread[i] != null && mDecodeThread[i].isAlive()) {
                Logger.d(TAG, "stop thread:" + mDecodeThread[i].getName());
                mDecodeThread[i].interrupt();
                mDecodeThread[i] = null;
            }
            if (mPlayFragment[i] != null) {
                mPlayFragment[i].stopPlay();
                Logger.d(TAG, "onDestroyView: mPlayFragment stopplay");
                fragmentTransaction.remove(mPlayFragment[i]);
            }
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void createPopupWindow() {
        new PlayMenuPopupWindow(mActivity, this).createPopupWindow(mFocusWindowIndex);
    }

    /**
     * Stores the chosen database id as a local source for the focused window, then reloads it so
     * the new camera connects at once.
     */
    private void handleAddressHandle(int Id) {
        MyLiveViewInfo savedInfo = new MyLiveViewInfo();
        savedInfo.setType("local");
        savedInfo.setId(String.valueOf(Id));
        PreferenceUtils.savedInfo(mActivity, PreferenceUtils.FILE_TYPE_LIVEVIEW_ID, savedInfo, mFocusWindowIndex);
        updateWindow(mFocusWindowIndex);
    }

    /**
     * Resolves a window's saved source: type "local" with a positive id is read from the database,
     * and type "remote" with a non-empty id is looked up in the parsed JSON. Any other type, such
     * as the "none" written by clearLiveViewId, returns null, and updateWindow then shows the add
     * button.
     */
    private DeviceSaved getDeviceSaved(int mWinIndex) {
        MyLiveViewInfo info = (MyLiveViewInfo) PreferenceUtils.getSavedInfo(mActivity,
                PreferenceUtils.FILE_TYPE_LIVEVIEW_ID, mWinIndex);
        DeviceSaved devices = null;
        if (info.getType().equals("local")) {
            int id = Integer.parseInt(info.getId());
            if (id > 0) {
                devices = MySystem.getDeviceFromDatabaseById(id);
            }
        } else if (info.getType().equals("remote")) {
            String id = info.getId();
            if (id.length() > 0) {
                devices = getRemoteDevice(id);
            }
        }
        return devices;
    }

    /**
     * 清除窗口保存的预览信息
     */
    public void clearLiveViewId(int winIndex) {
        // Writing type "none" with an empty id makes getDeviceSaved return null for this window
        // from now on.
        MyLiveViewInfo clearInfo = new MyLiveViewInfo();
        clearInfo.setType("none");
        clearInfo.setId("");
        saveLiveViewId(clearInfo, winIndex);
    }

    public void saveLiveViewId(MyLiveViewInfo liveViewId, int mWinIndex) {
        PreferenceUtils.savedInfo(mActivity, PreferenceUtils.FILE_TYPE_LIVEVIEW_ID, liveViewId, mWinIndex);
        Logger.d(TAG, "saveLiveViewId: 清空 live index:" + mWinIndex);
    }

    /**
     * Searches the nested units depth first and then the top-level camera list. Because each match
     * overwrites mLiveViewCamera, a top-level camera with the same id wins over a nested one. Only
     * the address, port and credentials are copied into a new DeviceSaved.
     */
    private DeviceSaved getRemoteDevice(String id) {
        List<Units> units;
        List<Cameras> cameras;
        DeviceSaved remoteConnectDevice = new DeviceSaved();
        mLiveViewCamera = null;

        if (mJsonBean == null) {
            return null;
        }
        units = mJsonBean.getData().getUnits();
        cameras = mJsonBean.getData().getCameras();

        if (units != null && units.size() > 0) {
            for (Units unit : units) {
                parserJsonData(unit, id);
            }
        }

        if (cameras != null && cameras.size() > 0) {
            for (Cameras camera : cameras) {
                if (id.equals(camera.getCameraId())) {
                    mLiveViewCamera = camera;
                }
            }
        }

        if (mLiveViewCamera != null) {
            remoteConnectDevice.setIp(mLiveViewCamera.getIp());
            remoteConnectDevice.setPort(mLiveViewCamera.getPort());
            remoteConnectDevice.setUsername(mLiveViewCamera.getUserName());
            remoteConnectDevice.setPassword(mLiveViewCamera.getPassword());
        } else {
            return null;
        }

        return remoteConnectDevice;
    }

    /**
     * Recurses through the nested unit tree before checking this unit's own cameras. Either list
     * may be missing; a unit without contents returns at once.
     */
    private void parserJsonData(Units unit, String id) {

        if (unit.getUnitAndCamera() == null) {
            return;
        }

        List<Units> units = unit.getUnitAndCamera().getUnits();
        if (units != null && units.size() > 0) {
            for (Units u : units) {
                parserJsonData(u, id);
            }
        }

        List<Cameras> cameras = unit.getUnitAndCamera().getCameras();
        if (cameras != null && cameras.size() > 0) {
            for (Cameras camera : cameras) {
                if (id.equals(camera.getCameraId())) {
                    mLiveViewCamera = camera;
                }
            }
        }
    }

    /**
     * 根据窗口索引重新加载窗口
     */
    public void updateWindow(int winIndex) {
        // Guards against calls from late events or delayed messages after the fragment has left
        // its activity.
        if (isDetached() || !isAdded() || isRemoving()) {
            Logger.d(TAG, "updateWindow: fragment 已销毁");
            return;
        }

        if (winIndex >= 0 && winIndex < Constants.VIDEO_MAX_CHANNEL) {
            // stopPlay runs on its own thread, so the main thread is not held while the old stream
            // closes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    mPlayFragment[winIndex].stopPlay();
                }
            }).start();
            // Clearing the client forces updateOnvifClient to connect again instead of reusing the
            // old session.
            mOnvifClient[winIndex] = null;

            Logger.d(TAG, "updateWindow: " + winIndex);

            mPlayFragment[winIndex].setRePlayButtonInvisible();
            DeviceSaved device = getDeviceSaved(winIndex);
            // No resolvable device: the window shows "not connected" with the add button.
            // Otherwise it shows "connecting" with the edit button, and the ONVIF work moves to a
            // decode thread because it makes network calls.
            if (device == null) {
                updateWindowStatusBar(winIndex, R.string.status_no_connect);
                mPlayFragment[winIndex].setAddButtonVisible();
                mPlayFragment[winIndex].setEditButtonInvisible();
                mPlayFragment[winIndex].setWiperVisibility(View.GONE);
            } else {
                Logger.d(TAG, "updateWindow: device is:" + device.getIp());
                updateWindowStatusBar(winIndex, R.string.status_connecting);
                mPlayFragment[winIndex].setAddButtonInvisible();
                mPlayFragment[winIndex].setEditButtonVisible();

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        Logger.d(TAG, "开始 updateOnvifClient time1:" + System.currentTimeMillis());
                        updateOnvifClient(winIndex, device);
                    }
                };

                // The thread name holds a random number and the window index; it is used only in
                // the stop log in onDestroyView.
                mDecodeThread[winIndex] = new Thread(r, "Decode Thread id " + Math.random() * 100 + " " + winIndex);
                mDecodeThread[winIndex].start();
            }

        }
    }

    private void updateWindowInputBar(int winIndex, int digit) {
        if (winIndex < 0 || winIndex >= Constants.VIDEO_MAX_CHANNEL) {
            return;
        }
        String bar;
        // Zero means no digit typed yet and shows " -"; a digit such as 7 shows the input_bar text
        // followed by " 7".
        if (digit == 0) {
            bar = " -";
        } else {
            bar = " " + digit;
        }
        mPlayFragment[winIndex].setInputBarText(getString(R.string.input_bar) + bar);
    }


    /**
     * Safe to call from decode threads because the view change is posted to the UI thread; indexes
     * outside 0 to 3, including -1 from getFragmentIndex, are ignored.
     */
    private void updateWindowStatusBar(final int winIndex, final int statusId) {
        if (winIndex < 0 || winIndex >= Constants.VIDEO_MAX_CHANNEL) {
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mPlayFragment[winIndex].setStatusBarText(statusId);
                // A timeout is the one status that also shows the replay button, so the user can
                // retry through updateWindow.
                if (statusId == R.string.status_connect_timeout) {
                    mPlayFragment[winIndex].setRePlayButtonVisible();
                }
            }
        });
    }

    private String fileRead(String path) {
        String jsonData = null;
        try {
            File file = new File(path);
            FileReader fileReader = new FileReader(file);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            StringBuilder stringBuilder = new StringBuilder();
            String str = null;
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str).append("\n");
            }
            bufferedReader.close();
            jsonData = stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonData;
    }


    /**
     * Reads success.json from app-private storage, adding a newline after each line. On an
     * IOException, including a missing file, it returns whatever was read, which may be empty; the
     * caller skips parsing in that case.
     */
    private String readJsonFile() {
        StringBuilder content = new StringBuilder();
        BufferedReader reader = null;
        try {
            FileInputStream in = mActivity.openFileInput("success.json");
            if (in == null) return null;
            reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                content.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }


    /**
     * Works as a toggle: if the dialog is showing it is closed. Otherwise the device list is
     * reloaded from the database, clearing it first so no entries are duplicated, and a new dialog
     * is built for the focused window.
     */
    public void showSaveDevicesDialog() {
        if (mDialogSavedDeviceList != null && mDialogSavedDeviceList.dialogIsShowing()) {
            destroySavedDevicesDialog();
        } else {
            List<DeviceSaved> allDeviceList = MySystem.getAllDevicesFromDatabaseNormal();
            mDeviceList.clear();
            mDeviceList.addAll(allDeviceList);
            mDialogSavedDeviceList = new DialogSavedDeviceList(this, mDeviceList, mJsonBean, mFocusWindowIndex);
            mDialogSavedDeviceList.createSavedDevicesDialog();
        }
    }

    public void destroySavedDevicesDialog() {
        mDialogSavedDeviceList.destorySavedDevicesDialog();
    }

    /**
     * 该方法包含网络请求，需在子线程中调用
     */
    private void updateOnvifClient(int winIndex, DeviceSaved device) {
        // Runs on a decode thread, so the fragment may have been detached since updateWindow
        // started it.
        if (device == null || isDetached() || !isAdded() || isRemoving()) {
            Logger.d(TAG, "updateOnvifClient: fragment is null");
            return;
        }

        // Order matters: connect, then init, then fetch the stream URL, and each failure stops
        // with its own status. Return code 28 shows timeout, -12 a username or password error, 401
        // an authentication failure, and anything else a generic connection failure.
        if (mOnvifClient[winIndex] == null) {
            mOnvifClient[winIndex] = new OnvifClient(winIndex);
            int retCode = mOnvifClient[winIndex].connectOnvifClient(device.getIp(),
                    device.getPort(), device.getUsername(), device.getPassword());
            if (retCode != ONVIF_RESULT_SUCCESS) {
                if (retCode == OnvifClient.ONVIF_CLIENT_CONNECT_TIMEOUT) {
                    updateWindowStatusBar(winIndex, R.string.status_connect_timeout);
                } else if (retCode == OnvifClient.ONVIF_CLIENT_USRENAME_PASSWORD_ERROR) {
                    updateWindowStatusBar(winIndex, R.string.status_username_password_error);
                } else if (retCode == OnvifClient.ONVIF_CLIENT_AUTHENTICATION_FAILURE) {
                    updateWindowStatusBar(winIndex, R.string.status_authentication_failure);
                } else {
                    updateWindowStatusBar(winIndex, R.string.status_connect_failed);
                }
                return;
            }

            if (mOnvifClient[winIndex] == null) {
                updateWindowStatusBar(winIndex, R.string.status_connect_failed);
                return;
            }

            retCode = mOnvifClient[winIndex].initOnvifClient();
            if (retCode != ONVIF_RESULT_SUCCESS) {
                updateWindowStatusBar(winIndex, R.string.status_connect_failed);
                return;
            }

            // The URL is requested with argument 2. A null or empty result means no RTSP URL, and
            // "-3" means no substream, which also shows the replay button; any other value is
            // played.
            String url = mOnvifClient[winIndex].getRtspUrl(2);
            Logger.e(TAG, "url：" + url + " ,isAdded：" + isAdded());
            if (url == null || "".equals(url)) {
                updateWindowStatusBar(winIndex, R.string.status_get_rtsp_failed);
            } else {
                if ("-3".equals(url)) {
                    updateWindowStatusBar(winIndex, R.string.plat_error_no_substream);
                    mActivity.runOnUiThread(() -> mPlayFragment[winIndex].setRePlayButtonVisible());
                } else {
                    if (!isAdded()) return;
                    // Wiper visibility is worked out on this thread and applied on the UI thread
                    // before playback starts; isAdded is checked again because connecting can take
                    // long.
                    final int wiperVisibility = mOnvifClient[winIndex].hasWiperCapability() ? View.VISIBLE : View.GONE;
                    mActivity.runOnUiThread(() -> mPlayFragment[winIndex].setWiperVisibility(wiperVisibility));
                    mPlayFragment[winIndex].startPlay(url, device.getUsername(), device.getPassword(), winIndex);
                    updateWindowStatusBar(winIndex, R.string.status_ptz_mode);
                }
            }
        }
    }

    /**
     * Moves focus to the tapped window: its border and input bar are shown and the keyboard number
     * buffer is reset, but only when focus actually changes (the view, or the index that a window's
     * buttons move). Every other window loses its focus border and input bar.
     */
    @Override
    public void onSingleTab(PlayFragment playFragment) {
        // 1. 状态栏改变
        // 2. 聚焦窗口改变
        // 3. 聚焦索引改变
        for (int i = 0; i < grid.getChildCount(); i++) {
            View view = grid.getChildAt(i);

            if (view.getId() == playFragment.getId()) {
                // 点击的窗口变化
                if (view.getId() != mFocusViewId || i != mFocusWindowIndex) {
                    // 索引 焦点窗口改变
                    mFocusWindowIndex = i;
                    mFocusViewId = view.getId();
                    mPlayFragment[i].setBackground(R.drawable.four_win_background_focus);

                    // 输入框显示
                    mPlayFragment[i].setInputBarLayoutVisible();
                    KbHandle.instance().resetNumber();

                }
            } else {
                // 取消其他窗口焦点
                mPlayFragment[i].setBackground(R.drawable.four_win_background);

                // 其他窗口键盘输入框隐藏
                mPlayFragment[i].setInputBarLayoutInvisible();
            }
        }
    }

    /**
     * 双击放大缩小
     */
    @Override
    public void onDoubleTab(PlayFragment playFragment) {
        // Toggles between the grid and a single window. Each other window is hidden if it was
        // visible and shown if it was hidden, and MainActivity's one-window mode is set to match.
        // The tapped window also takes focus.
        int index = -1; // 双击过的窗口索引

        for (int i = 0; i < grid.getChildCount(); i++) {
            View view = grid.getChildAt(i);

            if (view.getId() == playFragment.getId()) {
                // 显示最大屏幕
                view.setVisibility(View.VISIBLE);

                // 点击的窗口变化
                if (view.getId() != mFocusViewId || i != mFocusWindowIndex) {
                    // 索引 焦点窗口改变
                    mFocusWindowIndex = i;
                    mFocusViewId = view.getId();
                    mPlayFragment[i].setBackground(R.drawable.four_win_background_focus);

                    // 键盘输入框显示
                    mPlayFragment[i].setInputBarLayoutVisible();
                    KbHandle.instance().resetNumber();

                }
                index = i;
            } else {
                // 隐藏其他窗口
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.GONE);
                    MainActivity mainActivity = (MainActivity) (getActivity());
                    mainActivity.setOneVideoDisplayMode(true);
                } else {
                    view.setVisibility(View.VISIBLE);
                    MainActivity mainActivity = (MainActivity) (getActivity());
                    mainActivity.setOneVideoDisplayMode(false);
                }

                mPlayFragment[i].setBackground(R.drawable.four_win_background);

                // 键盘输入框隐藏
                mPlayFragment[i].setInputBarLayoutInvisible();
                mPlayFragment[i].setPaintViewInvisible();
            }
        }

        MainActivity mainActivity = (MainActivity) (getActivity());
        // Only a display mode of 0 shows the paint button on the tapped window; the other windows
        // had it hidden above.
        if (mainActivity.getVideoDisplayMode() == MainActivity.ONE_VIDEO_WINDOW) {
            // 显示画笔按钮
            mPlayFragment[index].setPaintViewVisible();
        } else {
            // 隐藏画笔按钮
            mPlayFragment[index].setPaintViewInvisible();
        }

    }

    @Override
    public void onSwipe(PlayFragment playFragment, int direction, int hSpeed, int vSpeed) {
        // Swipes always steer the focused window's camera, whichever window was swiped.
        JoystickHandle.instance().handleSwipe(direction, hSpeed, vSpeed, mOnvifClient[mFocusWindowIndex]);
    }

    @Override
    public void onPlayError(final int errorCode, final PlayFragment playFragment) {
        // Errors are reported from the player, so the handling is posted to the UI thread and
        // checks again that the fragment is still attached. Only the three codes shown change the
        // status bar.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isDetached() || !isAdded() || isRemoving()) {
                    Logger.d(TAG, "updateWindow: fragment 已销毁");
                    return;
                }

                int index = getFragmentIndex(playFragment);
                switch (errorCode) {
                    case -99999:
                        updateWindowStatusBar(index, R.string.not_supported_stream);
                        break;
                    case -99998:
                        updateWindowStatusBar(index, R.string.not_supported_mjpeg);
                        break;
                    case -99997:
                        updateWindowStatusBar(index, R.string.not_supported_stream_other);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Finds a window by identity; returns -1 when the fragment is not one of the four, and
     * updateWindowStatusBar ignores -1.
     */
    private int getFragmentIndex(PlayFragment playFragment) {
        if (mPlayFragment != null) {
            for (int i = 0; i < mPlayFragment.length; i++) {
                if (playFragment == mPlayFragment[i]) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Maps a holder view id to its window index. An unknown id leaves mFocusWindowIndex as it was,
     * so the action falls to the previously focused window.
     */
    private void getSelectedWindowIndex(int windowId) {
        switch (windowId) {
            case R.id.play_fragment_holder0:
                mFocusWindowIndex = 0;
                break;
            case R.id.play_fragment_holder1:
                mFocusWindowIndex = 1;
                break;
            case R.id.play_fragment_holder2:
                mFocusWindowIndex = 2;
                break;
            case R.id.play_fragment_holder3:
                mFocusWindowIndex = 3;
                break;
        }
    }

    /**
     * 消息处理器
     */

    private final static class VDHandler extends Handler {
        /**
         * Holds the fragment weakly so pending messages, including the one-second delayed play
         * message, do not keep the fragment in memory.
         */
        private final WeakReference<VideoDisplayFragment> weakReference;

        VDHandler(VideoDisplayFragment videoDisplayFragment) {
            this.weakReference = new WeakReference<VideoDisplayFragment>(videoDisplayFragment);
        }

        public void handleMessage(Message message) {
            // Codes 256 and 263 both reload the window given in arg1, 257 and 262 both show the
            // device dialog, 260 updates the focused window's input bar with digit arg1, and 261
            // saves the database id in arg1 as the focused window's source.
            switch (message.what) {
                case PLAY_WIN_ID:
                    Logger.d(TAG, "handleMessage:PLAY_WIN_ID ");
                    weakReference.get().updateWindow(message.arg1);
                    break;
                case Constants.MSG_ADD_BT:
                    weakReference.get().showSaveDevicesDialog();
                    break;
                case Constants.MSG_EDIT_BT:
                    weakReference.get().createPopupWindow();
                    break;
                case Constants.MSG_INPUT_NUM_VALUE:
                    weakReference.get().updateWindowInputBar(weakReference.get().mFocusWindowIndex, message.arg1);
                    break;
                case Constants.MSG_ADDRESS_KEY:
                    weakReference.get().handleAddressHandle(message.arg1);
                    break;
                case Constants.MSG_REPLAY:
                    weakReference.get().updateWindow(message.arg1);
                    break;
                case Constants.MSG_INQUIRE_KEY:
                    weakReference.get().showSaveDevicesDialog();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCallback(int keyCode) {
        super.onCallback(keyCode);
        // Runs for every key code; the device lookup is used only for logging, and all control
        // goes to the focused window's client.
        DeviceSaved deviceSaved = getDeviceSaved(mFocusWindowIndex);
        long timeMillis = System.currentTimeMillis();
        if (deviceSaved != null) {
            Logger.d("onCallback", "Receive keycode ip:" + deviceSaved.getIp() + " keyCode:" + keyCode + ", window index:" + mFocusWindowIndex + " timeMillis:" + timeMillis);
        } else {
            Logger.d("onCallback", "Receive keycode keyCode:" + keyCode + ", window index:" + mFocusWindowIndex + " timeMillis:" + timeMillis);
        }
        //键盘
        if (keyCode >= 0 && keyCode <= 28) {
            KbHandle.instance().keyboardOnvifControl(mOnvifClient[mFocusWindowIndex], keyCode, KbHandle.V_D_F);
        } else if (keyCode >= 29 && keyCode <= 109) { //摇杆
            JoystickHandle.instance().joystickOnvifControl(mOnvifClient[mFocusWindowIndex], keyCode, Constants.SOURCE_SDC, timeMillis);
        } else if (keyCode >= 110 && keyCode <= 112) { //摇杆球
            JoystickHandle.instance().joystickKnobOnvifControl(mOnvifClient[mFocusWindowIndex], keyCode, Constants.SOURCE_SDC, timeMillis);
        } else if (keyCode >= 115 && keyCode <= 116) { // 梭子
            // For the IT19 flavor, inner shuttle codes are dropped before reaching the client.
            if (App.getFlavor().equals(Constants.FlavorName_IT19)) {
                return;
            }
            ShuttleHandle.instance().shuttleInsideOnvifControl(mOnvifClient[mFocusWindowIndex], keyCode, Constants.SOURCE_SDC);
        } else if (keyCode >= 117 && keyCode <= 119) { // 梭子外侧
            ShuttleHandle.instance().shuttleOutsideOnvifControl(mOnvifClient[mFocusWindowIndex], keyCode, Constants.SOURCE_SDC);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KbMessageEvent kbMessageEvent) {
        // Events are dropped unless this fragment's activity is the top activity, so keyboard
        // input is handled only while it is in front.
        if (!TvtUtils.isActivityTop(getActivity(), getActivity().getClass().getName())) {
            return;
        }
        Message message = Message.obtain();
        switch (kbMessageEvent.getTag()) {
            case PLAY_WIN_ID: // 播放消息
                message.what = PLAY_WIN_ID;
                message.arg1 = kbMessageEvent.getKeyValue();
                // Playing is delayed by one second; arg1 is the window index that VDHandler passes
                // to updateWindow.
                vdHandler.sendMessageDelayed(message, 1000);
                break;
            case Constants.MSG_PRINT:
            case Constants.ROCKER_ROTATE:
            case Constants.SHUTTLE_PERIPHERAL:
            case Constants.SHUTTLE_INSIDE:
                // The print handling for these tags runs while holding the fragment's lock.
                synchronized (this) {
                    KbHandle.instance().handlePrintMessage(mActivity, kbMessageEvent.getKeyValue(), KbHandle.V_D_F);
                }
                break;
            case Constants.MSG_INPUT_NUM_VALUE:
                // 更新输入框
                message.what = Constants.MSG_INPUT_NUM_VALUE;
                message.arg1 = kbMessageEvent.getEditNumber();
                vdHandler.sendMessage(message);
                break;
            case Constants.MSG_ADDRESS_KEY:
                message.what = Constants.MSG_ADDRESS_KEY;
                // Picks the first saved device whose stored value ends with the typed number; e.g.
                // typing 12 matches the first device ending in "12". If nothing matches, no
                // message is sent.
                List<DeviceSaved> deviceSaveds = MySystem.getDevicesByEndStr(kbMessageEvent.getEditNumber() + "");
                if (deviceSaveds != null && deviceSaveds.size() > 0) {
                    DeviceSaved deviceSaved = deviceSaveds.get(0);
                    message.arg1 = deviceSaved.getId();
                    vdHandler.sendMessage(message);
                }
                break;
            case Constants.MSG_INQUIRE_KEY:
                message.what = Constants.MSG_INQUIRE_KEY;
                vdHandler.sendMessage(message);
                break;
            case Constants.ROCKER_DIRECTION:

                String action = getString(kbMessageEvent.getActionNameId());
                MyToast.showToastOnTaskThread(mActivity, action);


                break;
            case Constants.REFRESH_FRAGMENT:
                ((MainActivity) getActivity()).isReplaceFragment = true;
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Message message) {

        Logger.e(TAG, "onEvent: arg:" + message.arg1);
        if (!TvtUtils.isActivityTop(getActivity(), getActivity().getClass().getName())) {
            return;
        }

        // What 1000 with arg1 1001 means obj is the IP of a deleted device. Every window showing
        // that IP is stopped, its source cleared and then reloaded, so it returns to the
        // add-button state. Any other arg1 is a window index to reload.
        if (message.what == Constants.EVENT_BUS_UPDATE_LIVE_DEVICE) {
            if (message.arg1 == Constants.EVENT_BUS_UPDATE_LIVE_DEVICE_UNKNOW) {
                for (int i = 0; i < mPlayFragment.length; i++) {
                    String ip = (String) message.obj;
                    DeviceSaved deviceSaved = getDeviceSaved(i);
                    if (deviceSaved != null && ip.equals(deviceSaved.getIp())) {
                        Logger.e(TAG, "onEvent: delete index :" + i);
                        mPlayFragment[i].stopPlay();
                        clearLiveViewId(i);
                        updateWindow(i);
                    }
                }
            } else {
                updateWindow(message.arg1);
            }
        }
    }
}

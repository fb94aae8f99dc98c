/*
 * Plays one live video channel on a single VideoPlayer in response to shared-keyboard commands
 * (monitor, window, camera) sent through PlatCtrl. On view creation it reads the saved platform
 * network config and logs in. A 60 s watchdog re-triggers the login until a result arrives. Once
 * login succeeds, a platform time sync starts and is posted over EventBus. A keyboard command goes
 * to PlatCtrl.SetKeyboardMessage, and MyKBGuidCallback.onGetState turns the reply into a node id
 * and view state. It then either clears the screen or calls play(), which restarts the player and
 * requests a live stream whose frames arrive in ChannelCallBackImpl. After the first played frame
 * a timer task polls every 5 s and reconnects when no video frame has arrived for 30 s, while the
 * static PVHandler carries progress-dialog, timeout, login and sync work onto the main thread.
 */
package com.draleren.androidkeyboard.fragment.platform;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.contrl.PlatCtrl;
import com.draleren.androidkeyboard.db.DBHelper;
import com.draleren.androidkeyboard.entity.DateMessageEvent;
import com.draleren.androidkeyboard.entity.PlatformNetConfig;
import com.draleren.androidkeyboard.fragment.platform.intf.PlatformVideoFragmentInterface;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.androidkeyboard.utils.PlatErrorCode;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;
import com.sdk.network.CFrameData;
import com.sdk.network.Frame;
import com.sdk.network.VideoPlayer;
import com.sdk.network.VideoViewCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.beldevo.nvms.bean.LoginMsg;
import com.beldevo.nvms.bean.Node;
import com.beldevo.nvms.bean.PlatFrameHeader;
import com.beldevo.nvms.bean.ResListMsg;
import com.beldevo.nvms.bean.ServerConnectMsg;
import com.beldevo.nvms.bean.ServerType;
import com.beldevo.nvms.bean.State;
import com.beldevo.nvms.callback.ChannelCallBack;
import com.beldevo.nvms.callback.KBGuidCallback;
import com.beldevo.nvms.callback.LoginCallBack;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放Node
 */
public class PlatformVideoFragment extends Fragment implements VideoPlayer.OnClickVideoListener, PlatformVideoFragmentInterface {
    /**
     * Static, so every instance shares it. It becomes true only in onLoginSuccess and false in
     * setInit, and it gates play, reconnectPlay, onGetState, syncDate and the stop in onDestroy.
     */
    public static boolean loginState = false;
    /**
     * Delay in ms between periodic time syncs: 30 * 60 * 1000 = 1,800,000 ms, used only by
     * syncDate(true).
     */
    public static final int SYNC_PLATIME = 30 * 60 * 1000;
    //60s超时
    public static final int RECONTECT_LOGIN_TIMEOUT = 60_000;
    //30s无视频帧则重连
    public static final int RECONNECT_PLAY_TIMEOUT = 30 * 1000;
    /**
     * Created in onViewCreated and nulled in onDestroy. sendProgressMsgToHandler does nothing
     * unless it exists and is showing, and PVHandler drops every message while it is null.
     */
    public ProgressDialog progress;
    private static final int RECONNECT_PLAY = 0;
    private static final int RECONNECT_LOGIN = 1;
    /**
     * Player index handed to bind in start; resetVideoView unbinds only for a different index.
     */
    private static final int VIDEO_INDEX_1 = 1;
    private Unbinder unbinder;
    /**
     * Loop condition of the watchdog task. Clearing it ends the loop after the current 5 s sleep,
     * which is how resetTimer and onPause stop polling.
     */
    private volatile boolean timerState = true;
    /**
     * True from each start() until the first frame arrives, so playTimer is launched at most once
     * per start.
     */
    private boolean timingTag = true;
    /**
     * Node resolved from the keyboard GUID in onGetState; -1 means none yet and makes the UI
     * runnable cancel the dialog instead of playing.
     */
    private int mNodeId = -1;
    private int loginId = 1;
    /**
     * 当前选择码流
     */
    private final int CURRENT_ENCODE_STREAM = 2;
    /**
     * Time of the last video frame, also reset by setInit; the watchdog subtracts it from newTime.
     */
    private long oldTime = 0;
    private long newTime = 0;
    /**
     * Rebuilt in onCreateView and playTimer when null, because onDestroyView cancels and drops it
     * and a cancelled Timer cannot schedule again.
     */
    private Timer timer = new Timer();
    private TimerTask task = null;
    /**
     * Previous MON/WIN/CAM; getPlayNode compares them to skip resending an unchanged command, and
     * setInit zeroes them.
     */
    private int lastMON = 0;
    private int lastWin = 0;
    private int lastCAM = 0;
    /**
     * Camera of the latest command, read by onGetState to decide whether to clear the screen.
     */
    private int CurrentCam = 0;
    /**
     * Last view state reported by onGetState (see Live..Non_existent); getPlayNode replays the
     * cached node only when it equals 1.
     */
    private int Lstate = 0;

    /**
     * Nulled in onDestroy, which its own callbacks check to detect a finished fragment; setInit
     * replaces it after a failed login.
     */
    MyLoginCallBack myLoginCallBack = new MyLoginCallBack(this);
    /**
     * Every callback checks it for null first, because onDestroy clears it while SDK callbacks may
     * still arrive.
     */
    VideoPlayer videoPlayer1;
    /**
     * Defaults that onViewCreated overwrites from the stored config; loginPlatform refuses to log
     * in while server, account or pwd is empty.
     */
    private String server = "";
    private int port = 6003;
    private String account = "";
    private String pwd = "";
    private boolean isVideoPlaySuccess = false;
    private FragmentActivity mContext;
    /**
     * Message codes handled by PVHandler; only TAG_CANCEL and TAG_SHOW may be passed to
     * sendProgressMsgToHandler.
     */
    public static final int TAG_CANCEL = 1;
    public static final int TAG_SHOW = 2;
    public static final int TAG_TIMEOUT = 3;
    public static final int TAG_LOGIN = 4;
    public static final int TAG_ADDFRAME = 5;
    public static final int TAG_SYNC_PLATIME = 6;
    private static final String TAG = "PlatformVideoFragment";
    /**
     * Static handler created in onViewCreated and nulled in onDestroy; loginPlatform and syncDate
     * need it to be set.
     */
    private static PVHandler pvHandler;
    //video码流类型的标记常量
    private static final int ENCODE_TYPE_H264 = 1;
    private static final int ENCODE_TYPE_H265 = 2;
    /**
     * Only MJPEG is compared, in onVideoData, where such frames are refused.
     */
    private static final int ENCODE_TYPE_MJPEG = 3;
    /**
     * A new instance is made for each play and reconnect; onDestroy nulls it so the stream
     * callbacks ignore later data.
     */
    ChannelCallBackImpl channelCallBack;
    MyKBGuidCallback myKBGuidCallback;
    /**
     * View states reported as nViewInfo by onGetState; only Live and PlaybackEnd lead to play().
     */
    public static final int Live = 1;
    public static final int Playback = 2;
    public static final int Pause = 3;
    public static final int PlaybackEnd = 4;
    public static final int Non_existent = 5;

    /**
     * Returns the most recent view state set by onGetState, 0 before any reply.
     */
    public int getLastState() {
        return Lstate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (timer == null) {
            timer = new Timer();
        }
        View view = inflater.inflate(R.layout.fragment_platform_video_display, container, false);
        isVideoPlaySuccess = false;
        unbinder = ButterKnife.bind(this, view);
        mContext = getActivity();
        //设置Tag
        CrashReport.setUserSceneTag(mContext, 12345);
        // Player callbacks are wired here, before any stream is requested, so the player is ready
        // when play() first runs.
        videoPlayer1.setCallback(videoViewCallback);
        videoPlayer1.setMediaCodecType(false);
        videoPlayer1.setOnClickVideoListener(this);
        videoPlayer1.setPrintLog(false);
        myKBGuidCallback = new MyKBGuidCallback();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When no config is stored, it shows a toast and returns before pvHandler, the dialog and
        // the login exist, so nothing else starts.
        PlatformNetConfig platformNetConfig = PreferenceUtils.getConfig(mContext, PlatformNetConfig.class, "platformNetConfig", "platformNetConfigKey");
        if (platformNetConfig == null) {
            MyToast.showToast(mContext, getString(R.string.get_platform_net_failed));
            return;
        }
        server = platformNetConfig.getIp();
        port = platformNetConfig.getPort();
        account = platformNetConfig.getUserName();
        pwd = platformNetConfig.getUserPwd();
        Logger.e(TAG, "PlatVideo frg onViewCreated: in");
        PlatCtrl.init(mContext);
        // Registers this fragment with the PlatCtrl singleton after init, so PlatCtrl can call
        // back into it.
        PlatCtrl.getInstance().setPlatformVideoFragmentProxy(this);
        // Must exist before loginPlatform, which posts the timeout runnable on it.
        pvHandler = new PVHandler(this);
        // This dialog stays up until the resource tree loads, login fails, or the first audio or
        // video data arrives.
        progress = ProgressDialog.show(mContext, getString(R.string.tip_title), getString(R.string.loading));
        loginPlatform();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the watchdog loop; nothing restarts it on resume until a later start() and first
        // frame.
        timerState = false;
    }


    /**
     * Runs one immediate sync, then stops the live stream on the player's channel and the decoder
     * before logging out.
     */
    public void logoutPla() {
        syncDate(false);
        PlatCtrl.stopLivePlay(videoPlayer1.GetChannelID());
        stop(videoPlayer1);
        PlatCtrl.logout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e(TAG, "onDestroy: platFragment is destory");
        // The player is stopped only when logged in, because otherwise play never started it.
        if (loginState) {
            stop(videoPlayer1);
        }
        channelCallBack = null;
        myLoginCallBack = null;
        if (pvHandler != null) {
            // Drops the pending login timeout and any delayed sync or dialog message, so none runs
            // against a destroyed fragment.
            pvHandler.removeCallbacksAndMessages(null);
            pvHandler = null;
        }
        progress = null;
        videoPlayer1 = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Created on the main thread in onViewCreated, so its messages run there. It holds the
     * fragment weakly.
     */
    private class PVHandler extends Handler {
        private final WeakReference<PlatformVideoFragment> weakReference;

        PVHandler(PlatformVideoFragment platformVideoFragment) {
            weakReference = new WeakReference<>(platformVideoFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // With the dialog gone, every message is dropped, including TAG_LOGIN and
            // TAG_SYNC_PLATIME.
            ProgressDialog progress = weakReference.get().progress;
            if (progress == null) {
                return;
            }
            switch (msg.what) {
                case TAG_CANCEL:
                    if (progress.isShowing()) {
                        progress.cancel();
                    }
                    break;
                case TAG_SHOW:
                    progress.setMessage(msg.arg1 != 0 ? weakReference.get().getString(msg.arg1) : "");
                    progress.show();
                    break;
                // Reached when 60 s pass without the timeout being removed. Queuing TAG_LOGIN
                // calls loginPlatform, which re-arms the timeout, so login is retried every 60 s
                // until a result removes it.
                case TAG_TIMEOUT:
                    progress.cancel();
                    MyToast.showToastOnTaskThread(weakReference.get().mContext, R.string.request_timeout);
                    pvHandler.sendEmptyMessage(TAG_LOGIN);
                    break;
                case TAG_LOGIN:
                    weakReference.get().loginPlatform();
                    break;
                case TAG_SYNC_PLATIME:
                    // arg1 carries the platform time in seconds.
                    int transTime = msg.arg1;
                    DateMessageEvent event = new DateMessageEvent();
                    event.setTag("switchOnPlat");
                    Logger.e(TAG, "pvhandle Plat time is:" + transTime);
                    //不用判断是否 成功
                    event.setMillis(transTime * 1000L);
                    EventBus.getDefault().post(event);
                    //周期同步开始
                    weakReference.get().syncDate(true);
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        Logger.e(TAG, "PlatformVideoFragment detach");
        super.onDetach();
    }

    /**
     * The timeout is re-armed before the parameters are checked, so a missing server, account or
     * password still ends in a timeout toast and a new attempt every 60 s.
     */
    public void loginPlatform() {
        removeTimeOutRunnable();
        pvHandler.postDelayed(timeOutRunnable, RECONTECT_LOGIN_TIMEOUT);
        if (server.isEmpty() || account.isEmpty() || pwd.isEmpty()) {
            Logger.e(TAG, "loginPlatform: login Param is error");
            MyToast.showToastOnTaskThread(mContext, getString(R.string.lack_of_parameters));
            return;
        }
        Logger.e(TAG, "loginPlatform: login start");
        PlatCtrl.login(server, port, account, pwd, myLoginCallBack);
    }

    /**
     * With (1,2,5) repeated and Lstate 1, it replays the cached node locally without contacting
     * the platform. With (1,2,6), it sends the command, whose reply arrives in MyKBGuidCallback.
     * With (0,2,5), it clears the screen, still sends the command and shows a toast. Only MON and
     * WIN go to the platform, and the last values are stored in every branch.
     */
    public void getPlayNode(int MON, int WIN, int CAM) {
        Logger.e(TAG, "Send command: MON:" + MON + ", WIN:" + WIN + " , CAM =" + CAM + ", Lstate = " + Lstate+" , lastCAM = "+lastCAM+" , lastMON = "+lastMON+" , lastWin = "+lastWin);
        CurrentCam = CAM;
        if (MON > 0 && WIN > 0) {
            // The CAM >= 0 check sends a repeated command with a negative camera to the platform
            // again instead of treating it as unchanged.
            if (MON == lastMON && WIN == lastWin && CAM == lastCAM && CAM >= 0) {
                //当前Node 和 将要播放的Node不变  STATE == 1 重新播放当前NODE
                if (Lstate == Live) {
                    resetTimer();
                    Logger.e(TAG, "getPlayNode: node is no change , play cache node");
                    play();
                }
            } else {
                //keyboard player
                Logger.e(TAG, "Send command: MON:" + MON + ",WIN:" + WIN);
                PlatCtrl.SetKeyboardMessage(MON, WIN, myKBGuidCallback);
            }
        } else {
            //如果共享键盘指令有一个参数为0 或 负数，videoplayer 黑屏
            clearscreen();
            resetTimer();
            PlatCtrl.SetKeyboardMessage(MON, WIN, myKBGuidCallback);
            MyToast.showToastOnTaskThread(mContext, getString(R.string.non_existent));
        }
        lastCAM = CAM;
        lastMON = MON;
        lastWin=WIN;
    }


    /**
     * Needs a player and a logged-in platform. A fresh ChannelCallBackImpl gives the new stream
     * its own isWaitKeyFrame state.
     */
    private void play() {
        if (videoPlayer1 == null || !loginState) {
            Logger.d(TAG, "videoplayer is null or plat office");
            return;
        }
        channelCallBack = new ChannelCallBackImpl();
        Logger.e(TAG, "play: in");
        // The old stream on the player's current channel is stopped and its frames cleared before
        // the decoder restarts, so no old frames mix into the new node.
        PlatCtrl.stopLivePlay(videoPlayer1.GetChannelID());
        videoPlayer1.ClearFrame();
        stop(videoPlayer1);
        // Binding before reqLivePlay makes GetChannelID equal mNodeId when frames arrive;
        // onVideoData drops frames for any other channel.
        start(videoPlayer1, mNodeId);
        PlatCtrl.reqLivePlay(mNodeId, CURRENT_ENCODE_STREAM, channelCallBack);
    }

    /**
     * Acts only when a task exists. Clearing timerState is what exits a loop that is already
     * running, since cancel alone does not stop a running task. Synchronized like playTimer, as
     * SDK callback threads call it too.
     */
    public synchronized void resetTimer() {
        if (task != null) {
            timerState = false;
            task.cancel();
            task = null;
        }
    }

    /**
     * Stops the stream and clears the picture but keeps the channel bound, so a later reconnect or
     * play can rebind.
     */
    private void clearscreen() {
        sendProgressMsgToHandler(TAG_CANCEL);
        PlatCtrl.stopLivePlay(videoPlayer1.GetChannelID());
        videoPlayer1.ClearFrame();
        videoPlayer1.showOrHideVideo(true);
        Logger.e("onGetState :", "---Stop Play---");
    }

    /**
     * Resets timingTag so the first frame of this stream starts the watchdog, and starts the
     * decoder only if it is not already decoding.
     */
    private void start(VideoPlayer videoPlayer, int chnNodeId) {
        this.sendProgressMsgToHandler(TAG_CANCEL);
        if (videoPlayer == null) {
            return;
        }
        videoPlayer.bind(chnNodeId, VIDEO_INDEX_1);
        timingTag = true;
        if (!videoPlayer.getDecodeState()) {
            videoPlayer.start();
        }
    }

    private void stop(VideoPlayer videoPlayer) {
        if (videoPlayer != null) {
            videoPlayer.stop();
        }
    }

    private void resetVideoView(int chlNodeId, int selectPlayerIndex) {
        if (chlNodeId == videoPlayer1.GetChannelID() && VIDEO_INDEX_1 != selectPlayerIndex) {
            videoPlayer1.unbind();
        }
    }


    /**
     * Posts only while the dialog is showing, so repeated cancels after the first are ignored.
     * TAG_SHOW needs at least one string id, read from stringId[0], and other codes do nothing.
     */
    public void sendProgressMsgToHandler(int what, int... stringId) {
        if (pvHandler == null || progress == null) {
            Logger.e("sendProgressMsgToHandler", "pvHandler = " + pvHandler + " , progress = " + progress);
            return;
        }
        if (!progress.isShowing()) {
            return;
        }
        switch (what) {
            case TAG_CANCEL:
                pvHandler.sendEmptyMessage(TAG_CANCEL);
                break;
            case TAG_SHOW:
                Message message = Message.obtain();
                message.what = TAG_SHOW;
                message.arg1 = stringId[0];
                pvHandler.sendMessage(message);
                break;
        }
    }

    /**
     * Synchronized because it may be called from SDK callback threads. It cancels any earlier task
     * the same way resetTimer does, then runs a new one at once on the Timer's thread.
     */
    private synchronized void playTimer() {
        Logger.e(TAG, "timingHandler: play Timer start");
        if (task != null) {
            timerState = false;
            task.cancel();
            task = null;
        }
        task = new TimerTask() {
            @Override
            public void run() {
                // If oldTime is 10,000 and newTime after a sleep is 40,500, the gap of 30,500 is
                // at least 30,000, so a reconnect is requested. Checking every 5 s means a stall
                // is noticed within about 30 to 35 s.
                while (timerState) {
                    try {
                        //每隔五秒检测一次
                        Thread.sleep(5 * 1000);
                        newTime = System.currentTimeMillis();
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    //根据最后一帧的时间判断取流的状态，超过RECONNECT_PLAY_TIMEOUT没有收到帧，则进行重连。
                    if ((newTime - oldTime) >= RECONNECT_PLAY_TIMEOUT) {
                        Logger.e("timing handler :", "RECONNECT_PLAY_TIMEOUT request reconnect play");
                        // reconnectPlay calls resetTimer on the UI thread, which clears timerState
                        // and ends this loop; its start() re-arms timingTag so the next frame
                        // starts a new watchdog.
                        reconnectPlay();
                    }
                }
            }
        };
        timerState = true;
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 0);
    }

    /**
     * Unlike play, it does not stop the decoder first and keeps the current mNodeId; it is called
     * from the Timer thread and SDK callbacks, hence the UI-thread post.
     */
    private void reconnectPlay() {
        if (!loginState) {
            Logger.e(TAG, "reconnectPlay: plat is offline");
            return;
        }
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoPlayer1 == null) {
                    return;
                }
                channelCallBack = new ChannelCallBackImpl();
                resetTimer();
                Logger.e(TAG, "reconnect play nodeId ：" + mNodeId);
                PlatCtrl.stopLivePlay(videoPlayer1.GetChannelID());
                videoPlayer1.ClearFrame();
                start(videoPlayer1, mNodeId);
                PlatCtrl.reqLivePlay(mNodeId, CURRENT_ENCODE_STREAM, channelCallBack);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Both ids fall through to break, so clicks have no effect.
        switch (view.getId()) {
            case R.id.layout_layout:
            case R.id.video_player_1:
                break;
        }
    }

    /**
     * Only the capture result is logged; key-frame requests and decode timestamps are ignored.
     */
    VideoViewCallback videoViewCallback = new VideoViewCallback() {
        @Override
        public void onCaptureRet(boolean bSucc, String fileName) {
            Logger.e("onCaptureRet ", "....");
        }

        //需要请求I帧时回调
        @Override
        public void onRequestSingleFrameData() {

        }

        //解码之后的回调
        @Override
        public void onDecodeFrameTime(boolean bKeyFrame, long ulTimeStamp, int nFrameType) {

        }

    };

    @Override
    public void onUpdateNodeState(int connState, int ulNodeID) {
        Logger.e("onUpdateNodeState ", "------" + connState + ",nodeId:" + ulNodeID+",videoPlayer1 = "+videoPlayer1+",connState = "+connState);
        if (videoPlayer1 != null){
            Logger.e("onUpdateNodeState ", "------" + connState + ",nodeId:" + ulNodeID+",videoPlayer1 = "+videoPlayer1+",videoPlayer1.GetChannelID() = "+videoPlayer1.GetChannelID()+",connState = "+connState);
        }
        if (videoPlayer1 == null || ulNodeID != videoPlayer1.GetChannelID()) {
            return;
        }
        if (connState == 1) {
            reconnectPlay();
        }
    }

    class MyLoginCallBack implements LoginCallBack {
        private final WeakReference<PlatformVideoFragment> weakReference;

        MyLoginCallBack(PlatformVideoFragment platformVideoFragment) {
            weakReference = new WeakReference<>(platformVideoFragment);
        }

        @Override
        public void onLoginSuccess(LoginMsg loginRsp) {
            //平台登录状态为true
            loginState = true;
            if (weakReference.get().myLoginCallBack == null) {
                Logger.e(TAG, "onLoginSuccess PlatformVideoFragment is detach");
                return;
            }
            weakReference.get().loginId = loginRsp.nLoginID;
            String stateToptip = Constants.connectSateTipe(loginRsp.nConnectState, weakReference.get().mContext);
            Logger.e(TAG, "onLoginSuccess:" + stateToptip);
            // Replaces the dialog text but leaves it up until onResNodeLoadingFinish or the first
            // data cancels it.
            updateProgressMessage(stateToptip + "，" + getResources().getString(R.string.status_node_res_loading));
            // Removing the timeout stops the 60 s retry, and syncDate(false) posts an immediate
            // sync, which then chains every 30 minutes.
            removeTimeOutRunnable();
            weakReference.get().syncDate(false);

        }

        @Override
        public void onLoginFailed(LoginMsg loginRsp) {
            if (weakReference.get().myLoginCallBack == null) {
                Logger.e(TAG, "onLoginFailed PlatformVideoFragment is detach");
                return;
            }
            Logger.e(TAG, "error state:" + loginRsp.nConnectState + ";error code:" + loginRsp.errCode + ",time:" + System.currentTimeMillis());
            // Resets state and swaps in a new callback object, so a later login reports to a fresh
            // callback.
            weakReference.get().setInit();
            String stateToptip = Constants.connectSateTipe(loginRsp.nConnectState, weakReference.get().mContext);
            String errorToptip = Constants.errMsg(loginRsp.errCode, weakReference.get().mContext);
            //错误码为11时重新登录
            if (loginRsp.errCode == 11) {
                weakReference.get().loginPlatform();
            }
            // When the state is 11111 the timeout stays armed and the dialog stays up, so a retry
            // follows after 60 s.
            if (loginRsp.nConnectState != 11111) {
                removeTimeOutRunnable();
                weakReference.get().sendProgressMsgToHandler(TAG_CANCEL);
                MyToast.showToastOnTaskThread(weakReference.get().mContext, stateToptip + " " + errorToptip);
            }
        }

        @Override
        public void onLogining(LoginMsg loginRsp) {
            Logger.e("onLogining :", "...." + Constants.connectSateTipe(loginRsp.nConnectState, weakReference.get().mContext));
        }

        @Override
        public void onServerConnectStateChange(ServerConnectMsg serverConnectRsp) {
            if (serverConnectRsp != null) {
                // Only states 4 and 5 are dispatched, and both handlers only log.
                switch (serverConnectRsp.nConnectState) {
                    case State.PlatConnectState.PLAT_CONNECT_FAIL:
                        onServerOffLine(serverConnectRsp);
                        break;
                    case State.PlatConnectState.PLAT_CONNECT_SUCCESS:
                        onServerOnLine(serverConnectRsp);
                        break;
                }
            }
        }

        @Override
        public void onResNodeLoadingFinish() {
            Logger.e("onLogining :", "资源树加载完成....");
            // The resource tree is loaded, so the loading dialog is closed.
            weakReference.get().sendProgressMsgToHandler(TAG_CANCEL);
        }

        private void onServerOnLine(ServerConnectMsg serverConnectRsp) {
            if (serverConnectRsp.nServerType == ServerType.NODE_TYPE_MEDIA_TRANSFER_SERVER.getCode()) {
                Logger.e("onServerOnLine :", "转发服务上线....");
            }
        }

        private void onServerOffLine(ServerConnectMsg serverConnectRsp) {
            if (serverConnectRsp.nServerType == ServerType.NODE_TYPE_MEDIA_TRANSFER_SERVER.getCode()) {
                Logger.e("onServerOffLine :", "转发服务离线...");
            }
        }
    }

    /**
     * A new instance is made per stream request; methods bail out once onDestroy has nulled
     * videoPlayer1 or channelCallBack.
     */
    public class ChannelCallBackImpl implements ChannelCallBack {
        /**
         * Starts true for each new stream and becomes false at the first key frame on the bound
         * channel.
         */
        private boolean isWaitKeyFrame = true;
        private CFrameData mAudioFrameData;

        @Override
        public void onChlPlayFail(final int errCode, long playHandleId, final int chlNodeId) {
            sendProgressMsgToHandler(TAG_CANCEL);
            if (videoPlayer1 == null || channelCallBack == null){
                return;
            }
            String error = Constants.errMsg(errCode, mContext);
            // A toast appears only when the code maps to non-empty text, but the screen is cleared
            // either way.
            if (!TextUtils.isEmpty(error)) {
                MyToast.showToastOnTaskThread(mContext, getString(R.string.broadcast_failed) + error);
            }
            clearscreen();
            Logger.e(TAG, "onChlPlayFail: 播放失败:" + error + ",chiNodeId:" + chlNodeId + ",playhandleId:" + playHandleId);
            Logger.e("播放", "onChlPlayFail chlId :" + chlNodeId);
        }

        @Override
        public void onPrepareReceiveData(final long playHandleId, final int chlNodeId, ResListMsg.GUID_ST nodeGuid) {
            // Runs before the new stream's data, clearing frames left from the previous stream.
            sendProgressMsgToHandler(TAG_CANCEL);
            Logger.e("onPrepareReceiveData", ".....");
            if (videoPlayer1 != null) {
                videoPlayer1.ClearFrame();
            }
        }

        @Override
        public void onAudioData(PlatFrameHeader avFrameHeader, int len, byte[] data) {
            if (progress != null && progress.isShowing()) {
                sendProgressMsgToHandler(TAG_CANCEL);
            }
            if (videoPlayer1 == null || channelCallBack == null){
                return;
            }
            mAudioFrameData = CFrameData.createAudio(avFrameHeader, len, data);
            // Audio tagged with another channel is dropped.
            if (videoPlayer1.GetChannelID() == avFrameHeader.chlNodeID) {
                videoPlayer1.playAudioData(mAudioFrameData);
            }
        }

        @Override
        public void onVideoData(final PlatFrameHeader avFrameHeader, final int lenSize, final byte[] data) {
            if (progress != null && progress.isShowing()) {
                sendProgressMsgToHandler(TAG_CANCEL);
            }
            if (videoPlayer1 == null || channelCallBack == null){
                return;
            }
            videoPlayer1.showOrHideVideo(false);
            // Every video frame refreshes oldTime, even an MJPEG frame or one for another channel,
            // so any incoming data keeps the watchdog from reconnecting.
            oldTime = System.currentTimeMillis();
            // 不支持MJPEG, 清屏并提示
            if (avFrameHeader.nEncodeType == ENCODE_TYPE_MJPEG) {
                clearscreen();
                MyToast.showToastOnTaskThread(mContext, R.string.not_supported_mjpeg);
                //playTimer 只开启一次
                if (timingTag) {
                    timingTag = false;
                    timerState = true;
                    playTimer();
                }
                return;
            }
            Frame mFrame = new Frame();
            if (avFrameHeader.video != null) {
                // Packet type 1 maps to 0, 2 maps to 1, and anything else to -1.
                int encodeType = avFrameHeader.nPacketType == 1 ? 0 : (avFrameHeader.nPacketType == 2 ? 1 : -1);
                mFrame.setInit(
                        avFrameHeader.chlNodeID,
                        data,
                        lenSize,
                        avFrameHeader.ulTimestamp,
                        avFrameHeader.ulTimestamp,
                        avFrameHeader.video.isKeyFrame,
                        avFrameHeader.video.nWidth,
                        avFrameHeader.video.nHeight,
                        avFrameHeader.ulFrameIndex,
                        2,
                        avFrameHeader.nEncodeType,
                        0,
                        encodeType,
                        0);
            }
            if (mFrame.m_bkeyFrame) {
                Logger.e(TAG, "--------------关键帧------------" + ",channelID:" + avFrameHeader.chlNodeID);
            }
            // Only frames for the bound channel are decoded, from its first key frame on.
            if (videoPlayer1.GetChannelID() == avFrameHeader.chlNodeID) {
                if (!isWaitKeyFrame || mFrame.m_bkeyFrame) {
                    isWaitKeyFrame = false;
                }
                if (!isWaitKeyFrame && videoPlayer1 != null) {
                    videoPlayer1.playVideoData(mFrame);
                }
                isVideoPlaySuccess = true;
                // The watchdog starts with the first played frame after start(), not at the
                // request, so a stream that never delivers a frame is not watched.
                if (timingTag) {
                    timingTag = false;
                    timerState = true;
                    playTimer();
                }
            } else {
                Logger.d("播放", "onVideoData chlID is error return videoPlayer1.GetChannelID():" + videoPlayer1.GetChannelID() + " ,chlNodeID = " + avFrameHeader.chlNodeID);
            }
        }

        @Override
        public void onStopPlaySuccess(int chlNodeId) {
            Logger.e("播放", "onStopPlaySuccess chlId :" + chlNodeId);
//  停止播放成功之后，应该清空并更新缓存的frame，所以判null是必要的。
            if (videoPlayer1 != null) {
                Logger.e("播放", "onStopPlaySuccess start clean frameSize :" + videoPlayer1.getFrameListSize());
                videoPlayer1.cleanAllFrame();
                Logger.e("播放", "onStopPlaySuccess end clean frameSize :" + videoPlayer1.getFrameListSize());
            }
        }

        @Override
        public void onStopPlayFail(int chlNodeId) {
            Logger.e("播放", "onStopPlayFail chlId :" + chlNodeId);
        }

        @Override
        public void onDeleteNode(int nChlNodeId) {
            Logger.e("onDeleteNode :", "....");
        }

        @Override
        public void onUpdateNodeName(String name, int ulNodeID) {
            Logger.e("onUpdateNodeName :", "....");
        }

        @Override
        public void onUpdateNodeState(int connState, int ulNodeID) {
            Logger.e("UpdateNodeState ", "...." + connState + ",nodeId:" + ulNodeID);
            if (videoPlayer1 == null || channelCallBack == null) {
                return;
            }
            // State 0 clears the picture, shows the node-offline error text and stops the watchdog;
            // state 1 reconnects the same node.
            if (ulNodeID == videoPlayer1.GetChannelID()) {
                //如果在播放通道中的一个正处于播放状态，则进行下线处理。
                if (connState == 0) {
                    videoPlayer1.ClearFrame();
                    videoPlayer1.showOrHideVideo(true);
                    String error = Constants.errMsg(PlatErrorCode.PLAT_ERROR_NODE_NET_OFFLINE, mContext);
                    MyToast.showToastOnTaskThread(mContext, error);
                    resetTimer();
                } else if (connState == 1) {
                    reconnectPlay();
                }
            }

        }

        @Override
        public void onUpdateNodeArea(Node areaNode) {
            Logger.e("onUpdateNodeArea ", "....");
        }

    }

    /**
     * Posts to the UI thread because login callbacks may arrive on another thread; it is skipped
     * once the fragment is detached.
     */
    private void updateProgressMessage(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progress != null) {
                        progress.setMessage(message);
                    }
                }
            });
        }
    }

    /**
     * Posted 60 s ahead by loginPlatform and removed by login success or a handled failure; if it
     * still fires, TAG_TIMEOUT cancels the dialog and logs in again.
     */
    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (pvHandler != null) {
                pvHandler.sendEmptyMessage(TAG_TIMEOUT);
            }
        }
    };

    private void removeTimeOutRunnable() {
        if (pvHandler != null) {
            pvHandler.removeCallbacks(timeOutRunnable);
        }
    }

    /**
     * Runs after a failed login. oldTime is set to now so a running watchdog does not reconnect at
     * once. The last MON/WIN/CAM are zeroed so the next identical command goes to the platform
     * again.
     */
    private void setInit() {
        loginState = false;
        oldTime = System.currentTimeMillis();
        lastCAM = 0;
        lastMON = 0;
        lastWin = 0;
        videoPlayer1.ClearFrame();
        videoPlayer1.showOrHideVideo(true);
        resetTimer();
        myLoginCallBack = new MyLoginCallBack(this);
    }

    /**
     * Receives the replies to SetKeyboardMessage from getPlayNode.
     */
    public class MyKBGuidCallback implements KBGuidCallback {
        @Override
        public void onGetState(final int handle,final int nMonitorNum, final int nChIndex, final int nViewInfo, final Node.NodeGUID nodeGUID) {
            Logger.e("onGetState :", " lstate : " + nViewInfo + ", nodeGUID : " + PlatCtrl.GuidToString(nodeGUID));
            // Stored before any check, so getPlayNode's replay decision uses it even when offline
            // or when no player exists.
            Lstate = nViewInfo;
            // 根据GUID获取NodeID
            int nodeId = PlatCtrl.GetNodeIDByGUID(handle, nodeGUID);
            // Any new state stops the watchdog; play() later restarts it through start() and the
            // first frame.
            resetTimer();
            if (videoPlayer1 == null) {
                Logger.d(TAG, "onGetState: player is null or isplaying");
                return;
            }
            if (!loginState) {
                MyToast.showToastOnTaskThread(mContext, getString(R.string.status_plat_offline));
                return;
            }
            mNodeId = nodeId;
            String error = videoPlayState(nViewInfo);
            if (error != null && !error.isEmpty()) {
                MyToast.showToastOnTaskThread(mContext, error);
            }
            Logger.e("onGetState :", "Node:" + mNodeId + " cam:" + CurrentCam);
            //没有找到NodeGuid，通道为0,指定清屏。
            if (CurrentCam == 0 && mNodeId == 0) {
                clearscreen();
                resetTimer();
            } else if (Live != nViewInfo && PlaybackEnd != nViewInfo) {
                clearscreen();
                //除了直播和回放结束外，其余情况都清屏。
            } else {
                // Playback is started on the UI thread because this reply can arrive on another
                // thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (-1 == mNodeId) {
                            Logger.e(TAG, "play error >nodeId is -1");
                            sendProgressMsgToHandler(TAG_CANCEL);
                        } else {
                            play();
                        }
                    }
                });

            }
        }

        @Override
        public void onRequestFail(int errorid) {
            // The dialog is closed and the platform error text is appended to the toast.
            Logger.e("onRequestFail :", " request fail");
            sendProgressMsgToHandler(TAG_CANCEL);
            MyToast.showToastOnTaskThread(mContext, getString(R.string.play_node_failed) + Constants.errMsg(errorid, mContext));
        }
    }

    /**
     * Posted SYNC_PLATIME ahead by syncDate(true), so the platform time is read when it runs.
     */
    private final Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            syncDate(false);
        }
    };

    /**
     * 同步平台时间
     *
     * @param isSchedule true为延时SYNC_PLATIME后执行1次，false为立即执行
     */
    private void syncDate(boolean isSchedule) {
        if (!DBHelper.getDateConfigInfo().isDateSwitch() || !loginState) {
            return;
        }
        if (isSchedule) {
            // A later login's chain replaces a pending one, so one sync runs every 30 minutes.
            pvHandler.removeCallbacks(syncRunnable);
            pvHandler.postDelayed(syncRunnable, SYNC_PLATIME);
            return;
        }
        int retTime = PlatCtrl.getRsuTimeEx();
        if (retTime <= 0) {
            return;
        }
        Message message = Message.obtain();
        message.what = TAG_SYNC_PLATIME;
        message.arg1 = retTime;
        pvHandler.sendMessage(message);
    }

    /**
     * 根据播放状态获取提示文字
     */
    private String videoPlayState(int VideoState) {
        if (!isAdded()) {
            if (channelCallBack == null) {
                Logger.d(TAG, "fragment未被添加" + ",state:" + VideoState);
                return "";
            }
        }
        String state = "";
        switch (VideoState) {
            case Live:
                state = getString(R.string.transmitted_live);
                break;
            case Playback:
                state = getString(R.string.playback);
                break;
            case Pause:
                state = getString(R.string.suspended);
                break;
            case PlaybackEnd:
                state = getString(R.string.Playback_end);
                break;
            case Non_existent:
                state = getString(R.string.non_existent);
                break;
            default:
                break;
        }
        return state;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is cancelled and dropped here, so onCreateView builds a new one for the next
        // view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        PlatCtrl.getInstance().onViewDestroy();
        isVideoPlaySuccess = false;
        MyToast.CancelToast(mContext);
    }

}

/*
 * Wraps the native platform SDK in one process-wide controller that turns each SDK event into a
 * call on whichever listener is registered for login, playback, record search, keyboard control or
 * a given node id. The static entry points go through the lazily created instance, which runs
 * blocking SDK calls on PushThreadPool threads, so callers return at once and learn the outcome
 * through callbacks. A successful login stores the login id that later live play, keyboard, logout
 * and time calls reuse. Live play fills a channel-to-handle map that stopping reads and clears.
 * Keyboard and TV-wall requests build XML bodies, send them through the SDK and report the parsed
 * status to a KBCallback.
 */
package com.draleren.androidkeyboard.contrl;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseLongArray;

import com.draleren.androidkeyboard.entity.ReturnBody;
import com.draleren.androidkeyboard.fragment.platform.PlatformVideoFragment;
import com.draleren.androidkeyboard.fragment.platform.intf.PlatformVideoFragmentInterface;
import com.draleren.androidkeyboard.net.XmlHelper;
import com.draleren.androidkeyboard.utils.CommonTools;
import com.draleren.androidkeyboard.utils.FileUtil;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.nvms.NvmsPlatSDK;
import com.beldevo.nvms.bean.LoginMsg;
import com.beldevo.nvms.bean.Node;
import com.beldevo.nvms.bean.PlatFrameHeader;
import com.beldevo.nvms.bean.ResListMsg;
import com.beldevo.nvms.bean.SearchRecordResult;
import com.beldevo.nvms.bean.ServerConnectMsg;
import com.beldevo.nvms.callback.ChannelCallBack;
import com.beldevo.nvms.callback.KBGuidCallback;
import com.beldevo.nvms.callback.LoginCallBack;
import com.beldevo.nvms.callback.NodeCallBack;
import com.beldevo.nvms.callback.NodeTreeCallBack;
import com.beldevo.nvms.callback.NvmsCallBack;
import com.beldevo.nvms.callback.PlaybackCallBack;
import com.beldevo.nvms.callback.SearchRecordCallBack;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;

public class PlatCtrl {
    private static final String TAG = "PlatCtrl";
    private static Context mContext;
    public String recordAviPath = "";
    /**
     * Set only after loginPlatform returns a non-negative id. A successful logout resets the host
     * to null and the port to -1.
     */
    public String loginHost;
    public int loginPort;

    /**
     * Holds -1 until a login succeeds. livePlay, SetKeyboardMessage_, logoutPlat and GetRsuTimeEx
     * pass this value to the SDK, so they depend on a login having finished on its worker thread
     * before they run.
     */
    public int loginId = -1;  // 登录id

    /**
     * Starts as the Default implementation, so playback events can be forwarded without a null
     * check. setPlayBackCallB puts Default back when it is given null.
     */
    private PlaybackCallBack playbackCallB = new PlaybackCallBack.Default(); //回放的回调接口

    /**
     * Replaced only when login receives a non-null callback. Login progress, connection state and
     * resource-loading events all go to this listener.
     */
    private LoginCallBack mLoginCallBack = new LoginCallBack.Default(); //登录回调接口

    private SearchRecordCallBack mSearchRecordCallBack = new SearchRecordCallBack.Default();  //录像搜索回调

    /**
     * Receives onGetState events and SetKeyboardMessage_ failures. onViewDestroy sets it to null,
     * and SetKeyboardMessage_ installs a new one when given a non-null callback.
     */
    private KBGuidCallback mKBGuidCallback = new KBGuidCallback.Default();

    private NodeTreeCallBack nodeTreeCallB = new NodeTreeCallBack.Default();   //节点树信息回调接口

    /**
     * Maps node id to listener. Area nodes and channel nodes share this one key space, so putting
     * a listener under an id replaces whatever was stored there before. Node events and live audio
     * and video are routed by looking up the id here.
     */
    private SparseArray<NodeCallBack> nodeCallBMap = new SparseArray<>();

    /**
     * Receives node connection-state changes in addition to the per-node listener. Setting it to
     * null stops that extra delivery.
     */
    private PlatformVideoFragmentInterface platformVideoFragmentProxy = null;

    /**
     * An entry is stored only when livePlay gets a positive handle. SparseLongArray.get returns 0
     * for a missing key, so 0 means no live stream is recorded for that channel.
     */
    private SparseLongArray playHandleAndChlIdMap = new SparseLongArray();  // key 通道id ，value 播放的句柄值

    /**
     * The single listener given to the SDK in the constructor. Each method here only passes the
     * event on to the listener currently stored in a field, so replacing a field redirects future
     * events without registering with the SDK again.
     */
    private NvmsCallBack mNvmsCallBack = new NvmsCallBack() {
        @Override
        public void onCreatedRootNode(Node.AreaNode rootNode) {

        }

        @Override
        public void onLoginSuccess(LoginMsg loginMsg) {
            if (mLoginCallBack != null) {
                mLoginCallBack.onLoginSuccess(loginMsg);
            }
        }

        @Override
        public void onLoginFailed(LoginMsg loginMsg) {
            if (mLoginCallBack != null) {
                mLoginCallBack.onLoginFailed(loginMsg);
            }
        }

        @Override
        public void onLogining(LoginMsg loginMsg) {
            if (mLoginCallBack != null) {
                mLoginCallBack.onLogining(loginMsg);
            }
        }

        @Override
        public void onServerConnectStateChange(ServerConnectMsg serverState) {
            if (mLoginCallBack != null) {
                mLoginCallBack.onServerConnectStateChange(serverState);
            }
        }

        @Override
        public void onDeleteNode(int ulNodeId) {
            // Node events reach only the listener stored under that exact node id. Ids with no
            // entry are dropped.
            NodeCallBack callBack = nodeCallBMap.get(ulNodeId);
            if (callBack != null) {
                callBack.onDeleteNode(ulNodeId);
            }
        }

        @Override
        public void onUpdateNodeName(String nodeName, int ulNodeId) {
            NodeCallBack callBack = nodeCallBMap.get(ulNodeId);
            if (callBack != null) {
                callBack.onUpdateNodeName(nodeName, ulNodeId);
            }
        }

        @Override
        public void onUpdateNodeState(int connState, int ulNodeID) {
            // State changes go to both the per-node listener and the fragment proxy, each only
            // when it is present.
            NodeCallBack callBack = nodeCallBMap.get(ulNodeID);
            if (callBack != null) {
                callBack.onUpdateNodeState(connState, ulNodeID);
            }
            if (platformVideoFragmentProxy != null) {
                platformVideoFragmentProxy.onUpdateNodeState(connState, ulNodeID);
            }
        }

        @Override
        public void onUpdateNodeArea(Node node) {
            // The lookup key comes from the node itself, so a null node cannot be routed and is
            // ignored.
            if (node != null) {
                NodeCallBack callBack = nodeCallBMap.get(node.nodeID);
                if (callBack != null) {
                    callBack.onUpdateNodeArea(node);
                }
            }
        }

        @Override
        public void onChlPlaySuccess(long playHandleId, int chlNodeId, ResListMsg.GUID_ST guid, boolean isPlayBack) {
            // Playback streams all go to the one playback listener whatever the channel. Live
            // streams go to the listener stored for chlNodeId, and only when it is a
            // ChannelCallBack, since the map also holds area listeners.
            if (isPlayBack) {
                playbackCallB.onPrepareReceiveData(playHandleId, chlNodeId);
            } else {
                NodeCallBack callBack = nodeCallBMap.get(chlNodeId);
                if (callBack != null && callBack instanceof ChannelCallBack) {
                    ((ChannelCallBack) callBack).onPrepareReceiveData(playHandleId, chlNodeId, guid);
                }
            }

        }

        @Override
        public void onChlPlayFail(int errCode, long playHandleId, int chlNodeId, boolean isPlayBack) {
            // Failures follow the same split as success: playback failures go to the playback
            // listener, and live failures go to the channel's ChannelCallBack.
            if (isPlayBack) {
                playbackCallB.onChlPlayFail(errCode, playHandleId, chlNodeId);
            } else {
                NodeCallBack callBack = nodeCallBMap.get(chlNodeId);
                if (callBack != null && callBack instanceof ChannelCallBack) {
                    ((ChannelCallBack) callBack).onChlPlayFail(errCode, playHandleId, chlNodeId);
                }
            }

        }

        @Override
        public void onAudioData(PlatFrameHeader header, int nDataSize, byte[] data, long playHandleId, boolean isPlayBack) {
            // For live audio the channel id is read from the header, so a frame with a null header
            // is dropped.
            if (header != null) {
                if (isPlayBack) {
                    playbackCallB.onAudioData(header, nDataSize, playHandleId, data);
                } else {
                    NodeCallBack callBack = nodeCallBMap.get(header.chlNodeID);
                    if (callBack != null && callBack instanceof ChannelCallBack) {
                        ((ChannelCallBack) callBack).onAudioData(header, nDataSize, data);
                    }

                }
            }

        }

        @Override
        public void onVideoData(PlatFrameHeader header, int nDataSize, byte[] data, long playHandleId, boolean isPlayBack) {
            // Video frames use the same routing as audio: the playback listener for playback, and
            // the ChannelCallBack keyed by header.chlNodeID for live.
            if (header != null) {
                if (isPlayBack) {
                    playbackCallB.onVideoData(header, nDataSize, playHandleId, data);
                } else {
                    NodeCallBack callBack = nodeCallBMap.get(header.chlNodeID);
                    if (callBack != null && callBack instanceof ChannelCallBack) {
                        ((ChannelCallBack) callBack).onVideoData(header, nDataSize, data);
                    }
                }
            }

        }

        @Override
        public void onSearchRecordSuccess(int channelId, SearchRecordResult[] resultSource) {
            // Results go to whichever listener the most recent recordSearch installed, so
            // overlapping searches all report to the last one.
            if (mSearchRecordCallBack != null) {
                mSearchRecordCallBack.onSearchRecordSuccess(channelId, resultSource);
            }

        }

        @Override
        public void onSearchRecordFail(int channelId) {
            if (mSearchRecordCallBack != null) {
                mSearchRecordCallBack.onSearchRecordFail(channelId);
            }
        }

        @Override
        public void onPlayBackEnd(int channelId, long playHandle) {
            if (playbackCallB != null) {
                playbackCallB.onPlayEnd(channelId, playHandle);
            }
        }

        @Override
        public void onGetState(int lLoginID, int lMon, int lWin, int lstate, Node.NodeGUID dstNode) {
            // Passes on keyboard control state. This is skipped after onViewDestroy has cleared
            // the listener.
            if (mKBGuidCallback != null) {
                mKBGuidCallback.onGetState(lLoginID, lMon, lWin, lstate, dstNode);
            }
        }

        @Override
        public void onResNodeLoadingFinish() {
            // The end of resource-node loading is reported through the login listener, not a node
            // listener.
            if (mLoginCallBack != null) {
                mLoginCallBack.onResNodeLoadingFinish();
            }
        }

    };

    /**
     * Drops only the keyboard-control listener. The other listeners and the login state are kept.
     */
    public void onViewDestroy() {
        if (mKBGuidCallback != null) {
            mKBGuidCallback = null;
        }

    }

    /**
     * Registering in the constructor means SDK events reach this object as soon as the instance
     * exists, before any login.
     */
    private PlatCtrl() {
        NvmsPlatSDK.getInstance().setNvmsCallBack(mNvmsCallBack);
    }

    /**
     * The instance is created when the nested holder class is first initialised, which the JVM
     * does once and under its class-initialisation lock.
     */
    public static PlatCtrl getInstance() {
        return INSTANCE.Instance;
    }

    private static class INSTANCE {
        private static PlatCtrl Instance = new PlatCtrl();
    }

    /**
     * A null listener is ignored, leaving any earlier listener for that id in place. Channel ids
     * share the map with area ids.
     */
    public void setDeviceCallB(int channelNodeID, NodeCallBack callB) {
        if (callB != null) {
            nodeCallBMap.put(channelNodeID, callB);
        }

    }

    /**
     * Stores the listener in the same map as channel listeners, so a channel and an area with the
     * same id overwrite each other.
     */
    public void setAreaCallB(int areaNodeId, NodeCallBack callBack) {
        if (callBack != null) {
            nodeCallBMap.put(areaNodeId, callBack);
        }

    }

    public void setPlatformVideoFragmentProxy(PlatformVideoFragmentInterface proxy) {
        this.platformVideoFragmentProxy = proxy;
    }

    /**
     * Null maps to the Default implementation, so the field never becomes null through this
     * setter.
     */
    public void setPlayBackCallB(PlaybackCallBack callB) {
        if (callB != null) {
            this.playbackCallB = callB;
        } else {
            this.playbackCallB = new PlaybackCallBack.Default();
        }

    }

    /**
     * Returns immediately. The result arrives as LoginCallBack events raised by the SDK.
     */
    public static void login(final String host, final int port, final String userName, final String passWord, LoginCallBack callBack) {
        getInstance()._loginPlat(host, port, userName, passWord, callBack);
    }

    /**
     * 登录平台
     *
     * @param host       服务器地址
     * @param port       端口号
     * @param name       用户名
     * @param password   密码
     * @param loginCallB 登陆回调接口
     */
    private void _loginPlat(final String host, final int port, final String name, final String password, LoginCallBack loginCallB) {

        // Passing null keeps the previously registered login listener.
        if (loginCallB != null) {
            this.mLoginCallBack = loginCallB;
        }

        PushThreadPool.getInstance().executeOnThread(new Runnable() {
            @Override
            public void run() {
                // A blocking SDK call, which is why it runs on a pool thread rather than the
                // caller's thread.
                int retLoginId = NvmsPlatSDK.getInstance().loginPlatform(host, port, name, password);

                // A non-negative id means success, and only then are the stored fields updated, so
                // a failed attempt leaves any earlier loginId, host and port unchanged.
                if (retLoginId >= 0) {
                    loginId = retLoginId;
                    loginHost = host;
                    loginPort = port;
                } else {
                    LoginMsg loginMsg = new LoginMsg();
                    loginMsg.errCode = NvmsPlatSDK.getInstance().getInterfaceErrCode();
                    loginMsg.nConnectState = 11111; //现在用于表示是调用失败
                    Logger.e(TAG, "调用失败  login plat fail errcode:" + loginMsg.errCode);
                    mNvmsCallBack.onLoginFailed(loginMsg);
                }
                Logger.e(TAG, " 句柄值" + retLoginId + " loginId : " + loginId);
            }
        });
    }

    /**
     * 请求实时直播
     * @param channeId     通道id
     * @param streamType
     * @param chlCallBack
     */
    public static void reqLivePlay(int channeId, int streamType, ChannelCallBack chlCallBack) {
        // Static entry point for starting live video. The outcome reaches chlCallBack
        // asynchronously.
        getInstance().livePlay(channeId, streamType, chlCallBack);
    }

    /**
     * 播放视频
     * @param channeId
     * @param streamType
     * @param chlCallBack
     */
    private void livePlay(final int channeId, final int streamType, final ChannelCallBack chlCallBack) {

        // Starting and stopping live play both use executeOnSingleThread, while the other requests
        // here use executeOnThread.
        PushThreadPool.getInstance().executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                // Channel ids of 0 or below are only logged, and no callback fires for them.
                if (channeId > 0) {
                    // The channel id is also passed as its decimal text, for example "12" for
                    // channel 12.
                    long playHandle = NvmsPlatSDK.getInstance().livePlay(loginId, channeId, streamType, "" + channeId);
                    // A positive handle counts as success. Storing the handle lets stopChlLivePlay
                    // find it later. Storing the listener lets SDK events for this channel reach
                    // chlCallBack.
                    if (playHandle > 0) {
                        playHandleAndChlIdMap.put(channeId, playHandle);
                        if (chlCallBack != null) {
                            nodeCallBMap.put(channeId, chlCallBack);
                        }
                    } else {
                        Logger.e(TAG, "播放失败 error:" + getLastError());
                        if (chlCallBack != null) {
                            // On failure the listener hears about it right away on the worker
                            // thread, with the SDK error code and the non-positive handle
                            // returned.
                            chlCallBack.onChlPlayFail(getLastError(), playHandle, channeId);
                        }
                    }
                    Logger.d(TAG, "播放 playHandle:" + playHandle + " channeID:" + channeId);
                } else {
                    Logger.d(TAG, "播放 channeId <= 0 , channeID:" + channeId);
                }

            }
        });


    }

    /**
     * Channel ids of 0 or below are ignored before any work is queued.
     */
    public static void stopLivePlay(int channelId) {
        if (channelId > 0) {
            getInstance().stopChlLivePlay(channelId);
        }

    }

    private void stopChlLivePlay(final int channelId) {
        PushThreadPool.getInstance().executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                if (playHandleAndChlIdMap == null) {
                    Logger.e(TAG, "playHandleAndChlIdMap is null ");
                    return;
                }
                // A channel with no recorded stream yields 0, so the stop is skipped without any
                // callback.
                long playHandle = playHandleAndChlIdMap.get(channelId);
                Logger.e(TAG, "stop play ，取的保存的 playHandle = " + playHandle + ",对应的channel id :" + channelId +
                        " 获取当前线程名字:" + Thread.currentThread().getName() + ",线程id:" + Thread.currentThread().getId());
                if (playHandle > 0) {
                    boolean isOk = NvmsPlatSDK.getInstance().stopLivePlay(playHandle);

                    // Fetches the listener that livePlay stored under this channel.
                    ChannelCallBack callBack = (ChannelCallBack) nodeCallBMap.get(channelId);

                    if (callBack != null) {
                        // Entries are removed only when stopping succeeds and a listener is
                        // present. On failure the handle stays recorded, so a later stop can try
                        // it again.
                        if (isOk) {
                            callBack.onStopPlaySuccess(channelId);
                            removeFromMap(channelId);
                        } else {
                            callBack.onStopPlayFail(channelId);
                        }
                    }

                }
            }
        });


    }

    /**
     * Full form of the search, which exposes the record type and the isPuSource flag.
     */
    public static void reqRecordSearch(final long loginId, final int centerNodeId, final int nRectype, final long startTm,
                                       final long endTm, final boolean isPuSource, SearchRecordCallBack callBack) {
        getInstance().recordSearch(loginId, centerNodeId, nRectype, startTm, endTm, isPuSource, callBack);
    }


    /**
     * Short form: always searches with record type 0xFFFF and isPuSource false.
     */
    public static void reqRecordSearch(final long loginId, final int centerNodeId,
                                       long startTm, long endTm, SearchRecordCallBack callBack) {
        getInstance().recordSearch(loginId, centerNodeId, 0xFFFF, startTm, endTm, false, callBack);
    }

    private void recordSearch(final long loginId, final int centerNodeId, final int nRectype, final long startTm,
                              final long endTm, final boolean isPuSource, SearchRecordCallBack callBack) {
        // A non-null callback replaces the shared search listener. A null callback leaves the
        // previous one in place.
        if (callBack != null) {
            this.mSearchRecordCallBack = callBack;
        }

        PushThreadPool.getInstance().executeOnThread(new Runnable() {
            @Override
            public void run() {
                // Success results come later through onSearchRecordSuccess. Only a rejected call
                // is reported here, with centerNodeId passed as the channel id.
                boolean isOk = NvmsPlatSDK.getInstance().recordSearch(loginId, centerNodeId, nRectype,
                        startTm, endTm, isPuSource);
                Logger.e("recordSearch~", " recordSearch : " + isOk);
                if (!isOk) {
                    Logger.e("recordSearch~", " errCode " + getLastError());
                    mSearchRecordCallBack.onSearchRecordFail(centerNodeId);
                }

            }
        });
    }

    /**
     * Static entry point for leaving the platform.
     */
    public static boolean logout() {
        return getInstance().logoutPlat();
    }

    private boolean logoutPlat() {
        final boolean[] isLogoutOk = {false};
        PushThreadPool.getInstance().executeOnThread(new Runnable() {
            @Override
            public void run() {
                // On success, all login state, listeners and maps are reset and
                // PlatformVideoFragment.loginState is set to false. cleanup runs afterwards
                // whether or not logout succeeded.
                isLogoutOk[0] = NvmsPlatSDK.getInstance().logout(loginId);
                Logger.e("logoutPlat~", loginId + " isLogoutOk " + isLogoutOk[0]);
                if (isLogoutOk[0]) {
                    loginId = -1;
                    loginHost = null;
                    loginPort = -1;
                    mLoginCallBack = null;
                    nodeTreeCallB = null;
                    playbackCallB = new PlaybackCallBack.Default();
                    nodeCallBMap.clear();
                    platformVideoFragmentProxy = null;
                    playHandleAndChlIdMap.clear();
                    PlatformVideoFragment.loginState = false;
                }
                cleanup();
            }
        });
        return isLogoutOk[0];
    }

    /**
     * Stores the context and initialises the SDK with the native directory from CommonTools and
     * the value 2.
     */
    public static void init(Context context) {
        mContext = context;
        Logger.e(TAG, "init: SDK");
        NvmsPlatSDK.getInstance().init(CommonTools.getUsedNativeDir2(context), 2);
    }

    public static boolean cleanup() {

        final boolean[] ret = {false};
        final CountDownLatch done = new CountDownLatch(1);
        PushThreadPool.getInstance().executeOnThread(new Runnable() {
            @Override
            public void run() {
                // The result is also posted on the default EventBus as a ReturnBody whose error
                // code is the text "true" or "false".
                ret[0] = NvmsPlatSDK.getInstance().cleanUp();
                Logger.e(TAG, "clean: SDK:" + ret[0]);
                ReturnBody bod = new ReturnBody();
                bod.setErrorCode(String.valueOf(ret[0]));
                EventBus.getDefault().post(bod);
                done.countDown();
            }
        });
        // the result is returned once the queued clean-up has set it
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ret[0];
    }

    /**
     * Reads the SDK's most recent interface error code. Failure paths throughout this class use
     * it.
     */
    public static int getLastError() {
        return NvmsPlatSDK.getInstance().getInterfaceErrCode();
    }


    /**
     * Removes the channel from both maps. The size checks skip taking the lock when a map is
     * empty.
     */
    private void removeFromMap(int channelId) {
        if (nodeCallBMap.size() > 0) {
            synchronized (this) {
                nodeCallBMap.remove(channelId);
            }

        }

        if (playHandleAndChlIdMap.size() > 0) {
            synchronized (this) {
                playHandleAndChlIdMap.delete(channelId);
            }
        }


    }

    /**
     * Returns -1 when no stream is recorded at all, 0 when other channels are recorded but not
     * this one, and otherwise the stored handle. For example, with only channel 3 playing, asking
     * for channel 5 gives 0.
     */
    public long getPlayHandle(int chlId) {

        if (playHandleAndChlIdMap.size() > 0) {

            return playHandleAndChlIdMap.get(chlId);
        }
        return -1;

    }

    /**
     * Static entry point for a TV-wall request. The outcome reaches kbCallback on a pool thread.
     */
    public static void reqKeyboardTvWallOption(final String kbPwdEncode, final String content, final KBCallback kbCallback) {
        getInstance().keyboardTvWallOption(kbPwdEncode, content, kbCallback);
    }

    private void keyboardTvWallOption(final String kbPwdEncode, final String content, final KBCallback kbCallback) {
        PushThreadPool.getInstance().executeOnThread(new Runnable() {
            @Override
            public void run() {
                // The response counts as success when the text contains "success" anywhere. A null
                // response counts as failure and is reported with the SDK error code.
                String s = NvmsPlatSDK.getInstance().requestKbTvWallOption(kbPwdEncode, content);

                if (s != null && s.contains("success")) {
                    kbCallback.onSuccess();
                } else {
                    int lastError = getLastError();
                    kbCallback.onFail("error code:" + lastError);
                    Logger.e(TAG, "run: error:" + lastError);
                }
                Logger.e("keyboardTvWallOption~", " isOK: ");
            }
        });
    }

    /**
     * 设置键盘控制权
     *
     * @param lMon
     * @param lWin
     * @param kbCallBack
     */
    public static void SetKeyboardMessage(int lMon, int lWin, final KBGuidCallback kbCallBack) {
        // Static entry point that asks for keyboard control of monitor lMon and window lWin.
        getInstance().SetKeyboardMessage_(lMon, lWin, kbCallBack);
    }


    /**
     * Only a rejected call is reported here, through onRequestFail. The resulting control state
     * arrives later through onGetState.
     */
    private void SetKeyboardMessage_(final int lMon, final int lWin, final KBGuidCallback kbCallBack) {

        if (kbCallBack != null) {    //增加空判断，防止空指针异常
            this.mKBGuidCallback = kbCallBack;
        }

        PushThreadPool.getInstance().executeOnThread(new Runnable() {
            @Override
            public void run() {
                boolean isSetOk = NvmsPlatSDK.getInstance().SetKeyboardMessage(loginId, lMon, lWin);
                Logger.d(TAG, "setKeyboard :" + isSetOk);
                if (!isSetOk) {
                    Logger.e(TAG, "run: SetKeyboardMessage_ error :" + PlatCtrl.getLastError());
                    KBGuidCallback callBack = mKBGuidCallback;
                    if (callBack != null) {
                        callBack.onRequestFail(PlatCtrl.getLastError());
                    }
                }
            }
        });
    }

    /**
     * 将NodeGUID转为字符串
     *
     * @param stNodeGUID 键盘控制权guid
     */
    public static String GuidToString(Node.NodeGUID stNodeGUID) {
        // A null GUID gives an empty string without calling the SDK.
        if (stNodeGUID == null)
            return "";
        else {
            return NvmsPlatSDK.getInstance().GuidToString(stNodeGUID);
        }
    }


    /**
     * 根据GUID返回节点的nodeid
     *
     * @param loginId   登入句柄
     * @param stNodeGUID 键盘控制权guid
     */
    public static int GetNodeIDByGUID(int loginId, Node.NodeGUID stNodeGUID) {
        // Passes the lookup to the SDK using the caller's login id, not the stored one.
        return NvmsPlatSDK.getInstance().GetNodeIdByGUID(loginId, stNodeGUID);
    }

    /**
     * 将字符串转为NodeGUID
     *
     * @param strGuid 键盘控制权guid
     */
    public static Node.NodeGUID GetGuidFromString(String strGuid) {
        // The reverse of GuidToString, done by the SDK.
        return NvmsPlatSDK.getInstance()._GetGuidFromString(strGuid);
    }

    public static Node.NodeGUID GetNodeGUIDByID(int loginId, int NodeID) {
        // Looks up a node's GUID by login id and node id through the SDK.
        return NvmsPlatSDK.getInstance()._GetNodeGUIDByID(loginId, NodeID);
    }


    /**
     * Writes the data to a file named after the url plus the current milliseconds, for example
     * "abc_<millis>.txt" for url "abc", under mt_log in internal storage. The folder is created if
     * it is missing.
     */
    private static void writeNetworkRequestXML(Context context, String url, String data) {
        File dir = new File(FileUtil.getInsideStoragePath(context) + "/mt_log/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, url + "_" + System.currentTimeMillis() + ".txt");

        FileUtil.writeFile(file, data);
    }

    /**
     * Shared path for the XML requests below. The body is sent through requestKbTvWallOption and
     * the response is parsed with JsonPull.pullXML.
     */
    private static void requestCallback(final String url, final String requestData, final KBCallback callback) {
        Logger.e(TAG, "request content ：" + requestData + ", url :" + url);
        PushThreadPool.getInstance().executeOnThread(new Runnable() {
            @Override
            public void run() {
                String s = NvmsPlatSDK.getInstance().requestKbTvWallOption(url, requestData);
                Logger.e(TAG, "response xml :" + s);
                ReturnBody body = null;
                try {
                    body = JsonPull.pullXML(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If parsing throws or yields null, the caller hears a failure without an error
                // code.
                if (body == null) {
                    Logger.e(TAG, "run: body is null");
                    callback.onFail(null);
                    return;
                }
                // Any status other than "success" calls onFail only when an error code is present.
                // An empty code is only logged.
                if ("success".equals(body.getStatus())) {
                    callback.onSuccess();
                } else {
                    if (TextUtils.isEmpty(body.getErrorCode())) {
                        Logger.e(TAG, "error code is null,response xml :" + s);
                    } else {
                        Logger.e(TAG, "error code is :" + body.getErrorCode() + ",response xml :" + s);
                        callback.onFail(body.getErrorCode());
                    }

                }

            }
        });
    }

    /**
     * Builds a generic request body from the map with XmlHelper.getHttpRequestBody and sends it.
     */
    public static void commRequest(final String url, HashMap<String, Object> data, final KBCallback callback) {
        String args = XmlHelper.getHttpRequestBody(data);

        requestCallback(url, args, callback);
    }

    /**
     * Builds a plan-switch body from the monitor and the plan number, and sends it.
     */
    public static void reservePlanReq(final String url, String monitor, String planNumber, final KBCallback callback) {
        String args = XmlHelper.planRequestBody(monitor, planNumber);
        Logger.e(TAG, "切换预案");
        requestCallback(url, args, callback);
    }

    /**
     * Builds a cruise body from the map and the list of windows, and sends it.
     */
    public static void setCruiseReq(final String url, HashMap<String, Object> data, List<Integer> windows, final KBCallback callback) {
        String args = XmlHelper.cruiseRequestBody(data, windows);

        requestCallback(url, args, callback);
    }

    /**
     * Builds a playback-start body from the map and sends it.
     */
    public static void startPlaybackReq(final String url, HashMap<String, Object> dataMap, final KBCallback callback) {
        String args = XmlHelper.playbackRequstBody(dataMap);
        requestCallback(url, args, callback);
    }

    /**
     * Builds a body that changes the playback position and sends it.
     */
    public static void changePlaybackReq(final String url, HashMap<String, Object> dataMap, final KBCallback callback) {
        String args = XmlHelper.changePlaybackLocation(dataMap);
        requestCallback(url, args, callback);
    }

    /**
     * Builds a stop-all body from the map and sends it.
     */
    public static void stopPlanAllGroupDwellReq(final String url, HashMap<String, Object> dataMap, final KBCallback callback) {
        String args = XmlHelper.stopPlanAllBody(dataMap);
        requestCallback(url, args, callback);
    }
  /**
   * Called synchronously on the caller's thread with the stored loginId, unlike the queued
   * requests above.
   */
  private int GetRsuTimeEx() {
        return NvmsPlatSDK.getInstance().GetRsuTimeEx(loginId);

    }

    /**
     * Static form of GetRsuTimeEx.
     */
    public static int getRsuTimeEx()
    {
        return getInstance().GetRsuTimeEx();
    }
}

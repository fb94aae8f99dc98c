/*
 * Wraps a native platform library behind one lazily created instance: the static block loads the
 * library, init checks the base directory and passes the bean classes that the private callbacks
 * below receive to the native initialize, and the login, playback, PTZ, GUID and TV-wall calls
 * mostly forward to native methods. The private callback methods turn incoming login, server,
 * play, frame, search and resource-node messages into calls on a single NvmsCallBack, which starts
 * as NvmsCallBack.Default. Resource-node messages also keep CacheNodeManager in step with the
 * platform, and both cleanUp and a successful logout clear that cache. init must succeed before
 * the native calls are used, and isInited reports its outcome.
 */
package com.beldevo.nvms;

import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.nvms.bean.LoginMsg;
import com.beldevo.nvms.bean.Node;
import com.beldevo.nvms.bean.PlatFrameHeader;
import com.beldevo.nvms.bean.ReqPlayResult;
import com.beldevo.nvms.bean.ResListMsg;
import com.beldevo.nvms.bean.SearchRecordResult;
import com.beldevo.nvms.bean.ServerConnectMsg;
import com.beldevo.nvms.bean.State;
import com.beldevo.nvms.callback.NvmsCallBack;

import java.io.File;

/**
 * 平台 SDK 类
 */
public class NvmsPlatSDK {
    /**
     * Log tag shared by most log lines in this class.
     */
    public static final String TAG = "NvmsPlatSDK";

    /**
     * Holds the result of the last native initialize call, even when that result is false; only a
     * successful cleanUp sets it back to false.
     */
    private boolean isInited = false;
    /**
     * Static flag set by every loginPlatform call and cleared by the first finished resource list
     * afterwards, so onResNodeLoadingFinish fires once per login attempt and not for later
     * finished lists.
     */
    private static boolean loginFlag;
    /**
     * Starts as the no-op default, and setNvmsCallBack ignores null, so the callback methods can
     * call it without null checks.
     */
    private NvmsCallBack mNvmsCallBack = new NvmsCallBack.Default();

    static {
        // Runs when the class is first initialized; every native method below depends on this
        // library, and if loading fails the class cannot be used.
        System.loadLibrary("NvmsSDK");
    }

    /**
     * Holder idiom: the JVM creates the single instance the first time getInstance touches this
     * class, with no explicit locking.
     */
    private static class INSTANCE {
        private static NvmsPlatSDK Instance = new NvmsPlatSDK();
    }

    /**
     * 获取 NvmsPlatSDK 对象
     *
     * @return {@link NvmsPlatSDK}
     */
    public static NvmsPlatSDK getInstance() {
        // Every caller gets the same object, so the init state, the listener and the login flag
        // are shared across the whole app.
        return INSTANCE.Instance;
    }

    /**
     * 初始化本地服务
     *
     * @param baseDir  已存在的目录
     * @param LOCAL_ID 本地节点类型
     */
    public void init(String baseDir, int LOCAL_ID) {
        // Fails fast with an unchecked exception when the path is null or does not exist; no
        // native call is made in that case, and isInited keeps its previous value.
        if (null == baseDir || !new File(baseDir).exists()) {
            throw new RuntimeException("dir path is not exist");
        }

        // The order of these class arguments must match the native initialize signature. The
        // native side gets these types so that the callbacks below can receive instances of them.
        isInited = NvmsPlatSDK.getInstance().initialize(baseDir,
                ServerConnectMsg.class,
                LoginMsg.class,
                ResListMsg.class,
                ResListMsg.ResNodeInfo.class,
                ResListMsg.GUID_ST.class,
                PlatFrameHeader.class,
                ReqPlayResult.class,
                PlatFrameHeader.KeyFrame.class,
                PlatFrameHeader.Audio.class,
                SearchRecordResult.class,
                LOCAL_ID);
        Logger.d("androidLog", "java initialize " + isInited);
    }

    public boolean isInited() {
        return isInited;
    }

    /**
     * 释放本地服务，成功后清空本地节点缓存
     *
     * @return boolean。
     */
    public boolean cleanUp() {
        // State is reset only when the native release succeeds; on failure isInited stays true and
        // the cached nodes are kept.
        boolean res = unInitialize();
        if (res) {
            isInited = false;
            CacheNodeManager.Instance.clear();
        }
        return res;
    }

    /**
     * 设置回调对象
     *
     * @param callBack
     */
    public void setNvmsCallBack(NvmsCallBack callBack) {
        // Passing null keeps the current listener rather than clearing it, so mNvmsCallBack can
        // never become null through this method.
        if (callBack != null) {
            mNvmsCallBack = callBack;
        }
    }

    /**
     * 登出平台
     *
     * @param loginHandle
     * @return boolean。
     * false 登出失败
     * true 登出成功
     */
    public boolean logout(int loginHandle) {
        boolean res = logoutPlat(loginHandle);
        if (res) {
            // 清空本地缓存的节点
            CacheNodeManager.Instance.clear();
        }
        return res;
    }

    /**
     * 给电视墙发送字符串
     *
     * @param str
     * @param option
     * @return
     */
    public String requestKbTvWallOption(String str, String option) {
        // Null arguments are replaced with empty strings, so the native call never receives null
        // through this wrapper.
        return keyboardTvWallOption(str != null ? str : "",
                option != null ? option : "");
    }


    /**
     * 登录平台服务器
     *
     * @param serverAddr
     * @param nServerPort
     * @param userName
     * @param passwd
     * @return 用户登录平台后的句柄，用于操作资源节点
     */
    public int loginPlatform(String serverAddr, int nServerPort,
                             String userName, String passwd) {
        // Set before the native login, so the first finished resource list that arrives after this
        // call can report that loading is complete.
        loginFlag = true;
        return loginPlat(serverAddr, nServerPort, userName, passwd);
    }

    public String GuidToString(Node.NodeGUID guid) {
        // A null GUID returns an empty string with no native call; otherwise its four parts are
        // passed to the native overload as separate arguments.
        if (guid == null) return "";
        return GuidToString(guid.Data1,
                guid.Data2, guid.Data3, guid.Data4);
    }


    /**
     * 通过NodeGUID获取NodeID
     *
     * @param loginHandle
     * @param nodeGuid
     * @return NodeID
     * -1 nodeGuid 为空
     */
    public int GetNodeIdByGUID(int loginHandle, Node.NodeGUID nodeGuid) {
        // Returns -1 for a null GUID; for a non-null GUID the native result is returned unchanged.
        if (nodeGuid == null) return -1;
        return GetNodeIDByGUID(loginHandle, nodeGuid.Data1,
                nodeGuid.Data2, nodeGuid.Data3, nodeGuid.Data4);
    }

    public Node.NodeGUID _GetGuidFromString(String GuidStr) {
        // Converts the native GUID_ST result into a Node.NodeGUID through makeGUID;
        // _GetNodeGUIDByID below does the same for a node id lookup.
        return Node.NodeGUID.makeGUID(GetGuidFromString(GuidStr));
    }

    public Node.NodeGUID _GetNodeGUIDByID(int loginHandle, int nodeId) {
        return Node.NodeGUID.makeGUID(GetNodeGUIDByID(loginHandle, nodeId));
    }

    /**
     * 登录平台的回调
     * 可以作为登录是否成功依据
     *
     * @param loginMsg LoginMsg
     */
    private void loginCallBack(Object loginMsg) {
        // The parameter is typed Object, so null and any non-LoginMsg value are dropped silently
        // before the cast.
        if (null == loginMsg || !(loginMsg instanceof LoginMsg)) {
            return;
        }
        LoginMsg login = (LoginMsg) loginMsg;

        Logger.d(TAG, "login" + ".nConnectState : " + login.nConnectState);

        // Connect failure, login failure and disconnect all end in onLoginFailed, state 8 ends in
        // onLoginSuccess, and PLAT_NOLOGIN only logs. Any other state goes to onLogining; for
        // example, a state of 3 ends up there.
        switch (login.nConnectState) {
            // PLAT_CONNECT_FAIL
            case State.PlatConnectState.PLAT_CONNECT_FAIL:
                Logger.e(TAG, "---------- PLAT fail: PLAT_CONNECT_FAIL ----------");
                mNvmsCallBack.onLoginFailed(login);
                break;

            // PLAT_LOGIN_FAIL
            case State.PlatConnectState.PLAT_LOGIN_FAIL:
                Logger.e(TAG, "---------- PLAT fail: PLAT_LOGIN_FAIL ----------");
                mNvmsCallBack.onLoginFailed(login);
                break;

            // PLAT_DISCONNECT
            case State.PlatConnectState.PLAT_DISCONNECT:
                Logger.e(TAG, "---------- PLAT fail: PLAT_DISCONNECT ----------");
                mNvmsCallBack.onLoginFailed(login);
                break;

            // 登录成功
            case State.PlatConnectState.PLAT_LOGIN_SUCCESS:
                mNvmsCallBack.onLoginSuccess(login);
                break;

            // PLAT_NOLOGIN
            case State.PlatConnectState.PLAT_NOLOGIN:
                Logger.e(TAG, "---------- PLAT fail: PLAT_NOLOGIN ----------");
                break;

            default:
                mNvmsCallBack.onLogining(login);
                Logger.d(TAG, "---------- PLAT : onLogining ----------");
        }
    }

    /**
     * server 的变化
     *
     * @param serverConnectMsg {@link ServerConnectMsg}
     */
    private void serverConnectObserver(Object serverConnectMsg) {
        // The instanceof test also rejects null, so a missing or wrongly typed message causes no
        // log line and no callback.
        if (serverConnectMsg instanceof ServerConnectMsg) {
            ServerConnectMsg connectMsg = (ServerConnectMsg) serverConnectMsg;

            Logger.d(TAG, "connectMsg" + ".nConnectState : " + connectMsg.nConnectState
                    + " , nServerType: " + connectMsg.nServerType
                    + " , nServerID: " + connectMsg.nServerID);
            if (mNvmsCallBack != null) {
                mNvmsCallBack.onServerConnectStateChange(connectMsg);
            }
        }

    }

    /**
     * 请求实时预览的结果
     *
     * @param playResult 统一封装 {@link ReqPlayResult}
     * @see ReqPlayResult
     * @see ReqPlayResult.ret
     * @see ReqPlayResult.chlNodeId
     * @see ReqPlayResult.playHandleId
     * @see ReqPlayResult.errCode
     */
    private void reqLivePlayCallBack(ReqPlayResult playResult) {
        if (playResult == null) return;
        // Only a ret of 1 counts as success; any other value reports errCode as a failure. The
        // final false marks live play, and reqPlayBackCallBack passes true in the same position.
        if (State.ReqPlayResultCode.REQ_OK == playResult.ret) {
            mNvmsCallBack.onChlPlaySuccess(playResult.playHandleId,
                    playResult.chlNodeId, playResult.guidNodeID, false);
        } else {
            mNvmsCallBack.onChlPlayFail(playResult.errCode, playResult.playHandleId,
                    playResult.chlNodeId, false);
        }

    }

    /**
     * 请求回放预览的结果
     *
     * @param playResult 统一封装 {@link ReqPlayResult}
     * @see ReqPlayResult
     * @see ReqPlayResult.ret
     * @see ReqPlayResult.chlNodeId
     * @see ReqPlayResult.playHandleId
     * @see ReqPlayResult.errCode
     */
    private void reqPlayBackCallBack(ReqPlayResult playResult) {
        if (playResult == null) return;
        // Uses the same success test as live play, but with the playback flag set to true so the
        // listener can tell the two streams apart.
        if (State.ReqPlayResultCode.REQ_OK == playResult.ret) {
            mNvmsCallBack.onChlPlaySuccess(playResult.playHandleId,
                    playResult.chlNodeId, playResult.guidNodeID, true);
        } else {
            mNvmsCallBack.onChlPlayFail(playResult.errCode, playResult.playHandleId,
                    playResult.chlNodeId, true);
        }
    }

    /**
     * 回放结束的回调
     *
     * @param playResult 统一封装 {@link ReqPlayResult}
     * @see ReqPlayResult
     * @see ReqPlayResult.ret
     * @see ReqPlayResult.chlNodeId
     * @see ReqPlayResult.playHandleId
     * @see ReqPlayResult.errCode
     */
    private void playBackEndCallBack(ReqPlayResult playResult) {
        Logger.d(TAG, "==playBackEndCallBack==");
        // For a null result, only the log line above is written and the listener is not told that
        // playback ended.
        if (playResult == null) return;
        mNvmsCallBack.onPlayBackEnd(playResult.chlNodeId, playResult.playHandleId);
    }

    /**
     * 音视频数据回调
     *
     * @param frameHeader   头信息
     * @param len           data的长度
     * @param dataBuffer    data 内容
     * @param playChlHandle play的通道句柄
     * @param isPlayBack    是否为回放
     * @see PlatFrameHeader
     */
    private void playDataCallBack(PlatFrameHeader frameHeader, int len, byte[] dataBuffer,
                                  long playChlHandle, int isPlayBack) {
        // Turns the native int into a boolean: only 1 means playback, and every other value is
        // treated as live.
        boolean flag = isPlayBack == 1;
        if (frameHeader == null) return;
        // nEncodeType is overwritten in place with State's mapped value before the header reaches
        // the listener, so listeners never see the raw code. Packet types other than 1 and 2 are
        // dropped.
        switch (frameHeader.nPacketType) {
            // 视频
            case State.PacketType.TYPE_VIDEO:
                frameHeader.nEncodeType = State.VideoEncodeType
                        .getVideoEncodeType(frameHeader.nEncodeType);
                mNvmsCallBack.onVideoData(frameHeader, len, dataBuffer, playChlHandle, flag);
                break;
            // 音频
            case State.PacketType.TYPE_AUDIO:
                frameHeader.nEncodeType = State.AudioEncodeType
                        .getAudioEncodeType(frameHeader.nEncodeType);
                mNvmsCallBack.onAudioData(frameHeader, len, dataBuffer, playChlHandle, flag);
                break;
        }
    }

    /**
     * 录像搜索的回调
     */
    private void searchRecordCallBack(int nodeID, SearchRecordResult[] result) {
        // The node id and the result array are passed on exactly as received, with no null check
        // on the array.
        mNvmsCallBack.onSearchRecordSuccess(nodeID, result);
    }

    /**
     * 资源节点变化的回调，同步更新本地节点缓存
     *
     * @param resListMsg
     * @see ResListMsg
     * @see ResListMsg.lpNodeinfo
     * @see ResListMsg.ulNodeID
     * @see ResListMsg.szName
     */
    private void resNodeCallBack(ResListMsg resListMsg) {
        if (resListMsg == null) return;
        //资源节点加载完成
        if (resListMsg.bFinish) {
            if (loginFlag && null != mNvmsCallBack) {
                loginFlag = false;
                mNvmsCallBack.onResNodeLoadingFinish();
            }
        }
        // Operation codes: 0 adds the node to the cache, 1 deletes it, 2 renames it and 3 updates
        // its connection state; any other code changes nothing.
        switch (resListMsg.nOptType) {
            //状态发生变化
            case State.Plat_NodeOptType.NODEOPTTYPE_UPDATESTATE:
                //更新连接状态
                Logger.d(TAG, "updateState: NodeID: " + resListMsg.ulNodeID + ",state:" + resListMsg.nConnState);
                updateNodeConnectState(resListMsg.ulNodeID, resListMsg.nConnState);
                break;
            case State.Plat_NodeOptType.NODEOPTTYPE_CHANGENAME:
                //更新节点名称
                updateNodeName(resListMsg.ulNodeID, resListMsg.szName);
                break;
            case State.Plat_NodeOptType.NODEOPTTYPE_DELETE:
                // 删除节点
                deleteNode(resListMsg.ulNodeID);
                break;
            case State.Plat_NodeOptType.NODEOPTTYPE_CREATE:
                // 添加节点到缓存
                CacheNodeManager.Instance.addNode(resListMsg.lpNodeinfo);
                break;
        }

    }

    /**
     * 电视墙回调
     * @param loginHandle
     * @param monId
     * @param windowId
     * @param state
     * @param guid_st
     */
    private void SetKeyboardMessageCallBack(
            int loginHandle, int monId, int windowId, int state, ResListMsg.GUID_ST guid_st
    ) {
        // Converts the GUID_ST into a NodeGUID before passing the monitor, window and state values
        // on to onGetState.
        Node.NodeGUID guid = Node.NodeGUID.makeGUID(guid_st);
        mNvmsCallBack.onGetState(loginHandle, monId, windowId, state, guid);

    }

    /**
     * 删除节点
     *
     * @param nodeID 节点ID
     */
    private void deleteNode(int nodeID) {
        // The listener is told only when the cache actually held the node, so unknown ids are
        // ignored. The id it reports is the one stored in the removed node.
        ResListMsg.ResNodeInfo node = CacheNodeManager.Instance.deleteNode(nodeID);
        if (node != null) {
            mNvmsCallBack.onDeleteNode(node.ulNodeID);
        }
    }

    /**
     * 更新节点名字
     *
     * @param nodeID 节点ID
     * @param nodeNewName
     */
    private void updateNodeName(int nodeID, String nodeNewName) {
        // As with deletion, onUpdateNodeName fires only when the cache found the node; the new
        // name sent is the argument, not a value read back from the node.
        ResListMsg.ResNodeInfo node = CacheNodeManager.Instance
                .updateNodeName(nodeID, nodeNewName);
        if (node != null) {
            mNvmsCallBack.onUpdateNodeName(nodeNewName, node.ulNodeID);
        }
    }

    /**
     * 更新节点连接状态
     *
     * @param nodeID 节点ID
     * @param connectSt
     */
    private void updateNodeConnectState(int nodeID, int connectSt) {
        // Unlike delete and rename, onUpdateNodeState fires even when the cache has no node with
        // this id.
        CacheNodeManager.Instance
                .updateNodeConnectState(nodeID, connectSt);

        mNvmsCallBack.onUpdateNodeState(connectSt, nodeID);
    }

    /**
     * 云台控制，句柄为-1时什么都不做，速度限制在1~8
     */
    public boolean PtzControlEx(final long playBackHandle, 
                                final int ptzCmd, 
                                final int speed) {
        // A handle of -1 returns false without calling into native code. The speed is then clamped
        // to 1..8: for example, 0 becomes 1, 12 becomes 8 and 5 stays 5.
        if (playBackHandle == -1) return false;
        int s = speed;
        if (speed < 1) s = 1;
        else if (speed > 8) s = 8;
        
        return ptzControlEx(playBackHandle, ptzCmd, s);
    }

    public boolean PtzControl_otherEx(final int loginHandle,
                                final int nodeID, 
                                final int ptzCmd, 
                                final int speed) {

        // Applies the same 1..8 clamp as PtzControlEx, and passes the login handle and node id
        // through as given.
        int s = speed;
        if (speed < 1) s = 1;
        else if (speed > 8) s = 8;

        return ptzControlotherEX(loginHandle, nodeID, ptzCmd, s);
    }

    /**
     * 获取设备的时间
     */
    public int GetRsuTimeEx(int loginHandle) {
        // Returns the native value unchanged; the class does not interpret it.
        return getRsuTimeEx(loginHandle);
    }

    /**
     * 初始化本地服务
     * @param baseDir {@link String}
     */
    private native boolean initialize(String baseDir, Class<?> connectClass,
                                      Class<?> loginMsgClass, Class<?> resListClass,
                                      Class<?> resNodeInfoClass, Class<?> GUID_ST,
                                      Class<?> frameHeaderClass, Class<?> reqResultClass,
                                      Class<?> keyFrameClass, Class<?> audioClass,
                                      Class<?> searchReqClass, int LOCAL_ID);

    /**
     * Public native accessor for the interface error code; no Java code in this class reads it.
     */
    public native int getInterfaceErrCode();

    /**
     * Returns the raw native GUID structure, which _GetNodeGUIDByID wraps into a Node.NodeGUID.
     */
    private native ResListMsg.GUID_ST GetNodeGUIDByID(int loginHandle, int nodeID);

    /**
     * Returns the raw native GUID structure, which _GetGuidFromString wraps into a Node.NodeGUID.
     */
    private native ResListMsg.GUID_ST GetGuidFromString(String guidStr);
    /**
     * 通过NodeGUID获取NodeID
     * @see #GetNodeIdByGUID(int, Node.NodeGUID)
     */
    private native int GetNodeIDByGUID(int loginHandle, int data1, short data2, short data3, byte[] data4
    );

    /**
     * Receives the GUID split into its four parts by the public GuidToString overload, which has
     * already handled null.
     */
    private native String GuidToString(int data1, short data2, short data3, byte[] data4
    );

    /**
     * 释放本地服务
     */
    private native boolean unInitialize();

    /**
     * 登入平台
     *
     * @param serverAddr 地址
     * @param nServerPort 端口
     * @param userName 账号
     * @param passwd 密码
     * @return 用于平台的句柄
     */
    public native int loginPlat(String serverAddr, int nServerPort,
                                String userName, String passwd);

    /**
     * 登出平台
     */
    private native boolean logoutPlat(int loginHandle);

    /**
     * 录像搜索服务
     *
     * @param loginHandle 通道所在的server的句柄
     * @param nodeID 录像的节点ID
     * @param nChlID 录像所在的通道ID
     * @param tBeginTime 录像开始时间
     * @param tEndTime 录像结束时间
     * @param bForce
     * @return boolean, 请求是否已经发出
     */
    public native boolean recordSearch(final long loginHandle,
                                       final int nodeID, final int nChlID,
                                       final long tBeginTime,
                                       final long tEndTime,
                                       final boolean bForce);

    /**
     * 设备端的索引
     * @param loginHandle
     * @param startTime
     * @return
     */
    public native boolean replyFrameIndex(final int loginHandle, final long startTime);


    /**
     * 按时间回放并等待结果
     * @param loginHandle
     * @param nodeId
     * @param nChlId
     * @param startTime
     * @param endTime
     * @param streamKbps
     * @param szIPAddr
     * @return
     */
    private native int playbackByTimeForWaitResult(final long loginHandle,
                                                   final int nodeId,
                                                   final int nChlId,
                                                   final long startTime,
                                                   final long endTime,
                                                   final boolean streamKbps,
                                                   final String szIPAddr);

    /**
     * 选中回放的处理
     * @param loginHangle
     * @param nodeID
     * @param channelID
     * @param timeStart
     * @param timeEnd
     * @param streamKbps  带宽
     * @param szIPAddr    录像设备的IP
     * @return 拉流句柄
     */
    public native long playbackByTime(final long loginHangle,
                                      final int nodeID,
                                      final int channelID,
                                      final long timeStart,
                                      final long timeEnd,
                                      final boolean streamKbps,
                                      final String szIPAddr);

    /**
     * 停止回放
     *
     * @see #playbackByTime(long, int, int, long, long, boolean, String)
     */
    public native boolean stopPlayback(final long playBackHandle);

    public native boolean SetKeyboardMessage(long playBackHandle, int resnodeid,int hProcessHandle);


    /**
     * 直播
     *
     * @param loginHandle
     * @param nodeID
     * @param nChlID
     * @param szIPAddr
     * @return 拉流句柄
     */
    public native long livePlay(int loginHandle, int nodeID, int nChlID, String szIPAddr);

    /**
     * 停止直播
     *
     * @param playBackHandle
     */
    public native boolean stopLivePlay(final long playBackHandle);

    /**
     * 开始本地录像
     * @param playBackHandle 播放句柄 <br>
     *                       {@link #livePlay(int, int, int, String)}的返回值
     * @param szBasePath 保存地址的 baseFileDirectory
     * @return boolean true：成功
     */
    private native boolean startLocalRecord(final long playBackHandle, String szBasePath);

    /**
     * 停止本地录像
     */
    private native boolean stopLocalRecord(final long playBackHandle);


    /**
     * Reached only through PtzControlEx, which has already rejected a -1 handle and clamped the
     * speed to 1..8.
     */
    private native boolean ptzControlEx(final long handle, final int cmd, final int num);

    /**
     * Reached only through PtzControl_otherEx, which clamps the speed to 1..8 before calling it.
     */
    private native boolean ptzControlotherEX(final int handle,int nodeID,
                                             final int cmd, final int num);


    /**
     * Private; GetRsuTimeEx is its only caller in this class.
     */
    private native int getRsuTimeEx(final int handle);

    /**
     * Public, so callers can reach it directly without the null-to-empty replacement that
     * requestKbTvWallOption applies.
     */
    public native String keyboardTvWallOption(String KBType,String cmd);
}

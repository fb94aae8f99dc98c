/*
 * Gathers into one listener the events that LoginCallBack, NodeCallBack, ChannelCallBack,
 * PlaybackCallBack, SearchRecordCallBack, NodeTreeCallBack and KBGuidCallback declare separately,
 * without extending any of them. The narrower interfaces split live and recorded streams into
 * separate listeners. Here they share onVideoData, onAudioData, onChlPlaySuccess and
 * onChlPlayFail, and the isPlayBack flag together with the play handle tells them apart. Default
 * implements everything as a no-op, so a caller overrides only what it uses.
 */
package com.beldevo.nvms.callback;

import com.beldevo.nvms.bean.LoginMsg;
import com.beldevo.nvms.bean.Node;
import com.beldevo.nvms.bean.PlatFrameHeader;
import com.beldevo.nvms.bean.ResListMsg;
import com.beldevo.nvms.bean.SearchRecordResult;
import com.beldevo.nvms.bean.ServerConnectMsg;

public interface NvmsCallBack {

    void onLogining(LoginMsg loginMsg);

    void onLoginSuccess(LoginMsg loginMsg);

    void onLoginFailed(LoginMsg loginMsg);

    //平台主动删除资源节点
    void onDeleteNode(int ulNodeId);

    //平台主动更新资源节点名称
    void onUpdateNodeName(String nodeName, int ulNodeId);

    //平台主动更新节点状态
    void onUpdateNodeState(int eConnState, int ulNodeID);

    //平台主动更新资源节点所属区域
    void onUpdateNodeArea(Node node);

    //观看视频时视频数据
    void onVideoData(PlatFrameHeader frameHead, int nLenData, byte[] data, long playChlHandleId, boolean isPlayBack);

    //观看视频时音频数据
    void onAudioData(PlatFrameHeader frameHead, int nLenData, byte[] data, long playChlHandleId, boolean isPlayBack);

    /**
     * Stands in for onPrepareReceiveData in both ChannelCallBack and PlaybackCallBack, and passes
     * the GUID for playback as well as for live view.
     */
    void onChlPlaySuccess(long playChlHandleId, int chl, ResListMsg.GUID_ST guid, boolean isPlayBack);

    void onChlPlayFail(int errorCode, long playChlHandleId, int chl, boolean isPlayBack);

    /**
     * Results arrive as one array per channel, as in SearchRecordCallBack.
     */
    void onSearchRecordSuccess(int chl, SearchRecordResult[] results);

    void onSearchRecordFail(int chl);

    /**
     * Takes the same arguments as PlaybackCallBack.onPlayEnd, with the channel first and the
     * handle second.
     */
    void onPlayBackEnd(int chl, long playChlHandleId);

    void onServerConnectStateChange(ServerConnectMsg serverState);

    //初始化节点资源完成通知
    void onResNodeLoadingFinish();

    //创建根节点成功回调通知
    void onCreatedRootNode(Node.AreaNode rootAreaNode);

    /**
     * Mirrors KBGuidCallback.onGetState; the request-failure and stop-play callbacks of the
     * narrower interfaces have no counterpart here.
     */
    void onGetState(int LoginId, int lMon, int lwin, int lstate, Node.NodeGUID nodeguid);

    /**
     * Every method is empty, so a subclass that lacks an override silently drops that event.
     */
    class Default implements NvmsCallBack {


        @Override
        public void onLogining(LoginMsg loginMsg) {

        }

        @Override
        public void onLoginSuccess(LoginMsg loginMsg) {

        }

        @Override
        public void onLoginFailed(LoginMsg loginMsg) {

        }

        @Override
        public void onDeleteNode(int ulNodeId) {

        }

        @Override
        public void onUpdateNodeName(String nodeName, int ulNodeId) {

        }

        @Override
        public void onUpdateNodeState(int eConnState, int ulNodeID) {

        }

        @Override
        public void onUpdateNodeArea(Node node) {

        }

        @Override
        public void onVideoData(PlatFrameHeader frameHead, int nLenData, byte[] data, long playChlHandleId, boolean isPlayBack) {

        }

        @Override
        public void onAudioData(PlatFrameHeader frameHead, int nLenData, byte[] data, long playChlHandleId, boolean isPlayBack) {

        }

        @Override
        public void onChlPlaySuccess(long playChlHandleId, int chl, ResListMsg.GUID_ST guid, boolean isPlayBack) {

        }

        @Override
        public void onChlPlayFail(int errorCode, long playChlHandleId, int chl, boolean isPlayBack) {

        }


        @Override
        public void onSearchRecordSuccess(int chl, SearchRecordResult[] results) {

        }

        @Override
        public void onSearchRecordFail(int chl) {

        }

        @Override
        public void onPlayBackEnd(int chl, long playChlHandleId) {

        }

        @Override
        public void onServerConnectStateChange(ServerConnectMsg serverConnectMsg) {

        }

        @Override
        public void onResNodeLoadingFinish() {

        }

        @Override
        public void onCreatedRootNode(Node.AreaNode rootAreaNode) {

        }

        @Override
        public void onGetState(int LoginId, int lMon, int lwin, int lstate, Node.NodeGUID nodeguid) {

        }
    }


}

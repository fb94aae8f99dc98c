/*
 * Declares the listener for one live-view channel. The frame callbacks pass a PlatFrameHeader, a
 * length and a byte array. onPrepareReceiveData tells the caller it may start receiving data for a
 * play handle and channel, and the failure and stop callbacks report outcomes per channel.
 * Extending NodeCallBack means the same listener also receives node deletions, renames, state
 * changes and area changes. Default implements every method, including the inherited ones, as a
 * no-op, so a caller can subclass it and override only what it needs.
 */
package com.beldevo.nvms.callback;

import com.beldevo.nvms.bean.Node;
import com.beldevo.nvms.bean.PlatFrameHeader;
import com.beldevo.nvms.bean.ResListMsg;

public interface ChannelCallBack extends NodeCallBack {

    //观看视频时视频数据
    void onVideoData(PlatFrameHeader frameHead, int nLenData, byte[] data);

    //观看视频时音频数据
    void onAudioData(PlatFrameHeader frameHead, int nLenData, byte[] data);

    //告知方法使用者可以开始接收数据
    void onPrepareReceiveData(long playChlHandleId, int chl, ResListMsg.GUID_ST guid);

    //通道播放失败回调通知
    void onChlPlayFail(int errorCode, long playChlHandleId, int chl);

    /**
     * Both stop results carry only the channel number, not the play handle that onChlPlayFail
     * receives.
     */
    void onStopPlaySuccess(int chl);

    void onStopPlayFail(int chl);

    //默认实现类
    class Default implements ChannelCallBack {

        @Override
        public void onVideoData(PlatFrameHeader frameHead, int nLenData, byte[] data) {

        }

        @Override
        public void onAudioData(PlatFrameHeader frameHead, int nLenData, byte[] data) {

        }

        @Override
        public void onPrepareReceiveData(long playChlHandleId, int ulNodeId, ResListMsg.GUID_ST guid) {

        }

        @Override
        public void onChlPlayFail(int playChlErrorCode, long playChlHandleId, int chl) {

        }

        @Override
        public void onStopPlaySuccess(int chl) {

        }

        @Override
        public void onStopPlayFail(int chl) {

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
    }
}

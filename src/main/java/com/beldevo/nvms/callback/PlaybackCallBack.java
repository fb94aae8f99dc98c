/*
 * Listener for recorded-video playback, where each callback names the stream by a play handle and
 * a channel number. The frame callbacks pass the header, the length, the handle and then the byte
 * array. ChannelCallBack differs: it puts the array right after the length and has no handle.
 * onPrepareReceiveData reports that playback started and onPlayEnd reports that a recording ended.
 * Default makes every method a no-op.
 */
package com.beldevo.nvms.callback;

import com.beldevo.nvms.bean.PlatFrameHeader;

public interface PlaybackCallBack {

    //画面视频数据
    void onVideoData(PlatFrameHeader playFrameHeader, int nLenVideo, long playChlHandleId, byte[] videoData);

    //画面音频数据
    void onAudioData(PlatFrameHeader playFrameHeader, int nLenAudio, long playChlHandleId, byte[] audioData);

    //录像播放成功
    void onPrepareReceiveData(long playChlHandleId, int chl);

    //录像播放失败
    void onChlPlayFail(int playChlErrorCode, long playChlHandleId, int chl);

    //录像结束回调通知
    void onPlayEnd(int chl, long playChlHandleId);

    /**
     * Unlike ChannelCallBack, these stop results carry the handle as well as the channel.
     */
    void onStopPlaySuccess(int chl, long playChlHandleId);

    void onStopPlayFail(int chl, long playChlHandleId);

    //默认实现类
    class Default implements PlaybackCallBack {

        @Override
        public void onVideoData(PlatFrameHeader playFrameHeader, int nLenVideo, long playChlHandleId, byte[] videoData) {

        }

        @Override
        public void onAudioData(PlatFrameHeader playFrameHeader, int nLenAudio, long playChlHandleId, byte[] audioData) {

        }

        @Override
        public void onPrepareReceiveData(long playChlHandleId, int chl) {

        }

        @Override
        public void onChlPlayFail(int playChlErrorCode, long playChlHandleId, int chl) {

        }

        @Override
        public void onPlayEnd(int chl, long playChlHandleId) {

        }

        @Override
        public void onStopPlaySuccess(int chl, long playChlHandleId) {

        }

        @Override
        public void onStopPlayFail(int chl, long playChlHandleId) {

        }
    }
}

/*
 * Events of a VideoPlayer: a capture result, a request for a key frame (the decoder waits for one)
 * and the time of each decoded frame.
 */
package com.sdk.network;

public interface VideoViewCallback {
    void onCaptureRet(boolean bSucc, String fileName);

    void onRequestSingleFrameData();

    void onDecodeFrameTime(boolean bKeyFrame, long ulTimeStamp, int nFrameType);
}

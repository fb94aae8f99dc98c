/*
 * Wraps a native RTSP client behind a Java object that owns one native context handle. The
 * constructor gets the handle from init(). Every public method passes that handle and its own
 * arguments to a matching private native method, and returns the native int result unchanged.
 * Results arrive as event codes and RtspFrameInfo objects through the RtspClientCallback given to
 * setCallback. A caller sets stream parameters and the callback, then opens a stream, and ends
 * with closeStream, which also releases the context.
 */
package com.draleren.live555.Video;

import com.zalvoto.f_tvt_log.Logger;

public class RtspClient {
    public static final String tag = "RtspClient";
    public static final int STREAM_TYPE_H264 = 0x0100;
    public static final int STREAM_TYPE_H265 = 0x0101;
    public static final int RTSP_MY_SDK_VIDEO_FRAME_FLAG = 0x0300;
    public static final int RTSP_MY_SDK_AUDIO_FRAME_FLAG = 0x0301;
    public static final int RTSP_MY_SDK_EVENT_FLAG       = 0x0302;

    public static final int RTSP_MY_SDK_VIDEO_FRAME_I      = 0x0400;
    public static final int RTSP_MY_SDK_VIDEO_FRAME_P      = 0x0401;
    public static final int RTSP_MY_SDK_VIDEO_FRAME_B      = 0x0402;

    public static final int MY_RTSP_EVENT_CONNECTING = 0;           /* 连接中... */
    public static final int MY_RTSP_EVENT_CONNECT_SUCCESS = 1;       /* 成功 */
    public static final int MY_RTSP_EVENT_CONNECT_FAILED = 2;        /* 失败 */
    public static final int MY_RTSP_EVENT_USERNAME_PASSWORD_ERROR = 3;  /* 用户名和密码错误 */
    public static final int MY_RTSP_EVENT_OPTIONS_ERROR = 4;            /* RTSP OPTIONS请求处理错误，一般来说是服务器出错导致 */
    public static final int MY_RTSP_EVENT_DESCRIBE_ERROR = 5;           /* RTSP DESCRIBE请求处理错误，如用户名、密码错误等原因， */
    public static final int MY_RTSP_EVENT_SETUP_ERROR = 6;              /* RTSP SETUP请求处理错误 */
    public static final int MY_RTSP_EVENT_PLAY_ERROR = 7;               /* RTSP PLAY请求处理错误 */
    public static final int MY_RTSP_EVENT_RECV_TIMEOUT = 8;             /* RTSP接收数据超时 */
    public static final int MY_RTSP_EVENT_RECV_BREAK = 9;               /* RTSP连接中断 */
    private RtspClientCallback rtspClientCallback;

    /**
     * Opaque native handle from init(). It is the first argument of every native call this object
     * makes.
     */
    private long mContext;

    static {
        // Throwable is caught so a missing library does not stop the class from loading. The
        // native methods then throw UnsatisfiedLinkError when they are first called.
        try {
            System.loadLibrary("mytechRtspClient");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public RtspClient() {
        // init() creates the native context. The handle value is logged only for tracing.
        mContext = init();
        Logger.e("rtsp client channel", mContext + "");
    }

    /**
     * streamType is expected to be STREAM_TYPE_H264 or STREAM_TYPE_H265. Neither argument is
     * range-checked on the Java side.
     */
    public int setStreamParameter(int streamType, int bufferQueueMaxSize){
        return setStreamParameter(mContext, streamType, bufferQueueMaxSize);
    }

    /**
     * userPtr is not read here. It is handed to the native side and is typed to come back as the
     * last argument of onRtspClientCallback.
     */
    public int setCallback(RtspClientCallback rtspClientCallback, long userPtr){
        return setCallback(mContext,rtspClientCallback, userPtr);
    }

    public int openStream(String rtspURL, String username, String password){
        return openStream(mContext, rtspURL, username, password);
    }

    /**
     * Teardown is two native steps in a fixed order: close the stream, then deinit the context
     * only if closing returned 0. If closing fails, deinit is skipped and -1 replaces the native
     * code. On success the caller gets deinit's result, and the freed handle is cleared to 0, the
     * value a failed init leaves.
     */
    public int closeStream(){
        int nRet = closeStream(mContext);
        if(0 == nRet){
            nRet = deinit(mContext);
            if(0 == nRet){
                mContext = 0;
            }
            return nRet;
        }
        return -1;
    }

    public int getLastError(){
        return getLastError(mContext);
    }

    private native long init();

    private native int deinit(long context);

    private native int setStreamParameter(long context, int streamType, int bufferQueueMaxSize);


    private native int setCallback(long context,RtspClientCallback rtspClientCallback, long userPtr);
    /*
     * 打开一个RTSP流
     *
     * @param  rtspurl      rtsp url，如：rtsp://192.168.1.192/xxx/xxx
     * @param  username      用户名 如：admin
     * @param  password      密码 如：12345
     *
     * @return            成功返回0，失败-1；
     *
     */
    private native int openStream(long context, String rtspURL, String username, String password);
    /*
     * 关闭一个RTSP流
     */
    private native int closeStream(long context);

    private native int getLastError(long context);

    public interface RtspClientCallback {
        /*
         * RTSP 回调函数
         *
         * @param      event      RTSP事件，MY_RTSP_EVENT_CONNECT_SUCCESS等
         * @param      frame_info   RTSP数据相信信息
         * @param      userPtr    用户数据
         */
        public void onRtspClientCallback(int event, RtspFrameInfo frame_info, long userPtr);
    }

    /**
     * The fields are package-private and have no accessors, so Java code outside
     * com.draleren.live555.Video cannot read them. By its comment, messageType tells whether the
     * video, audio or event fields apply.
     */
    public static final class RtspFrameInfo {
        int messageType;  //RTSP_MY_SDK_VIDEO_FRAME_FLAG、RTSP_MY_SDK_AUDIO_FRAME_FLAG、RTSP_MY_SDK_EVENT_FLAG
        int videoType;   //0表示I帧，1表示P帧，2表示B帧
        int videoCodec; //0X0100表示H264，0X0101表示H265
        int videoFps;
        int videoBitrate;
        int videoWidth;
        int videoHeight;
        int spsLength;
        int ppsLength;
        int vpsLength;
        int videoTimestampSec;
        int videoTimestampUsec;
        int videoLength;
        int[] videoReserved;

        byte[] videoBuffer;

        int audioCodec; //0X0000表示G711U，0X0001表示G711A
        int audioSampleRate;
        int audioChannels;
        int audioBitsPerSample;
        int audioLength;
        int[] audioReserved;

        byte[] audioBuffer;

        int event;//RTSP_MY_SDK_VIDEO_FRAME_FLAG= 0x0300 RTSP_MY_SDK_AUDIO_FRAME_FLAG= 0x0301  RTSP_MY_SDK_EVENT_FLAG= 0x0302
    }

}

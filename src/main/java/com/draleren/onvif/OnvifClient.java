/*
 * Java front end for a native ONVIF client. Every native method is keyed by the int channel given
 * to the constructor. It covers device search, connection, RTSP URL lookup, wiper control and PTZ.
 * Continuous pan and tilt commands go through a deque and a single worker thread, so they reach
 * the native layer one at a time in call order. Zoom, focus, iris, preset, tour and pattern
 * commands run directly on the caller's thread and return the native result.
 */
package com.draleren.onvif;

import com.zalvoto.f_tvt_log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class OnvifClient {
    /**
     * These codes are compared with native return values. ONVIF_CLIENT_SUCCESS is 0, which is also
     * what the ptzControl overloads return for a type they do not handle.
     */
    public static final int ONVIF_CLIENT_UNSPORT = -2;
    public static final int ONVIF_CLIENT_FAILED  = -1;
    public static final int ONVIF_CLIENT_SUCCESS = 0;
    public static final int ONVIF_CLIENT_AUTHENTICATION_FAILURE = 401;
    public static final int ONVIF_CLIENT_CONNECT_TIMEOUT = 28;
    public static final int ONVIF_CLIENT_USRENAME_PASSWORD_ERROR = -12;

    /**
     * Command codes shared by the three ptzControl overloads. Each overload acts on its own subset
     * and ignores the rest.
     */
    public static final int CMD_ONVIF_PTZ_STOP 	= 0;
    public static final int CMD_ONVIF_PTZ_UP 		= 1;
    public static final int CMD_ONVIF_PTZ_DOWN 	= 2;
    public static final int CMD_ONVIF_PTZ_LEFT 	= 3;
    public static final int CMD_ONVIF_PTZ_RIGHT 	= 4;

    public static final int COM_ONVIF_PTZ_ZOOM_PLUS  = 5;
    public static final int COM_ONVIF_PTZ_ZOOM_SUB   = 6;
    public static final int COM_ONVIF_PTZ_FOCUS_PLUS = 7;
    public static final int COM_ONVIF_PTZ_FOCUS_SUB  = 8;
    public static final int COM_ONVIF_PTZ_IRIS_PLUS  = 9;
    public static final int COM_ONVIF_PTZ_IRIS_SUB   = 10;

    public static final int COM_ONVIF_PTZ_PRESET_GET_ALL      = 11;
    public static final int COM_ONVIF_PTZ_PRESET_CREATE       = 12;
    public static final int COM_ONVIF_PTZ_PRESET_MODIFY       = 13;
    public static final int COM_ONVIF_PTZ_PRESET_GOTO         = 14;

    public static final int CMD_ONVIF_PTZ_LEFT_UP  	= 15;
    public static final int CMD_ONVIF_PTZ_LEFT_DOWN 	= 16;
    public static final int CMD_ONVIF_PTZ_RIGHT_UP 	= 17;
    public static final int CMD_ONVIF_PTZ_RIGHT_DOWN 	= 18;

    public static final int COM_ONVIF_PTZ_PRESET_TOUR_GOTO       = 19;
    public static final int CMD_ONVIF_PTZ_PATTERN_GOTO = 20;
    public static final int CMD_ONVIF_PTZ_PATTERN_STOP = 21;
    public static final int COM_ONVIF_PTZ_PRESET_TOUR_STOP  = 22;


    public static final int ONVIF_STREAM_MAIN = 0;
    public static final int ONVIF_STREAM_SUB  = 2;

    private boolean tag;


    /**
     * Native channel index, passed as the first argument of every native call this object makes.
     */
    public int mChannel;

    public boolean isTag() {
        return tag;
    }

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    static {
        try {
            // A failed load is only printed, so the class still loads and the natives throw
            // UnsatisfiedLinkError on first use.
            System.loadLibrary("myOnvifClient");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public OnvifClient(int channel) {
        this.mChannel = channel;
    }


    /**
     * Must run before searchInfo is filled or read, because the field starts as null. Each call
     * replaces it with a fresh instance whose fields are all 0.
     */
    public void initOnvifSearch() {
        searchInfo = new OnvifSearchInfo();
    }


    public int setOnvifSearchCallback(OnvifSearchCallback onvifSearchCallback, long userPtr) {
        return _setOnvifSearchCallback(mChannel, onvifSearchCallback, userPtr);
    }

    /**
     * The three int fields are passed by value, so the native call cannot change searchInfo. The
     * outcome comes back only through the return value and the search callback.
     */
    public int searchOnvifDevices(OnvifSearchInfo searchInfo)
    {
        return _searchOnvifDevices(mChannel, searchInfo.timeout, searchInfo.errorCode, searchInfo.finishFlag);
    }


    /**
     * By the native method's doc, initOnvifClient is called before this. timeout is passed through
     * unchanged.
     */
    public int connectOnvifClient(String onvifClientURL, int timeout, String username, String password){
        return _connectOnvifClient(mChannel, onvifClientURL, timeout, username, password);
    }


    public int initOnvifClient(){
        return _initOnvifClient(mChannel);
    }

    public int deinitOnvifClient(){
        return _deinitOnvifClient(mChannel);
    }

    public String getRtspUrl(int flag){
        return _getRtspUrl(mChannel,flag);
    }

    public boolean hasWiperCapability(){
        return _hasWiperCapability(mChannel);
    }

    public int wiperOn(){
        return _wiperOn(mChannel);
    }

    public int wiperOff(){
        return _wiperOff(mChannel);
    }



    /**
     * One worker thread per client, so queued PTZ tasks run strictly one after another in the
     * order they were submitted.
     */
    ExecutorService loopThread = Executors.newSingleThreadScheduledExecutor();
    private int lastSendPTZType = OnvifClient.CMD_ONVIF_PTZ_STOP;
    /**
     * Pending continuous PTZ commands. ptzControl adds at the tail and each worker task takes one
     * from the head.
     */
    private final LinkedBlockingDeque<PTZCtrl> linkedBlockingDeque = new LinkedBlockingDeque<>();

    /**
     * Each submitted task takes at most one command, and ptzControl submits exactly one task per
     * command it queues, so every command is sent once and in order. If the deque is empty, poll()
     * returns null and the task does nothing.
     */
    private void runPTZTask() {
        loopThread.submit(() -> {
            try {
                PTZCtrl ptzCtrl = linkedBlockingDeque.poll();
                if(ptzCtrl!=null) {
                    Logger.i("OnvifClient", "11111ptzControl type = " + ptzCtrl.getType() + ", HorizontalSpeed = " + ptzCtrl.getHorizontalSpeed() + ", VerticalSpeed = " + ptzCtrl.getVerticalSpeed());
                    // The native result is only logged, because the caller has already received
                    // ONVIF_CLIENT_SUCCESS.
                    int ret = _ptzControl(mChannel, ptzCtrl.getType(), ptzCtrl.getHorizontalSpeed(), ptzCtrl.getVerticalSpeed());
                    Logger.i("OnvifClient", "11111ptzControl type = " + ptzCtrl.getType() + ", HorizontalSpeed = " + ptzCtrl.getHorizontalSpeed() + ", VerticalSpeed = " + ptzCtrl.getVerticalSpeed() + ", ret = " + ret);
                    // After a stop, the worker sleeps 500 ms while holding the only thread. The
                    // next queued command therefore reaches the device no sooner than half a
                    // second later.
                    if (ptzCtrl.getType() == CMD_ONVIF_PTZ_STOP) {
                        Thread.sleep(500);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * Asynchronous pan and tilt entry point. Both speeds are clamped to -8..8, so 12 becomes 8 and
     * -20 becomes -8. The command is then queued and one worker task is scheduled. It returns
     * ONVIF_CLIENT_SUCCESS at once, whatever the device later answers.
     */
    public int ptzControl(int type, int HorizontalSpeed, int VerticalSpeed) {
        Logger.i("ptzControl", "0000022222ptzControl type = " + type + ", horizontalSpeed = " + HorizontalSpeed + ", verticalSpeed = " + VerticalSpeed+",linkedBlockingDeque = "+linkedBlockingDeque.size());

        if (HorizontalSpeed > 8) {
            HorizontalSpeed = 8;
        }
        if (HorizontalSpeed < -8) {
            HorizontalSpeed = -8;
        }

        if (VerticalSpeed > 8) {
            VerticalSpeed = 8;
        }
        if (VerticalSpeed < -8) {
            VerticalSpeed = -8;
        }

        // The deque was built without a capacity, so offer never fails for lack of room and no
        // command is dropped here.
        linkedBlockingDeque.offer(new PTZCtrl(type,HorizontalSpeed,VerticalSpeed));
        Logger.i("ptzControl", "4444422222ptzControl type = " + type + ", horizontalSpeed = " + HorizontalSpeed + ", verticalSpeed = " + VerticalSpeed+",linkedBlockingDeque = "+linkedBlockingDeque.size());
        runPTZTask();
        return ONVIF_CLIENT_SUCCESS;
    }

    /**
     * Synchronous preset, tour and pattern commands, where number is the preset, tour or pattern
     * token. Starting and stopping a tour use one native call, and so do starting and stopping a
     * pattern; the last argument is 0 to start and 1 to stop. For example,
     * COM_ONVIF_PTZ_PRESET_TOUR_STOP with 3 calls _gotoPtzPresetTour(mChannel, 3, 1). Any other
     * type returns 0 without a native call.
     */
    public int ptzControl(int type, int number) {

        int ret = 0;
        switch(type) {
            case COM_ONVIF_PTZ_PRESET_GET_ALL: {
                ret = _getPtzPresets(mChannel);
            }
            break;

            case COM_ONVIF_PTZ_PRESET_CREATE: {
                ret = _createPtzPreset(mChannel, number);
            }
            break;

            case COM_ONVIF_PTZ_PRESET_MODIFY: {
                ret = _setPtzPreset(mChannel,number);
            }
            break;

            case COM_ONVIF_PTZ_PRESET_GOTO: {
                ret = _gotoPtzPreset(mChannel,number);
            }
            break;

            case COM_ONVIF_PTZ_PRESET_TOUR_GOTO: {
                ret = _gotoPtzPresetTour(mChannel,number,0);
            }
            break;

            case COM_ONVIF_PTZ_PRESET_TOUR_STOP: {
                ret = _gotoPtzPresetTour(mChannel,number,1);
            }
            break;

            case CMD_ONVIF_PTZ_PATTERN_GOTO: {
                ret = _gotoPtzPattern(mChannel,number,0);
            }
            break;

            case CMD_ONVIF_PTZ_PATTERN_STOP: {
                ret = _gotoPtzPattern(mChannel,number,1);
            }
            break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Synchronous commands that take no speed. CMD_ONVIF_PTZ_STOP here calls the native stop
     * directly and bypasses the deque, so it can run while queued moves are still pending. Types
     * not listed return 0 without a native call.
     */
    public int ptzControl(int type) {
        int ret = 0;
        switch(type) {
            case CMD_ONVIF_PTZ_STOP: {
                ret = _ptzStop(mChannel);
            }
            break;
            case COM_ONVIF_PTZ_ZOOM_PLUS: {
                ret = _ptzZoomPlus(mChannel);
            }
            break;
            case COM_ONVIF_PTZ_ZOOM_SUB: {
                ret = _ptzZoomSub(mChannel);
            }
            break;
            case COM_ONVIF_PTZ_FOCUS_PLUS: {
                ret = _ptzFocusPlus(mChannel);
            }
            break;
            case COM_ONVIF_PTZ_FOCUS_SUB: {
                ret = _ptzFocusSub(mChannel);
            }
            break;
            case COM_ONVIF_PTZ_IRIS_PLUS: {
                ret = _ptzIrisPlus(mChannel);
            }
            break;
            case COM_ONVIF_PTZ_IRIS_SUB: {
                ret = _ptzIrisSub(mChannel);
            }
            break;
            default:
                break;
        }
        return ret;
    }



    private native int _setOnvifSearchCallback(int channel, OnvifSearchCallback onvifSearchCallback, long userPtr);

    private native int _searchOnvifDevices(int channel,int timeout,int errorCode,int finishFlag);
    /**
     * 连接onvif客户端
     *
     * @param  onvifClientURL      ip:port
     * @param  username      用户名 如：admin
     * @param  password      密码 如：12345
     *
     * @return            成功返回0，-12，用户名、密码错误；其它错误
     *
     */
    private native int _connectOnvifClient(int channel, String onvifClientURL, int timeout, String username, String password);

    /**
     * 初始上onvif客户端，在connectONVIF前调用
     *
     * @return            成功返回0，失败-1；
     *
     */
    private native int _initOnvifClient(int channel);
    /**
     * 反初始上onvif客户端
     *
     * @return            成功返回0，失败-1；
     *
     */
    private native int _deinitOnvifClient(int channel);


    /**
     * rtsp url
     *
     * @param  flag      0为主码流，其它为子码流
     *
     * @return            成功返回rtsp url ，失败-1；
     *
     */
    private native String _getRtspUrl(int channel, int flag);


    private native int _ptzStop(int channel);
    private native int _ptzZoomPlus(int channel);
    private native int _ptzZoomSub(int channel);
    private native int _ptzFocusPlus(int channel);
    private native int _ptzFocusSub(int channel);
    private native int _ptzIrisPlus(int channel);
    private native int _ptzIrisSub(int channel);
    private native int _ptzControl(int channel,int PTZCommand,int HorizontalSpeed,int VerticalSpeed);


    private native int   _getPtzPresets(int channel);
    private native int   _createPtzPreset(int channel, int PresetToken);
    private native int   _setPtzPreset(int channel,int PresetToken);
    private native int   _gotoPtzPreset(int channel,int PresetToken);

    /**
     * @return            成功返回true，失败false；
     *
     */
    private native boolean _hasWiperCapability(int channel);
    private native int _wiperOn(int channel);
    private native int _wiperOff(int channel);

    /**
     * Search parameters. The field is null until initOnvifSearch runs, and it is public so callers
     * can fill it before searchOnvifDevices.
     */
    public OnvifSearchInfo searchInfo;

    private native int _gotoPtzPresetTour(int channel, int PresetToken,int control);

    private native int _gotoPtzPattern(int channel, int PatternToken,int control);
    /**
     * Receives each device a search reports, together with the userPtr given to
     * setOnvifSearchCallback.
     */
    public interface OnvifSearchCallback {
        void onOnvifSearchCallback(OnvifDeviceInfo onvifDeviceInfo, long userPtr);
    }

}

/*
 * Forwards shuttle knob input to the camera and reports it through EventBus, using one shared
 * instance. The inner ring maps codes 115 and 116 to commands 9 and 10 (iris open and close) and
 * anything else to stop; the outer ring maps 117 and 118 to focus commands 7 and 8 and anything
 * else to stop. Commands go out only when from is 10001, while events are posted regardless. The
 * private onvifControl returns the ptzControl result, which the inner handler uses to decide
 * whether to post.
 */
package com.draleren.androidkeyboard.keyboard;

import com.draleren.androidkeyboard.entity.KbMessageEvent;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.onvif.OnvifClient;

import org.greenrobot.eventbus.EventBus;

/**
 * 旋钮（Shuttle）按键的云台控制
 */
public class ShuttleHandle {

    private static class INSTANCE{
        private static ShuttleHandle mInstance = new ShuttleHandle();
    }
    public static ShuttleHandle instance(){
        return INSTANCE.mInstance;
    }

    public void shuttleInsideOnvifControl(OnvifClient mClient, int keyValue, int from) {
        // onvifResult stays 0 when from is not 10001 or the client is null, so the event is still
        // posted; only a -1 from ptzControl suppresses tag 10005.
        int onvifResult = 0;
        if (from == Constants.SOURCE_SDC){
            switch (keyValue) {
                case 115:           //ShuttleIn
                    onvifResult = onvifControl(mClient, 9);
                    break;
                case 116:          //ShuttleOut
                    onvifResult = onvifControl(mClient, 10);
                    break;
                default:
                    onvifResult = onvifControl(mClient, 0);
                    break;
            }
        }
        if (onvifResult != -1){
            KbMessageEvent event = new KbMessageEvent();
            event.setTag(Constants.SHUTTLE_INSIDE);
            event.setKeyValue(keyValue);
            EventBus.getDefault().post(event);
        }
    }


    /**
     * 命令说明
     * 停止云台控制 0
     * 焦距+ 增加 5
     * 焦距- 减小 6
     * 焦圈+ 增加 7
     * 焦圈- 减小 8
     * 光圈+ 增加 9
     * 光圈- 减小 10
     */
    public void shuttleOutsideOnvifControl(OnvifClient mClient, int keyValue, int from) {
        // Any code other than 117 or 118 leaves kp at 0, which sends stop; tag 10004 is posted
        // even when from is not 10001 and nothing was sent.
        int kp = 0;
        switch (keyValue) {
            case 117:         //ShuttlePlus
                kp = 7;
                break;
            case 118:          //ShuttleSub
                kp = 8;
                break;
            default:
                break;
        }
        if (from == Constants.SOURCE_SDC){
            onvifControl(mClient, kp);
        }
        KbMessageEvent event = new KbMessageEvent();
        event.setTag(Constants.SHUTTLE_PERIPHERAL);
        event.setKeyValue(keyValue);
        EventBus.getDefault().post(event);

    }

    private int onvifControl(OnvifClient client, int kp) {
        // Returns 0 without sending when client is null, otherwise whatever ptzControl returns.
        int result  = 0;
        if(client != null){
            if (kp == 0){
                result = client.ptzControl(kp,0,0);
            }else{
                result = client.ptzControl(kp);
            }
        }
        return result;
    }
}

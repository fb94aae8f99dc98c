/*
 * Turns joystick key values, knob values and swipe gestures into PTZ commands sent through an
 * OnvifClient, and posts KbMessageEvent notices on the EventBus. joystickOnvifControl decodes a
 * key value into a direction type and signed horizontal and vertical speeds. It rescales them with
 * the stored custom speed through getCustomSpeed and rebuildSpeed, drives the camera only when
 * from is 10001, then always hands the result to commConvert, which posts an event. The custom
 * speed and its mode are read from preferences and cached for about one second in instance fields
 * that every caller of the single shared instance uses. handleSwipe takes an already-decoded type
 * and speed magnitudes, and goes straight to the camera with no rescaling and no event.
 */
package com.draleren.androidkeyboard.keyboard;

import android.util.Log;

import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.entity.KbMessageEvent;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.PreferenceUtils;
import com.draleren.onvif.OnvifClient;
import com.zalvoto.f_tvt_log.Logger;

import org.greenrobot.eventbus.EventBus;

public class JoystickHandle {
    /**
     * Mode 0 or 1 makes every nonzero speed equal to the custom speed, keeping its sign; any other
     * value scales speeds through speedArr. It stays 0 until getCustomSpeed first reads
     * preferences.
     */
    private Integer customSpeedMode = 0;
    /**
     * Cached value of the "ptzSpeed" preference. While it is 0, getCustomSpeed rereads preferences
     * on every call instead of trusting the cache.
     */
    private Integer customSpeed = 0;
    /**
     * Time in milliseconds of the last preference read. 0 means preferences have never been read.
     */
    private long getSpeedTime = 0;

    /**
     * Rows are indexed by customSpeed - 1 (0 to 7) and columns by speed + 8 (0 to 16), so the
     * centre column maps 0 to 0. Each row's ends are plus or minus (row + 1), which caps the
     * magnitude at the custom speed and keeps the sign. Example: customSpeed 3 and speed -4 give
     * row 2, column 4, which is -2.
     */
    private final int[][] speedArr = new int[][]{
            {-1, -1, -1, -1, -1, -1, -1, -1, 0, 1, 1, 1, 1, 1, 1, 1, 1},
            {-2, -1, -1, -1, -1, -1, -1, -1, 0, 1, 1, 1, 1, 1, 1, 1, 2},
            {-3, -2, -2, -2, -2, -1, -1, -1, 0, 1, 1, 1, 2, 2, 2, 2, 3},
            {-4, -3, -3, -2, -2, -1, -1, -1, 0, 1, 1, 1, 2, 2, 3, 3, 4},
            {-5, -4, -3, -3, -2, -2, -1, -1, 0, 1, 1, 2, 2, 3, 3, 4, 5},
            {-6, -5, -4, -3, -2, -2, -1, -1, 0, 1, 1, 2, 2, 3, 4, 5, 6},
            {-7, -6, -5, -4, -3, -2, -1, -1, 0, 1, 1, 2, 3, 4, 5, 6, 7},
            {-8, -7, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8}
    };

    /**
     * The instance lives in the nested holder class, so it is created when instance() is first
     * called. Class initialisation guarantees that only one instance is made.
     */
    public static JoystickHandle instance() {
        return INSTANCE.mInstance;
    }

    /**
     * Key values come in blocks of ten, one block per direction: 30s left, 70s right, 50s up, 90s
     * down, 40s up-left, 60s up-right, 100s down-left, 80s down-right. The last digit plus one
     * gives a magnitude from 1 to 10. Right and up are positive. An unknown key leaves the type
     * and both speeds at 0, which sends a stop to the camera and posts a StopAction event.
     */
    public void joystickOnvifControl(OnvifClient client, int keyValue, int from, long pressTimeMs){
        // Supports onvif nine palace control operation
        int keyCode = 0;
        int hSpeed = 0, vSpeed = 0;
        switch (keyValue) {
            // left
            case 30:
                keyCode = 3;
                hSpeed = -1;
                break;
            case 31:
                keyCode = 3;
                hSpeed = -2;
                break;
            case 32:
                keyCode = 3;
                hSpeed = -3;
                break;
            case 33:
                keyCode = 3;
                hSpeed = -4;
                break;
            case 34:
                keyCode = 3;
                hSpeed = -5;
                break;
            case 35:
                keyCode = 3;
                hSpeed = -6;
                break;
            case 36:
                keyCode = 3;
                hSpeed = -7;
                break;
            case 37:
                keyCode = 3;
                hSpeed = -8;
                break;
            case 38:
                keyCode = 3;
                hSpeed = -9;
                break;
            case 39:
                keyCode = 3;
                hSpeed = -10;
                break;

            // right
            case 70:
                keyCode = 4;
                hSpeed = 1;
                break;
            case 71:
                keyCode = 4;
                hSpeed = 2;
                break;
            case 72:
                keyCode = 4;
                hSpeed = 3;
                break;
            case 73:
                keyCode = 4;
                hSpeed = 4;
                break;
            case 74:
                keyCode = 4;
                hSpeed = 5;
                break;
            case 75:
                keyCode = 4;
                hSpeed = 6;
                break;
            case 76:
                keyCode = 4;
                hSpeed = 7;
                break;
            case 77:
                keyCode = 4;
                hSpeed = 8;
                break;
            case 78:
                keyCode = 4;
                hSpeed = 9;
                break;
            case 79:
                keyCode = 4;
                hSpeed = 10;
                break;

            // up
            case 50:
                keyCode = 1;
                vSpeed = 1;
                break;
            case 51:
                keyCode = 1;
                vSpeed = 2;
                break;
            case 52:
                keyCode = 1;
                vSpeed = 3;
                break;
            case 53:
                keyCode = 1;
                vSpeed = 4;
                break;
            case 54:
                keyCode = 1;
                vSpeed = 5;
                break;
            case 55:
                keyCode = 1;
                vSpeed = 6;
                break;
            case 56:
                keyCode = 1;
                vSpeed = 7;
                break;
            case 57:
                keyCode = 1;
                vSpeed = 8;
                break;
            case 58:
                keyCode = 1;
                vSpeed = 9;
                break;
            case 59:
                keyCode = 1;
                vSpeed = 10;
                break;

            // down
            case 90:
                keyCode = 2;
                vSpeed = -1;
                break;
            case 91:
                keyCode = 2;
                vSpeed = -2;
                break;
            case 92:
                keyCode = 2;
                vSpeed = -3;
                break;
            case 93:
                keyCode = 2;
                vSpeed = -4;
                break;
            case 94:
                keyCode = 2;
                vSpeed = -5;
                break;
            case 95:
                keyCode = 2;
                vSpeed = -6;
                break;
            case 96:
                keyCode = 2;
                vSpeed = -7;
                break;
            case 97:
                keyCode = 2;
                vSpeed = -8;
                break;
            case 98:
                keyCode = 2;
                vSpeed = -9;
                break;
            case 99:
                keyCode = 2;
                vSpeed = -10;
                break;

            // up_left
            case 40:
                keyCode = 15;
                hSpeed = -1;
                vSpeed = 1;
                break;
            case 41:
                keyCode = 15;
                hSpeed = -2;
                vSpeed = 2;
                break;
            case 42:
                keyCode = 15;
                hSpeed = -3;
                vSpeed = 3;
                break;
            case 43:
                keyCode = 15;
                hSpeed = -4;
                vSpeed = 4;
                break;
            case 44:
                keyCode = 15;
                hSpeed = -5;
                vSpeed = 5;
                break;
            case 45:
                keyCode = 15;
                hSpeed = -6;
                vSpeed = 6;
                break;
            case 46:
                keyCode = 15;
                hSpeed = -7;
                vSpeed = 7;
                break;
            case 47:
                keyCode = 15;
                hSpeed = -8;
                vSpeed = 8;
                break;
            case 48:
                keyCode = 15;
                hSpeed = -9;
                vSpeed = 9;
                break;
            case 49:
                keyCode = 15;
                hSpeed = -10;
                vSpeed = 10;
                break;

            // up_right
            case 60:
                keyCode = 17;
                hSpeed = 1;
                vSpeed = 1;
                break;
            case 61:
                keyCode = 17;
                hSpeed = 2;
                vSpeed = 2;
                break;
            case 62:
                keyCode = 17;
                hSpeed = 3;
                vSpeed = 3;
                break;
            case 63:
                keyCode = 17;
                hSpeed = 4;
                vSpeed = 4;
                break;
            case 64:
                keyCode = 17;
                hSpeed = 5;
                vSpeed = 5;
                break;
            case 65:
                keyCode = 17;
                hSpeed = 6;
                vSpeed = 6;
                break;
            case 66:
                keyCode = 17;
                hSpeed = 7;
                vSpeed = 7;
                break;
            case 67:
                keyCode = 17;
                hSpeed = 8;
                vSpeed = 8;
                break;
            case 68:
                keyCode = 17;
                hSpeed = 9;
                vSpeed = 9;
                break;
            case 69:
                keyCode = 17;
                hSpeed = 10;
                vSpeed = 10;
                break;

            // down_left
            case 100:
                keyCode = 16;
                hSpeed = -1;
                vSpeed = -1;
                break;
            case 101:
                keyCode = 16;
                hSpeed = -2;
                vSpeed = -2;
                break;
            case 102:
                keyCode = 16;
                hSpeed = -3;
                vSpeed = -3;
                break;
            case 103:
                keyCode = 16;
                hSpeed = -4;
                vSpeed = -4;
                break;
            case 104:
                keyCode = 16;
                hSpeed = -5;
                vSpeed = -5;
                break;
            case 105:
                keyCode = 16;
                hSpeed = -6;
                vSpeed = -6;
                break;
            case 106:
                keyCode = 16;
                hSpeed = -7;
                vSpeed = -7;
                break;
            case 107:
                keyCode = 16;
                hSpeed = -8;
                vSpeed = -8;
                break;
            case 108:
                keyCode = 16;
                hSpeed = -9;
                vSpeed = -9;
                break;
            case 109:
                keyCode = 16;
                hSpeed = -10;
                vSpeed = -10;
                break;

            // down_right
            case 80:
                keyCode = 18;
                hSpeed = 1;
                vSpeed = -1;
                break;
            case 81:
                keyCode = 18;
                hSpeed = 2;
                vSpeed = -2;
                break;
            case 82:
                keyCode = 18;
                hSpeed = 3;
                vSpeed = -3;
                break;
            case 83:
                keyCode = 18;
                hSpeed = 4;
                vSpeed = -4;
                break;
            case 84:
                keyCode = 18;
                hSpeed = 5;
                vSpeed = -5;
                break;
            case 85:
                keyCode = 18;
                hSpeed = 6;
                vSpeed = -6;
                break;
            case 86:
                keyCode = 18;
                hSpeed = 7;
                vSpeed = -7;
                break;
            case 87:
                keyCode = 18;
                hSpeed = 8;
                vSpeed = -8;
                break;
            case 88:
                keyCode = 18;
                hSpeed = 9;
                vSpeed = -9;
                break;
            case 89:
                keyCode = 18;
                hSpeed = 10;
                vSpeed = -10;
                break;
        }
        // The rebuilt speeds are used both for the camera call and for the event. Example: key 43
        // (up-left, magnitude 4) with mode 0 and custom speed 6 gives h -6 and v 6. With mode 2 it
        // becomes table row 5: h -2 and v 2. Magnitudes 9 and 10 are clamped to 8 only when the
        // custom speed is between 1 and 8. With a custom speed of 0, a key in the 39 slot passes
        // -10 through unchanged.
        int customSpeed = getCustomSpeed();
        hSpeed = rebuildSpeed(hSpeed, customSpeed);
        vSpeed = rebuildSpeed(vSpeed, customSpeed);
        Logger.i("onvifControl", "Joystick keyCode:" + keyValue + "customSpeed = " + customSpeed + ", hSpeed = " + hSpeed + ", vSpeed = " + vSpeed);
        // Only source 10001 moves the camera. commConvert below runs for every source.
        if (from == Constants.SOURCE_SDC) {
            Log.e("ptzControl", "Joystick keyCode:" + keyValue + ",type:" + keyCode + " timeMillis " + System.currentTimeMillis() + ", time = " + pressTimeMs);
            // A positive press time lets the log show the delay between the key press and the
            // command.
            if (pressTimeMs > 0) {
                Log.e("ptzControl", "used time:" + (System.currentTimeMillis() - pressTimeMs) + ", client = " + client);
            }
            onvifControl(client, keyCode, hSpeed, vSpeed);
        }
        commConvert(keyCode, hSpeed, vSpeed, from);
    }

    /**
     * speed is the larger magnitude of the two axes, capped at 8. For example, h -10 and v 0 give
     * 10, which becomes 8. The type is mapped to an action name and a string resource, and any
     * unlisted type, including 0, becomes StopAction with the reset label. The tag 10002 event
     * always carries the label. Speed, action and type are added only when from is 10000.
     */
    private void commConvert(int keyCode, int hSpeed, int vSpeed, int from) {
        int nameId, speed;
        String action;
        if (Math.abs(hSpeed) >= Math.abs(vSpeed)) {
            speed = Math.abs(hSpeed);
        } else {
            speed = Math.abs(vSpeed);
        }
        if (speed > 8) {
            speed = 8;
        }

        switch (keyCode) {
            case 15:
                action = "LeftUp";
                nameId = R.string.upper_left;
                break;
            case 16:
                action = "LeftDown";
                nameId = R.string.lower_left;
                break;
            case 17:
                action = "RightUp";
                nameId = R.string.upper_right;
                break;
            case 18:
                action = "RightDown";
                nameId = R.string.lower_right;
                break;

            case 3:
                action = "Left";
                nameId = R.string.towards_left;
                break;
            case 4:
                action = "Right";
                nameId = R.string.towards_right;
                break;
            case 1:
                action = "Up";
                nameId = R.string.up_ward;
                break;
            case 2:
                action = "Down";
                nameId = R.string.down_ward;
                break;
            default:
                action = "StopAction";
                nameId = R.string.reset;
                break;
        }
        Logger.i("摇杆", "actionNameId = " + nameId + ", speed = " + speed + ", action = " + action + ", type = " + keyCode);
        KbMessageEvent kbMessageEvent = new KbMessageEvent();
        kbMessageEvent.setTag(Constants.ROCKER_DIRECTION);
        kbMessageEvent.setActionNameId(nameId);
        if (from == Constants.SOURCE_PLAT) {
            kbMessageEvent.setSpeed(speed);
            kbMessageEvent.setActionType(action);
            kbMessageEvent.setKeyValue(keyCode);
        }
        EventBus.getDefault().post(kbMessageEvent);
    }

    /**
     * Knob values 110 and 111 map to types 5 and 6. Any other value leaves type 0, which sends a
     * stop to the camera. The tag 10003 event carries the raw key value, not the mapped type, and
     * is posted for every source.
     */
    public void joystickKnobOnvifControl(OnvifClient client, int keyValue, int from, long pressTimeMs) {
        int keyCode = 0;
        switch (keyValue) {
            case 110:
                keyCode = 5;
                break;
            case 111:
                keyCode = 6;
                break;
        }

        // As with the joystick, only source 10001 sends a command to the camera.
        if (from == Constants.SOURCE_SDC) {

            Log.d("OnvifControl", "Knob keyCode:" + keyValue + " type:" + keyCode + " timeMillis " + System.currentTimeMillis());
            if (pressTimeMs > 0) {
                Log.d("OnvifControl", "111 used time:" + (System.currentTimeMillis() - pressTimeMs));
            }
            onvifControl(client, keyCode);
        }
        KbMessageEvent kbMessageEvent = new KbMessageEvent();
        kbMessageEvent.setTag(Constants.ROCKER_ROTATE);
        kbMessageEvent.setKeyValue(keyValue);
        EventBus.getDefault().post(kbMessageEvent);
    }


    /**
     * Callers pass speed magnitudes, and the signs are set here: left negates h and down negates
     * v, matching the convention in joystickOnvifControl. Types 1, 3, 4 and 5 keep the caller's h
     * as given, and types 3 and 5 keep v. Unlike the joystick path, no custom speed rescaling and
     * no event take place. Type 9 and unknown types fall to default with type 0, so either branch
     * below ends as a stop.
     */
    public void handleSwipe(int type, int hSpeed, int vSpeed, OnvifClient client) {
        int keyCode = 0;
        switch (type) {
            case 1:
                keyCode = 4;
                vSpeed = 0;
                break;
            case 2:
                keyCode = 3;
                hSpeed = -hSpeed;
                vSpeed = 0;
                break;
            case 3:
                keyCode = 17;
                break;
            case 4:
                keyCode = 18;
                vSpeed = -vSpeed;
                break;
            case 5:
                keyCode = 15;
                hSpeed = -hSpeed;
                break;
            case 6:
                keyCode = 16;
                hSpeed = -hSpeed;
                vSpeed = -vSpeed;
                break;
            case 7:
                keyCode = 1;
                hSpeed = 0;
                break;
            case 8:
                keyCode = 2;
                hSpeed = 0;
                vSpeed = -vSpeed;
                break;
            case 10:
                keyCode = 5;
                hSpeed = 0;
                vSpeed = 0;
                break;
            case 11:
                keyCode = 6;
                hSpeed = 0;
                vSpeed = 0;
                break;
            default:
                hSpeed = 0;
                vSpeed = 0;
                break;
        }

        // types 9 to 11 carry no pan/tilt speed
        if (type < 9 || type > 11) {
            // Types 10 and 11 use the overload that sends only the type. Type 9 reaches that
            // overload too with type 0, which it turns into a stop.
            onvifControl(client, keyCode, hSpeed, vSpeed);
        } else {
            onvifControl(client, keyCode);
        }
    }


    /**
     * A null client is ignored without error. Type 0 forces zero speeds, so an unmapped key always
     * sends a stop, whatever speeds were computed.
     */
    private void onvifControl(OnvifClient client, int keyCode, int hSpeed, int vSpeed) {
        if (client != null) {
            if (keyCode == 0) {
                client.ptzControl(keyCode, 0, 0);
            } else {
                client.ptzControl(keyCode, hSpeed, vSpeed);
            }
        }
    }

    /**
     * A zero speed stays zero, so an axis that is not moving stays still after rescaling. A custom
     * speed outside 1 to 8 returns the input unchanged and unclamped. Otherwise the input is
     * clamped to plus or minus 8 before the table lookup, which keeps the column index within 0 to
     * 16. In modes 0 and 1 only the sign of the input survives: speed 3 with custom speed 5
     * returns 5, and speed -3 returns -5.
     */
    private int rebuildSpeed(int speed, int customSpeed) {
        if (speed == 0) return 0;
        int index = customSpeed - 1;
        if (index < 0 || index > 7) return speed;
        if (speed < -8) speed = -8;
        if (speed > 8) speed = 8;
        if (customSpeedMode == 0 || customSpeedMode == 1) {
            if (speed < 0 && customSpeed > 0) {
                return -customSpeed;
            } else {
                return customSpeed;
            }
        }

        // The column is speed + 8. For example, custom speed 8 and speed 5 read row 7, column 13,
        // which is 5.
        return speedArr[index][speed + 8];
    }

    /**
     * Preferences are reread when they have never been read, when more than 1000 ms have passed
     * since the last read, or when the cached speed is 0. The mode is refreshed in the same step,
     * so speed and mode always come from the same read. Between reads, calls made within the
     * second reuse the cached pair.
     */
    private int getCustomSpeed() {
        long now = System.currentTimeMillis();
        if (getSpeedTime == 0 || (now - getSpeedTime > 1000) || customSpeed == 0) {
            customSpeed = PreferenceUtils.getConfig(App.getContext(), Integer.class, "ptzSpeedFile", "ptzSpeed");
            updateCustomSpeedMode();
            getSpeedTime = now;
        }
        return customSpeed;
    }

    /**
     * Called only from getCustomSpeed, which also updates the timestamp.
     */
    private void updateCustomSpeedMode() {
        customSpeedMode = PreferenceUtils.getConfig(App.getContext(), Integer.class, "ptzSpeedFile", "ptzSpeedMode");
    }

    /**
     * Type-only overload, used for knob types 5 and 6. Type 0 is sent with zero speeds so that it
     * still acts as a stop, and a null client is ignored.
     */
    private void onvifControl(OnvifClient client, int keyCode) {
        if (client != null) {
            if (keyCode == 0) {
                client.ptzControl(keyCode, 0, 0);
            } else {
                client.ptzControl(keyCode);
            }
        }
    }

    private static class INSTANCE {
        private static JoystickHandle mInstance = new JoystickHandle();
    }
}

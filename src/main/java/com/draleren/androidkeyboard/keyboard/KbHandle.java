/*
 * Turns keyboard key codes into ONVIF PTZ commands and UI events through one shared instance.
 * keyboardOnvifControl is the entry point: it records the key as the current command mode in
 * mCommandFlag, builds a number in mEditNum from the digit keys, sends camera commands through the
 * onvifControl helpers only when its flag argument is 1, and then posts a KbMessageEvent on the
 * default EventBus. Both fields persist between calls, so a release key (KEY_UPLIFT) acts on
 * whatever command came before it. handlePrintMessage maps the same key codes to a toast text and
 * an action name for display.
 */
package com.draleren.androidkeyboard.keyboard;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.KeyEvent;

import com.draleren.androidkeyboard.App;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.entity.KbMessageEvent;
import com.draleren.androidkeyboard.utils.Constants;
import com.draleren.androidkeyboard.utils.MyToast;
import com.draleren.onvif.OnvifClient;
import com.zalvoto.f_tvt_log.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * All state lives in the two instance fields below, and instance() always returns the same object,
 * so every caller shares one number buffer and one command mode.
 */
public class KbHandle {

    /**
     * Number typed on the keypad, kept between 0 and 999999; digits append on the right, delete
     * drops the last digit, and it is cleared once a preset, tour, pattern, address or inquire
     * action consumes it.
     */
    private int mEditNum = 0;

    /**
     * 按键命令标志，上一条指令标志
     */
    private int mCommandFlag = 0;

    /**
     * Command modes stored in mCommandFlag; their values are independent of the KEY_ codes below,
     * so a mode and a key with equal numbers are unrelated.
     */
    private static final int EDIT_MODE_NULL = 0X00;
    private static final int EDIT_MODE_PRESET_SET = 0X01;
    private static final int EDIT_MODE_PRESET_GOTO = 0X02;
    public static final int EDIT_MODE_PRESET_TOUR_SET = 0X03;
    public static final int EDIT_MODE_PRESET_TOUR_SET_PRESET = 0X04;
    public static final int EDIT_MODE_PRESET_TOUR_SET_TIME = 0X05;
    public static final int EDIT_MODE_PRESET_TOUR_SET_SPEED = 0X06;
    private static final int EDIT_MODE_PRESET_TOUR_GOTO = 0X07;
    public static final int EDIT_MODE_PATTERN_SET = 0X08;
    public static final int EDIT_MODE_PATTERN_SET_START = 0X09;
    public static final int EDIT_MODE_PATTERN_SET_STOP = 0X0A;
    private static final int EDIT_MODE_PATTERN_GOTO = 0X0B;
    private static final int EDIT_MODE_ADDRESS = 0X0C;  //设置/调阅地址
    private static final int EDIT_MODE_INQUIRE = 0X0D;
    private static final int EDIT_MODE_EDIT_NUM = 0X0E;
    private static final int EDIT_MODE_HOME = 0X0F;    //HOME键
    private static final int EDIT_MODE_ZOOM_PLUS = 0X10;   //ZOOM+
    private static final int EDIT_MODE_ZOOM_SUB = 0X11;    //ZOOM-
    private static final int EDIT_MODE_FOCUS_PLUS = 0X12;  //FOCUS+
    private static final int EDIT_MODE_FOCUS_SUB = 0X13;   //FOCUS-
    private static final int EDIT_MODE_IRIS_PLUS = 0X14;   //IRIS+
    private static final int EDIT_MODE_IRIS_SUB = 0X15;    //IRIS-
    private static final int EDIT_MODE_F1 = 0X16;      //F1
    private static final int EDIT_MODE_F2 = 0X17;      //F2
    private static final int EDIT_MODE_BACK = 0X18;    // 返回键
    private static final int EDIT_MODE_PRESET_TOUR_STOP = 0X19;        // 巡航中停止

    public static final int KEY_PATTERN_GOTO = 0X03;      //GoTo Key调读常用操作 2输出模式
    public static final int KEY_PRESET_GOTO = 0X01;   //CALL Key 调读预置位常用操作 1输出模式
    public static final int KEY_PRESET_TOUR_GOTO = 0X02;     //Tour Goto 预置位巡航
    public static final int KEY_PRESET_SET = 0X04;      //SET 常用操作




    public static final int KEY_UPLIFT = 0X00;         //Uplift Key 云台操控停止 获取云台状态
    public static final int KEY_ZOOM_PLUS = 0X14;          //ZOOM+ ADD
    public static final int KEY_ZOOM_SUB = 0X15;           //ZOOM- SUB
    public static final int KEY_FOCUS_PLUS = 0X16;         //FOCUS+ ADD3
    public static final int KEY_FOCUS_SUB = 0X17;          //FOCUS- SUB3
    public static final int KEY_IRIS_PLUS = 0X18;          //IRIS+ 焦圈大
    public static final int KEY_IRIS_SUB = 0X19;           //IRIS- 焦圈小

    public static final int KEY_F1 = 0X1A;             //F1
    public static final int KEY_F2 = 0X1B;             //F2
    public static final int KEY_BACK = 0X1C;
    public static final int KEY_NUM_DELETE = 0X12;         //Back Key
    public static final int KEY_NUM_POINT = 0X10;          //.
    /**
     * Digits 1 to 9 run from 7 to 15, followed by point (16), the literal 17 used for digit 0 in
     * the switch, and delete (18); the event code relies on this unbroken 7..18 block. KEY_NUM_0
     * shares the value 0 with KEY_UPLIFT, which the switch already matches.
     */
    private static final int KEY_NUM_0 = 0X00;        //0
    private static final int KEY_NUM_1 = 0X07;        //1
    private static final int KEY_NUM_2 = 0X08;        //2 UP上
    private static final int KEY_NUM_3 = 0X09;        //3 DVI
    private static final int KEY_NUM_4 = 0X0A;        //4 LEFT左
    private static final int KEY_NUM_5 = 0X0B;        //5 OK
    private static final int KEY_NUM_6 = 0X0C;        //6 RIGHT右
    private static final int KEY_NUM_7 = 0X0D;        //7
    private static final int KEY_NUM_8 = 0X0E;        //8 DOWN下
    private static final int KEY_NUM_9 = 0X0F;        //9 BNC
    public static final int KEY_ADDRESS = 0X05;           //ADDR Key 设置/调阅地址 0输出模式
    private static final int KEY_INQUIRE = 0X06;           //Inquiry Key 查询
    private static final int KEY_HOME = 0X13;          //HOME

    //输出模式
    public static final int V_D_F = 1;
    public static final int P_A = 2;


    /**
     * Holder idiom: the JVM creates mInstance when INSTANCE is first initialized, which is the
     * first instance() call, and class initialization runs only once.
     */
    private static class INSTANCE{
        private static KbHandle mInstance = new KbHandle();
    }
    public static KbHandle instance(){
        return INSTANCE.mInstance;
    }



    /***************************************************KbHandle***************************************************/
    public void keyboardOnvifControl(OnvifClient client, int keyValue, int flag) {
        switch (keyValue) {
            case KEY_PRESET_GOTO:
                mCommandFlag = EDIT_MODE_PRESET_GOTO;
                if(V_D_F == flag){
                    handlePresetGoto(client);
                }
                break;
            case KEY_PRESET_TOUR_GOTO:
                mCommandFlag = EDIT_MODE_PRESET_TOUR_GOTO;
                if(V_D_F == flag){
                    handlePresetTour(client);
                }
                break;
            case KEY_PATTERN_GOTO:
                mCommandFlag = EDIT_MODE_PATTERN_GOTO;
                if(V_D_F == flag){
                    handlePatternGoto(client);
                }
                break;
            case KEY_PRESET_SET:
                mCommandFlag = EDIT_MODE_PRESET_SET;
                if(V_D_F == flag){
                    handlePresetSet(client);
                }
                break;
            // handleUplift reads mCommandFlag before it is overwritten here, so it still sees the
            // key that was pressed: after KEY_ZOOM_PLUS with flag 1 it sends stop (kp 0), the mode
            // becomes EDIT_MODE_NULL, and tag 259 with key 0 is posted. After a digit or a
            // goto/set key the mode becomes -1 and nothing is posted for the release.
            case KEY_UPLIFT:
                if(V_D_F == flag){
                    handleUplift(client);
                }
                //根据上一条指令更新命令标志，-1 表示不再上报按键事件
                if(mCommandFlag != EDIT_MODE_EDIT_NUM &&
                        mCommandFlag != EDIT_MODE_HOME &&
                        mCommandFlag != EDIT_MODE_BACK &&
                        mCommandFlag != EDIT_MODE_F1 &&
                        mCommandFlag != EDIT_MODE_F2 &&
                        mCommandFlag != EDIT_MODE_PRESET_GOTO &&
                        mCommandFlag != EDIT_MODE_PRESET_TOUR_GOTO &&
                        mCommandFlag != EDIT_MODE_PATTERN_GOTO &&
                        mCommandFlag != EDIT_MODE_PRESET_SET &&
                        mCommandFlag != EDIT_MODE_ADDRESS &&
                        mCommandFlag != EDIT_MODE_INQUIRE) {
                    mCommandFlag = EDIT_MODE_NULL;
                }else{
                    mCommandFlag = -1;
                }
                break;
            case KEY_ZOOM_PLUS:
                mCommandFlag = EDIT_MODE_ZOOM_PLUS;
                if(V_D_F == flag){
                    handleZoomPlus(client);
                }
                break;
            case KEY_ZOOM_SUB:
                mCommandFlag = EDIT_MODE_ZOOM_SUB;
                if(V_D_F == flag){
                    handleZoomSub(client);
                }
                break;
            case KEY_FOCUS_PLUS:
                mCommandFlag = EDIT_MODE_FOCUS_PLUS;
                if(V_D_F == flag){
                    handleFocusPlus(client);
                }
                break;
            case KEY_FOCUS_SUB:
                mCommandFlag = EDIT_MODE_FOCUS_SUB;
                if(V_D_F == flag){
                    handleFocusSub(client);
                }
                break;
            case KEY_IRIS_PLUS:
                mCommandFlag = EDIT_MODE_IRIS_PLUS;
                //IT19 版本不处理光圈+-
                if (App.getFlavor().equals(Constants.FlavorName_IT19)){
                    return;
                }
                if(V_D_F == flag){
                    handleIrisPlus(client);
                }
                break;
            case KEY_IRIS_SUB:
                mCommandFlag = EDIT_MODE_IRIS_SUB;
                //IT19 版本不处理光圈+-
                if (App.getFlavor().equals(Constants.FlavorName_IT19)){
                    return;
                }
                if(V_D_F == flag){
                    handleIrisSub(client);
                }
                break;
            // F1 and F2 only set their mode, which also suppresses the tag 259 event; no command
            // is sent.
            case KEY_F1:
                handleF1();
                break;
            case KEY_F2:
                handleF2();
                break;
            // Back only records the mode; the event section posts tag KEY_BACK (28) for it.
            case KEY_BACK:
                mCommandFlag = EDIT_MODE_BACK;
                break;
            // 17 stands for digit 0 because the value 0 is already matched by KEY_UPLIFT in this
            // switch.
            case 17:    //数字0
                handleKeyNum(0);
                break;
            case KEY_NUM_1:
                handleKeyNum(1);
                break;
            case KEY_NUM_2:
                handleKeyNum(2);
                break;
            case KEY_NUM_3:
                handleKeyNum(3);
                break;
            case KEY_NUM_4:
                handleKeyNum(4);
                break;
            case KEY_NUM_5:
                handleKeyNum(5);
                break;
            case KEY_NUM_6:
                handleKeyNum(6);
                break;
            case KEY_NUM_7:
                handleKeyNum(7);
                break;
            case KEY_NUM_8:
                handleKeyNum(8);
                break;
            case KEY_NUM_9:
                handleKeyNum(9);
                break;
            case KEY_NUM_POINT:
                handlePointNum();
                break;
            case KEY_NUM_DELETE:
                handleDeleteNum();
                break;
            // Address and inquire only set the mode here; the event section reports and clears the
            // number.
            case KEY_ADDRESS:
                mCommandFlag = EDIT_MODE_ADDRESS;
                break;
            case KEY_INQUIRE:
                mCommandFlag = EDIT_MODE_INQUIRE;
                break;
            // 120 clears the number; the event section then posts tag 120.
            case 120:
                resetNumber();
                break;
            default:
                break;
        }
        KbMessageEvent event = new KbMessageEvent();
        // The range 7..18 covers digits 1 to 9, point, digit 0 (17) and delete, so every
        // number-editing key reports the updated buffer with tag 260; keys 1, 2, 3 post 1, 12 and
        // 123.
        if (keyValue >= KEY_NUM_1 && keyValue <= KEY_NUM_DELETE) {
            event.setTag(Constants.MSG_INPUT_NUM_VALUE);
            event.setEditNumber(mEditNum);
            EventBus.getDefault().post(event);
        }else if(keyValue == KEY_ADDRESS){
            // The buffer is posted with tag 261 before resetNumber clears it; swapping the two
            // steps would always report 0.
            event.setTag(Constants.MSG_ADDRESS_KEY);
            event.setEditNumber(mEditNum);
            EventBus.getDefault().post(event);
            resetNumber();
        }else if(keyValue == KEY_INQUIRE){
            // Inquire posts tag 262 without the number and still clears the buffer.
            event.setTag(Constants.MSG_INQUIRE_KEY);
            EventBus.getDefault().post(event);
            resetNumber();
        } else if(keyValue == KEY_BACK) {
            event.setTag(KEY_BACK);
            EventBus.getDefault().post(event);
        } else if(keyValue == 120) {
            event.setTag(120);
            EventBus.getDefault().post(event);
        } else {
            // All other keys, including goto/set, PTZ and unlisted codes, post tag 259 with the
            // raw key value unless the mode is HOME, F1, F2 or -1; a release after a digit
            // therefore posts nothing.
            if (mCommandFlag != EDIT_MODE_HOME &&
                    mCommandFlag != EDIT_MODE_F1 &&
                    mCommandFlag != EDIT_MODE_F2 &&
                    mCommandFlag != -1){
                event.setTag(Constants.MSG_PRINT);
                event.setKeyValue(keyValue);
                EventBus.getDefault().post(event);
            }
        }

    }

    //Preset-Goto 调用预置位
    private void handlePresetGoto(OnvifClient client) {
        // A buffer of 0 sends no preset command (code 14); the buffer is cleared either way.
        if(mEditNum > 0){
            onvifControl(client, 14,mEditNum);
        }
        resetNumber();
    }

    //Tour-Goto 开始巡航
    private void handlePresetTour(OnvifClient client) {
        // With a positive number code 19 is sent with it; with 0, code 22 is sent with value 0, so
        // the key always produces a command when flag is 1.
        if(mEditNum > 0){
            onvifControl(client, 19,mEditNum);
        }else{
            onvifControl(client, 22,mEditNum);
        }
        resetNumber();
    }

    //Pa-Goto 开始花样扫描
    private void handlePatternGoto(OnvifClient client) {
        // Same split as the tour key: code 20 with a positive number, otherwise code 21 with value
        // 0.
        if(mEditNum > 0){
            onvifControl(client, 20,mEditNum);
        }else{
            onvifControl(client, 21,mEditNum);
        }
        resetNumber();
    }

    //Set-Preset 设置预置位
    private void handlePresetSet(OnvifClient client) {
        // Code 13 is sent only for a positive number; typing 5 and then SET with flag 1 sends (13,
        // 5) and clears the buffer.
        if(mEditNum > 0){
            onvifControl(client, 13,mEditNum);
        }
        resetNumber();
    }

    //数字键盘0-9
    private void handleKeyNum(int number) {
        // Appends a decimal digit: buffer 12 and digit 3 give 123. Values above 999999 are
        // clamped: 999999 followed by 5 gives 9999995, which becomes 999999. Because the buffer
        // never exceeds 999999 before the multiply, the int cannot overflow.
        mCommandFlag = EDIT_MODE_EDIT_NUM;
        mEditNum = mEditNum * 10 + number;
        if(mEditNum > 0 && mEditNum > 999999){
            mEditNum = 999999;
        }
    }

    //点号按键
    private void handlePointNum() {
        // Point only switches to number-editing mode; the buffer has no fractional part and stays
        // unchanged.
        mCommandFlag = EDIT_MODE_EDIT_NUM;

    }

    //Del回退键盘
    private void handleDeleteNum() {
        mCommandFlag = EDIT_MODE_EDIT_NUM;
        // Integer division drops the last digit: 123 becomes 12, and 0 stays 0.
        mEditNum = mEditNum/10;
    }

    //清空数据
    public void resetNumber() {
        // Only the number is cleared; mCommandFlag keeps its value.
        mEditNum = 0;
    }

    //模拟HOME键
    private void handleHome() {
        mCommandFlag = EDIT_MODE_HOME;
        // sendKeyDownUpSync injects a HOME down/up pair and waits for it to be handled, which
        // Instrumentation refuses to do on the main application thread.
        Instrumentation inst = new Instrumentation();
        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_HOME);
    }

    //停止云台操作
    private void handleUplift(OnvifClient client) {
        // Stop (kp 0) is sent only when the previous mode is zoom or focus; iris and all other
        // modes get no stop command.
        if(mCommandFlag == EDIT_MODE_ZOOM_PLUS || mCommandFlag == EDIT_MODE_ZOOM_SUB ||
                mCommandFlag == EDIT_MODE_FOCUS_PLUS || mCommandFlag == EDIT_MODE_FOCUS_SUB){
            onvifControl(client, 0);
        }
    }

    //焦距+增加
    private void handleZoomPlus(OnvifClient client) {
        onvifControl(client, 5);

    }
    //焦距—减小
    private void handleZoomSub(OnvifClient client) {
        onvifControl(client, 6);

    }

    //焦圈+增加
    private void handleFocusPlus(OnvifClient client) {
        onvifControl(client, 7);
    }
    //焦圈—减小
    private void handleFocusSub(OnvifClient client) {
        onvifControl(client, 8);

    }

    //光圈+增加
    private void handleIrisPlus(OnvifClient client) {
        onvifControl(client, 9);
    }
    //光圈—减小
    private void handleIrisSub(OnvifClient client) {
        onvifControl(client, 10);

    }

    //在界面上演示，不具体实现
    private void handleF1() {
        mCommandFlag = EDIT_MODE_F1;
    }

    //在界面上演示，不具体实现
    private void handleF2() {
        mCommandFlag = EDIT_MODE_F2;
    }

    //返回键
    private void handleBack() {
        // Logs the mode being replaced, then records BACK and injects a BACK down/up pair the same
        // way handleHome injects HOME.
        Logger.e("flag :", ""+mCommandFlag);
        mCommandFlag = EDIT_MODE_BACK;
        Instrumentation inst = new Instrumentation();
        inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
    }

    /** 云台命令控制 0停止云台控制
                                                                            5焦距+ 增加
                                                                            6焦距- 减小
                                                                            7焦圈+ 增加
                                                                            8焦圈- 减小
                                                                            9光圈+ 增加
                                                                            10光圈- 减小 */
    private void onvifControl(OnvifClient client, int kp) {
        // A null client makes this a no-op. Stop (kp 0) goes through the three-argument ptzControl
        // with two extra zeros; every other code uses the one-argument form.
        if(client != null){
            if (kp == 0){
                client.ptzControl(kp,0,0);
            }else{
                client.ptzControl(kp);
            }
        }
    }

    //带参数的云台命令，如预置位号
    private void onvifControl(OnvifClient client, int kp, int value) {
        // Parameterised form used by the preset, tour and pattern handlers; value carries the
        // typed number and is 0 for codes 21 and 22.
        if(client != null){
            client.ptzControl(kp,value);
        }
    }

    //返回提示用户的消息
    public String[] handlePrintMessage(Activity context, int keyValue, int flag) {
        // Returns a two-element array: index 0 is the localized text, index 1 the action name for
        // PTZ keys, left null for the goto and set keys. Codes 110 to 119 are matched next to the
        // KEY_ constants, with 112 and 119 meaning stop. Any other code, such as a digit key,
        // returns null.
        String reset = context.getString(R.string.reset);
        String[] tag = new String[2];
        switch (keyValue) {
            case KEY_PRESET_GOTO:
                tag[0] = context.getString(R.string.call_preset_res);
                break;
            case KEY_PRESET_TOUR_GOTO:
                tag[0] = context.getString(R.string.call_cruise_res);
                break;
            case KEY_PATTERN_GOTO:
                tag[0] = context.getString(R.string.start_auto_scan_res);
                break;
            case KEY_PRESET_SET:
                tag[0] = context.getString(R.string.set_preset_res);

                break;
            case KEY_UPLIFT:
                tag[0] = context.getString(R.string.reset);
                tag[1] = "StopAction";

                break;
            case KEY_ZOOM_PLUS:
                tag[0] = context.getString(R.string.status_ptz_zoom_plus);
                tag[1] = "ZoomIn";

                break;
            case KEY_ZOOM_SUB:
                tag[0] = context.getString(R.string.status_ptz_zoom_sub);
                tag[1] = "ZoomOut";

                break;
            case KEY_FOCUS_PLUS:
                tag[0] = context.getString(R.string.status_ptz_focus_plus);
                tag[1] = "Far";
                break;
            case KEY_FOCUS_SUB:
                tag[0] = context.getString(R.string.status_ptz_focus_sub);
                tag[1] = "Near";

                break;
            case KEY_IRIS_PLUS:
                tag[0] = context.getString(R.string.status_ptz_iris_plus);
                tag[1] = "IrisOpen";

                break;
            case KEY_IRIS_SUB:
                tag[0] = context.getString(R.string.status_ptz_iris_sub);
                tag[1] = "IrisClose";

                break;
            case 110:
                tag[0] = context.getString(R.string.status_ptz_zoom_plus);
                tag[1] = "ZoomIn";
                break;
            case 111:
                tag[0] = context.getString(R.string.status_ptz_zoom_sub);
                tag[1] = "ZoomOut";

                break;
            case 117:
                tag[0] = context.getString(R.string.status_ptz_focus_plus);
                tag[1] = "Far";
                break;
            case 118:
                tag[0] = context.getString(R.string.status_ptz_focus_sub);
                tag[1] = "Near";

                break;
            case 115:
                tag[0] = context.getString(R.string.status_ptz_iris_plus);
                tag[1] = "IrisOpen";

                break;
            case 116:
                tag[0] = context.getString(R.string.status_ptz_iris_sub);
                tag[1] = "IrisClose";

                break;
            case 112:
            case 119:
                tag[0] = reset;
                tag[1] = "StopAction";

                break;
            default:
                break;
        }
        if (tag[0] == null){
            return null;
        }
        // With flag 1 a toast is shown. The tour key shows a separate text while tag[0] keeps the
        // tour text, but the pattern key overwrites tag[0] itself, so the caller also receives the
        // replacement text.
        if(V_D_F == flag){
            if(keyValue == KEY_PRESET_TOUR_GOTO){
                MyToast.showToastOnTaskThread(context,context.getString(R.string.cruise_res));
            }else if(keyValue == KEY_PATTERN_GOTO){
                tag[0] = context.getString(R.string.undeveloped);
                MyToast.showToastOnTaskThread(context,tag[0]);
            }else{
                MyToast.showToastOnTaskThread(context,tag[0]);
            }
        }
        return tag;
    }
}

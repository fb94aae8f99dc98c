/*
 * String constants naming the operations a request asks for: pan-tilt moves, node ID lookup, scan
 * and wiper switches, switching a camera or channel group onto a monitor window, cruise and trace
 * control, presets and recording playback. Most values are the same text as the field name. Two
 * are not: startScanSwitch holds "scanSwitch" and setCamGroupToWIN holds "setCAM-GToWIN". Anyone
 * searching for the text that is sent must use the value, not the field name.
 */
package com.draleren.androidkeyboard.net;

/**
 * <p>
 * Description: 网络请求</br>
 */
public class KBUrl {


    /**
     * 云台移动控制
     */
    public static final String ptzMoveCall = "ptzMoveCall";

    /**
     * 获取节点ID
     */
    public static final String getNodeID = "getNodeID";


    /**
     * 开启扫描
     */
    public static final String startScanSwitch = "scanSwitch";


    /**
     * 雨刷开关
     */
    public static final String wiperSwitch = "wiperSwitch";

    /**
     * 上层单个摄像机切换到指定视频设备的画面窗口
     */
    public static final String setCAMToWIN = "setCAMToWIN";

    /**
     * 上层通道组切换到指定视频设备的画面窗口
     */
    public static final String setCamGroupToWIN = "setCAM-GToWIN";

    /**
     * 启动指定通道组所有通道的分组轮巡
     */
    public static final String callGROUP = "callGROUP";

    /**
     * 根据轮巡方案id启动轮巡
     */
    public static final String setCruise = "setCruise";


    /**
     * 根据轮巡方案id停止轮巡
     */
    public static final String stopCruise = "stopCruise";


    /**
     * 删除指定解码器所有轮巡
     */
    public static final String stopPlanAllGroupDwell = "stopPlanAllGroupDwell";


    /**
     * 启动临时方案
     */
    public static final String runCruise = "runCruise";


    /**
     * 启动循迹
     */
    public static final String startTrace = "startTrace";


    /**
     * 调循迹
     */
    public static final String callTrace = "callTrace";


    /**
     * 停止循迹
     */
    public static final String stopTrace = "stopTrace";


    /**
     * 保存循迹
     */
    public static final String saveTrace = "saveTrace";

    /**
     * 关闭循迹
     */
    public static final String cancelTrace = "cancelTrace";


    /**
     * 调预置位
     */
    public static final String goToPreset = "goToPreset";

    /**
     * 设置位置
     */
    public static final String setPresetPosition = "setPresetPosition";

    /**
     * This is the one constant with no description, and its value is the same text as its name.
     */
    public static final String setMULT = "setMULT";

    /**
     * 合画面加入主画面
     */
    public static final String setJoin = "setJoin";

    /**
     * 录像回放
     **/
    public static final String recPlay = "recPlay";

    /**
     * 录像暂停
     **/
    public static final String recPause = "recPause";

    /**
     * 录像停止
     **/
    public static final String recStop = "recStop";

    /**
     * 录像速度
     **/
    public static final String recPlaySpeed = "recPlaySpeed";

    /**
     * 改变录像播放进度
     **/
    public static final String changeRecPlayPosition = "changeRecPlayPosition";

}

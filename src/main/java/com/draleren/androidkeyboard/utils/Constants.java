/*
 * Holds the app-wide constants and shared mutable statics, plus two functions that turn numeric
 * codes into display text. Message, event and source codes are plain ints or strings that other
 * code compares against, so each must stay distinct within its group. Several fields are non-final
 * and act as shared state: ConfigMap falls back to admin_pwd and DEFAULTLANGUAGE when config.txt
 * has no matching entry, so changing them at run time changes those fallbacks. errMsg and
 * connectSateTipe both read strings from the given Context's resources, so their text follows the
 * current locale.
 */
package com.draleren.androidkeyboard.utils;

import android.content.Context;

import com.beldevo.nvms.bean.State;
import com.draleren.androidkeyboard.R;
import com.draleren.androidkeyboard.db.table.AccountNumber;

public class Constants {

    /**
     * Not final, so any code can reassign these names; comparisons made later see the new value.
     */
    public static String FlavorName_Neutral = "Neutral";
    public static String FlavorName_TVT = "TVT";
    public static String FlavorName_CNVP02 = "CNVP02";
    public static String FlavorName_CNVP02_AD = "CNVP02_AD";
    public static String FlavorName_IT19 = "IT19";
    public static String FlavorName_HU03 = "HU03";
    public static String FlavorName_USW81 = "USW81";

    /**
     * Two adjacent ids, so a handler can tell a known device update from an unknown one by value
     * alone.
     */
    public static final int EVENT_BUS_UPDATE_LIVE_DEVICE = 1000;
    public static final int EVENT_BUS_UPDATE_LIVE_DEVICE_UNKNOW = 1001;

    public static final String admin = "admin";           // admin用户名
    /**
     * Non-final: ConfigMap.getDefaultPassword returns whatever this holds when no config entry
     * matches.
     */
    public static String admin_pwd = "123456";             // admin默认密码


    public static final int PLAY_WIN_ID = 256; //画面窗口id

    /**
     * Consecutive ids from 0x101 to 0x107; a new message needs a value outside this run to stay
     * distinct.
     */
    public static final int MSG_ADD_BT = 0x101;

    public static final int MSG_EDIT_BT = 0x102;

    public static final int MSG_PRINT = 0x103;

    public static final int MSG_INPUT_NUM_VALUE = 0x104;

    public static final int MSG_ADDRESS_KEY = 0x105;

    public static final int MSG_INQUIRE_KEY = 0x106;

    public static final int MSG_REPLAY = 0x107;


    public static final int RESET_SYSTEM_SUCCESS = 1;


    public static final String INTENT_RESET = "intent_reset";

    /**
     * Keys passed as event names; a sender and a receiver match only when both use the same
     * constant.
     */
    public static final String EVENT_BUS_LANGUAGE_SWITCH = "languageSwitch";
    public static final String EVENT_BUS_SWITCH_ON_SEND = "switchOn";
    public static final String EVENT_BUS_SWITCH_TIME_SEND = "switchTime";
    public static final String EVENT_BUS_SWITCH_DATE_SEND = "switchDate";
    public static final String EVENT_BUS_SWITCH_ON_PLAT_SEND = "switchOnPlat";


    /**
     * Key labels compared as strings, so a typo elsewhere would silently fail to match rather than
     * fail to compile.
     */
    public static final String DEL = "DEL";
    public static final String ENTER = "ENTER";
    public static final String CAM = "CAM";
    public static final String MON = "MON";
    public static final String WIN = "WIN";
    public static final String SPLIT = "SPLIT";
    public static final String NUMBER = "NUMBER";


    public static final int VIDEO_MAX_CHANNEL = 4;

    //账户登录用户信息
    public static AccountNumber loginUser = new AccountNumber();

    /**
     * Starts and ends with a slash, so it can be appended to a base directory with no extra
     * separator; CPP_DIR has only the trailing one.
     */
    public static final String LOG_DIR = "/mt_log/";

    public static final String CRASH_DIR = "/mt_crash/";

    public static final String CPP_DIR = "CPP_SDK_NVMS/";

    public static final int REFRESH_FRAGMENT = 10006;

    /**
     * Role levels 1 to 3, distinct ints compared by value.
     */
    public static final int SUPER_ADMIN = 1;

    public static final int ADMIN = 2;

    public static final int OPERATOR = 3;

    /**
     * Codes 10000 to 10005 run on consecutively, and REFRESH_FRAGMENT takes 10006, so any new code
     * here must avoid that range.
     */
    public static final int SOURCE_PLAT = 10000;

    public static final int SOURCE_SDC = 10001;

    public static final int ROCKER_DIRECTION = 10002;

    public static final int ROCKER_ROTATE = 10003;

    public static final int SHUTTLE_PERIPHERAL = 10004;

    public static final int SHUTTLE_INSIDE = 10005;

    public static boolean isFirst=true;

    /**
     * Non-final fallback returned by ConfigMap.getDefaultLanguage when no entry matches.
     */
    public static String DEFAULTLANGUAGE="en";

    /**
     * Maps an error code to localized text. Codes not listed get the empty string, so errMsg(27,
     * ctx) returns "" while errMsg(283, ctx) gives the no-substream text. Code 16 returns the
     * literal text 16 instead of a resource. Case order does not matter to the switch.
     */
    public static String errMsg(int errCode, Context context) {
        String text = "";
        switch (errCode) {
            case PlatErrorCode.PLAT_ERROR_BUFFER_TOO_SMALL:
                text = context.getResources().getString(R.string.buffer_too_small);
                break;
            case PlatErrorCode.PLAT_ERROR_PLAYBACK_BACKUP_OVER_LIMIT:
                text = context.getResources().getString(R.string.playback_backup_over_limit);
                break;
            case PlatErrorCode.PLAT_ERROR_USER_LIMITED:
                text = context.getResources().getString(R.string.plat_error_user_limited);
                break;
            case PlatErrorCode.PLAT_ERROR_NO_SUBSTREAM:
                text = context.getResources().getString(R.string.plat_error_no_substream);
                break;
            case PlatErrorCode.PLAT_ERROR_UNKNOWN:
                text = context.getResources().getString(R.string.unknown_error);
                break;
            case PlatErrorCode.PLAT_ERROR_NOINIT:
                text = context.getResources().getString(R.string.uninitialized);
                break;
            case PlatErrorCode.PLAT_ERROR_NO_LOGIN:
                text = context.getResources().getString(R.string.not_logged_in);
                break;
            case PlatErrorCode.PLAT_ERROR_PASSWORD:
                text = context.getResources().getString(R.string.user_name_password_mismatch);
                break;
            case PlatErrorCode.PLAT_ERROR_NOENOUGHPRI:
                text = context.getResources().getString(R.string.insufficient_authority);
                break;
            case PlatErrorCode.PLAT_ERROR_FAIL_CONNECT:
                text = context.getResources().getString(R.string.connection_server_failed);
                break;
            case PlatErrorCode.PLAT_ERROR_NO_USER:
                text = context.getResources().getString(R.string.user_does_not_exist);
                break;
            case PlatErrorCode.PLAT_ERROR_USER_LOCKED:
                text = context.getResources().getString(R.string.user_lock);
                break;
            case PlatErrorCode.PLAT_ERROR_USER_ALREADY_LOGIN:
                text = context.getResources().getString(R.string.user_logged_in);
                break;
            case PlatErrorCode.PLAT_ERROR_DISK_SPACE_NO_ENOUGH:
                text = context.getResources().getString(R.string.insufficient_disk_space);
                break;
            case PlatErrorCode.PLAT_ERROR_NODE_NET_DISCONNECT:
                text = context.getResources().getString(R.string.network_node_disconnection);
                break;
            case PlatErrorCode.PLAT_ERROR_NODE_NET_OFFLINE:
                text = context.getResources().getString(R.string.nodes_are_not_online);
                break;
            case PlatErrorCode.PLAT_ERROR_INVALID_PARAM:
                text = context.getResources().getString(R.string.invalid_parameter);
                break;
            case PlatErrorCode.PLAT_ERROR_NO_SUPPORT:
                text = context.getResources().getString(R.string.this_feature_is_not_supported);
                break;
            case PlatErrorCode.PLAT_ERROR_DEVICE_BUSY:
                text = context.getResources().getString(R.string.the_equipment_is_busy);
                break;
            case PlatErrorCode.PLAT_ERROR_DEV_PLAYSTREAM:
                text = "16";
                break;
            case PlatErrorCode.PLAT_ERROR_NO_RECORDDATA:
                text = context.getResources().getString(R.string.no_video_data);
                break;
            case PlatErrorCode.PLAT_ERROR_UNSUPPORTED_CMD:
                text = context.getResources().getString(R.string.commands_are_not_supported);
                break;
            case PlatErrorCode.PLAT_ERROR_IA_ADD_ERR_NO_IMAGE:
                text = context.getResources().getString(R.string.no_picture);
                break;
            case PlatErrorCode.PLAT_ERROR_IA_ADD_ERR_NO_FACE:
                text = context.getResources().getString(R.string.no_face);
                break;
            case PlatErrorCode.PLAT_ERROR_IA_ADD_ERR_FACE_TOO_LARGE:
                text = context.getResources().getString(R.string.face_is_too_big);
                break;
            case PlatErrorCode.PLAT_ERROR_IA_ADD_ERR_INVALID_IP:
                text = context.getResources().getString(R.string.ip_address_error);
                break;
            case PlatErrorCode.PLAT_ERROR_IA_ADD_ERR_SYS_ERROR:
                text = context.getResources().getString(R.string.box_handling_exception);
                break;
            case PlatErrorCode.PLAT_ERROR_TIMEOUT:
                text = context.getResources().getString(R.string.timeout_error);
                break;
        }
        return text;
    }

    /**
     * Unlike errMsg, an unlisted state returns its own number as text, so state 1 shows 1. State
     * 11111 is listed only to return an empty string.
     */
    public static String connectSateTipe(int connectSate, Context context) {
        String msg = "";
        switch (connectSate) {
            case 11111:
                msg = "";
                break;
            case State.PlatConnectState.PLAT_NOLOGIN:
                msg = context.getResources().getString(R.string.no_login_started);
                break;
            case State.PlatConnectState.PLAT_CONNECTING:
                msg = context.getResources().getString(R.string.status_connecting);
                break;
            case State.PlatConnectState.PLAT_CONNECT_FAIL:
                msg = context.getResources().getString(R.string.status_connect_failed);
                break;
            case State.PlatConnectState.PLAT_CONNECT_SUCCESS:
                msg = context.getResources().getString(R.string.status_connect_success);
                break;
            case State.PlatConnectState.PLAT_LOGINING:
                msg = context.getResources().getString(R.string.status_logining);
                break;
            case State.PlatConnectState.PLAT_LOGIN_FAIL:
                msg = context.getResources().getString(R.string.status_login_server_failed);
                break;
            case State.PlatConnectState.PLAT_LOGIN_SUCCESS:
                msg = context.getResources().getString(R.string.status_login_plat_success);
                break;
            case State.PlatConnectState.PLAT_DISCONNECT:
                msg = context.getResources().getString(R.string.status_disconnect_device_from_server);
                break;
            default:
                msg = String.valueOf(connectSate);
                break;
        }
        return msg;
    }

}

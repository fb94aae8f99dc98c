/*
 * Integer result codes: zero means success and every other value names one failure, as the inline
 * notes say. Codes 0x01 to 0x1A run in sequence with no gaps, while 0x11B and 0x200 stand apart.
 * Every member is a compile-time constant, so these values can serve as switch case labels.
 */
package com.draleren.androidkeyboard.utils;

public class PlatErrorCode {
    /**
     * Success is exactly zero; any nonzero value here is a failure code.
     */
    public static final int PLAT_SUCCESS = 0x00000000;//成功
    public static final int    PLAT_ERROR_UNKNOWN    = 0x00000001;//未知错误
    public static final int    PLAT_ERROR_NOINIT  = 0x00000002;//未初始化
    public static final int    PLAT_ERROR_NO_LOGIN    = 0x00000003;//未登录
    public static final int    PLAT_ERROR_PASSWORD    = 0x00000004;//用户名密码错误
    public static final int    PLAT_ERROR_NOENOUGHPRI   = 0x00000005;//权限不足
    public static final int    PLAT_ERROR_FAIL_CONNECT = 0x00000006;//连接失败
    public static final int    PLAT_ERROR_NO_USER   = 0x00000007;//用户不存在
    public static final int    PLAT_ERROR_USER_LOCKED   = 0x00000008;//用户被锁定
    public static final int    PLAT_ERROR_USER_ALREADY_LOGIN   = 0x00000009;//用户已登录
    public static final int    PLAT_ERROR_DISK_SPACE_NO_ENOUGH   = 0x0000000A;//磁盘空间不足
    public static final int    PLAT_ERROR_NODE_NET_DISCONNECT   = 0x0000000B;//结点网络断开
    public static final int    PLAT_ERROR_NODE_NET_OFFLINE  = 0x0000000C;//结点未登录
    public static final int    PLAT_ERROR_INVALID_PARAM   = 0x0000000D;//无效参数
    public static final int    PLAT_ERROR_NO_SUPPORT   = 0x0000000E;//功能不支持
    public static final int    PLAT_ERROR_DEVICE_BUSY   = 0x0000000F;//设备忙
    public static final int    PLAT_ERROR_DEV_PLAYSTREAM  = 0x00000010;//远程回放正在使用设备
    public static final int    PLAT_ERROR_NO_RECORDDATA   = 0x00000011;//检索录像历史数据不存在
    /**
     * From here on the values are written without leading zeros but continue the same sequence,
     * 0x12 to 0x1A.
     */
    public static final int  PLAT_ERROR_UNSUPPORTED_CMD = 0x12;// 不支持这个操作
    public static final int  PLAT_ERROR_IA_ADD_ERR_NO_IMAGE = 0x13;// 图片中没有人脸
    public static final int  PLAT_ERROR_IA_ADD_ERR_NO_FACE = 0x14;// 图片中人脸的数量超过最大值
    public static final int  PLAT_ERROR_IA_ADD_ERR_FACE_TOO_LARGE = 0x15;// 图片中人脸的大小不在范围内
    public static final int  PLAT_ERROR_IA_ADD_ERR_INVALID_IP = 0x16;// IA服务器不正常
    public static final int  PLAT_ERROR_IA_ADD_ERR_SYS_ERROR = 0x17;// 没足够的系统资源或内部系统错误
    public static final int  PLAT_ERROR_TIMEOUT = 0x18;// 请求超时
    public static final int  PLAT_ERROR_BUFFER_TOO_SMALL = 0x19;// 缓冲区太小
    public static final int  PLAT_ERROR_PLAYBACK_BACKUP_OVER_LIMIT = 0x1A;// 录像剪辑最大限制功能
    public static final int  USER_ERROR_NO_AUTH_OR_NO_CHANNEL = 0x11B;// 无权限或无通道
    /**
     * Aliases USER_ERROR_NO_AUTH_OR_NO_CHANNEL, so both names equal 0x11B. A received code can't
     * tell them apart, and a switch can't list both as separate cases because Java rejects
     * duplicate case labels.
     */
    public static final int  PLAT_ERROR_NO_SUBSTREAM = (USER_ERROR_NO_AUTH_OR_NO_CHANNEL);// 不支持次码流
    /** @brief 用户超限, 可以更改用户 */
    public static final int  PLAT_ERROR_USER_LIMITED = 0x00000200;
}

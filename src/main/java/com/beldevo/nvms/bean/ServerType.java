/*
 * Lists the kinds of platform server. Each kind's numeric code is its position plus BASE_ORDINAL,
 * so the codes start at 32 rather than 0.
 */
package com.beldevo.nvms.bean;

public enum  ServerType {
    NODE_TYPE_AUTHENTICATION_SERVER,    /* 认证服务器 Authentication Server, 主从备份 */
    NODE_TYPE_MEDIA_TRANSFER_SERVER,    /* 媒体转发服务器 Media Transfer Server，主从备份 */
    NODE_TYPE_STORAGE_SERVER,            /* 存储服务器，主从备份 */
    NODE_TYPE_EMAP_SERVER,                 /* EMAP服务器 */
    NODE_TYPE_ALARM_SERVER,            /* 报警服务器，主从备份 */
    NODE_TYPE_TVWALL_SERVER,
    NODE_TYPE_GPS_SERVER,
    NODE_TYPE_GSU_SERVER, /* 电话服务器互联 */
    NODE_TYPE_JOIN_SERVER,
    NODE_TYPE_STATUS_SERVER,
    NODE_TYPE_ANALYSIS_SERVER,
    NODE_TYPE_CASCADE_GATEWAY_SERVER, /*级联网关服务器*/
    NODE_TYPE_1400IN_SERVER,
    NODE_TYPE_APPLICATION_SERVER,            /* 应用服务器，Inter 服务器 */
    NODE_TYPE_NVMS5000_SERVER_END;
    private static final int BASE_ORDINAL = 32;
    /**
     * Example: NODE_TYPE_AUTHENTICATION_SERVER is ordinal 0, so its code is 32.
     * NODE_TYPE_NVMS5000_SERVER_END is ordinal 14, so its code is 46. Inserting or reordering
     * constants shifts every later code.
     */
    public int getCode() {
        return this.ordinal() + BASE_ORDINAL;
    }
}

/*
 * Holds one login result: login id, connection state and error code. The defaults (-1 id,
 * PLAT_CONNECT_FAIL state, -1 error) mean a failure until real values are written in.
 */
package com.beldevo.nvms.bean;

public class LoginMsg {
    //登入结构体
    public int nLoginID = -1;//登入id
    public int nConnectState = State.PlatConnectState.PLAT_CONNECT_FAIL;//连接状态
    public int errCode = -1;//回报的错误码,因为结构体定义的是一个 int errcode,所以使用 int 来接受

    @Override
    public String toString() {
        return "LoginMsg{" +
                "nLoginID=" + nLoginID +
                ", nConnectState=" + nConnectState +
                ", errCode=" + errCode +
                '}';
    }
}

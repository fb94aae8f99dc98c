/*
 * Holds one server connection report: server GUID, server type and connection state. They default
 * to null, -1 and PLAT_NOLOGIN until set.
 */
package com.beldevo.nvms.bean;

public class ServerConnectMsg {
    //连接返回的消息
    public Node.NodeGUID nServerID = null;
    public int nServerType = -1;
    public int nConnectState = State.PlatConnectState.PLAT_NOLOGIN;

    @Override
    public String toString() {
        return "ServerConnectMsg{" +
                "nServerID=" + nServerID +
                ", nServerType=" + nServerType +
                ", nConnectState=" + nConnectState +
                '}';
    }
}

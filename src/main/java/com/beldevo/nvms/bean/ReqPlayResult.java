/*
 * Holds the reply to a play request: play handle, channel node, operation type, result code, error
 * code and the channel's GUID.
 */
package com.beldevo.nvms.bean;

public class ReqPlayResult {
    public long playHandleId;
    public int chlNodeId;
    public int nOptType;
    public int ret;
    public int errCode;
    public ResListMsg.GUID_ST guidNodeID;
    /**
     * Only a non-null GUID_ST replaces guidNodeID, so passing null keeps whatever value was stored
     * before.
     */
    private void  setGuidST(ResListMsg.GUID_ST st) {
        if (st != null) {
            this.guidNodeID = st;
        }
    }
    @Override
    public String toString() {
        return "ReqPlayResult{" +
                "playHandleId=" + playHandleId +
                ", chlNodeId=" + chlNodeId +
                ", nOptType=" + nOptType +
                ", ret=" + ret +
                ", errCode=" + errCode +
                ", guidNodeID=" + (guidNodeID == null ? "null" : guidNodeID.toString()) +
                '}';
    }


}

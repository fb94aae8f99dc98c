/*
 * Carries one node-list message: operation type, finish flag, node id, connection state, name,
 * buffer length and an optional ResNodeInfo payload. ResNodeInfo is the per-node record that
 * Node.makeNode and NodeFactory copy from. Its GUID arrives as GUID_ST and can be converted to
 * Node.NodeGUID. The private setters accept only non-null values of the right type, so a bad input
 * leaves the previous field value in place.
 */
package com.beldevo.nvms.bean;

public class ResListMsg {
    public int nStructSize;
    public int nOptType;
    public boolean bFinish;
    public int ulNodeID;
    public int nConnState;
    public String szName;
    public int nBufLen;
    /**
     * Null until setNodeInfo receives a ResNodeInfo. toString prints "null" in that case.
     */
    public ResNodeInfo lpNodeinfo;

    public static class ResNodeInfo {
        public int ulNodeID;
        public int ulParentID = -1;
        public String szName;
        public int nNodeType;
        public int nDevType;
        /**
         * Filled only by buildNodeGuid. Node.makeNode does not read it and builds its own GUID
         * from guidNodeID.
         */
        public Node.NodeGUID nodeGUid;
        public int nOnline;
        public int nChlCount;
        public short usSensorInNum;
        public short usAlarmOutNum;
        public int nChlNO;
        public boolean bisSupportFaceMatch;
        public GUID_ST guidNodeID;

        /**
         * Null is ignored, keeping the earlier guidNodeID.
         */
        private void setGuidST(GUID_ST st) {
            if (st != null) {
                this.guidNodeID = st;
            }
        }
        @Override
        public String toString() {
            // Prints guidNodeID but not nodeGUid, so the converted GUID does not appear in logs.
            return "ResNodeInfo{" +
                    "ulNodeID=" + ulNodeID +
                    ", guidNodeID=" + guidNodeID +
                    ", ulParentID=" + ulParentID +
                    ", szName='" + szName + '\'' +
                    ", nNodeType=" + nNodeType +
                    ", nDevType=" + nDevType +
                    ", nOnline=" + nOnline +
                    ", nChlCount=" + nChlCount +
                    ", usSensorInNum=" + usSensorInNum +
                    ", usAlarmOutNum=" + usAlarmOutNum +
                    ", nChlNO=" + nChlNO +
                    ", bisSupportFaceMatch=" + bisSupportFaceMatch +
                    '}';
        }

        /**
         * Must run after guidNodeID is set. If guidNodeID is still null, nodeGUid becomes null.
         */
        public void buildNodeGuid() {
            nodeGUid = Node.NodeGUID.makeGUID(guidNodeID);
        }
    }

    public static class GUID_ST {
        public int Data1;
        public short Data2;
        public short Data3;
        /**
         * Stays null until setData4Ary assigns an array. The array is stored by reference, not
         * copied.
         */
        public byte[] Data4 = null;

        public void setData4Ary(byte[] data4) {
            Data4 = data4;
        }

        @Override
        public String toString() {
            // Concatenating a byte array prints its type and identity hash, not its bytes, so two
            // equal GUIDs can log differently.
            return "GUID_ST{" +
                    "Data1=" + Data1 +
                    ", Data2=" + Data2 +
                    ", Data3=" + Data3 +
                    ", Data4='" + Data4 + '\'' +
                    '}';
        }
    }

    /**
     * Anything that is not a ResNodeInfo, including null, is ignored and leaves lpNodeinfo
     * unchanged.
     */
    private void setNodeInfo(Object resNodeInfo) {
        if (resNodeInfo != null && resNodeInfo instanceof ResNodeInfo) {
            this.lpNodeinfo = (ResNodeInfo) resNodeInfo;
        }
    }

    @Override
    public String toString() {
        return "ResListMsg{" +
                "nStructSize=" + nStructSize +
                ", nOptType=" + nOptType +
                ", bFinish=" + bFinish +
                ", ulNodeID=" + ulNodeID +
                ", nConnState=" + nConnState +
                ", szName='" + szName + '\'' +
                ", nBufLen=" + nBufLen +
                ", lpNodeinfo=" + (lpNodeinfo == null ? "null" : lpNodeinfo.toString()) +
                '}';
    }



}

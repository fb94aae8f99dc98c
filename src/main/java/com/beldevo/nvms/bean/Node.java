/*
 * Builds an in-memory tree of area, device and channel nodes from ResListMsg.ResNodeInfo records.
 * A node is created with its parent reference, then filled by makeNode. Each subclass runs the
 * base copy first and then adds its own fields. AreaNode and DeviceNode carry child lists that
 * start empty; nothing in this file adds to them. NodeGUID turns the record's GUID_ST into a
 * Node-side value, so callers do not hold the message type.
 */
package com.beldevo.nvms.bean;

import java.util.ArrayList;
import java.util.List;

public class Node {
    public int nodeType;
    public int nodeID;
    /**
     * -1 stays when makeNode gets null or the record's own ulParentID keeps its -1 default.
     */
    public int nodeParentID = -1;
    public String nodeName;
    public NodeGUID nodeGUID;
    public Node parent;

    public Node(Node parent) {
        this.parent = parent;
    }

    /**
     * usSensorInNum:用于sensor 探头
     * usAlarmOutNum:用于警告
     **/
    public short usSensorInNum;
    public short usAlarmOutNum;

    /**
     * Copies the record's fields into this node and returns this so construction can be chained. A
     * null record leaves every field at its default and still returns the node.
     */
    public Node makeNode(ResListMsg.ResNodeInfo nodeInfo) {
        if (nodeInfo != null) {
            nodeType = nodeInfo.nNodeType;
            nodeID = nodeInfo.ulNodeID;
            nodeName = nodeInfo.szName;
            nodeParentID = nodeInfo.ulParentID;
            usSensorInNum = nodeInfo.usSensorInNum;
            usAlarmOutNum = nodeInfo.usAlarmOutNum;
            // The GUID is built from guidNodeID directly, not from ResNodeInfo.nodeGUid, so
            // buildNodeGuid need not run first. A null guidNodeID leaves nodeGUID null.
            nodeGUID = NodeGUID.makeGUID(nodeInfo.guidNodeID);
        }
        return this;
    }

    public static class ChannelNode extends Node {
        public int online;
        public int chlNO;

        public ChannelNode(Node parent) {
            super(parent);
        }

        @Override
        public ChannelNode makeNode(ResListMsg.ResNodeInfo nodeInfo) {
            // The base copy must come first so the shared fields are set even when the
            // channel-specific copy is skipped.
            super.makeNode(nodeInfo);
            if (nodeInfo != null) {
                this.online = nodeInfo.nOnline;
                this.chlNO = nodeInfo.nChlNO;
            }
            return this;
        }
    }

    public static class DeviceNode extends Node {
        public int online;
        public int chlCount;
        public boolean isSupportFaceMatch;
        public List<ChannelNode> mChannelList = new ArrayList<>();

        public DeviceNode(Node parent) {
            super(parent);
        }

        @Override
        public DeviceNode makeNode(ResListMsg.ResNodeInfo nodeInfo) {
            super.makeNode(nodeInfo);
            if (nodeInfo != null) {
                this.online = nodeInfo.nOnline;
                this.chlCount = nodeInfo.nChlCount;
                this.isSupportFaceMatch = nodeInfo.bisSupportFaceMatch;
            }
            return this;
        }
    }

    /**
     * Turns nodeType into the case numbers NodeFactory.createNode switches on. NODETYPE_DEVICE (2)
     * gives 2 and NODETYPE_CHANNEL (3) gives 3. Area, none, sensor and any unknown code all give
     * 1.
     */
    public int getType(){
        // 设备节点为2, 通道节点为3, 其余为1
        int type = 1;
        switch (nodeType){
            case State.Plat_NodeType.NODETYPE_DEVICE:
                type = 2;
                break;
            case State.Plat_NodeType.NODETYPE_CHANNEL:
                type = 3;
                break;
        }
        return type;
    }

    /**
     * Holds child areas, devices and channels in separate lists. It adds no fields of its own, so
     * makeNode is the base copy.
     */
    public static class AreaNode extends Node {
        public List<AreaNode> mAreaList = new ArrayList<>();
        public List<DeviceNode> mDeviceList = new ArrayList<>();
        public List<ChannelNode> mChannelList = new ArrayList<>();

        public AreaNode(Node parent) {
            super(parent);
        }
    }

    public static class NodeGUID {
        public int Data1;
        public short Data2;
        public short Data3;
        public byte[] Data4;

        /**
         * Returns null for a null input. Data4 is assigned by reference, so the byte array is
         * shared with the GUID_ST, not copied.
         */
        public static NodeGUID makeGUID(ResListMsg.GUID_ST guid_st) {
            if (guid_st != null) {
                NodeGUID nodeGUID = new NodeGUID();
                nodeGUID.Data1 = guid_st.Data1;
                nodeGUID.Data2 = guid_st.Data2;
                nodeGUID.Data3 = guid_st.Data3;
                nodeGUID.Data4 = guid_st.Data4;
                return nodeGUID;
            }else {
                return null;
            }
        }

    }
}

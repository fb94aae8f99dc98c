/*
 * Chooses the Node subclass from a type code and fills it from the record in one step, so tree
 * building depends on a single switch.
 */
package com.beldevo.nvms.bean;

public class NodeFactory {
    /**
     * 生产特定类型的节点
     * @param nodeType 节点类型[用 State.Plat_NodeType 的类型]
     * @param nodeInfo 传输过来的节点信息
     * @param parent 父节点
     * @param <T> 节点类型
     * @return 创建的节点
     */
    public static <T extends Node> T createNode(int nodeType, ResListMsg.ResNodeInfo nodeInfo, Node parent){
        // The cases match State.Plat_NodeType: 1 is area, 2 is device and 3 is channel. Any other
        // code falls through to a plain Node.
        switch (nodeType){
            case State.Plat_NodeType.NODETYPE_AREA:
                return (T) new Node.AreaNode(parent).makeNode(nodeInfo);
            case State.Plat_NodeType.NODETYPE_DEVICE:
                return (T) new Node.DeviceNode(parent).makeNode(nodeInfo);
            case State.Plat_NodeType.NODETYPE_CHANNEL:
                return (T) new Node.ChannelNode(parent).makeNode(nodeInfo);
        }
        // The cast is unchecked. If the caller's T does not match the class built, a
        // ClassCastException is raised where the result is assigned, not here.
        return (T) new Node(parent).makeNode(nodeInfo);
    }
}

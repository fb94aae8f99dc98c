/*
 * Turns the three flat node lists into a tree of Node objects, and later edits that tree by
 * inserting or deleting single nodes. generateNodeTree starts from a made-up root with ID 0 and
 * walks it breadth first. For each area it moves child areas, devices with their channels, and
 * directly attached channels out of the lists and into the node's child lists, queuing the child
 * areas. Entries are removed from the caller's lists as they are attached, so each is placed once,
 * and anything left over had no parent reachable from the root. deleteNodeFromRoot and
 * addNode2Root walk an existing tree in the same breadth-first order and stop at the first match.
 */
package com.beldevo.nvms;

import com.beldevo.nvms.bean.Node;
import com.beldevo.nvms.bean.NodeFactory;
import com.beldevo.nvms.bean.ResListMsg;
import com.beldevo.nvms.bean.State;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

/**
 * 解析节点的工具类
 *
 * 注意：这里 针对的是系统默认的根节点 ，enterprise（parentid = 0），若有相同的父节点则不确定情况,此类方法已废弃
 */

@Deprecated
public class NodeTreeUtil {

    //从集合{@link List<ResListMsg.ResNodeInfo>}中得到系统默认的根节点
    private static Node.AreaNode findRootNode(List<ResListMsg.ResNodeInfo> areaCacheList) {
        // Takes the first area whose ulParentID is 0. The break right after remove ends the
        // for-each loop before the change to the list can make it throw
        // ConcurrentModificationException.
        Node.AreaNode areaNode = null;
        if (areaCacheList != null) {
            for (ResListMsg.ResNodeInfo resNodeInfo : areaCacheList) {
                if(resNodeInfo != null && resNodeInfo.ulParentID == 0) {//根据父节点得到系统默认根节点

                    areaNode = (Node.AreaNode) NodeFactory.createNode(resNodeInfo.nNodeType,resNodeInfo,null);

                    areaCacheList.remove(resNodeInfo);
                    break;
                }
            }
        }

        return  areaNode;
    }

    public static Node.AreaNode generateNodeTree(List<ResListMsg.ResNodeInfo> areaCacheList,List<ResListMsg.ResNodeInfo> deviceCacheList,List<ResListMsg.ResNodeInfo> channelCacheList) {

        // ID 0 makes every entry whose ulParentID is 0 a direct child of this root.
        Node.AreaNode areaNode = new Node.AreaNode(null);
        areaNode.nodeID = 0;
        areaNode.nodeName = "Default Area";
        areaNode.nodeType = State.Plat_NodeType.NODETYPE_AREA;

        breadthArea(areaNode,areaCacheList,deviceCacheList,channelCacheList);

        return areaNode;
    }

    /*
    * 广度遍历
    * */
    private static void breadthArea(Node.AreaNode root,List<ResListMsg.ResNodeInfo> areaCacheList,List<ResListMsg.ResNodeInfo> deviceCacheList,List<ResListMsg.ResNodeInfo> channelCacheList) {
        // The deque works as a queue: add appends at the tail and pollFirst
        // takes from the head, so areas are handled level by level.
        Deque<Node.AreaNode> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            Node.AreaNode tempNode = queue.pollFirst();
            // These empty checks only skip scans once a list has been used up.
            if (!areaCacheList.isEmpty()) {
                List<Node.AreaNode> tempList = getAreaChildren(tempNode,areaCacheList);
                if (tempList != null && !tempList.isEmpty()) {
                    for (Node.AreaNode areaNode : tempList) {
                        queue.add(areaNode);
                    }
                }
            }

            if (!deviceCacheList.isEmpty()) {
                // Each device found pulls in its own channels right away; after that, the channels
                // whose parent is this area are attached to it.
                getDeviceChildren(tempNode,deviceCacheList,channelCacheList);
            }

            if (!channelCacheList.isEmpty()) {
                getChannelChildren(tempNode,channelCacheList);
            }
        }
    }

    //遍历nodeid下的所有设备ndoe，并添加进{@link mDeviceList}集合
    private static void getDeviceChildren(Node.AreaNode areaNode,List<ResListMsg.ResNodeInfo> deviceCacheList,List<ResListMsg.ResNodeInfo> channelCacheList) {

        if (areaNode != null) {
            Iterator<ResListMsg.ResNodeInfo> iterator = deviceCacheList.iterator();
            while (iterator.hasNext()) {
                ResListMsg.ResNodeInfo resNodeInfo = iterator.next();
                if (resNodeInfo != null && areaNode.nodeID == resNodeInfo.ulParentID) {
                    Node.DeviceNode deviceNode = (Node.DeviceNode) NodeFactory.createNode(resNodeInfo.nNodeType, resNodeInfo, areaNode);
                    areaNode.mDeviceList.add(deviceNode);
                    // iterator.remove drops the entry during the scan without causing
                    // ConcurrentModificationException.
                    iterator.remove();

                    if (!channelCacheList.isEmpty()) {
                        getChannelChildren(deviceNode,channelCacheList);
                    }
                }
            }
        }
    }

    //遍历nodeid下的所有通道node，并添加进{@link mChannelList}集合
    private static void getChannelChildren(Node node,List<ResListMsg.ResNodeInfo> channelCacheList) {

        if (node != null) {
            // The cast treats any node that is not a DeviceNode as an AreaNode.
            List<Node.ChannelNode> channels = (node instanceof Node.DeviceNode) ? ((Node.DeviceNode) node).mChannelList : ((Node.AreaNode) node).mChannelList;
            Iterator<ResListMsg.ResNodeInfo> iterator = channelCacheList.iterator();
            while (iterator.hasNext()) {
                ResListMsg.ResNodeInfo resNodeInfo = iterator.next();
                if (resNodeInfo != null && node.nodeID == resNodeInfo.ulParentID) {

                    Node.ChannelNode channelNode = (Node.ChannelNode) NodeFactory.createNode(resNodeInfo.nNodeType,resNodeInfo,node);
                    channels.add(channelNode);
                    iterator.remove();
                }
            }
        }
    }

    //遍历nodeid下的所有子node,并添加进{@link mAreaList}集合，
    private static List<Node.AreaNode> getAreaChildren(Node.AreaNode areaNode,List<ResListMsg.ResNodeInfo> areaCacheList) {


        if (areaNode != null) {
            Iterator<ResListMsg.ResNodeInfo> iterator = areaCacheList.iterator();
            while (iterator.hasNext()) {
                ResListMsg.ResNodeInfo resNodeInfo = iterator.next();
                if (resNodeInfo != null && areaNode.nodeID == resNodeInfo.ulParentID) {
                    Node.AreaNode tempNode = (Node.AreaNode) NodeFactory.createNode(resNodeInfo.nNodeType, resNodeInfo, areaNode);
                    areaNode.mAreaList.add(tempNode);
                    iterator.remove();
                }
            }

            // Returns the whole mAreaList, including children the node had before this call, and
            // breadthArea queues all of them.
            return areaNode.mAreaList;

        } else {
            return null;
        }



    }

    /**
     * Attaches the matching areas and then recurses into each new child, so descendants are found
     * depth first.
     */
    private static void recursiveArea(Node.AreaNode areaNode,List<ResListMsg.ResNodeInfo> areaCacheList) {
        if (areaNode != null) {
            for (ResListMsg.ResNodeInfo resNodeInfo : areaCacheList) {
                if (resNodeInfo != null && areaNode.nodeID == resNodeInfo.ulParentID) {
                    Node.AreaNode tempNode = (Node.AreaNode) NodeFactory.createNode(resNodeInfo.nNodeType, resNodeInfo, areaNode);
                    areaNode.mAreaList.add(tempNode);
                    areaCacheList.remove(resNodeInfo);

                    recursiveArea(tempNode,areaCacheList);
                }
            }
        }
    }

    public static Node deleteNodeFromRoot(Node.AreaNode root,int targetID){
        if(root == null){
            return null;
        }

        Node td = null;//要删除的节点
        Deque<Node.AreaNode> queue = new ArrayDeque<>();
        queue.add(root);
        while(!queue.isEmpty()){
            Node.AreaNode an =  queue.pollFirst();
            // An area is removed only when its parent has type 1, so the root, whose parent is
            // null, is never removed. With target 5, an area 5 is unlinked from its parent's
            // mAreaList together with its whole subtree.
            if(targetID == an.nodeID && an.parent!=null&&State.Plat_NodeType.NODETYPE_AREA==an.parent.nodeType){//当前区域节点就是要删除的节点
                Node.AreaNode  parentArea  = (Node.AreaNode) (an.parent);
                parentArea.mAreaList.remove(an);
                return an ;
            }

            List<Node.DeviceNode> dl = an.mDeviceList;//设备
            if(!dl.isEmpty()){
                // Within one area, its devices and their channels are checked before channels
                // attached directly to the area, and the search ends at the first removal.
                td = deleteNodeFromDevices(dl,targetID );
            }

            List<Node.ChannelNode> cl = an.mChannelList;//通道
            if(td == null && !cl.isEmpty()){
                td = deleteNodeFromChannels( cl ,targetID);
            }
            if(td != null){//此处找到要删除的那个节点
                break;
            }

            List<Node.AreaNode> al = an.mAreaList;//子区域
            if(!al.isEmpty()){
                // Sub-areas are queued only after nothing matched at this area, so the search
                // reaches deeper levels one level at a time.
                queue.addAll(al) ;
            }
        }
        return  td;
    }

    private static   Node  deleteNodeFromDevices(List<Node.DeviceNode > dl,int targetID){

        Node td = null;
        Iterator<Node.DeviceNode> it = dl.iterator();
        while (it.hasNext() ) {
            Node.DeviceNode d =  it.next() ;
            if( d==null ){
                continue;
            }
            // Removing a device removes its channels with it; if the device does not match, its
            // channels are searched for the target.
            if(targetID == d.nodeID){//删除设备
                it.remove();
                td = d;
                break ;
            }
            List<Node.ChannelNode>  cl = d.mChannelList;
            if(!cl.isEmpty()){//设备中的通道
                td = deleteNodeFromChannels(cl ,targetID);
                if(td != null){
                    break;
                }
            }
        }
        return  td ;
    }


    private static    Node   deleteNodeFromChannels(List<Node.ChannelNode> cl ,int targetID){
        Node td = null;
        Iterator<Node.ChannelNode> it = cl.iterator();
        while (it.hasNext() ) {
            Node.ChannelNode c =  it.next() ;
            if( c==null ){
                continue;
            }
            if(targetID == c.nodeID){//删除通道
                it.remove();
                td = c;
                break ;
            }
        }
        return  td ;
    }

    public static boolean addNode2Root(Node.AreaNode root,ResListMsg.ResNodeInfo resNodeInfo ){
        boolean flag = false ;
        if( root==null ||resNodeInfo==null){
            return  flag ;
        }

        Deque<Node.AreaNode> queue = new ArrayDeque<>();
        queue.add(root);
        int parentId = resNodeInfo.ulParentID;
        while(!queue.isEmpty()){
            Node.AreaNode an =  queue.pollFirst();
            // The new entry goes under the first area, in breadth-first order, whose nodeID equals
            // ulParentID, and that area is checked before its own devices. A type other than 1, 2
            // or 3 attaches nothing here, and the search goes on.
            if(parentId ==an.nodeID){
                if(resNodeInfo.nNodeType==  State.Plat_NodeType.NODETYPE_AREA  ){
                    Node.AreaNode  n =  (Node.AreaNode)NodeFactory.createNode(resNodeInfo.nNodeType,resNodeInfo,an);
                    an.mAreaList.add( n ) ;
                    flag = true;
                    break;
                }else if(resNodeInfo.nNodeType==  State.Plat_NodeType.NODETYPE_DEVICE  ){
                    Node.DeviceNode  n = (Node.DeviceNode) NodeFactory.createNode(resNodeInfo.nNodeType,resNodeInfo,an);
                    an.mDeviceList.add( n) ;
                    flag = true ;
                    break;
                }else if(resNodeInfo.nNodeType==  State.Plat_NodeType.NODETYPE_CHANNEL  ){
                    Node.ChannelNode  n =  (Node.ChannelNode)NodeFactory.createNode(resNodeInfo.nNodeType,resNodeInfo,an);
                    an.mChannelList.add( n  ) ;
                    flag = true;
                    break ;
                }
            }

            List<Node.DeviceNode> dl = an.mDeviceList;//设备
            if(!dl.isEmpty()){
                // Devices of each visited area are also tried as the parent. For ulParentID 7,
                // where the root holds device 7 and a deeper area also has ID 7, the entry lands
                // under the device, because the root's devices are checked before deeper areas are
                // dequeued.
                flag = addNode2Devices(dl,resNodeInfo);
                if(flag){
                    break;
                }
            }

            List<Node.AreaNode> al = an.mAreaList;//子区域
            if(al!=null&& !al.isEmpty()){
                queue.addAll(al) ;
            }

        }
        // True only when the entry was attached somewhere. False when root or entry is null, or
        // when no parent ID matched.
        return  flag ;
    }
    private static boolean addNode2Devices(List<Node.DeviceNode> dl, ResListMsg.ResNodeInfo resNodeInfo) {
        boolean flag = false ;
        Iterator<Node.DeviceNode> it = dl.iterator();
        int parentId = resNodeInfo.ulParentID;
        while (it.hasNext()) {
            Node.DeviceNode d = it.next();
            if (d == null) {
                continue;
            }
            // A channel entry is created with the device as its parent and stored in that
            // device's mChannelList; any other type goes on to the areas.
            if (parentId == d.nodeID && resNodeInfo.nNodeType == State.Plat_NodeType.NODETYPE_CHANNEL) {
                Node.ChannelNode n = (Node.ChannelNode)NodeFactory.createNode(resNodeInfo.nNodeType,resNodeInfo,d);
                d.mChannelList.add(n);
                flag = true;
                break;
            }
        }
        return flag;
    }
}

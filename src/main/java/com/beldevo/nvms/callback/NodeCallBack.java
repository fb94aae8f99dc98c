/*
 * Node events pushed by the platform, identified by node id or by a Node; ChannelCallBack extends
 * this to add the channel callbacks.
 */
package com.beldevo.nvms.callback;

import com.beldevo.nvms.bean.Node;

public interface NodeCallBack {

    //平台主动删除资源节点
    void onDeleteNode(int ulNodeId);

    //平台主动更新资源节点名称
    void onUpdateNodeName(String strNodeName, int ulNodeId);

    //平台主动更新节点状态
    void onUpdateNodeState(int eConnState, int ulNodeID);

    //平台主动更新资源节点所属区域
    void onUpdateNodeArea(Node node);
}

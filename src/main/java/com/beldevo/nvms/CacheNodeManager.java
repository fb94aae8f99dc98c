/*
 * Keeps node records in three lists, one each for areas, devices and channels, and addNode picks
 * the list from nNodeType. Every method is synchronized on the shared Instance, so adds, removals
 * and edits from different threads run one at a time. Lookups match on ulNodeID and stop at the
 * first hit. Updates change the stored object in place and return it, and a null return means no
 * node had that ID.
 */
package com.beldevo.nvms;

import com.beldevo.nvms.bean.ResListMsg;
import com.beldevo.nvms.bean.State;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点缓存管理
 * <p/>
 * Android 节点缓存管理，用以更新节点状态，增加节点等操作
 */
public class CacheNodeManager {
    /**
     * Created when the class loads. It is a public non-final field, and callers reach the shared
     * lists through it.
     */
    public static CacheNodeManager Instance = new CacheNodeManager();


    /**
     * Holds entries of type 1; the device and channel lists below hold types 2 and 3.
     */
    private List<ResListMsg.ResNodeInfo> areaCacheList = new ArrayList<>();
    private List<ResListMsg.ResNodeInfo> deviceCacheList = new ArrayList<>();
    private List<ResListMsg.ResNodeInfo> channelCacheList = new ArrayList<>();


    public synchronized void clear() {
        areaCacheList.clear();
        deviceCacheList.clear();
        channelCacheList.clear();
    }

    /**
     * 根据节点ID删除节点
     *
     * @param nodeID 节点ID
     * @return 删除的节点
     */
    public synchronized ResListMsg.ResNodeInfo deleteNode(int nodeID) {
        // Lists are searched in the order area, device, channel, each from the back. If an ID
        // repeats, the most recently added copy in the first list that holds it is removed and the
        // other copies stay.
        ResListMsg.ResNodeInfo tempInfo = null;

        if (areaCacheList != null) {
            for (int i = areaCacheList.size() - 1; i >= 0; i--) {
                if (areaCacheList.get(i) != null && nodeID == areaCacheList.get(i).ulNodeID) {
                    tempInfo = areaCacheList.get(i);
                    areaCacheList.remove(i);
                    return tempInfo;
                }
            }
        }

        if (deviceCacheList != null) {
            for (int i = deviceCacheList.size() - 1; i >= 0; i--) {
                if (deviceCacheList.get(i) != null && nodeID == deviceCacheList.get(i).ulNodeID) {
                    tempInfo = deviceCacheList.get(i);
                    deviceCacheList.remove(i);
                    return tempInfo;
                }
            }
        }

        if (channelCacheList != null) {
            for (int i = channelCacheList.size() - 1; i >= 0; i--) {
                if (channelCacheList.get(i) != null && nodeID == channelCacheList.get(i).ulNodeID) {
                    tempInfo = channelCacheList.get(i);
                    channelCacheList.remove(i);
                    return tempInfo;
                }
            }
        }

        return null;
    }


    /**
     * 更新节点的在线状态
     *
     * @param nodeID       节点ID
     * @param connectState 在线状态
     * @return 已更新的节点
     */
    public synchronized ResListMsg.ResNodeInfo updateNodeConnectState(int nodeID, int connectState) {

        // The area list is not searched here, so an area's ID always yields null.
        if (deviceCacheList != null) {
            for (ResListMsg.ResNodeInfo resNodeInfo : deviceCacheList) {
                if (resNodeInfo != null && nodeID == resNodeInfo.ulNodeID) {
                    resNodeInfo.nOnline = connectState;
                    return resNodeInfo;
                }
            }
        }

        if (channelCacheList != null) {
            for (ResListMsg.ResNodeInfo resNodeInfo : channelCacheList) {
                if (resNodeInfo != null && nodeID == resNodeInfo.ulNodeID) {
                    resNodeInfo.nOnline = connectState;
                    return resNodeInfo;
                }
            }
        }

        return null;
    }


    /**
     * 更新节点的名称
     *
     * @param nodeID   节点ID
     * @param nodeName 要更新的名称
     * @return 已更新的节点
     */
    public synchronized ResListMsg.ResNodeInfo updateNodeName(int nodeID, String nodeName) {

        // Unlike deleteNode, each list is walked from the front, so the earliest added match is
        // the one renamed.
        for (ResListMsg.ResNodeInfo resNodeInfo : areaCacheList) {
            if (resNodeInfo != null && nodeID == resNodeInfo.ulNodeID) {
                resNodeInfo.szName = nodeName;
                return resNodeInfo;
            }
        }

        for (ResListMsg.ResNodeInfo resNodeInfo : deviceCacheList) {
            if (resNodeInfo != null && nodeID == resNodeInfo.ulNodeID) {
                resNodeInfo.szName = nodeName;
                return resNodeInfo;
            }
        }

        for (ResListMsg.ResNodeInfo resNodeInfo : channelCacheList) {
            if (resNodeInfo != null && nodeID == resNodeInfo.ulNodeID) {
                resNodeInfo.szName = nodeName;
                return resNodeInfo;
            }
        }

        return null;
    }

    /**
     * 添加一个新节点
     *
     * @param lpNodeinfo 节点信息
     */
    public synchronized void addNode(ResListMsg.ResNodeInfo lpNodeinfo) {
        if (lpNodeinfo != null) {
            // The GUID is built before the type check. A node whose type is not 1, 2 or 3 still
            // gets it but is stored nowhere.
            lpNodeinfo.buildNodeGuid();
            // 1:区域 2:设备 3:通道
            switch (lpNodeinfo.nNodeType) {
                case State.Plat_NodeType.NODETYPE_AREA:
                    areaCacheList.add(lpNodeinfo);
                    break;
                case State.Plat_NodeType.NODETYPE_DEVICE:
                    deviceCacheList.add(lpNodeinfo);
                    break;
                case State.Plat_NodeType.NODETYPE_CHANNEL:
                    channelCacheList.add(lpNodeinfo);
                    break;
            }
        }
    }


}

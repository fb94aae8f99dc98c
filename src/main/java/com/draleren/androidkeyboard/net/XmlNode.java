/*
 * Holds one request element while it is built: its name, its root attributes, a map of element
 * names to values, optional attributes per element, and one map of children. Callers fill it
 * through the setters and then hand it to XmlHandler to be rendered.
 */
package com.draleren.androidkeyboard.net;

import com.draleren.androidkeyboard.utils.CommonTools;

import java.util.HashMap;

public class XmlNode {

    /**
     * 根节点名称
     */
    public String parentNodeName;

    /**
     * 根节点属性集合
     */
    public HashMap<String, Object> rootNodePropertys;

    /**
     * 该子节点所有属性
     */
    public HashMap<String, HashMap<String, Object>> nodePropertys;

    /**
     * 该子节点的所有子节点
     */
    public HashMap<String, Object> childNodes;

    /**
     * 当前节点下的元素
     */
    public HashMap<String, Object> currentNodes;

    public XmlNode(String parentNodeName) {
        this.parentNodeName = parentNodeName;
        currentNodes = new HashMap<>();
        childNodes = new HashMap<>();
    }

    public void setElement(String nodeName, String nodeValue) {
        currentNodes.put(nodeName, nodeValue);
    }


    /**
     * A node keeps only one children map, so each call replaces the last one. The named element is
     * entered with null as its value, and an empty name changes nothing.
     */
    public void setElement(String nodeName, HashMap<String, Object> childNodes) {
        if (!CommonTools.isEmpty(nodeName)) {
            currentNodes.put(nodeName, null);
            this.childNodes = childNodes;
        }
    }

    /**
     * nodePropertys stays null until the first call with a non-empty name and non-null properties;
     * later calls with the same name replace its entry.
     */
    public void setNodePropertys(String nodeName, HashMap<String, Object> properties) {
        if (!CommonTools.isEmpty(nodeName) && properties != null) {
            if (this.nodePropertys == null) {
                this.nodePropertys = new HashMap<>();
            }
            this.nodePropertys.put(nodeName, properties);
        }

    }


    /**
     * A null argument keeps the attributes already set, and the map is stored as passed.
     */
    public void setRootNodePropertys(HashMap<String, Object> rootNodePropertys) {
        if (rootNodePropertys != null) {
            this.rootNodePropertys = rootNodePropertys;
        }
    }

}

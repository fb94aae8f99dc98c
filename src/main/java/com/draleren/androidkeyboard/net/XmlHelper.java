/*
 * Builds XML request bodies as strings, each with a request root carrying version 1.0, systemType
 * DEC and clientType NetNetKeyboard, and a content element under it. Three methods build an
 * XmlNode, attach a map as the children of content, and render it through XmlHandler.createXml.
 * The other four concatenate the same header and their elements by hand. The nested classes hold
 * the attribute names, element names and action values these builders and their callers share.
 */
package com.draleren.androidkeyboard.net;

import com.draleren.androidkeyboard.utils.CommonTools;
import com.zalvoto.f_tvt_log.Logger;

import java.util.HashMap;
import java.util.List;

/**
 * Every method is static and keeps no state, since each call builds a fresh map, node and handler,
 * so calls can come in any order.
 */
public class XmlHelper {


    /**
     * 单个摄像机切换到指定视频设备的画面窗口
     */
    public static String getCAMToWindowXMLStr(String cameraNum, String monitor, String window) {

        // Only arguments that CommonTools.isEmpty does not report as empty get a key, so an empty
        // camera, monitor or window is left out of the content instead of being sent blank.
        HashMap<String, Object> map = new HashMap<>();
        if (!CommonTools.isEmpty(cameraNum)) {
            map.put(XmlHelper.NodeName.CAM, cameraNum);
        }

        if (!CommonTools.isEmpty(monitor)) {
            map.put(XmlHelper.NodeName.MON, monitor);
        }

        if (!CommonTools.isEmpty(window)) {
            map.put(XmlHelper.NodeName.WIN, window);
        }


        // The map form of setElement enters content with a null value and keeps the map as the
        // node's children, so the cam, mon and win entries end up inside content.
        XmlNode REQUEST = new XmlNode(XmlHelper.NodeName.REQUEST);
        REQUEST.setElement(XmlHelper.NodeName.CONTENT, map);

        // These three attributes are repeated in every builder, including the literal headers
        // below, so changing one means editing each copy.
        HashMap<String, Object> propertyMap = new HashMap<>();
        propertyMap.put(PropertyName.VERSION, "1.0");
        propertyMap.put(PropertyName.SYSTEM_TYPE, "DEC");
        propertyMap.put(PropertyName.CLIENT_TYPE, "NetNetKeyboard");
        REQUEST.setRootNodePropertys(propertyMap);

        XmlHandler mXmlHandler = new XmlHandler();
        mXmlHandler.documentElements.add(REQUEST);
        String windowXml = mXmlHandler.createXml();
        // This prints to standard output, whereas stopPlanAllBody logs through Logger.
        System.out.println("windowXml : " + windowXml);
        return windowXml;
    }



    /**
     * 生成http请求体
     *
     * @return http请求体
     */
    public static String getHttpRequestBody(HashMap<String, Object> map) {
        // The caller's map becomes the content children as given, with no filtering of empty
        // values as getCAMToWindowXMLStr does. Setting the attributes before the element makes no
        // difference, because they go to separate fields of the node.
        XmlNode REQUEST = new XmlNode(NodeName.REQUEST);
        HashMap<String, Object> propertyMap = new HashMap<>();
        propertyMap.put(PropertyName.VERSION, "1.0");
        propertyMap.put(PropertyName.SYSTEM_TYPE, "DEC");
        propertyMap.put(PropertyName.CLIENT_TYPE, "NetNetKeyboard");
        REQUEST.setRootNodePropertys(propertyMap);
        REQUEST.setElement(NodeName.CONTENT, map);

        XmlHandler mXmlHandler = new XmlHandler();
        mXmlHandler.documentElements.add(REQUEST);
        String httpRequestBody = mXmlHandler.createXml();
        System.out.println("httpRequestBody : " + httpRequestBody);
        return httpRequestBody;
    }


    /**
     * 启动方案请求体
     */
    public static String planRequestBody(String monitor, String planNumber) {
        // planNumber is inserted verbatim with no element of its own, so any markup it needs must
        // already be in the string. For monitor "2" the body ends "<content>" + planNumber +
        // "<mon>2</mon></content></request>".
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        buffer.append("<request version=\"1.0\" systemType=\"DEC\" clientType=\"NetNetKeyboard\">");
        buffer.append("<content>");
        buffer.append(planNumber);
        buffer.append("<mon>");
        buffer.append(monitor);
        buffer.append("</mon>");
        buffer.append("</content>");
        buffer.append("</request>");
        return buffer.toString();
    }


    /**
     * 临时方案请求体
     */
    public static String cruiseRequestBody(HashMap<String, Object> map, List<Integer> list) {
        // Reads "mon" and "win" from the map; a missing key is appended as the text "null". The
        // list must hold at least one element, because list.get(0) on an empty list throws
        // IndexOutOfBoundsException.
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        buffer.append("<request version=\"1.0\" systemType=\"DEC\" clientType=\"NetNetKeyboard\">");
        buffer.append("<content>");
        buffer.append("<mon>");
        buffer.append(map.get("mon"));
        buffer.append("</mon>");
        buffer.append("<win>");
        buffer.append(map.get("win"));
        buffer.append("</win>");
        buffer.append("<name type=\"string\">");
        buffer.append(list.get(0));
        buffer.append("</name>");
        buffer.append("<presetInfo>");
        // Index 0 was already used as the name, so presets start at 1. For example, list [7, 1, 4]
        // gives name 7 and items with id 1 and id 4.
        for (int i = 1; i < list.size(); i++) {
            buffer.append("<item id=\"");
            buffer.append(list.get(i));
            buffer.append("\"");
            buffer.append(">");
            buffer.append("<speed>");
            // Every preset gets the same fixed speed 5 and hold time 5; nothing in the map or list
            // changes them.
            buffer.append("5");
            buffer.append("</speed>");
            buffer.append("<holdTime>");
            buffer.append("5");
            buffer.append("</holdTime>");
            buffer.append("</item>");
        }
        buffer.append("</presetInfo>");
        buffer.append("</content>");
        buffer.append("</request>");
        return buffer.toString();
    }


    /**
     * 请求录像回放
     */
    public static String playbackRequstBody(HashMap<String, Object> map) {
        // Expects the keys mon, win, startTime and playDuration. Both times are labelled with unit
        // s, and a missing key is written as "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        buffer.append("<request version=\"1.0\" systemType=\"DEC\" clientType=\"NetNetKeyboard\">");
        buffer.append("<content>");
        buffer.append("<mon>");
        buffer.append(map.get("mon"));
        buffer.append("</mon>");
        buffer.append("<win>");
        buffer.append(map.get("win"));
        buffer.append("</win>");
        buffer.append("<startTime unit=\"s\">");
        buffer.append(map.get("startTime"));
        buffer.append("</startTime>");
        buffer.append("<playDuration unit=\"s\">");
        buffer.append(map.get("playDuration"));
        buffer.append("</playDuration>");
        buffer.append("</content>");
        buffer.append("</request>");
        return buffer.toString();
    }


    /**
     * 改变录像回放位置
     */
    public static String changePlaybackLocation(HashMap<String, Object> map) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        buffer.append("<request version=\"1.0\" systemType=\"DEC\" clientType=\"NetNetKeyboard\">");
        // A types block declaring the actionType enum as forward and backward comes before
        // content, and the action element names that enum in its type attribute.
        buffer.append("<types>");
        buffer.append("<actionType>");
        buffer.append("<enum>");
        buffer.append(Action.FORWARD);
        buffer.append("</enum>");
        buffer.append("<enum>");
        buffer.append(Action.BACKWARD);
        buffer.append("</enum>");
        buffer.append("</actionType>");
        buffer.append("</types>");

        buffer.append("<content>");
        buffer.append("<mon>");
        buffer.append(map.get("mon"));
        buffer.append("</mon>");
        buffer.append("<win>");
        buffer.append(map.get("win"));
        buffer.append("</win>");
        buffer.append("<action type=\"actionType\">");
        // The action value is written as given and is not checked against the two enum values.
        buffer.append(map.get("action"));
        buffer.append("</action>");
        buffer.append("</content>");
        buffer.append("</request>");
        return buffer.toString();
    }






    /**
     * 单个解码停止所有方案
     */
    public static String stopPlanAllBody(HashMap<String, Object> map) {
        // Only the mon entry is used and the rest of the map is ignored. String.valueOf turns a
        // missing or null mon into the text "null", which reaches the emptiness check as that text
        // rather than as a null reference.
        String monitorValue = String.valueOf(map.get(XmlHelper.NodeName.MON));
        HashMap<String, Object> contentMap = new HashMap<>();
        if (!CommonTools.isEmpty(monitorValue)) {
            contentMap.put(XmlHelper.NodeName.MON, monitorValue);
        }

        XmlNode REQUEST = new XmlNode(XmlHelper.NodeName.REQUEST);
        REQUEST.setElement(XmlHelper.NodeName.CONTENT, contentMap);
        HashMap<String, Object> propertyMap = new HashMap<>();
        propertyMap.put(PropertyName.VERSION, "1.0");
        propertyMap.put(PropertyName.SYSTEM_TYPE, "DEC");
        propertyMap.put(PropertyName.CLIENT_TYPE, "NetNetKeyboard");
        REQUEST.setRootNodePropertys(propertyMap);

        XmlHandler mXmlHandler = new XmlHandler();
        mXmlHandler.documentElements.add(REQUEST);
        String windowXml = mXmlHandler.createXml();
        Logger.d("XML", "windowXml : " + windowXml);
        return windowXml;
    }




    /**
     * 对应XML属性的别名
     */
    public static class PropertyName {

        /**
         * These are attribute names for the request root. The hand-built headers above write the
         * same names as literals instead of using these constants.
         */
        public static final String VERSION = "version";

        public static final String SYSTEM_TYPE = "systemType";

        public static final String CLIENT_TYPE = "clientType";
    }

    /**
     * 对应XML节点的别名
     */
    public static class NodeName {

        public static final String REQUEST = "request";

        public static final String CAM = "cam";

        public static final String CONTENT = "content";

        /**
         * The field name says cruise number, but the element it names is "name", the same element
         * cruiseRequestBody fills from the first list value.
         */
        public static final String CRUISE_NUM = "name";

        public static final String MON = "mon";

        public static final String WIN = "win";

        public static final String CRUISEINDEX = "cruiseIndex";

        public static final String TRACEINDEX = "traceIndex";

        public static final String PRESETINDEX = "presetIndex";


        //开始录像时间
        public static final String STARTTIME = "startTime";

        //录像时长
        public static final String PLAYDURATION = "playDuration";

        public static final String ACTION = "action";

        public static final String ACTIONTYPE = "actionType";

        public static final String WINCOUNT = "winCount";

        public static final String SPEED = "speed";
    }


    /**
     * These are the two values that changePlaybackLocation lists in its actionType enum.
     */
    public static class Action {
        public static final String FORWARD = "forward";
        public static final String BACKWARD = "backward";
    }


}

/*
 * Renders XmlNode trees as request XML, in the form of XmlHelper's hand-built bodies: the XML
 * header, then for each node its root element with the root attributes, one element per entry of
 * currentNodes (an entry with a null value holds the node's childNodes as its children, the others
 * hold their value as text), each with its attributes from nodePropertys.
 */
package com.draleren.androidkeyboard.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class XmlHandler {

    /**
     * The nodes written by createXml, in order.
     */
    public List<XmlNode> documentElements = new ArrayList<>();

    public String createXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\" ?>");
        for (XmlNode node : documentElements) {
            xml.append('<').append(node.parentNodeName);
            appendProperties(xml, node.rootNodePropertys);
            xml.append('>');
            for (Map.Entry<String, Object> element : node.currentNodes.entrySet()) {
                String name = element.getKey();
                xml.append('<').append(name);
                appendProperties(xml, node.nodePropertys == null ? null : node.nodePropertys.get(name));
                xml.append('>');
                if (element.getValue() != null) {
                    xml.append(escape(element.getValue()));
                } else if (node.childNodes != null) {
                    for (Map.Entry<String, Object> child : node.childNodes.entrySet()) {
                        xml.append('<').append(child.getKey()).append('>')
                                .append(escape(child.getValue()))
                                .append("</").append(child.getKey()).append('>');
                    }
                }
                xml.append("</").append(name).append('>');
            }
            xml.append("</").append(node.parentNodeName).append('>');
        }
        return xml.toString();
    }

    private static void appendProperties(StringBuilder xml, Map<String, Object> properties) {
        if (properties == null) {
            return;
        }
        for (Map.Entry<String, Object> property : properties.entrySet()) {
            xml.append(' ').append(property.getKey()).append("=\"")
                    .append(escape(property.getValue())).append('"');
        }
    }

    private static String escape(Object value) {
        return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }
}

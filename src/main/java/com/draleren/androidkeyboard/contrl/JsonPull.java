/*
 * Reads the platform's reply to a TV-wall request (the XML that keyboardTvWallOption returns) into
 * a ReturnBody: the text of its status element and of its errorCode element, wherever they sit.
 */
package com.draleren.androidkeyboard.contrl;

import android.util.Xml;

import com.draleren.androidkeyboard.entity.ReturnBody;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class JsonPull {

    /**
     * Throws on a null or malformed reply.
     */
    public static ReturnBody pullXML(String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        ReturnBody body = new ReturnBody();
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("status".equals(parser.getName())) {
                body.setStatus(parser.nextText().trim());
            } else if ("errorCode".equals(parser.getName())) {
                body.setErrorCode(parser.nextText().trim());
            }
        }
        return body;
    }
}

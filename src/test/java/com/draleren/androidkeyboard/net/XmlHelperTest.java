/*
 * The rules the platform commands rest on: the request XML that XmlHelper builds through XmlHandler,
 * and JsonPull's reading of the platform's reply.
 */
package com.draleren.androidkeyboard.net;

import android.util.Xml;

import com.draleren.androidkeyboard.contrl.JsonPull;
import com.draleren.androidkeyboard.entity.ReturnBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XmlHelperTest {

    @Test
    public void requestHoldsTheHeaderAndTheMapInItsContent() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("mon", "2");
        map.put("win", "3");
        map.put("actionType", "LeftUp");
        // The content is expected to hold one child element per map entry, named by the key and
        // holding the value as text.
        String xml = XmlHelper.getHttpRequestBody(map);

        assertTrue(xml.startsWith("<?xml version=\"1.0\" encoding=\"utf-8\" ?><request "));
        Map<String, String> content = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // The first nextTag skips the XML declaration and stops on the request start tag, whose
        // attributes are then checked.
        parser.nextTag();
        assertEquals("request", parser.getName());
        assertEquals("1.0", parser.getAttributeValue(null, "version"));
        assertEquals("DEC", parser.getAttributeValue(null, "systemType"));
        assertEquals("NetNetKeyboard", parser.getAttributeValue(null, "clientType"));
        parser.nextTag();
        assertEquals("content", parser.getName());
        // nextText leaves the parser on each child's end tag. The following nextTag therefore
        // reaches the next sibling, or the end tag of content, which ends the loop.
        while (parser.nextTag() == XmlPullParser.START_TAG) {
            content.put(parser.getName(), parser.nextText());
        }
        // Map.equals compares entries only, so the map of Object values equals the parsed map of
        // strings when every key and text match.
        assertEquals(map, content);

        HashMap<String, Object> stopAll = new HashMap<>();
        stopAll.put("mon", "4");
        stopAll.put("win", "1");
        // Given both mon 4 and win 1, the stop-all body keeps only mon in its content.
        assertTrue(XmlHelper.stopPlanAllBody(stopAll).endsWith("<content><mon>4</mon></content></request>"));
    }

    @Test
    public void replyGivesStatusAndErrorCode() throws Exception {
        String head = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><response version=\"1.0\">";
        ReturnBody ok = JsonPull.pullXML(head + "<status>success</status></response>");
        assertEquals("success", ok.getStatus());
        // A reply without an errorCode element yields null, not an empty string.
        assertNull(ok.getErrorCode());

        ReturnBody refused = JsonPull.pullXML(head + "<status>fail</status><errorCode>user_error_no_auth</errorCode></response>");
        assertEquals("fail", refused.getStatus());
        assertEquals("user_error_no_auth", refused.getErrorCode());

        // no reply (nobody logged in): PlatCtrl catches this and reports nothing
        assertThrows(Exception.class, () -> JsonPull.pullXML(null));
    }
}

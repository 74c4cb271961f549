/*
 * Reads a billing reply as UTF-8 XML and copies known elements into a new BillingResponse.
 * Elements are matched by exact name at any depth, unknown ones are skipped, and a repeated
 * element overwrites the earlier value. Parser errors propagate to the caller, and
 * BillingNetworkHandler turns them into BILL_PARSE_FAIL.
 */
package com.zentezo.vending.billing;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 响应解析器
 * 
 */
public class ResponseParser {
    
    public static BillingResponse parseResponse(byte[] in) throws XmlPullParserException, IOException {
        BillingResponse responseInfo = null;
        XmlPullParserFactory pullParserFactory;

        pullParserFactory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = pullParserFactory.newPullParser();
        parser.setInput(new ByteArrayInputStream(in), "utf-8");

        // getEventType right after setInput reports START_DOCUMENT, so the response object exists
        // before any START_TAG is handled.
        for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    responseInfo = new BillingResponse();
                    break;

                case XmlPullParser.START_TAG:
                    String nodeName = parser.getName();

                    // nextText reads the element's text and leaves the parser on its end tag, so
                    // the loop's next call moves past it. ReturnCode becomes the message and
                    // OrderID the detail, the two fields BillingNetworkHandler reads.
                    if ("ReturnCode".equals(nodeName)) {
                        responseInfo.setMessage(parser.nextText());
                    } else if ("CheckID".equals(nodeName)) {
                        responseInfo.setCheckId(parser.nextText());
                    } else if ("CheckCode".equals(nodeName)) {
                        responseInfo.setCheckCode(parser.nextText());
                    } else if ("OrderID".equals(nodeName)) {
                        responseInfo.setDetail(parser.nextText());
                    } else if ("randNum".equals(nodeName)) {
                    	responseInfo.setRandNum(parser.nextText());
                    }
                	
                    break;
                default:
                	break;
            }
        }

        return responseInfo;
    }
}

/*
 * Pull-parses an unsubscribe reply into an UnsubscribeResponse, reading only ReturnCode into the
 * message and randNum into randNum.
 */
package com.zentezo.vending.unsubscribe;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlResponseParser {
	
	public static UnsubscribeResponse parse(byte[] response, String encoding) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(new ByteArrayInputStream(response), encoding);

		UnsubscribeResponse result = null;
		
		int eventType = parser.getEventType();
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	 switch (eventType) {
        	 case XmlPullParser.START_DOCUMENT:
        		 // The result object is created at the start event, so a reply without either tag
        		 // still returns a non-null response with neither value set.
        		 result = new UnsubscribeResponse();
        		 break;
             case XmlPullParser.START_TAG:
            	 String tag = parser.getName();
            	 // Other tags are skipped, and if a tag repeats, the last value wins because each
            	 // nextText overwrites the earlier one.
            	 if ("ReturnCode".equals(tag)) {
         			result.setMessage(parser.nextText());
         		} else if("randNum".equals(tag)){
         			result.setRandNum(parser.nextText());
         		}
                 break;
        	 }
             // nextText leaves the parser on the END_TAG, so this next call moves past it.
             eventType = parser.next();
        }
		return result;
	}
}

/*
 * Reads the query reply XML with a pull parser and returns a QueryResponse. The ReturnCode element
 * becomes its message, OrderID its detail and randNum its random number; all other tags are
 * skipped.
 */
package com.zentezo.vending.query;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 此类以Pull方法来解析查询响应XML
 */

public class QueryResponseParser {

	public static QueryResponse parse(byte[] bt, String encode)
			throws IllegalArgumentException, IllegalStateException,
			IOException, XmlPullParserException {
		// Created on the START_DOCUMENT event, which a pull parser reports first, so it is
		// non-null before any tag is handled.
		QueryResponse setting = null;

		XmlPullParser pullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		pullParser.setInput(new ByteArrayInputStream(bt), encode);

		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				setting = new QueryResponse();
				break;
			case XmlPullParser.START_TAG:
				String name = pullParser.getName();
				if ("ReturnCode".equals(name)) {
					// nextText consumes the text and stops on the end tag, so the following next()
					// moves past it; if a tag repeats, the later value overwrites the earlier one.
					setting.setMessage(pullParser.nextText());
				} else if ("OrderID".equals(name)) {
					setting.setDetail(pullParser.nextText());
				} else if ("randNum".equals(name)) {
					setting.setRandNum(pullParser.nextText());
				}
				break;
			}
			eventType = pullParser.next();
		}
		return setting;
	}
}

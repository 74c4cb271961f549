package com.zentezo.vending.copyright;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CopyrightParser {
	public static CopyrightInfo parse(byte[] str, String encodestr)
			throws XmlPullParserException, IOException {
		CopyrightInfo info = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

		XmlPullParser parser = factory.newPullParser();
		ByteArrayInputStream stream = new ByteArrayInputStream(str);

		parser.setInput(stream, encodestr);

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String s = parser.getName();
				if ("MM_Application_Copyright_Declaration".equals(s)) {
					info = new CopyrightInfo();
				} else if ("APPID".equals(s)) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the next() below moves past it.
					info.setAppId(parser.nextText());
				} else if ("contentSignature".equals(s)) {
					// An existing ContentSignature is reused, so a repeated contentSignature
					// element writes into the same object and later values overwrite earlier ones.
					if (info.getContentSignature() == null) {
						info.setContentSignature(new ContentSignature());
					}
					parseContentSignature(info.getContentSignature(),
							parser);
				} else if ("copyrightSignature".equals(s)) {
					if (info.getCopyrightSignature() == null)
						info.setCopyrightSignature(new CopyrightSignature());
					parseCopyrightSignature(info.getCopyrightSignature(),
							parser);

				}
				break;
			}
			eventType = parser.next();
		}
		return info;
	}

	private static void parseContentSignature(
			ContentSignature contentSignature, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// The loop starts on the contentSignature start tag itself, which matches none of the
		// field names and is skipped.
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				String s = parser.getName();
				if ("APPUID".equals(s)) {
					contentSignature.appUid = parser.nextText();
				} else if ("programID".equals(s)) {
					contentSignature.programId = parser.nextText();
				} else if ("certificate".equals(s)) {
					contentSignature.certificate = parser.nextText();
				} else if ("signature".equals(s)) {
					contentSignature.signature = parser.nextText();
				} else if ("digest".equals(s)) {
					// The digest text is handed to ContentSignature.parseDigest rather than stored
					// directly.
					contentSignature.parseDigest(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				s = parser.getName();
				// Returning on the element's own end tag leaves the parser there for the caller's
				// next().
				if ("contentSignature".equals(s)) {
					return;
				}
				break;
			}
			eventType = parser.next();
		}
	}

	private static void parseCopyrightSignature(
			CopyrightSignature copyrightSignature, XmlPullParser parser)
			throws XmlPullParserException, IOException {
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:

				String s = parser.getName();
				if ("signature".equals(s)) {
					copyrightSignature.signature = parser.nextText();
				} else if ("digest".equals(s)) {
					copyrightSignature.digest = parser.nextText();
				}
				break;
			case XmlPullParser.END_TAG:
				s = parser.getName();
				if ("copyrightSignature".equals(s)) {
					return;
				}
				break;
			}
			eventType = parser.next();
		}
	}
}

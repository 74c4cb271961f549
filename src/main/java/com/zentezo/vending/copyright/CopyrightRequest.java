package com.zentezo.vending.copyright;

import android.util.Xml;

import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.fingerprint.IdentifyApp;
import com.zentezo.vending.network.LogProxy;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Calendar;

import org.xmlpull.v1.XmlSerializer;

/** 构造授信书请求数据格式 */
public class CopyrightRequest extends PurchaseRequest {
	/**
	 * The trade id feeds only the hashed string; the XML carries the app id in both appuid and
	 * programid.
	 */
	public CopyrightRequest(String appId1, String tradeId1) {
		this.setAppId(appId1);
		this.setTradeId(tradeId1);
	}

	@Override
	public String toString() {
		// Seconds since the epoch, cast to int. For example, app id A and trade id T at second
		// 1000 hash the string A&T&1000.
		int date = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);

		StringBuilder sb = new StringBuilder(this.getAppId());
		sb.append("&");
		sb.append(this.getTradeId());
		sb.append("&");
		sb.append(date);

		byte[] digest = IdentifyApp.md5(sb.toString());

		if (digest == null) {
			LogProxy.log(2, "CopyrightRequest", "md5 failure");
			throw new RuntimeException();
		}

		// Character codes for the digits 0 to 9 and the letters A to F, indexed by nibble value.
		char[] hexChars = new char[] { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 65,
				66, 67, 68, 69, 70 };
		// Two characters per byte, so a 16-byte MD5 digest gives 32 characters.
		char[] str = new char[digest.length * 2];
		int k = 0;
		for (int i = 0; i < digest.length; ++i) {
			byte b = digest[i];
			// b >>> 4 widens a negative byte with sign bits first, so the & 0xF mask keeps the
			// index in 0 to 15; for example, byte 0xAB gives A and then B.
			str[(k++)] = hexChars[(b >>> 4 & 0xF)];
			str[(k++)] = hexChars[(b & 0xF)];
		}
		byte[] paswdbyte = new String(str).getBytes();

		String passwordbytes = IdentifyApp.base64encode(paswdbyte);
		XmlSerializer xmlSerializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			xmlSerializer.setOutput(writer);
			// Writes an XML declaration with UTF-8 encoding and standalone set to yes.
			xmlSerializer.startDocument("UTF-8", true);

			xmlSerializer.startTag("", "applyCopyrightDeclaration");

			xmlSerializer.startTag("", "version");
			xmlSerializer.text("1.0.0");
			xmlSerializer.endTag("", "version");

			xmlSerializer.startTag("", "appuid");
			xmlSerializer.text(this.getAppId());
			xmlSerializer.endTag("", "appuid");

			xmlSerializer.startTag("", "programid");
			xmlSerializer.text(this.getAppId());
			xmlSerializer.endTag("", "programid");

			xmlSerializer.startTag("", "osid");
			xmlSerializer.text("9");
			xmlSerializer.endTag("", "osid");

			xmlSerializer.endTag("", "applyCopyrightDeclaration");
			xmlSerializer.endDocument();
		} catch (IllegalArgumentException e) {
			LogProxy.log(2, "CopyrightRequest", "", e);
			throw new RuntimeException();
		} catch (IllegalStateException e) {
			LogProxy.log(2, "CopyrightRequest", "", e);
			throw new RuntimeException();
		} catch (IOException e) {
			LogProxy.log(2, "CopyrightRequest", "", e);
			throw new RuntimeException();
		}
		String xmlstr = writer.toString();
		return xmlstr;
	}
}

package com.zentezo.vending.sms;

import android.util.Xml;

import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.network.LogProxy;

import java.io.StringWriter;

import mm.vending.OnPurchaseListener.StatusCode;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the SMS code request XML for the billing session in payload.
 */
public class SmsRequest extends PurchaseRequest {
	private final String tag = "SmsRequest";
	private String payload;
	private StatusCode status;

	public StatusCode getStatus() {
		return status;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	@Override
	public String toString() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Trusted2SmsCodeReq");
			serializer.startTag("", "MsgType");
			serializer.text("Trusted2SmsCodeReq");
			serializer.endTag("", "MsgType");

			serializer.startTag("", "Version");
			serializer.text("1.0.0");
			serializer.endTag("", "Version");

			serializer.startTag("", "SessionID");
			serializer.text(payload);
			serializer.endTag("", "SessionID");

			serializer.endTag("", "Trusted2SmsCodeReq");
			serializer.endDocument();
		} catch (Exception e) {
			LogProxy.log(2, tag, "create SmsRequest xml file failed!!", e);
			status = StatusCode.XML_EXCPTION_ERROR;
		}
		return writer.toString();
	}
}

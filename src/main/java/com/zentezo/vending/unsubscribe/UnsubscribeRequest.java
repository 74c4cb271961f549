/*
 * Builds the XML body of an unsubscribe request and its signature. toString writes a
 * Trusted2UnSubsReq document with the pay code, app ID, a timestamp in seconds and the channel ID.
 * It adds an MD5-based signature over those values and the SDK user signature from getSignView, so
 * setSignView must be called first. Serialization failures are recorded in status rather than
 * thrown.
 */
package com.zentezo.vending.unsubscribe;

import android.util.Xml;

import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.fingerprint.IdentifyApp;
import com.zentezo.vending.network.LogProxy;

import java.io.StringWriter;
import java.util.Calendar;

import mm.vending.OnPurchaseListener.StatusCode;

import org.xmlpull.v1.XmlSerializer;

public class UnsubscribeRequest extends PurchaseRequest {
	private final String tag = "UnsubscribeRequest";
	/**
	 * The default channel "0" is both sent as ChannelID and used as the last field of the
	 * signature input.
	 */
	private String channelId = "0";
	private StatusCode status;
	

	public StatusCode getStatus() {
		return status;
	}
	
	public String getChannelId() {
		return channelId;
	}
	@Override
	public String toString() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();

		try {
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Trusted2UnSubsReq");
			serializer.startTag("", "MsgType");
			serializer.text("Trusted2UnSubsReq");
			serializer.endTag("", "MsgType");

			serializer.startTag("", "Version");
			serializer.text("1.0.0");
			serializer.endTag("", "Version");

			// 计费点代码
			serializer.startTag("", "PayCode");
			serializer.text(getPayCode());
			serializer.endTag("", "PayCode");

			serializer.startTag("", "AppID");
			serializer.text(getAppId());
			serializer.endTag("", "AppID");
			// Seconds since the epoch: for example, 1700000000123 ms becomes "1700000000". The
			// same ts feeds both Timestamp and computeSignature, so the two always match.
			String ts = Long.valueOf(Calendar.getInstance().getTimeInMillis() / 1000).toString();
			serializer.startTag("", "Timestamp");
			serializer.text(ts);
			serializer.endTag("", "Timestamp");
			
			serializer.startTag("", "ChannelID");
			serializer.text(getChannelId());
			serializer.endTag("", "ChannelID");
			
			serializer.startTag("", "Signature");
			serializer.text(computeSignature(ts));
			serializer.endTag("", "Signature");
			
			serializer.startTag("", "sidSignature");
			serializer.text(getSignView().getUserSignature());
			serializer.endTag("", "sidSignature");
			
			serializer.endTag("", "Trusted2UnSubsReq");
			serializer.endDocument();
		} catch (Exception e) {
			LogProxy.log(2, tag, "create QueryRequest xml file failed!!", e);
			// The partly written text is still returned, and the failure is visible only through
			// getStatus.
			status = StatusCode.XML_EXCPTION_ERROR;
		}

		return writer.toString();
	}
	
	private String computeSignature(String timeStamp) {
		// Digest input is "appId&payCode&tradeId&timestamp&channelId", e.g. "A&P&T&1700000000&0".
		StringBuilder sb = new StringBuilder(getAppId());
		sb.append("&");
		sb.append(getPayCode()).append("&");
		sb.append(getTradeId()).append("&");
		sb.append(timeStamp).append("&").append(getChannelId());
		byte[] bb = IdentifyApp.md5(sb.toString());
		// A null digest gives a null signature.
		if (bb == null)
			return null;

		// 摘要转为十六进制
		StringBuffer buffer = new StringBuffer("");
		for (int i = 0; i < bb.length; i++) {
			// Bytes are signed, so b += 256 maps, for example, -1 to 255 ("ff"). Values below 16
			// get a leading zero, so 10 becomes "0a", keeping two hex digits per byte.
			int b = bb[i];
			if (b < 0) {
				b += 256;
			}
			if (b < 16)
				buffer.append("0");
			buffer.append(Integer.toHexString(b));
		}

		// 将摘要信息转换成字符串并进行Base64编码
		return IdentifyApp.base64encode(buffer.toString().toUpperCase().getBytes());
	}
}

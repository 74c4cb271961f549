/*
 * Carries the fields of a license query and serializes them into a Trusted2QueryReq XML document
 * through toString, which the network checker posts. A signature built from app id, pay code,
 * trade id and a timestamp is embedded in that document. That signature is the upper-case hex MD5
 * digest, encoded in Base64.
 */
package com.zentezo.vending.query;

import android.util.Xml;

import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.fingerprint.IdentifyApp;
import com.zentezo.vending.network.LogProxy;

import java.io.StringWriter;
import java.util.Calendar;

import mm.vending.OnPurchaseListener.StatusCode;

import org.xmlpull.v1.XmlSerializer;

public class QueryRequest extends PurchaseRequest{
	private final String logTag = "QueryRequest";
	/**
	 * Null unless toString catches an exception while serializing.
	 */
	private StatusCode status;
	private String programId;

	public StatusCode getStatus() {
		return status;
	}
	
	public void setProgramId(String id){
		programId = id;
	}
	
	/**
	 * The sign view must be set before this is called; on an exception it logs, sets
	 * XML_EXCPTION_ERROR and returns whatever text was written so far.
	 */
	@Override
	public String toString() {
		
		/** 使用XML序列化制定数据 */
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);

			serializer.startDocument("UTF-8", true);

			serializer.startTag("", "Trusted2QueryReq");

			serializer.startTag("", "MsgType");
			serializer.text("Trusted2QueryReq");
			serializer.endTag("", "MsgType");
			
			serializer.startTag("", "Version");
			serializer.text("1.0.0");
			serializer.endTag("", "Version");

			serializer.startTag("", "PayCode");
			serializer.text(getPayCode());
			serializer.endTag("", "PayCode");

			serializer.startTag("", "AppID");
			serializer.text(getAppId());
			serializer.endTag("", "AppID");

			serializer.startTag("", "ProgramId");
			serializer.text(programId);
			serializer.endTag("", "ProgramId");
			
			serializer.startTag("", "Timestamp");
			// Whole seconds since the epoch; the same ts string also feeds makeSignature, so
			// Timestamp and Signature always match.
			String ts = Long.valueOf(Calendar.getInstance().getTimeInMillis()/1000).toString();
			serializer.text(ts);
			serializer.endTag("", "Timestamp");
			
			serializer.startTag("", "Signature");
			serializer.text(makeSignature(ts));
			serializer.endTag("", "Signature");
			
			serializer.startTag("", "imsi");
			serializer.text(getImsi());
			serializer.endTag("", "imsi");

			serializer.startTag("", "imei");
			serializer.text(getImei());
			serializer.endTag("", "imei");
			
			serializer.startTag("", "sidSignature");
			serializer.text(getSignView().getUserSignature());
			serializer.endTag("", "sidSignature");

			serializer.endTag("", "Trusted2QueryReq");

			serializer.endDocument();
		} catch (Exception e) {
			LogProxy.log(2, logTag,
					"create QueryRequest xml file failed!!", e);
			status = StatusCode.XML_EXCPTION_ERROR;
		}
		 return writer.toString();
	}
	
	
	private String makeSignature(String ts){
		// The digest input is "appId&payCode&tradeId&ts", joined in that order.
		StringBuilder builder = new StringBuilder(getAppId());
		builder.append("&");
		builder.append(getPayCode());
		builder.append("&");
		builder.append(getTradeId());
		builder.append("&");
		builder.append(ts);
		byte[] s = IdentifyApp.md5(builder.toString());
		// With no digest there is no signature and null is returned.
		if(s==null)
			return null;
		StringBuffer byteStr = new StringBuffer("");  
        for (int i = 0; i < s.length; i++) {  
            // Turns the signed byte into 0..255, so -1 becomes 255 and prints as "ff", while 10
            // gets the leading zero and prints as "0a".
            int value = (int) s[i];  
            if (value < 0) {  
                value = value + 256;  
            }  
            if (value < 16) {  
                byteStr.append("0");  
            }  
            byteStr.append(Integer.toHexString(value));  
        }
      // A 16-byte MD5 gives 32 hex characters, which are upper-cased before their ASCII bytes are
      // Base64-encoded.
      byte[] bytes = byteStr.toString().toUpperCase().getBytes();
      return IdentifyApp.base64encode(bytes);
	}
}

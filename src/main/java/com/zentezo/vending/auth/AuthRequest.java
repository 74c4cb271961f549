/*
 * Builds the XML body of a purchase authorization request and signs it. toString writes fixed
 * header values, fields inherited from PurchaseRequest (pay code, app id, IMSI, IMEI, trade id,
 * sign view) and the fields set here into one Trusted2AuthReq document. One seconds-based
 * timestamp feeds the Timestamp element, the Signature and the StaticMark, so all three agree. On
 * failure toString returns null and records a status code, which callers then read through
 * getStatus. The sign view is read at the end of the document, so it has to be set on the request
 * before toString runs.
 */
package com.zentezo.vending.auth;

import android.util.Xml;

import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.fingerprint.AppIdentifier;
import com.zentezo.vending.fingerprint.IdentifyApp;
import com.zentezo.vending.network.LogProxy;

import java.io.StringWriter;
import java.util.Calendar;

import mm.vending.OnPurchaseListener;

import org.xmlpull.v1.XmlSerializer;

public class AuthRequest extends PurchaseRequest{
	private final String tag="AuthRequest";
	private String pictureSize="320";
	private String subsNumb="1";
	private String channelId="0";
	private String programId;
	/**
	 * Stays null until a toString call fails; a successful call leaves whatever value an earlier
	 * failure stored.
	 */
	private OnPurchaseListener.StatusCode status;
	
	public OnPurchaseListener.StatusCode getStatus() {
		return status;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public void setSubsNumb(String subsNumb) {
		this.subsNumb = subsNumb;
	}
	public void setPictureSize(String pictureSize) {
		this.pictureSize = pictureSize;
	}
	public void setProgramId(String programId) {
		this.programId = programId;
	}
	
	@Override
	public String toString(){
		XmlSerializer serializer=Xml.newSerializer();
		StringWriter writer=new StringWriter();
		try{
			serializer.setOutput(writer);
			serializer.startDocument("UTF-8", true);
			serializer.startTag("", "Trusted2AuthReq");
			
			serializer.startTag("", "MsgType");
			serializer.text("Trusted2AuthReq");
			serializer.endTag("", "MsgType");
			
			serializer.startTag("", "Version");
			serializer.text("1.0.0");
			serializer.endTag("", "Version");
			
			serializer.startTag("", "SessionID");
			serializer.text("0");
			serializer.endTag("", "SessionID");
			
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
			// Milliseconds are truncated to whole seconds, e.g. 1700000000999 becomes
			// "1700000000".
			String timestamp=
					String.valueOf(
							Calendar.getInstance().getTimeInMillis()/1000);
			serializer.text(timestamp);
			serializer.endTag("", "Timestamp");
			
			serializer.startTag("", "Signature");
			serializer.text(buildSignature(timestamp));
			serializer.endTag("", "Signature");
			
			serializer.startTag("", "PictureSize");
			serializer.text(pictureSize);
			serializer.endTag("", "PictureSize");
			
			serializer.startTag("", "SubsNumb");
			serializer.text(subsNumb);
			serializer.endTag("", "SubsNumb");
			
			serializer.startTag("", "StaticMark");
			// getAppTrustInfo reports failure only through getLastError, so the error code has to
			// be read right after this call.
			String staticMark=AppIdentifier.getAppTrustInfo(timestamp);
			if(AppIdentifier.getLastError()==0)
			{
				LogProxy.log(1, tag, "Static Mark->"+staticMark);	
				serializer.text(staticMark);
			}
			else
			{
				// A failed static mark aborts the whole request with its own status instead of
				// sending a document without the element.
				status=OnPurchaseListener.StatusCode.AUTH_STATICMARK_FIALED;
				LogProxy.log(2, tag, "create static mark failed."+"code="+status);
				return null;
			}
			serializer.endTag("", "StaticMark");
			
			serializer.startTag("", "programHash");
			// programHash is always sent as an empty element.
			serializer.text("");
			serializer.endTag("", "programHash");
			
			serializer.startTag("", "imsi");
			serializer.text(getImsi());
			serializer.endTag("", "imsi");
			
			serializer.startTag("", "imei");
			serializer.text(getImei());
			serializer.endTag("", "imei");
			
			serializer.startTag("", "ChannelID");
			serializer.text(getChannelId());
			serializer.endTag("", "ChannelID");
			
			serializer.startTag("", "sidSignature");
			serializer.text(this.getSignView().getUserSignature());
			serializer.endTag("", "sidSignature");
			
			serializer.endTag("", "Trusted2AuthReq");
			serializer.endDocument();
		}catch(Exception e){
			LogProxy.log(2, tag, "create AuthRequest xml file failed!!",e);
			status=OnPurchaseListener.StatusCode.XML_EXCPTION_ERROR;
			return null;
		}
		return writer.toString();
	}
	
	/**
	 * Signs appId&programId&tradeId&timestamp&channelId; returns null if signing fails.
	 */
	private String buildSignature(String timestamp) {
		StringBuilder sigBuilder=new StringBuilder(getAppId());
		sigBuilder.append("&").append(programId).append("&")
			.append(getTradeId()).append("&")
			.append(timestamp).append("&").append(channelId);			
		LogProxy.log(0, tag,"plain text: "+sigBuilder.toString());
		// The MD5 helper returns null on failure, which leaves toString to write a Signature
		// element from a null text.
		byte[] ret=IdentifyApp.md5(sigBuilder.toString());
		if(ret==null){
			LogProxy.log(2,tag,"create signature failed.");
			return null;
		}
		// upper-case hex of the signature bytes, then Base64
		StringBuffer plainSign=new StringBuffer("");
		for(int i=0;i<ret.length;i++){
			// Java bytes are signed, so adding 256 maps them into 0..255, e.g. -1 becomes 255 and
			// is written "ff".
			int u=ret[i];
			if(u<0)
				u=u+256;
			// Values below 16 give one hex digit, so a leading zero keeps every byte at two
			// characters, e.g. 10 becomes "0a".
			if(u<16)
				plainSign.append("0");
			plainSign.append(Integer.toHexString(u));
		}
		String sig16=plainSign.toString().toUpperCase();
		// The hex text is ASCII, so a digest of n bytes yields 2n bytes to encode, whatever the
		// default charset.
		byte[] sig64=sig16.getBytes();
		return IdentifyApp.base64encode(sig64);
	}  

}

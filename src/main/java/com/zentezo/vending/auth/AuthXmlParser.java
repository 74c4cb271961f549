/*
 * Reads authorization XML with pull parsers. parseResponse walks a server reply into an
 * AuthResponse. parseAuthorization walks an authorization document into an AuthInfo, and
 * parseAuthorizationBytes feeds it raw bytes. In both walks a tag is matched by name alone,
 * whatever its nesting, nextText reads its text, and unknown tags are skipped.
 */
package com.zentezo.vending.auth;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.zentezo.vending.network.LogProxy;

public class AuthXmlParser {
	/**
	 * en is the character encoding handed to the parser for the bytes in buff.
	 */
	public static AuthResponse parseResponse(byte[] buff,String en) throws Exception{
		AuthResponse authResponse = null;
		XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
		XmlPullParser parser=factory.newPullParser();
		InputStream in=new ByteArrayInputStream(buff);
		parser.setInput(in,en);
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				// A fresh parser starts at START_DOCUMENT, so the response object exists before
				// any tag is matched.
				authResponse=new AuthResponse();
				break;
			case XmlPullParser.START_TAG:
				String tag=parser.getName();
				if("ReturnCode".equals(tag)){
					// The tag names differ from the slots they fill: ReturnCode goes to message,
					// OrderID to detail and SmsCodeSwitch to resultCode.
					authResponse.setMessage(parser.nextText());
				}else if("SessionID".equals(tag)){
					authResponse.setSessionId(parser.nextText());
				}else if("FeeRemind".equals(tag)){
					authResponse.setFeeRemind(parser.nextText());
				}else if("CheckID".equals(tag)){
					authResponse.setCheckId(parser.nextText());
				}else if("CheckCode".equals(tag)){
					authResponse.setCheckCode(parser.nextText());
				}else if("PayPassStatus".equals(tag)){
					authResponse.setPayPassStatus(parser.nextText());
				}else if("SessionID".equals(tag)){
					authResponse.setSessionId(parser.nextText());
				}else if("MultiSubs".equals(tag)){
					authResponse.setMultiSubs(parser.nextText());
				}else if("OrderID".equals(tag)){
					authResponse.setDetail(parser.nextText());
				}else if("randNum".equals(tag)){
					authResponse.setRandNum(parser.nextText());
				}else if("DynamicQuest".equals(tag)){
					authResponse.setDynamicQuestion(parser.nextText());
				}else if("SmsCodeSwitch".equals(tag)){
					authResponse.setResultCode(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}
			eventType=parser.next();
		}
		return authResponse;
	}
	
	/**
	 * The AuthInfo is created only when the authorization start tag is seen; a field tag appearing
	 * before it dereferences null, and that exception is rethrown.
	 */
	public static AuthInfo parseAuthorization(XmlPullParser parser){
		int eventType=-1;
		AuthInfo info=null;
		try{
			eventType = parser.getEventType();
			while(eventType!=XmlPullParser.END_DOCUMENT){
				switch(eventType){
				case XmlPullParser.START_TAG:
					String tag=parser.getName();
					if("MM_User_Authorization".equals(tag)){
						info=new AuthInfo();
					}else if("IMEI".equals(tag)){
						info.imei=parser.nextText();
					}else if("IMSI".equals(tag)){
						info.imsi=parser.nextText();
					}else if("mobile_phone".equals(tag)){
						info.mobilePhone=parser.nextText();
					}else if("APPUID".equals(tag)){
						info.appUid=parser.nextText();
					}else if("cotnentID".equals(tag)){
						info.contentId=parser.nextText();
					}else if("PayCode".equals(tag)){
						info.payCode=parser.nextText();
					}else if("order_time".equals(tag)){
						info.orderTime=parser.nextText();
					}else if("notBeforetime".equals(tag)){
						// Times are 14 digits, from year down to second, read in the device's
						// default time zone and stored as epoch milliseconds; text in another form
						// throws ParseException.
						SimpleDateFormat dateFormat=
								new SimpleDateFormat("yyyyMMddHHmmss");
						Date date=dateFormat.parse(parser.nextText());
						info.notBefore=date.getTime();
						LogProxy.log(0, "AUTH_XML", 
								"before: "+info.notBefore);
					}else if("notAftertime".equals(tag)){
						SimpleDateFormat dateFormat=
								new SimpleDateFormat("yyyyMMddHHmmss");
						Date date=dateFormat.parse(parser.nextText());
						info.notAfter=date.getTime();
						LogProxy.log(0, "AUTH_XML", 
								"after: "+info.notAfter);
					}else if("digestAlg".equals(tag)){
						info.digestAlg=parser.nextText();
					}else if("digest".equals(tag)){
						info.digest=parser.nextText();
					}else if("timestamp".equals(tag)){
						info.timestamp=parser.nextText();
					}else if("SignatureValue".equals(tag)){
						info.signatureValue=parser.nextText();
					}
					break;
				default:
					break;
				}
				eventType=parser.next();
			}
		}catch(Throwable th){
			// Rethrows the original Throwable unchanged, checked or not; the method never returns,
			// so the throw here only satisfies the compiler.
			throw sneakyThrow(th);
		}
		// A document without APPUID is discarded, so null means either no start tag or no APPUID.
		if(info!=null&&info.appUid==null){
			info=null;
		}
		return info;
	}
	
	public static AuthInfo parseAuthorizationBytes(byte[] buff,String en) throws Exception{
		XmlPullParserFactory factory= XmlPullParserFactory.newInstance();
		XmlPullParser parser=factory.newPullParser();
		InputStream in=new ByteArrayInputStream(buff);
		parser.setInput(in,en);
		return parseAuthorization(parser);
	}

	// passes checked exceptions on without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T{
		throw (T)th;
	}
}

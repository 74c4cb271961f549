/*
 * Checks a base64 license string for a purchase. validateAuth decodes it, decrypts it with a key
 * built from the request's app id and hashed imsi, wraps the text in an MM_User_Authorization root
 * element and parses it. It then requires a matching pay code, app id and imsi, a good signature
 * from verifySignature, and a notAfter time that has not passed. A parse failure and every later
 * failure delete the cached entry for the same app id, pay code and imsi through CacheAuthHandler.
 * extractAuthPayload returns the text inside the root element, and logTimer only writes times to
 * the log.
 */
package com.zentezo.vending.auth;

import android.content.Context;

import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.fingerprint.AppIdentifier;
import com.zentezo.vending.fingerprint.IdentifyApp;
import com.zentezo.vending.fingerprint.SignatureVerifier;
import com.zentezo.vending.fingerprint.VerifyException;
import com.zentezo.vending.network.LogProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import mm.vending.OnPurchaseListener;

/**
 * 鉴权操作工具类
 */
public class AuthUtil  {
	
	/**
	 * 校验鉴权数据签名
	 * @param authXml 鉴权XML
	 * @param signCert 验签证书
	 * @return 签名是否有效
	 */
	public static boolean verifySignature (String authXml, String signCert) {
		
		String certificate = signCert;
		LogProxy.log(0, "AuthUtil", "verificationAuthSign certificate is: "+certificate);
		
		//通过鉴权字符内容和Cert验证是否通过
		String regex="<Signature_content>";
		// The signed element must occur exactly once: when the first and last index differ, or the
		// tag is missing, the method returns false.
		int total = authXml.indexOf(regex);
		String signContent=null;
		if(total>=0 && total==authXml.lastIndexOf(regex)){
			int closeIndex=authXml.indexOf("</Signature_content>", total);
			if(closeIndex<0 || closeIndex!=authXml.lastIndexOf("</Signature_content>")){
				return false;
			}
			int endIndex=closeIndex+"</Signature_content>".length();
			// signContent keeps both tags, e.g. for "<a><Signature_content>x</Signature_content>"
			// it is "<Signature_content>x</Signature_content>".
			signContent=authXml.substring(total, endIndex);
		}else{
			return false;
		}
		LogProxy.log(0, "AuthUtil", "verificationAuthSign signContent is: "+signContent);
		
		
		regex="<SignatureValue>";
		String signValue=null;
		total = authXml.indexOf(regex);
		if(total>=0 && total==authXml.lastIndexOf(regex)){
			// Unlike the signed part, the value excludes its tags, so begin skips the 16
			// characters of the opening tag.
			int begin=total+"<SignatureValue>".length();
			int end=authXml.indexOf("</SignatureValue>", begin);
			if(end<0 || end!=authXml.lastIndexOf("</SignatureValue>")){
				return false;
			}
			signValue=authXml.substring(begin, end);
		}
		else{
			return false;
		}
		LogProxy.log(0, "AuthUtil", "verificationAuthSign signValue is: "+signValue);
		
		int result;
		try{
			// Only a return of 0 counts as valid; a VerifyException or any other exception gives
			// false.
			result=SignatureVerifier.verifySignature(259, certificate.getBytes(), signContent.getBytes(), signValue.getBytes());
		}catch(VerifyException e){
			LogProxy.log(2, "AuthUtil", "verify failed", e);
			return false;
		} catch (Exception e2) {
			LogProxy.log(2, "AuthUtil", "base64 decrypt license file failure");
			return false;
		}
		LogProxy.log(0, "AuthUtil", "verificationAuthSign verifyWithCert result is: "+result);
		if(result==0){
			return true;
		}else{
			return false;
		}									
	}
	

	/**
	 * Returns AUTH_PARSE_FAIL when base64 decoding, decryption or parsing fails,
	 * AUTH_VALIDATE_FAIL for a null parse result, mismatched fields, a bad signature or expiry,
	 * and AUTH_SUCCEED otherwise. The request's imsi already holds its md5 value, so both the key
	 * and the field comparison use that value.
	 */
	public static OnPurchaseListener.StatusCode validateAuth(String auth, PurchaseRequest request, String signCert, Context context, String appKey) {

		CacheAuthHandler cacheAuth = new CacheAuthHandler(context);
		String key;
		//解密关键字：appid & imsi
		
		{
			{
				String imsi = request.getImsi();
				// e.g. app id "300" with hashed imsi "ab12" gives the key "300&ab12".
				key = request.getAppId() + "&" + imsi;
			}
			
			LogProxy.log(0, "AuthUtil", "KEY--〉****");
		}
		
		/**
		 * 解码base64编码的授权文件后解密
		 */
		byte[] decoded;
		try{
			decoded = AppIdentifier.base64decode(auth);
		}catch(Exception e){
			LogProxy.log(2, "AuthUtil", "base64 decrypt license file failure");
			return OnPurchaseListener.StatusCode.AUTH_PARSE_FAIL;
		}
		// A null result is treated as a parse failure; unlike the later failures, it leaves the
		// cached entry in place.
		byte[] ed = IdentifyApp.decrypt(decoded, new String(key));
		String authxml = null;
		if(ed == null) {
			LogProxy.log(2,
					"AuthUtil","Base64 decrypt license file failure,auth file is null,code="+OnPurchaseListener.StatusCode.AUTH_PARSE_FAIL);

			return OnPurchaseListener.StatusCode.AUTH_PARSE_FAIL;
		}
		authxml = new String(ed);
		// The decrypted text has no root element, so it is wrapped before parsing, and
		// verifySignature later searches this same wrapped string.
		authxml = "<MM_User_Authorization>" + authxml + "</MM_User_Authorization>";
		LogProxy.log(0, "AuthUtil", "after ndk decode: "+ authxml);
		AuthInfo authDetail = null;
		try {
			LogProxy.log(0, "AuthUtil", authxml);
			authDetail = AuthXmlParser.parseAuthorizationBytes(authxml.getBytes(), "utf-8");
			
		} catch (Exception e) {
			LogProxy.log(2, "AuthUtil", "parsed auth xml file failed!", e);
			cacheAuth.deleteAuth(request.getAppId(), request.getPayCode(),
					request.getImsi());
			return OnPurchaseListener.StatusCode.AUTH_PARSE_FAIL;
		}
		
		if(authDetail != null) {
			boolean flag = false;
			//本地接口验证是否合法
			if (!request.getPayCode().equals(authDetail.payCode)
					|| !request.getAppId().equals(authDetail.appUid)
					|| !request.getImsi().equals(authDetail.imsi)) {
				flag=true;
			}
			
			if (flag) {
				cacheAuth.deleteAuth(request.getAppId(), request.getPayCode(),
						request.getImsi());
				LogProxy.log(2, "AuthUtil",
						"Auth validate failed! paycode or appid or imsi error,code="+OnPurchaseListener.StatusCode.AUTH_VALIDATE_FAIL);
				return OnPurchaseListener.StatusCode.AUTH_VALIDATE_FAIL;
			}
			//验证安全
			if (!verifySignature(authxml, signCert)) {
				cacheAuth.deleteAuth(request.getAppId(), request.getPayCode(),
						request.getImsi());
				LogProxy.log(2,
						"AuthUtil","Auth validate failed! verify auth failed,code="+OnPurchaseListener.StatusCode.AUTH_VALIDATE_FAIL);
				return OnPurchaseListener.StatusCode.AUTH_VALIDATE_FAIL;
			}
			long expireTime = authDetail.notAfter;
			long currTime = Calendar.getInstance().getTimeInMillis();
			
			
			logTimer(expireTime);
			logTimer(currTime);
			
			// Times are milliseconds since the epoch; a currTime equal to notAfter still passes,
			// and notBefore is not compared with currTime.
			if (currTime > expireTime) {
				cacheAuth.deleteAuth(request.getAppId(), request.getPayCode(),
						request.getImsi());
				LogProxy.log(2,
						"AuthUtil","Auth validate failed! auth expired,code="+OnPurchaseListener.StatusCode.AUTH_VALIDATE_FAIL);
				return OnPurchaseListener.StatusCode.AUTH_VALIDATE_FAIL;
			}
			boolean saveFlag = false;
			//有效时间大于10秒就保存授权码
			if(authDetail.notAfter - authDetail.notBefore > 10000) {
				saveFlag = true;
			} 
			logTimer(authDetail.notAfter);
			logTimer(authDetail.notBefore);
			
			//授权成功，是否加入数据库中，当非调试时，不加入数据库
			if (LogProxy.isDebugEnabled()) {
				if(saveFlag) {
					cacheAuth.saveAuth(request.getAppId(), request.getPayCode(), auth, authDetail.notBefore, authDetail.notAfter, appKey,request.getImsi());
				}
			}
		} else {
			return OnPurchaseListener.StatusCode.AUTH_VALIDATE_FAIL;
		}
		return OnPurchaseListener.StatusCode.AUTH_SUCCEED;
	}
	
	/**
	 * Uses the default SimpleDateFormat pattern and locale, so the output format depends on the
	 * device.
	 */
	public static void logTimer(long timeInMills) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(timeInMills);
		SimpleDateFormat formatter = new SimpleDateFormat();
		LogProxy.log(0, "AuthUtil", "timer: "+ formatter.format(calendar.getTime()));
	}
	
	/**
	 * Returns the text between the first opening and the first closing root tag. With no opening
	 * tag, indexOf gives -1 and begin becomes the tag length minus one; with no closing tag,
	 * substring throws.
	 */
	public static String extractAuthPayload(String data){
		String mark = "<MM_User_Authorization>";
		String authStr = null;
		int begin = data.indexOf(mark) + mark.length();
		int end = data.indexOf("</MM_User_Authorization>");
		authStr = data.substring(begin, end);
		LogProxy.log(0, "AuthUtil", "before ndk decode: " + authStr);
		return authStr;
	}
	
	
}

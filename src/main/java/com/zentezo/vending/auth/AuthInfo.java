package com.zentezo.vending.auth;

/**
 * 授权文件内容, 由 AuthXmlParser.parseAuthorization 填写; 时间为毫秒.
 */
public class AuthInfo {
	String imei;
	String imsi;
	String mobilePhone;
	String appUid;
	String contentId;
	String payCode;
	String orderTime;
	long notBefore;
	long notAfter;
	String digestAlg;
	String digest;
	String timestamp;
	String signatureValue;
}

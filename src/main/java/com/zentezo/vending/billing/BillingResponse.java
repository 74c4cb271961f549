/*
 * Adds the check id, the base64 check-code image text and a random number to the inherited reply
 * fields; ResponseParser fills them from the server's XML, and BillingTask decodes the check code
 * into a picture.
 */
package com.zentezo.vending.billing;

import com.zentezo.vending.core.ResultInfo;

/**
 * 支付请求返回的应答.
 */

public class BillingResponse extends ResultInfo {
	private String checkId; // 短信验证码请求返回的流水号
	private String checkCode; // 短信验证码请求返回的图片数据.
	private String randNum; // 随机数

	public void setRandNum(String randNum) {
		this.randNum = randNum;
	}

	public String getCheckId() {
		return checkId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public String getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(String checkCode) {
		this.checkCode = checkCode;
	}
}

package com.renlelio.wlan;

/**
 * SID签名结果: 0 为成功.
 */
public class SignView {
	private int result;
	private String userSignature;
	private String errMsg;

	public SignView(int result, String userSignature, String errMsg) {
		this.result = result;
		this.userSignature = userSignature;
		this.errMsg = errMsg;
	}

	public int getResult() {
		return result;
	}

	public String getUserSignature() {
		return userSignature;
	}

	public String getErrMsg() {
		return errMsg;
	}
}

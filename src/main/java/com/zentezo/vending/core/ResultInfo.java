/*
 * Holds a result code, message and detail for an auth or billing step. The code starts as "0",
 * while message and detail start as null.
 */
package com.zentezo.vending.core;

/**
 * 该类用于记录认证或者计费过程中的反馈信息. 包括返回码以及该返回码的描述.
 */
public class ResultInfo {

	/**
	 * 当前resultCode的详细描述
	 */
	private String message;
	
	private String detail;

	/**
	 * 结果码, 认证或者计费结果都使用此结果码. 以此判断当前结果成功或者失败.
	 */
	private String resultCode = "0";

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}

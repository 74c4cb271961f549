package com.zentezo.vending.copyright;

public class CopyrightInfo {
	private String appId;
	private ContentSignature contentSignature;
	private CopyrightSignature copyrightSignature;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String value) {
		appId = value;
	}

	public ContentSignature getContentSignature() {
		return contentSignature;
	}

	public void setContentSignature(ContentSignature value) {
		contentSignature = value;
	}

	public CopyrightSignature getCopyrightSignature() {
		return copyrightSignature;
	}

	public void setCopyrightSignature(CopyrightSignature value) {
		copyrightSignature = value;
	}
}

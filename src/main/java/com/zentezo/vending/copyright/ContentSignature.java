package com.zentezo.vending.copyright;

public class ContentSignature {
	String appUid;
	String programId;
	String certificate;
	String signature;
	private String digest;

	public void parseDigest(String value) {
		digest = value;
	}

	public String getAppUid() {
		return appUid;
	}

	public String getProgramId() {
		return programId;
	}

	public String getCertificate() {
		return certificate;
	}

	public String getSignatureValue() {
		return signature;
	}
}

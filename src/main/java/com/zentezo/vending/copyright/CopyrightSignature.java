package com.zentezo.vending.copyright;

public class CopyrightSignature {
	String signature;
	String digest;

	public String getSignature() {
		return this.signature;
	}
}

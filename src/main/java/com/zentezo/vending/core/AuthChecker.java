/*
 * One check run by CheckerChain, which reads getStatus and getResultInfo right after each verify
 * call.
 */
package com.zentezo.vending.core;

import mm.vending.OnPurchaseListener;

public interface AuthChecker {
	
	public OnPurchaseListener.StatusCode getStatus();

	public ResultInfo getResultInfo();

	Boolean verify(PurchaseRequest request, String imsi);
	
	String buildKey(PurchaseRequest request);
}

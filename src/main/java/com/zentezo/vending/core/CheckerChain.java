/*
 * Runs the registered AuthChecker instances in insertion order and stops at the first one that
 * returns true. It keeps the status and result info of the last checker it ran.
 */
package com.zentezo.vending.core;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import mm.vending.OnPurchaseListener;

public class CheckerChain {

	private List checkers = new LinkedList();
	
	private OnPurchaseListener.StatusCode status = OnPurchaseListener.StatusCode.AUTH_SUCCEED;
	
	private ResultInfo resultInfo;
	
	public void addChecker(AuthChecker checker) {
		checkers.add(checker);
	}
	
	public Boolean runChecks(PurchaseRequest request, String imsi){
		// With no checkers this returns false, status stays AUTH_SUCCEED and resultInfo stays
		// null.
		Boolean checked = false;
		
		for (Iterator iterator = checkers.iterator(); iterator.hasNext();) {
			AuthChecker checker = (AuthChecker) iterator.next();
			checked = checker.verify(request, imsi);
			this.resultInfo = checker.getResultInfo();
			this.status = checker.getStatus();
			if (checked) {
				return true;
			}
		}
		return false;
	}
	
	public OnPurchaseListener.StatusCode getStatus() {
		return status;
	}

	public ResultInfo getResultInfo() {
		return resultInfo;
	}
}

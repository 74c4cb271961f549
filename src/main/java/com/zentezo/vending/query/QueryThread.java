/*
 * Runs one license query as a Runnable. The constructor copies fields from a purchase request. run
 * then builds a QueryRequest from those fields and checks it through a CheckerChain, first with
 * the cache handler and then with NetworkQuery. Whatever the chain decides is reported once to the
 * listener's onQueryFinish.
 */
package com.zentezo.vending.query;

import android.content.Context;

import com.zentezo.vending.auth.CacheAuthHandler;
import com.zentezo.vending.copyright.CopyrightInfo;
import com.zentezo.vending.core.CheckerChain;
import com.zentezo.vending.core.ResultInfo;

import java.util.HashMap;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;
import mm.vending.PurchaseRequest;

public class QueryThread implements Runnable {
	private final String logTag = "QueryThread";
	private OnPurchaseListener listener;
	private String payCode;
	private String appId;
	private String programId;
	private Context context;
	private String channelId;
	private String key;
	private CopyrightInfo config;
	/**
	 * The constructor overwrites this default; it becomes the request's enabled flag, which
	 * chooses phone or pad signing during the network query.
	 */
	private Boolean needSync = true;
	
	public QueryThread(PurchaseRequest r){
		this.listener = r.getListener();
		this.payCode = r.getOrderId();
		this.programId = r.getAppKey();
		this.appId = r.getAppId();
		this.context = r.getContext();
		this.key = r.getProductId();
		this.channelId = r.getUserId();
		this.config = r.getBillingInfo();
		this.needSync = r.getNeedAuth();
	}

	@Override
	public void run() {
		QueryRequest qr = new QueryRequest();
		qr.setAppId( payCode);
		qr.setTradeId( programId);
		qr.setPayCode(appId);
		qr.setImsi(key);
		qr.setImei(channelId);
		qr.setEnabled(needSync);
		// Both the program id here and the certificate below come from the content signature of
		// config, so config must be non-null.
		qr.setProgramId(config.getContentSignature().getProgramId());
		
		CheckerChain checkerChain = new CheckerChain();
		checkerChain.addChecker(new CacheAuthHandler(context));
		checkerChain.addChecker(new NetworkQuery(context));
		// The certificate is passed as the signature each checker validates against.
		Boolean result = checkerChain.runChecks(qr, config.getContentSignature().getCertificate());
		
		ResultInfo resultInfo = checkerChain.getResultInfo();
		
		// Without result info, the chain's status is reported with a null map whatever result
		// says.
		if(resultInfo==null){
			listener.onQueryFinish(checkerChain.getStatus(), null);
			return;
		}
		
		if (result) {
			// On success the listener receives the order id under the key "OrderId", taken from
			// the result info's detail.
			HashMap<String, String> reserved = new HashMap<String, String>();
			reserved.put("OrderId", resultInfo.getDetail());
			listener.onQueryFinish(StatusCode.QUERY_SUCCEED, reserved);
		} else {
			listener.onQueryFinish(checkerChain.getStatus(), null);
		}
	}
}

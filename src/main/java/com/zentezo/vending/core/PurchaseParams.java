/*
 * Plain holder for the values a purchase call needs: context, app id and key, order and user ids,
 * listener, auth flag, service code and product id. Each value has a getter and a setter with no
 * checks.
 */
package com.zentezo.vending.core;

import android.content.Context;

import mm.vending.OnPurchaseListener;

public class PurchaseParams {
	/**
	 * The context is kept as given, so whatever it refers to stays reachable as long as this
	 * object is.
	 */
	private Context context;
	private String appId;
	private String appKey;
	private String orderId;
	
	private String userId;
	
	private OnPurchaseListener listener;
	
	/**
	 * Boxed, so it stays null until set, and unboxing an unset value throws a
	 * NullPointerException.
	 */
	private Boolean needAuth;
	
	private String serviceCode;

	private String productId;
	
	public String getServiceCode() {
		return serviceCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Context getContext() {
		return context;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public String getOrderId() {
		return orderId;
	}
	
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	
	public OnPurchaseListener getListener() {
		return listener;
	}
	
	public void setListener(OnPurchaseListener listener) {
		this.listener = listener;
	}

	public Boolean getNeedAuth() {
		return needAuth;
	}

	public void setNeedAuth(Boolean needAuth) {
		this.needAuth = needAuth;
	}
}

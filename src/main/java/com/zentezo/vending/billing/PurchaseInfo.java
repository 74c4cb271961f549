/*
 * Mutable record of one purchase that travels between steps as Message.obj. BillingTask reads its
 * listener, payment and verified flag, builds a fresh one after a check-code error, and marks an
 * existing one canceled after a password failure. Defaults are quantity 1, autoRenew true,
 * canceled and verified false, visible true and enabled false.
 */
package com.zentezo.vending.billing;

import android.graphics.Bitmap;

import com.zentezo.vending.copyright.CopyrightInfo;

import mm.vending.OnPurchaseListener;

/**
 * 购买过程中需要传递的购买信息
 *
 */

public class PurchaseInfo {
	/** 标题 */
	private String title;
	/** 描述 */
	private String description;
	/** 图片 */
	private Bitmap icon;
	/** 认证标识 */
	private boolean authorized;
	
	/** 购买监听器 */
	private OnPurchaseListener listener;
	/** 版权信息 */
	private CopyrightInfo payment;
	/** 启用标识 */
	private boolean enabled = false;
	/** 订购数量 */
	private int quantity = 1;
	/** 动态标识 */
	private String dynamicMark;
	/** 随机码 */
	private String randomPwd;
	/** 锁定 */
	public boolean locked = false;
	/** 自动续订标识，默认为true */
	private Boolean autoRenew = true;
	
	/** 当前购买是否已取消 */
	private Boolean canceled = false;
	/** 是否已验证 */
	private Boolean verified = false;
	
	/** 是否可见 */
	private boolean visible = true;
	
	/**
	 * verified, canceled and autoRenew are boxed Booleans, so their getters return whatever object
	 * was set, null included.
	 */
	public Boolean getVerified() {
		return verified;
	}

	public void setVerified(Boolean verified) {
		this.verified = verified;
	}

	public Boolean getCanceled() {
		return canceled;
	}

	public void setCanceled(Boolean canceled) {
		this.canceled = canceled;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * BillingTask reads the content signature certificate from this object as the license key and
	 * copies the same object into the follow-up info.
	 */
	public CopyrightInfo getPayment() {
		return payment;
	}

	public void setPayment(CopyrightInfo payment) {
		this.payment = payment;
	}


	public OnPurchaseListener getListener() {
		return listener;
	}

	public void setListener(OnPurchaseListener listener) {
		this.listener = listener;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	/**
	 * Set by BillingTask from BillingRequest.isEnabled when it rebuilds the info.
	 */
	public void setEnabled(boolean isEnabled) {
		enabled = isEnabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * BillingTask copies the request's subsNumb here; the value starts at 1.
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getQuantity() {
		return quantity;
	}

	/**
	 * BillingTask fills dynamicMark from the request's pay code and randomPwd from its payload.
	 */
	public void setDynamicMark(String dynamicMark) {
		this.dynamicMark = dynamicMark;
	}

	public String getDynamicMark() {
		return dynamicMark;
	}

	public void setRandomPwd(String randomPwd) {
		this.randomPwd = randomPwd;
	}

	public String getRandomPwd() {
		return randomPwd;
	}

	public Boolean getAutoRenew() {
		return autoRenew;
	}

	public void setAutoRenew(Boolean autoRenew) {
		this.autoRenew = autoRenew;
	}
	
}

package com.zentezo.vending.network;

import android.content.res.Resources;

import com.zentezo.vending.core.PurchaseParams;
import com.zentezo.vending.unsubscribe.UnsubscribeRequestFactory;

import java.util.HashMap;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;
import mm.vending.PurchaseRequest;

/**
 * 按请求类型回调监听器.
 */
public class Notifier {

	public static void notifyListener(StatusCode status, HashMap<String, String> result,
			PurchaseParams request, OnPurchaseListener listener) {
		if (request instanceof PurchaseRequest) {
			if (((PurchaseRequest) request).isPending()) {
				listener.onQueryFinish(status, result);
			} else {
				listener.onBillingFinish(status, result);
			}
		} else if (request instanceof UnsubscribeRequestFactory) {
			listener.onUnsubscribeFinish(status);
		} else {
			listener.onInitFinish(status);
		}
	}

	/**
	 * A smallest screen width under 600dp is a phone; anything wider is a pad.
	 */
	public static boolean isPhoneDevice() {
		return Resources.getSystem().getConfiguration().smallestScreenWidthDp < 600;
	}
}

/*
 * Copies the values held by PurchaseParams into a new UnsubscribeRequest, moving each getter's
 * value into the setter shown beside it, for example getOrderId into setPayCode.
 */
package com.zentezo.vending.unsubscribe;

import android.content.Context;

import com.zentezo.vending.core.PurchaseParams;
import com.zentezo.vending.network.ChannelIdManager;

import mm.vending.OnPurchaseListener;

public class UnsubscribeRequestFactory extends PurchaseParams {
	private UnsubscribeRequest request;

	public UnsubscribeRequestFactory(Context context, String channelId,
            OnPurchaseListener listener) {
		setContext(context);
		setListener(listener);
		// The channelId argument is stored as the app ID, which buildRequest then copies into the
		// request.
		setAppId(channelId);
	}
	public UnsubscribeRequest buildRequest() {
		request = new UnsubscribeRequest();
		request.setAppId(getAppId());
		request.setPayCode(getOrderId());
		request.setTradeId(getAppKey());
		request.setImei(getServiceCode());
		request.setImsi(getProductId());
		request.setSignRequired(getNeedAuth());
		
		// Without a user ID, the listener is told the unsubscribe finished with
		// ChannelIdManager.lastStatus, and null is returned instead of the request.
		if(getUserId() == null){
			getListener().onUnsubscribeFinish(ChannelIdManager.lastStatus);
			return null;
		}
		return request;
	}
}

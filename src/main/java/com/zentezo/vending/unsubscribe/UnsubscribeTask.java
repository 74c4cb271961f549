/*
 * Runs one unsubscribe. The constructor builds the request from the factory, and run verifies it
 * over the network, reports the resulting status to the listener, then clears
 * CertApplyTask.inProgress.
 */
package com.zentezo.vending.unsubscribe;

import android.content.Context;

import com.zentezo.vending.cert.CertApplyTask;

import mm.vending.OnPurchaseListener;

public class UnsubscribeTask implements Runnable {
	private Context context;
	private UnsubscribeRequest request;
	private OnPurchaseListener listener;
	public UnsubscribeTask(UnsubscribeRequestFactory factory) {
		this.context = factory.getContext();
		// buildRequest may already notify the listener and return null when no user ID is set.
		this.request = factory.buildRequest();
		this.listener = factory.getListener();
	}

	@Override
	public void run() {	
		UnsubscribeNetwork network = new UnsubscribeNetwork(context);
		network.verify(request, null);
        listener.onUnsubscribeFinish(network.getStatus());
        // Cleared only after the listener callback returns.
        CertApplyTask.inProgress = false;
	}

}

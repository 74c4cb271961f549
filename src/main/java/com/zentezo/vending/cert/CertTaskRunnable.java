/*
 * Calls CertManager.applyCert on a worker thread and turns any exception into CERT_EXCEPTION. It
 * then sets CertManager.certIdle back to true on both success and failure, and passes the status
 * to the listener through Notifier. It prepares a Looper first and ends in Looper.loop(), so the
 * thread stays alive after notifying.
 */
package com.zentezo.vending.cert;

import android.os.Looper;

import com.zentezo.vending.core.PurchaseParams;
import com.zentezo.vending.network.Notifier;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;

public class CertTaskRunnable implements Runnable {

	private CertManager manager;
	private OnPurchaseListener listener;
	private PurchaseParams request;
	private StatusCode status = StatusCode.CERT_SUCCEED;

	public CertTaskRunnable(CertManager manager, OnPurchaseListener listener,
			PurchaseParams request) {

		this.manager = manager;
		this.listener = listener;
		this.request = request;
	}

	@Override
	public void run() {

		try {
			Looper.prepare();
			status = manager.applyCert();
		} catch (Exception e) {

			status = StatusCode.CERT_EXCEPTION;
		}

		CertManager.certIdle = true;

		Notifier.notifyListener(status, null, request, listener);
		Looper.loop();

	}

}

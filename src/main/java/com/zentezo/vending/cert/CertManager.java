/*
 * Checks for, or applies for, a security certificate through the client SDK, in a phone variant
 * and a pad variant. The phone and pad paths report by sending the Message given at construction
 * with a code in arg1; a failed phone apply reports through the listener instead. applyCert does
 * the SID sign request and maps its integer result to a StatusCode, and applyOnPhone calls it only
 * when no valid certificate exists. applyOnPhone and applyOnPad need the four-argument constructor
 * and a thread that has run Looper.prepare(), since both end in Looper.loop(). applyAsync runs
 * applyCert on a new thread through CertTaskRunnable.
 */
package com.zentezo.vending.cert;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.zentezo.vending.core.PurchaseParams;
import com.zentezo.vending.network.LogProxy;
import com.zentezo.vending.network.NetworkUtil;
import com.zentezo.vending.network.Notifier;
import com.renlelio.wlan.MMClientSDK_ForPad;
import com.renlelio.wlan.phone.MMClientSDK_ForPhone;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;

import org.apache.http.HttpHost;

public class CertManager {

	private Context context;
	private String appId;
	private OnPurchaseListener listener;
	private Message message;
	/**
	 * Static and shared by all instances. CertTaskRunnable sets it back to true once an
	 * asynchronous apply finishes.
	 */
	public static Boolean certIdle = true;

	public CertManager(Context context, String appId,
			OnPurchaseListener listener, Message msg) {
		this.context = context;
		this.appId = appId;
		this.listener = listener;
		this.message = msg;
	}

	/**
	 * Leaves listener and message null. An instance built this way suits only applyCert and
	 * applyAsync, since the phone and pad paths use both fields.
	 */
	public CertManager(Context context, String appId) {

		this.context = context;
		this.appId = appId;

	}

	public void applyAsync(final OnPurchaseListener listener,
			final PurchaseParams params) {

		new Thread(new CertTaskRunnable(this, listener, params)).start();
	}

	/**
	 * A zero result from SIDSign gives CERT_SUCCEED. Results 2 to 7 each map to their own error
	 * code, and any other non-zero value gives CERT_ORTHER_ERR; for example, 6 yields
	 * CERT_NETWORK_FAIL.
	 */
	public StatusCode applyCert() {
		// The server host and port feed only the log line below.
		String serverip = NetworkUtil.getServerHost();
		int serverport = NetworkUtil.getServerPort();
		StatusCode sc = StatusCode.CERT_SUCCEED;
		String proxyip = NetworkUtil.getProxyHost(context);// 获取代理IP
		HttpHost proxy = null;
		// A proxy is used only when NetworkUtil reports a proxy host, and it is always given port
		// 80.
		if (proxyip != null) {
			proxy = new HttpHost(proxyip, 80, "http");
		}

		LogProxy.log(0, "CertManager", "ip=" + serverip + ",port=" + serverport
				+ ",appid=" + appId);
		int result = MMClientSDK_ForPhone.SIDSign(appId, proxy).getResult();
		LogProxy.log(0, "CertManager", "SidSignature result--〉" + result);
		if (result != 0) {
			LogProxy.log(1, "CertManager",
					"applyforCert failure: " + result);
			if (result == 2) {
				sc = StatusCode.CETRT_SID_ERR;
			} else if (result == 3) {
				sc = StatusCode.CERT_PKI_ERR;
			} else if (result == 4) {
				sc = StatusCode.CERT_PUBKEY_ERR;
			} else if (result == 5) {
				sc = StatusCode.CERT_IMSI_ERR;
			} else if (result == 6) {
				sc = StatusCode.CERT_NETWORK_FAIL;
			} else if (result == 7) {
				sc = StatusCode.CERT_SMS_ERR;
			} else {
				sc = StatusCode.CERT_ORTHER_ERR;
			}
		}
		return sc;
	}

	public void applyOnPhone() {
		// A zero from checkSecCert means a usable certificate already exists, so no apply request
		// is made.
		boolean certValid = MMClientSDK_ForPhone.checkSecCert() == 0;
		if (certValid) {
			// arg1 is 2000 on every success path here and 2004 when the pad check fails.
			// sendToTarget delivers the Message, and Looper.loop() then keeps this thread
			// processing messages.
			message.arg1 = 2000;
			message.sendToTarget();
			Looper.loop();
		} else {
			// 申请证书
			try {
				listener.onBeforeApply();
				
				StatusCode result = applyCert();
				// On a failed apply the listener gets the mapped status and the Message is never
				// sent, so onAfterApply is skipped too.
				if (!result.equals(StatusCode.CERT_SUCCEED)) {
					Notifier.notifyListener(result, null, (PurchaseParams) message.obj,
							listener);
					return;
				}

				listener.onAfterApply();
				message.arg1 = 2000;
				message.sendToTarget();
				Looper.loop();
			} catch (Exception e) {
				LogProxy.log(2, "CertManager", "", e);

				Notifier.notifyListener(StatusCode.CERT_EXCEPTION, null,
						(PurchaseParams) message.obj, listener);
			}
		}

	}

	/**
	 * Unlike the phone path, this path never applies for a certificate; it only reports the check
	 * result through arg1.
	 */
	public void applyOnPad() {
		boolean certValid = MMClientSDK_ForPad.checkSecCert_PAD() == 0;
		if (certValid) {
			message.arg1 = 2000;
			message.sendToTarget();
			Looper.loop();
		} else {
			message.arg1 = 2004;
			message.sendToTarget();
			Looper.loop();
		}
	}

}

/*
 * Runs one billing attempt and routes its outcome. run builds a CheckerChain holding a single
 * BillingNetworkHandler and checks the request against the license certificate taken from the
 * payment in message.obj. On success the order id goes to the listener. A check-code error sends a
 * new PurchaseInfo carrying the decoded picture back through the message, a password failure sends
 * the original state back marked canceled, and any other status goes to the listener. The
 * constructor requires message.obj to be a PurchaseInfo whose payment and listener are set.
 */
package com.zentezo.vending.billing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.zentezo.vending.core.CheckerChain;
import com.zentezo.vending.fingerprint.AppIdentifier;
import com.zentezo.vending.network.LogProxy;

import java.util.HashMap;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;

/*
 * 执行支付请求,并处理结果.
 */
public class BillingTask implements Runnable {
	private BillingRequest request;
	private Message message;
	private PurchaseInfo state;
	private OnPurchaseListener listener;
	private Context context;
	private String licenseKey;

	public BillingTask(BillingRequest request, Message message, Context context) {
		this.message = message;
		this.state = (PurchaseInfo) message.obj;
		this.listener = state.getListener();
		this.request = request;
		this.context = context;
		// Read once here from the payment's content signature and handed to runChecks together
		// with the request.
		licenseKey = state.getPayment().getContentSignature().getCertificate();
	}

	@Override
	public void run() {
		CheckerChain checkerChain = new CheckerChain();
		checkerChain.addChecker(new BillingNetworkHandler(context, message,
				request.getEnabled()));
		Boolean result = checkerChain.runChecks(request, licenseKey);
		BillingResponse response = (BillingResponse) checkerChain
				.getResultInfo();
		if (result) {
			HashMap<String, String> keyMap = new HashMap<String, String>();
			// The order id is the reply detail, which ResponseParser fills from the OrderID
			// element.
			keyMap.put("OrderId", response.getDetail());
			listener.onBillingFinish(StatusCode.BILL_SUCCEED, keyMap);
		} else if (checkerChain.getStatus()
				.equals(StatusCode.BILL_CHECKCODE_ERROR)) {
			PurchaseInfo purchaseInfo = new PurchaseInfo();
			BillingResponse br = (BillingResponse) checkerChain
					.getResultInfo();
			// The check code arrives as base64 text; a decode failure reports AUTH_PARSE_FAIL to
			// the listener.
			byte[] buf = br.getCheckCode().getBytes();
			try {
				buf = AppIdentifier.base64decode(new String(buf));
			} catch (Exception e1) {
				LogProxy.log(1, "BillingThread",
						"base 64 decrypt license file failure.code ="
								+ StatusCode.AUTH_PARSE_FAIL);
				listener.onBillingFinish(StatusCode.AUTH_PARSE_FAIL, null);
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
			purchaseInfo.setIcon(bitmap);
			purchaseInfo.setTitle(br.getCheckId());
			purchaseInfo.setDescription(request.getSessionId());
			purchaseInfo.setListener(listener);
			purchaseInfo.setDynamicMark(request.getPayCode());
			purchaseInfo.setRandomPwd(request.getPayload());
			purchaseInfo.setEnabled(request.isEnabled());
			purchaseInfo.setQuantity(request.getSubsNumb());
			purchaseInfo.setAuthorized(request.isSignRequired());
			purchaseInfo.setPayment(state.getPayment());
			purchaseInfo.setAutoRenew(request.isPaid());
			purchaseInfo.setVerified(state.getVerified());
			purchaseInfo.locked = true;
			// The new PurchaseInfo replaces the original in the message, so the receiving handler
			// gets the picture, the check id as title and the session id as description.
			message.obj = purchaseInfo;
			message.sendToTarget();

		} else if (checkerChain.getStatus().equals(StatusCode.BILL_PW_FAIL)) { // 密码错误, 取消购买
			state.setCanceled(true); // 已取消.
			message.obj = state;
			message.sendToTarget();
		} else {
			listener.onBillingFinish(checkerChain.getStatus(), null);
		}
	}
}

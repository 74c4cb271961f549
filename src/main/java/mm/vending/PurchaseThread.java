package mm.vending;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.zentezo.vending.auth.AuthRequest;
import com.zentezo.vending.auth.AuthResponse;
import com.zentezo.vending.auth.CacheAuthHandler;
import com.zentezo.vending.auth.NetworkAuthHandler;
import com.zentezo.vending.billing.PurchaseInfo;
import com.zentezo.vending.copyright.CopyrightInfo;
import com.zentezo.vending.core.CheckerChain;
import com.zentezo.vending.core.ResultInfo;
import com.zentezo.vending.fingerprint.AppIdentifier;
import com.zentezo.vending.network.LogProxy;

import java.util.HashMap;

import mm.vending.OnPurchaseListener.StatusCode;

/**
 * Runs one order's authorization through the cache checker and then the network checker; an
 * order not bought yet goes back to the handler as a PurchaseInfo for the billing dialog.
 */
public class PurchaseThread implements Runnable {
	private OnPurchaseListener listener;
	private Message message;
	private String orderId;
	private String appId;
	private String appKey;
	private Context context;
	private String imsi;
	private String imei;
	private String channelId;
	private int orderCount;
	private CopyrightInfo config;
	private Boolean needAuth = true;

	public PurchaseThread(PurchaseRequest r, Message msg) {
		this.message = msg;
		this.listener = r.getListener();
		this.orderId = r.getOrderId();
		this.appId = r.getAppId();
		this.appKey = r.getAppKey();
		this.context = r.getContext();
		this.imsi = r.getProductId();
		this.imei = r.getServiceCode();
		this.channelId = r.getUserId();
		this.orderCount = r.getOrderCount();
		this.config = r.getBillingInfo();
		this.needAuth = r.getNeedAuth();
	}

	@Override
	public void run() {
		AuthRequest ar = new AuthRequest();
		ar.setAppId(appId);
		ar.setPayCode(orderId);
		ar.setTradeId(appKey);
		ar.setProgramId(config.getContentSignature().getProgramId());
		ar.setImsi(imsi);
		ar.setImei(imei);
		ar.setChannelId(channelId);
		ar.setSubsNumb(String.valueOf(orderCount));
		ar.setEnabled(needAuth);

		CheckerChain checkerChain = new CheckerChain();
		checkerChain.addChecker(new CacheAuthHandler(context));
		checkerChain.addChecker(new NetworkAuthHandler(context));
		Boolean result = checkerChain.runChecks(ar, config.getContentSignature().getCertificate());
		ResultInfo resultInfo = checkerChain.getResultInfo();

		if (result) {
			HashMap<String, String> reserved = new HashMap<String, String>();
			reserved.put(OnPurchaseListener.ORDERID, resultInfo.getDetail());
			listener.onBillingFinish(StatusCode.AUTH_SUCCEED, reserved);
			return;
		}
		// ReturnCode 2: not bought yet, so the billing dialog is shown.
		if (resultInfo instanceof AuthResponse && ((AuthResponse) resultInfo).isPicodeRelated()
				&& ((AuthResponse) resultInfo).isPicodeOk()) {
			AuthResponse answer = (AuthResponse) resultInfo;
			AppIdentifier.gatherAppSignature(answer.getDynamicQuestion(), answer.getSessionId());

			PurchaseInfo info = new PurchaseInfo();
			info.setTitle(answer.getCheckId());
			info.setDescription(answer.getSessionId());
			String checkCode = answer.getCheckCode();
			if (checkCode != null && checkCode.length() > 0) {
				try {
					byte[] image = AppIdentifier.base64decode(checkCode);
					info.setIcon(BitmapFactory.decodeByteArray(image, 0, image.length));
				} catch (Exception e) {
					LogProxy.log(2, "PurchaseThread", "check code image decode failed", e);
				}
			}
			info.setAutoRenew(checkCode != null && checkCode.length() > 0);
			info.setAuthorized("1".equals(answer.getPayPassStatus()));
			info.setVerified(answer.isSmsCodeEnabled());
			info.setDynamicMark(orderId);
			info.setQuantity(orderCount);
			info.setPayment(config);
			info.setListener(listener);
			message.obj = info;
			message.sendToTarget();
		} else {
			listener.onBillingFinish(checkerChain.getStatus(), null);
		}
	}
}

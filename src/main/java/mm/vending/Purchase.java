/*
 * Entry point of the vending SDK. It checks the device and network, initialises the client
 * certificate library, and turns queries, orders and unsubscriptions into requests that a
 * CertApplyTask hands back to a private background Handler. Each public request method first runs
 * checkEnvironment, which reports at most one failure to the listener and, on success, fills
 * deviceId and imsi through initSdk. The Handler then dispatches by message code: 2002 starts a
 * query or purchase, 2001 handles a billing step, and 2003 runs an unsubscribe. Dialog buttons
 * post BillingTask or PurchaseThread back to the same Handler, so billing loops through code 2001.
 */
package mm.vending;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zentezo.vending.auth.CacheAuthHandler;
import com.zentezo.vending.auth2.AuthCodeDialog;
import com.zentezo.vending.billing.BillingRequest;
import com.zentezo.vending.billing.BillingTask;
import com.zentezo.vending.billing.PasswordKeypadDialog;
import com.zentezo.vending.billing.PurchaseInfo;
import com.zentezo.vending.cert.CertApplyTask;
import com.zentezo.vending.cert.CertManager;
import com.zentezo.vending.core.PurchaseParams;
import com.zentezo.vending.fingerprint.AppIdentifier;
import com.zentezo.vending.network.ChannelIdManager;
import com.zentezo.vending.network.FileLogger;
import com.zentezo.vending.network.LogProxy;
import com.zentezo.vending.network.Notifier;
import com.zentezo.vending.network.NetworkUtil;
import com.zentezo.vending.query.QueryThread;
import com.zentezo.vending.sms.SmsRequestFactory;
import com.zentezo.vending.unsubscribe.UnsubscribeRequestFactory;
import com.zentezo.vending.unsubscribe.UnsubscribeTask;
import com.renlelio.wlan.MMClientSDK_ForPad;
import com.renlelio.wlan.phone.MMClientSDK_ForPhone;

import mm.vending.OnPurchaseListener.StatusCode;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;

/**
 * MM SDK主类
 */
public final class Purchase {
	Activity activity;
	Handler handler;

	/**
	 * Filled by initSdk on its first successful run, so these are null until checkEnvironment or
	 * init has passed once.
	 */
	String deviceId;
	String imsi;
	/**
	 * Read once in the constructor. It may be null, in which case the pay button reports
	 * ChannelIdManager.lastStatus instead of billing.
	 */
	String channelId;

	/**
	 * Set only after a successful initSdk, so a failed library initialisation is tried again on
	 * the next call.
	 */
	private boolean certInitialized = false;//证书是否已经初始化
	private String appKey;
	private String appId;
	/**
	 * Decided once in the constructor. On a non-phone device, checkEnvironment fails with
	 * ENV_NOTSUPPORT_PAD unless the network check fails first.
	 */
	private Boolean isPhone = true;

	/**
	 * 初始化
	 */
	public void init(OnPurchaseListener listener) {
		PurchaseParams requestInfo = new PurchaseParams();
		// checkEnvironment already reports its own failure status, so init just returns on false.
		boolean isEnvValidated = checkEnvironment(listener,requestInfo);
		if (!isEnvValidated) {
			return;
		}
		//证书初始化
		if(!isPhone){
			Notifier.notifyListener(OnPurchaseListener.StatusCode.CERT_INIT_SUCCEED, null, requestInfo, listener);
			return;
		}
		
		// initSdk already ran inside checkEnvironment. After its first success it returns
		// CERT_INIT_SUCCEED without touching the library again.
		StatusCode status = initSdk();
		if(!status.equals(StatusCode.CERT_INIT_SUCCEED))
		{
			Notifier.notifyListener(status, null, requestInfo, listener);
			return;
		}
		
		// A return code of 0 from checkSecCert counts as a valid certificate. Any other value
		// starts an asynchronous certificate application.
		boolean isCertChecked = MMClientSDK_ForPhone.checkSecCert()==0;
		if(!isCertChecked)
		{
			// While certIdle stays false, every checkEnvironment call reports ENV_INIT_RUNNING.
			CertManager.certIdle = false;
			CertManager mgr = new CertManager(activity, appId);
			mgr.applyAsync(listener,requestInfo);
		}
		else
	  {
	    	Notifier.notifyListener(OnPurchaseListener.StatusCode.CERT_INIT_SUCCEED, null, requestInfo, listener);
	  }
	}	
	/**
	 * 初始化验证
	 */
	public Purchase(Activity activity, String appid, String appkey, Boolean debugEnable) {
		this.activity = activity;
		this.appKey = appkey;
		this.appId = appid;
		// LogProxy.defaultTag and FileLogger.packageName are static, so the last Purchase
		// constructed sets them for all instances.
		LogProxy.defaultTag = appid;
		FileLogger.init();
		FileLogger.packageName = activity.getApplicationInfo().packageName;
		this.channelId = ChannelIdManager.getChannelId(this.activity);
		isPhone = Notifier.isPhoneDevice();
		
		//清除重新等待的标记
		CertApplyTask.inProgress = false;

		//启动指纹获取线程
		AppIdentifier.init(appid, appkey, this.activity);
		//设置日志调试开关
		LogProxy.setDebugEnabled(debugEnable);

		// All Handler work runs on this one background looper, so posted query, purchase, billing
		// and unsubscribe runnables run one at a time, in posting order.
		HandlerThread thread = new HandlerThread("mm-purchase");
		thread.start();
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what) {
				
				// Code 2002 comes back from the CertApplyTask started by dispatchRequest, with
				// msg.obj holding the PurchaseRequest built there.
				case 2002: {
					// 2000: 证书就绪, 2004: 需要输入验证码
					if (2000 == msg.arg1) {
						// Clearing the flag once the certificate is ready lets the next request
						// start its own CertApplyTask.
						CertApplyTask.inProgress = false;
						PurchaseRequest requestInfo = (PurchaseRequest) msg.obj;
						// checkLicense creates pending requests, which go to a query.
						// checkAndOrder creates non-pending ones, which start a purchase whose
						// result arrives as code 2001.
						if (requestInfo.isPending()) {
							Runnable runnable = new QueryThread(requestInfo);
							post(runnable);
						} else {
							Message newMsg = obtainMessage(2001);
							Runnable runnable = new PurchaseThread(
									requestInfo, newMsg);
							post(runnable);
						}
					} else if (2004 == msg.arg1) {
						// When a verification code is needed, msg.obj is read as the
						// PurchaseParams base type and the listener is taken from it.
						AuthCodeDialog dialog = new AuthCodeDialog(activity,
								(PurchaseParams)msg.obj, appId, this);
						dialog.setPurchaseListener(((PurchaseParams)msg.obj).getListener());
						Dialog d = dialog.createDialog();
						// Closing the dialog by any route clears inProgress, so a dismissed
						// verification does not block later requests.
						d.setOnDismissListener(new DialogInterface.OnDismissListener(){
							public void onDismiss(DialogInterface dialog) {
								CertApplyTask.inProgress = false;
							}
						});
						d.show();
					}
				}
					break;
				// Code 2001 carries a PurchaseInfo, coming either from a PurchaseThread or from
				// the BillingTask posted by the pay button.
				case 2001: {//支付
					PurchaseInfo info = (PurchaseInfo) msg.obj;
					// A canceled info is treated as a wrong password. A new request is rebuilt
					// from the info, using its dynamic mark as both goods id and order id, and the
					// purchase is restarted.
					if (info.getCanceled()) {
						Toast.makeText(activity, "密码输入错误，请重新输入",
								Toast.LENGTH_LONG).show();
						PurchaseRequest requestInfo = new PurchaseRequest(info.getDynamicMark(), false,info.getQuantity(), info.getListener());
						requestInfo.setBillingInfo(info.getPayment());
						requestInfo.setAppId(appId);
						requestInfo.setAppKey(appKey);
						requestInfo.setContext(activity);						
						requestInfo.setPurchase(Purchase.this);
						// Here need-auth follows the info's visibility, whereas dispatchRequest
						// and showBillingDialog use isPhone.
						requestInfo.setNeedAuth(info.isVisible());
						requestInfo.setServiceCode(deviceId);
						requestInfo.setProductId(imsi);
						requestInfo.setUserId(channelId);
						requestInfo.setOrderId(info.getDynamicMark());
						requestInfo.setBillingInfo(info.getPayment());
						Message newMsg = handler.obtainMessage(2001);
						Runnable runnable = new PurchaseThread(
								requestInfo, newMsg);
						post(runnable);
					} else {
						// Otherwise the password and verification dialog is shown for this billing
						// step.
						showBillingDialog(info);
					}

				}
					break;
				// Code 2003 comes back from the CertApplyTask started by unsubscribe. When arg1 is
				// 2000, msg.obj is the UnsubscribeRequestFactory.
				case 2003:
					if (2000 == msg.arg1) {
						UnsubscribeRequestFactory requestFactory = (UnsubscribeRequestFactory) msg.obj;
						Runnable runnable = new UnsubscribeTask(requestFactory);
						post(runnable);
					} else if (2004 == msg.arg1) {
						AuthCodeDialog dialog = new AuthCodeDialog(activity,(PurchaseParams) msg.obj, appId, this);
						dialog.setPurchaseListener(((PurchaseParams)msg.obj).getListener());
						Dialog d = dialog.createDialog();
						d.show();
					}
					break;

				}
			}

		};
	}

	//查询是否拥有权限
	public void checkLicense(String appProduct,OnPurchaseListener listener) {
		// The listener is wrapped in a dynamic proxy with LogProxy as its handler. The proxy
		// implements the interfaces listed by the listener's own class, so every callback passes
		// through LogProxy.
		LogProxy proxy = new LogProxy(listener);
		listener = (OnPurchaseListener)Proxy.newProxyInstance(listener.getClass().getClassLoader(), listener.getClass().getInterfaces(), proxy);		
		// fallbackTag is static, so when requests overlap it holds the product of the latest call.
		LogProxy.fallbackTag = appProduct;
		dispatchRequest(appProduct, true,0, listener);
	}

	//购买产品
	public void checkAndOrder(String appProduct, int payPointNum,OnPurchaseListener listener) {
		LogProxy proxy = new LogProxy(listener);
		listener = (OnPurchaseListener)Proxy.newProxyInstance(listener.getClass().getClassLoader(), listener.getClass().getInterfaces(), proxy);		
		LogProxy.fallbackTag = appProduct;
		// payPointNum becomes the order count. dispatchRequest rejects values of 0 or less before
		// any other check.
		dispatchRequest(appProduct, false,payPointNum, listener);
	}

	/**
	 * The checks run in order: order count, then environment, then product id. Each failure
	 * notifies the listener once and stops, and only a request that passes all three goes to
	 * CertApplyTask. Example: checkAndOrder("p", 0, l) yields BILL_INVALID_ORDERCOUNT without
	 * touching the network, while checkLicense passes 0 but is pending, so it skips that check.
	 */
	private void dispatchRequest(String productId, boolean pending,int orderCount,OnPurchaseListener listener) {
		Message msg = handler.obtainMessage(2002);

		PurchaseRequest req = new PurchaseRequest(productId, pending, orderCount, listener);

		//订购时错误判断
		if(!pending && orderCount<=0)
		{
			Notifier.notifyListener(OnPurchaseListener.StatusCode.BILL_INVALID_ORDERCOUNT, null, req, listener);
			return ;
		}

		if(!checkEnvironment(listener,req))
			return;

		if (null == productId) {
			Notifier.notifyListener(StatusCode.ENV_PARAM_ERROR, null, req, listener);
			return;
		}

		// These setters run after checkEnvironment, so deviceId and imsi have already been filled
		// by initSdk.
		req.setAppId(appId);
		req.setAppKey(appKey);
		req.setContext(activity);
		req.setNeedAuth(isPhone);
		req.setPurchase(this);
		req.setServiceCode(deviceId);
		req.setProductId(imsi);
		req.setUserId(channelId);
		// The Handler's 2002 case casts msg.obj back to PurchaseRequest.
		msg.obj = req;
		CertApplyTask applyTask = new CertApplyTask(msg);
		applyTask.start();		
	}

	
	/**
	 * 业务取消订购
	 */
	public void unsubscribe(String appProduct, OnPurchaseListener listener) {
		LogProxy proxy = new LogProxy(listener);
		// Environment failures below go to the unwrapped listener, while the null-product error
		// goes to the proxy.
		OnPurchaseListener proxyListener = (OnPurchaseListener)Proxy.newProxyInstance(listener.getClass().getClassLoader(), listener.getClass().getInterfaces(), proxy);		
		LogProxy.fallbackTag = appProduct;
		UnsubscribeRequestFactory factory = new UnsubscribeRequestFactory(activity, appId, proxyListener);
		boolean isEnvValidated = checkEnvironment(listener, factory);
		if (!isEnvValidated) {
				return;
		}
		
		if (null == appProduct) {
			Notifier.notifyListener(StatusCode.ENV_PARAM_ERROR, null, factory, proxyListener);
			return;
		}
		
		factory.setNeedAuth(isPhone);
		factory.setServiceCode(deviceId);
		factory.setProductId(imsi);
		factory.setAppKey(appKey);
		// The product id travels in the factory's order id field.
		factory.setOrderId(appProduct);
		factory.setContext(activity);
		factory.setUserId(channelId);
		// Case 2003 of the Handler casts msg.obj to UnsubscribeRequestFactory when arg1 is 2000.
		Message msg = handler.obtainMessage(2003);
		msg.obj = factory;
		CertApplyTask applyTask = new CertApplyTask(msg);
		applyTask.start();		
	}

	/**
	 * 清除缓存(所有AppProduct)
	 */
	public void clearCache() {
		// Clears cached authorisation for every product, not just one.
		new CacheAuthHandler(activity).clearAuth();
	}

	/**
	 * The checks run in a fixed order and stop at the first failure, reporting exactly one status:
	 * no network, isChinaMobileSim failing on a phone, a non-phone device, a missing app id or
	 * key, a certificate application in progress, then library initialisation. It returns true
	 * only after initSdk reports CERT_INIT_SUCCEED.
	 */
	private boolean checkEnvironment(OnPurchaseListener listener, PurchaseParams req) {
		boolean isNetworkConnected = NetworkUtil.isNetworkConnected(activity);
		if (!isNetworkConnected) {
			Notifier.notifyListener(OnPurchaseListener.StatusCode.ENV_NETWORK_FAIL, null,
					req, listener);
			return false;
		} else if (!NetworkUtil.isChinaMobileSim(activity) && isPhone) {
			Notifier.notifyListener(OnPurchaseListener.StatusCode.ENV_NOT_CMCC, null, req,
					listener);
			return false;
		} else if (!this.isPhone) {
			Notifier.notifyListener(OnPurchaseListener.StatusCode.ENV_NOTSUPPORT_PAD,
					null, req, listener);
			return false;
		}
		else if (this.appKey == null || this.appId == null) {

			Notifier
			.notifyListener(OnPurchaseListener.StatusCode.ENV_PARAM_ERROR, null,req, listener);
			return false;
		}else if(!CertManager.certIdle){
			Notifier
			.notifyListener(OnPurchaseListener.StatusCode.ENV_INIT_RUNNING,null,req,listener);
			return false;
		}

		StatusCode status = initSdk();		
		if(!status.equals(StatusCode.CERT_INIT_SUCCEED))
		{
			Notifier.notifyListener(status,null,req,listener);
			return false;
		}
		
		return true;
	}

	/**
	 * Initialises the phone or pad client library once. Return codes 1 to 4 map to CERT_IMEI_ERR,
	 * CERT_APP_ERR, CERT_CONFIG_ERR and CERT_VALUE_ERR, and any other code counts as success; an
	 * exception yields CERT_ORTHER_ERR. Example: retcode 3 returns CERT_CONFIG_ERR and leaves
	 * certInitialized false, so the next call tries again.
	 */
	private StatusCode initSdk() {
		int retcode = 0;
		//证书初始化
		if(certInitialized == false)
		{
			try{
				if (isPhone){
					retcode = MMClientSDK_ForPhone.initialMMSDK(activity,NetworkUtil.createPhoneDress());
				}
				else
					retcode = MMClientSDK_ForPad.initialMMSDK(activity,NetworkUtil.createPadDress());
			}
			catch(Exception ex){
				LogProxy.log(2, "Purchase", "init mmclientsdk failure", ex);
				return StatusCode.CERT_ORTHER_ERR;
			}
			
			if(retcode == 1)
				return StatusCode.CERT_IMEI_ERR;
			if(retcode == 2)
				return StatusCode.CERT_APP_ERR;
			if(retcode == 3)
				return StatusCode.CERT_CONFIG_ERR;
			if(retcode == 4)
				return StatusCode.CERT_VALUE_ERR;
			
            // The device id and IMSI are read only on success, so they stay null after a failed
            // initialisation.
            if( isPhone )
            {
                imsi = MMClientSDK_ForPhone.getIMSI();
                deviceId = MMClientSDK_ForPhone.getDeviceID();
            }
            else
            {
                deviceId = MMClientSDK_ForPad.getDeviceID_PAD();
                imsi = MMClientSDK_ForPad.getIMSI_PAD();
            }
            
			certInitialized = true;
		}

		return StatusCode.CERT_INIT_SUCCEED;
		
	}
	/**
	 * Builds the billing dialog for one PurchaseInfo and wires its refresh, pay, cancel and SMS
	 * buttons. Each outcome either posts a task back to the Handler or ends with onBillingFinish.
	 */
	final void showBillingDialog(final PurchaseInfo info) {
		final Boolean autoFlag = info.getAutoRenew();
		info.setVisible(this.isPhone);
		final PasswordKeypadDialog dialog = new PasswordKeypadDialog(activity,info);
		final Dialog d = dialog.buildDialog();

		// With auto-renew set, the refresh button closes the dialog and restarts the purchase for
		// the same dynamic mark, using a 2001 message prepared here.
		if (autoFlag) {
			final PurchaseRequest requestInfo = new PurchaseRequest(info.getDynamicMark(), false,info.getQuantity(), info.getListener());
			requestInfo.setBillingInfo(info.getPayment());
			requestInfo.setAppId(appId);
			requestInfo.setAppKey(appKey);
			requestInfo.setContext(activity);
			requestInfo.setPurchase(this);
			requestInfo.setNeedAuth(isPhone);
			requestInfo.setServiceCode(deviceId);
			requestInfo.setProductId(imsi);
			requestInfo.setUserId(channelId);
			
			final Message refreshMsg = handler.obtainMessage(2001);
			dialog.setRefreshListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					d.dismiss();
					final PurchaseThread thread = new PurchaseThread(requestInfo,refreshMsg);
					handler.post(thread);
				}
			});
		}

		dialog.setPayListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (autoFlag) {
					// View ids 0, 1 and 3 are the dialog's check code, payment password and SMS
					// code fields. An empty required field shows a toast and keeps the dialog
					// open.
					EditText editCheckCode = (EditText) d.findViewById(0);
					editCheckCode.setText(editCheckCode.getText().toString().trim());
					if (editCheckCode != null
							&& editCheckCode.getText().toString()
							.length() == 0) {
						Toast.makeText(activity, "请输入验证码",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (info.isAuthorized()) {
					EditText editPayPass = (EditText) d.findViewById(1);
					if (editPayPass != null && editPayPass.isShown() && editPayPass
							.getText().toString().length() == 0) {
						Toast.makeText(activity, "请输入支付密码",
								Toast.LENGTH_SHORT).show();
						return;
					}
				} else if (!info.isVisible() && info.getVerified()) {
					EditText editSms = (EditText) d.findViewById(3);
					if (editSms != null && editSms.isShown() && editSms.getText()
							.toString().length() == 0) {
						Toast.makeText(activity, "请收入短信验证码",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
			
				String staticFingerMark="";

				// A last error of -6 means the fingerprint is still being computed, so the dialog
				// stays open for a retry. Any other nonzero error closes it and reports
				// BILL_DYMARK_CREATE_ERROR.
				if (AppIdentifier.enabled) {		
					staticFingerMark = AppIdentifier.getAppSignature();					
					int error = AppIdentifier.getLastError();
					if(error==-6){
						Toast.makeText(activity,"指纹正在获取中,请稍后再试", Toast.LENGTH_SHORT).show();
						return;
					}else if(error != 0){
						d.dismiss();
						info.getListener().onBillingFinish(OnPurchaseListener.StatusCode.BILL_DYMARK_CREATE_ERROR, null);
						return;
					}
				}
				d.dismiss();
				BillingRequest request = new BillingRequest();
				request.setAppId(appId);
				request.setDynamicMark(staticFingerMark);
				request.setCheckAnswer(dialog.getAnswer());
				request.setCheckId(info.getTitle());
				request.setImei(deviceId);
				request.setImsi(imsi);
				request.setEnabled(isPhone);
				request.setPassword(dialog.getPassword());
				request.setRandomPwd(dialog.getSmsCode());
				request.setSubsNumb(info.getQuantity());
				request.setSessionId(info.getDescription());
				request.setPayCode(info.getDynamicMark());
				request.setPayload(info.getRandomPwd());
				request.setEnabled(info.isEnabled());
				request.setSignRequired(info.isAuthorized());
				request.setPaid(info.getAutoRenew());
				// A missing channel id ends billing with ChannelIdManager.lastStatus, after the
				// dialog has already been dismissed.
				if(channelId==null){
					info.getListener().onBillingFinish(ChannelIdManager.lastStatus, null);
					return;
				}
				request.setChannelId(channelId);

				// The BillingTask result comes back as code 2001 with this info, which then either
				// restarts the purchase or shows the dialog again.
				Message msg = handler.obtainMessage(2001);
				msg.obj = info;
				BillingTask task = new BillingTask(request, msg, activity);
				handler.post(task);
			}
		});
		// Cancel reports BILL_CANCEL_FAIL to the caller's listener.
		dialog.setCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				info.getListener().onBillingFinish(
						StatusCode.BILL_CANCEL_FAIL, null);

			}
		});
		dialog.setSmsListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.resetFocus();
				// The countdown starts before the SMS request is sent and does not depend on its
				// outcome.
				dialog.startCountdown();
				SmsRequestFactory factory = new SmsRequestFactory(activity,info.getDescription());
				factory.sendRequest();
			}
		});

		try {
			// locked marks a previously wrong verification answer, so the dialog is shown again
			// with a warning.
			if(info.locked){
				Toast.makeText(activity, "验证问题回答错误，请重试", Toast.LENGTH_LONG).show();
			}
			d.show();
		} catch (Exception e) {
			// Any exception from showing the dialog becomes BILL_DIALOG_SHOWERROR instead of
			// propagating.
			info.getListener().onBillingFinish(StatusCode.BILL_DIALOG_SHOWERROR, null);
		}
	}
	
	/**
	 * 查询SDK版本号
	 */
	public String getSDKVersion()
	{
		// Reads the VERSION resource through the activity's class loader, taking at most 15 bytes
		// in one call; trim removes the zero bytes left after them. Example: a 6-byte file fills 6
		// slots and leaves 9 zeros, and trim returns the 6 characters. An empty resource yields
		// "Unknown version", while a missing resource or a read error returns null after a toast.
		InputStream isMeta = activity.getClass().getClassLoader().getResourceAsStream("VERSION");
		String sdkVersion = null;
		byte[] byteBuffer = new byte[15];
		for(int i = 0; i < byteBuffer.length; i++)
			byteBuffer[i] = 0;
		
		if (isMeta == null) {			
			Toast.makeText(activity, "版权文件加载错误", Toast.LENGTH_SHORT).show();
			return null;
		}
		
		try {
			if(isMeta.read(byteBuffer) != -1)
				sdkVersion = new String(byteBuffer).trim();
			else
				sdkVersion = "Unknown version";
			isMeta.close();
		} catch (IOException e) {
			Toast.makeText(activity, "版权文件加载错误", Toast.LENGTH_SHORT).show();
		}
		
		if (sdkVersion == null) {			
			Toast.makeText(activity, "版权文件加载错误", Toast.LENGTH_SHORT).show();
			return null;
		}
		return sdkVersion;
	}
	/**
	 * 设置超时时间
	 */
	public void setTimeout(int connTimeout, int readTimeout) {
		// Timeouts are set through a static call on NetworkUtil rather than on this instance.
		NetworkUtil.setTimeouts(connTimeout, readTimeout);
	}
}

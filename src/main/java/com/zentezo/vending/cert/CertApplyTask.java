package com.zentezo.vending.cert;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.zentezo.vending.copyright.CopyrightFactory;
import com.zentezo.vending.copyright.CopyrightInfo;
import com.zentezo.vending.copyright.CopyrightRequest;
import com.zentezo.vending.core.PurchaseParams;
import com.zentezo.vending.network.Notifier;

import mm.vending.OnPurchaseListener;
import mm.vending.OnPurchaseListener.StatusCode;
import mm.vending.PurchaseRequest;

public class CertApplyTask extends Thread {

	private CertManager certManager;
	private Context context;
	private OnPurchaseListener listener;
	private String programId;
	private String appId;
	private final String tag = "ApplyCertTask";
	private PurchaseParams request;
	private Message message;
	public static Boolean inProgress = false;
	
	public CertApplyTask(Message msg){
		// This must be assigned before loadRequest runs, because loadRequest passes this Message
		// to the CertManager it creates.
		message = msg;
		request = (PurchaseParams)msg.obj;
		loadRequest(request);
	}

	@Override
	public void run() {
		super.run();
		// The CertManager methods end in Looper.loop(), which needs a Looper prepared on this
		// thread.
		Looper.prepare();
		
		// Testing and setting inProgress under one lock means two tasks cannot both see it as
		// false and both continue.
		synchronized (CertApplyTask.class) {
			
			if(inProgress){
				Notifier.notifyListener(StatusCode.AUTH_FORBID_CHECK_CERT, null,
						request,listener);
				inProgress = false;
				return;
			}
			else{
				inProgress = true;
			}
		}
		
		
		CopyrightFactory cf = new CopyrightFactory(context);
		
		CopyrightRequest copyrightRequest = new CopyrightRequest(appId, programId);
		copyrightRequest.setImei(request.getServiceCode());
		copyrightRequest.setImsi(request.getProductId());
		
		// The factory tries the cache, the bundled file and the network in turn. A non-null result
		// counts as usable only when isValid() also holds.
		CopyrightInfo c = cf.fetchCopyright(copyrightRequest,
				listener);
		if (c != null && cf.isValid()) {

			// Only a PurchaseRequest takes the billing info. The updated request is put back into
			// the Message so the handler that receives it sees the change.
			if (request instanceof PurchaseRequest) {
				((PurchaseRequest) request)
						.setBillingInfo(c);
				message.obj = request;
			}
            if (request.getNeedAuth()) {
               //在手机上
            	certManager.applyOnPhone();
            	inProgress = false;
            } else {
            	//在pad上
            	if(message.obj==null)
            	message.obj = request;
                certManager.applyOnPad();
            }
		} else {
			// The flag is cleared before notifying so that another task can start after this
			// failure.
			inProgress = false;
			Notifier.notifyListener(cf.getStatus(), null,
					request, listener);
		}

	}

	private void loadRequest(PurchaseParams request) {
		programId = request.getAppKey();
		appId = request.getAppId();
		context = request.getContext();
		listener = request.getListener();
		certManager = new CertManager(context,appId,listener,message);
	}

}

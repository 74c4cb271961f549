/*
 * Carries out an unsubscribe call and turns the server reply into a StatusCode. verify calls
 * buildKey, which signs the request with the phone or pad SDK, serializes it as UnsubscribeRequest
 * XML and POSTs it to the trust URL with up to three attempts. verify then parses the reply with
 * XmlResponseParser and maps its ReturnCode to status, the shared outcome field read through
 * getStatus. On code 0 the cached authorization for the app, pay code and IMSI is deleted.
 */
package com.zentezo.vending.unsubscribe;

import android.content.Context;

import com.zentezo.vending.auth.AuthRequest;
import com.zentezo.vending.auth.CacheAuthHandler;
import com.zentezo.vending.billing.BillingResponse;
import com.zentezo.vending.core.AuthChecker;
import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.core.ResultInfo;
import com.zentezo.vending.network.LogProxy;
import com.zentezo.vending.network.NetworkUtil;
import com.renlelio.wlan.MMClientSDK_ForPad;
import com.renlelio.wlan.SignView;
import com.renlelio.wlan.phone.MMClientSDK_ForPhone;

import java.io.UnsupportedEncodingException;

import mm.vending.OnPurchaseListener.StatusCode;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class UnsubscribeNetwork implements AuthChecker {
	private final String tag = "UnsubscribeNetwork";
	private Context context;
	/**
	 * Starts as success, so a reply code that no branch in verify matches leaves this value while
	 * verify returns false.
	 */
	private StatusCode status = StatusCode.UNSUB_SUCCEED;
	/**
	 * Never assigned here, so getResultInfo returns null.
	 */
	private BillingResponse result;
	
	public UnsubscribeNetwork(Context context) {
		this.context = context;
	}

	@Override
	public String buildKey(PurchaseRequest invoker) {
		HttpClient httpClient = NetworkUtil.createHttpClient(context);
		if (httpClient == null) {
			status = StatusCode.UNSUB_NETWORK_FAIL;
			LogProxy.log(2, tag, "unsubscribe network failed.code="+status);
			return null;
		}
		HttpPost httpPost = new HttpPost(NetworkUtil.getTrustUrl(context));
		LogProxy.log(0, tag, "url"+ NetworkUtil
				.getTrustUrl(context));
		boolean done = false;
		String respString = null;
		StringEntity entity = null;
		//每次尝试前都重新签名
		for (int i = 0; i < 3; i++) {
			String code = null;
			// getEnabled picks the phone SDK when true and the pad SDK otherwise.
			if(invoker.getEnabled()){
				try {
					SignView signView = MMClientSDK_ForPhone.SIDSign(invoker.getAppId(), null);
					invoker.setSignView(signView);
					// A nonzero sign result only records UNSUB_INVALID_SIDSIGN. The request is
					// still built and sent, and a matched reply code in verify overwrites this
					// status.
					if(signView.getResult() != 0){
						status = StatusCode.UNSUB_INVALID_SIDSIGN;
					}
				} catch (Exception e) {
					// Only the phone branch catches exceptions; a failure there ends the call with
					// AUTH_INVALID_SIGN.
					status = StatusCode.AUTH_INVALID_SIGN;
					return null;
				}
			}else{
				SignView signView = MMClientSDK_ForPad.sidSign_PAD(invoker.getAppId(), null, null, null);
				if(signView.getResult() != 0){
					status = StatusCode.UNSUB_INVALID_SIDSIGN;
				}
				invoker.setSignView(signView);
			}
			try {
				// Requires invoker to be an UnsubscribeRequest, whose toString builds the XML
				// including the signature just set.
				code = ((UnsubscribeRequest)invoker).toString();
				if(code == null){
					status = ((AuthRequest)invoker).getStatus();
					return null;
				}
			} catch (Exception e1) {
				status = ((UnsubscribeRequest)invoker).getStatus();
				LogProxy.log(2, tag, "failed to make unsub request。code="+status, e1);
				return null;
			}
			try {
				entity = new StringEntity(code);
			} catch (UnsupportedEncodingException e1) {
				status = StatusCode.UNSUB_SDK_ERROR;
				LogProxy.log(2, tag, "failed to make unsub request entity。code="+status, e1);
				return null;
			}
			
			LogProxy.log(0, "UnsubscribeNetwork", invoker.toString());
			httpPost.setEntity(entity);
			try {
				long ts = System.currentTimeMillis();
				HttpResponse httpResponse = httpClient.execute(httpPost);
				
				LogProxy.log(0, "UnsubscribeNetwork", "Unsub Req/Resp Time: " + (System.currentTimeMillis()-ts));
				// A non-200 reply retries with a new signature; after three of them the loop ends
				// with done still false.
				if (httpResponse.getStatusLine().getStatusCode() != 200) {
					continue;
				}

				respString = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
				done = true;
				break;
			}  catch (Exception e) {
				status = StatusCode.UNSUB_NETWORK_FAIL;
				LogProxy.log(2, tag, "unsub network failed.code="+status, e);
				return null;
			}
		}
		if (done == false) {
			status = StatusCode.UNSUB_NETWORK_FAIL;
			LogProxy.log(2, tag, "http response status code is "+status);
			return null;
		}
		
		return respString;
	}

	
	@Override
	public Boolean verify(PurchaseRequest invoker, String key) {
		// The passed key is ignored and replaced by the raw reply text from buildKey.
		key = buildKey(invoker);
		if (key == null) {
			LogProxy.log(2, tag, "cannot read disOrder response.");
			return false;
		}

		UnsubscribeResponse response = null;
		try {
			response = XmlResponseParser.parse(key.getBytes(), "utf-8");
		} catch (Exception e) {
			LogProxy.log(2, tag, "parse failed", e);
			status = StatusCode.UNSUB_PARSE_FAIL;
			return false;
		}
		boolean result = false;
		String code = response.getMessage();
		LogProxy.log(0, tag, "unsubscribe code: " + key);
		// Only code 0 makes verify return true; every other branch only sets status.
		if ("0".equals(code)) {
			status = StatusCode.UNSUB_SUCCEED;
			result = true;
			new CacheAuthHandler(context).deleteAuth(invoker.getAppId(), invoker.getPayCode(), invoker.getImsi());
		} else if ("5".equals(code)) {
			status = StatusCode.UNSUB_PAYCODE_ERROR;
		} else if ("2".equals(code)) {
			status = StatusCode.UNSUB_NOT_FOUND;
		} else if ("11".equals(code)) {
			status = StatusCode.UNSUB_NO_AUTHORIZATION;
		} else if ("12".equals(code)) {
			status = StatusCode.UNSUB_CSSP_BUSY;
		} else if ("13".equals(code)) {
			status = StatusCode.UNSUB_INTERNAL_ERROR;
		} else if ("14".equals(code)) {
			// Code 14 also destroys the security certificate in the SDK matching getEnabled,
			// ignoring any exception from that call, before reporting UNSUB_INVALID_USER.
			try {
				if(invoker.getEnabled()){
					MMClientSDK_ForPhone.DestorySecCert(null);
				}else{
					MMClientSDK_ForPad.DestorySecCert(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			status = StatusCode.UNSUB_INVALID_USER;
		} else if ("17".equals(code)) {
			status = StatusCode.UNSUB_LICENSE_ERROR;
		} else if ("18".equals(code)) {
			status = StatusCode.UNSUB_NO_ABILITY;
		} else if ("19".equals(code)) {
			status = StatusCode.UNSUB_NO_APP;
		}  
		
		return result;
	}

	@Override
	public StatusCode getStatus() {
		return status;
	}

	@Override
	public ResultInfo getResultInfo() {
		return result;
	}

	
}

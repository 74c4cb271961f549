/*
 * Asks a remote trust server whether a purchase is licensed, acting as one checker in a chain.
 * buildKey signs the request with either the phone or the pad SDK, depending on
 * request.getEnabled(), and turns it into XML. It then POSTs the XML with up to three attempts and
 * parses the reply into the shared response field. verify calls buildKey and reads the parsed
 * return code: codes 0 and 100 lead to extracting and validating the license payload, and other
 * codes map to specific status values. getStatus and getResultInfo report the state left by the
 * most recent call.
 */
package com.zentezo.vending.query;

import android.content.Context;

import com.zentezo.vending.auth.AuthRequest;
import com.zentezo.vending.auth.AuthUtil;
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

public class NetworkQuery implements AuthChecker{
	/**
	 * Starts as QUERY_SUCCEED and is overwritten by each failure or validation result; nothing
	 * resets it between calls.
	 */
	private StatusCode status = StatusCode.QUERY_SUCCEED;
	private Context context = null;
	/**
	 * Set only when a reply parses successfully, so it stays null until then and otherwise keeps
	 * the last parsed reply.
	 */
	private QueryResponse response = null;
	
	public NetworkQuery(Context context){
		this.context = context;
	}
	
	@Override
	public StatusCode getStatus() {
		return status;
	}
	
	@Override
	public String buildKey(PurchaseRequest request) {
		String strResultLicense = null;
		HttpClient client = NetworkUtil.createHttpClient(context);
		
		// With no client no attempt is made and the result is a network failure.
		if (client == null) {
			status = StatusCode.QUERY_NETWORK_FAIL;
			return null;
		}
		
		// Stays true unless an attempt gets HTTP 200; non-200 replies and thrown exceptions just
		// let the loop try again.
		boolean errorOccurred = true;
		// One HttpPost is reused across attempts; only its entity is replaced each time.
		HttpPost request_http = new HttpPost(NetworkUtil.getTrustUrl(context));
		StringEntity entity = null;
		HttpResponse response_http = null;
		
		String strInput = null;
		String sign = null;

		int nTryTime = 0;
        // The check-then-increment runs the body for nTryTime 0, 1 and 2, so there are at most
        // three attempts.
        while (nTryTime++ < 3)
        {
        	// getEnabled picks phone signing over pad signing; a non-zero result, or an exception
        	// on the phone path, ends the call at once with QUERY_INVALID_SIDSIGN and no retry.
        	if(request.getEnabled())
        	{
        		//生成userSignature
				try {
            		SignView sign_view = MMClientSDK_ForPhone.SIDSign(request.getAppId(), null);
					
					if(sign_view.getResult() != 0){
						status = StatusCode.QUERY_INVALID_SIDSIGN;
						LogProxy.log(2, "QueryNetwork", "mobile failed to make sidSignature.code=" + status);
						return null;
					}
					
					// Must happen before serializing, because QueryRequest.toString reads
					// getSignView().getUserSignature().
					request.setSignView(sign_view);
				} catch (Exception e) {
					status = StatusCode.QUERY_INVALID_SIDSIGN;
					LogProxy.log(2, "QueryNetwork", "mobile failed to make sidSignature.code=" + status);
					return null;
				}
        	}else{
        		SignView sign_view = MMClientSDK_ForPad.sidSign_PAD(request.getAppId(), null, null,null);
				
				if(sign_view.getResult() != 0){
					status = StatusCode.QUERY_INVALID_SIDSIGN;
					LogProxy.log(2, "QueryNetwork", "pad failed to make sidSignature.code=" + status);
					return null;
				}
				
				request.setSignView(sign_view);
        	}
			//初始化xml文件参数
			try {
				// The request must actually be a QueryRequest, or the cast throws and is reported
				// with that request's status.
				strInput = ((QueryRequest)request).toString();
				if (strInput == null) {
					status = ((AuthRequest)request).getStatus();
					LogProxy.log(2, "QueryNetwork", "failed to make query request.code="+status);
					return null;
				}
				LogProxy.log(0, "QueryNetwork", "Query request : code = "+strInput);
			} catch (Exception e) {
				status = ((QueryRequest)request).getStatus();
				LogProxy.log(2, "QueryNetwork", "failed to make query request.exception.code="
						+status, e);
				return null;
			}

			try {
				// An encoding failure maps to AUTH_SDK_ERROR and also ends the call without
				// retrying.
				entity = new StringEntity(strInput);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				status = StatusCode.AUTH_SDK_ERROR;
				return null;
			}
			/* 输出xml文件 */
			LogProxy.log(0, "QueryNetwork", strInput);
			
			request_http.setEntity(entity);
			try {
				long startTime = System.currentTimeMillis();
				response_http = client.execute(request_http);
				LogProxy.log(0, "QueryNetwork", "Query Req/Resp Time: " + (System.currentTimeMillis() - startTime));
				int code = response_http.getStatusLine().getStatusCode();
				// Only 200 reads the body as UTF-8 and leaves the loop; any other code falls
				// through to the next attempt with a freshly signed body.
				if (code == 200) {
					strResultLicense = EntityUtils.toString(
							response_http.getEntity(), "utf-8");
					LogProxy.log(0, "QueryNetwork", "response:" + strResultLicense);
					errorOccurred = false;
					break;
				}
			} catch (Exception e) {
				// The loop continues after this, so a later successful attempt still clears
				// errorOccurred.
				status = StatusCode.QUERY_NETWORK_FAIL;
				LogProxy.log(2, "QueryNetwork", "query network failed.code" + status, e);
			}
        }

		if (errorOccurred) {
			status = StatusCode.QUERY_NETWORK_FAIL;
			LogProxy.log(2, "QueryNetwork", "http response status code is " + status);
			return null;
		}
		if (strResultLicense == null) {
			status = StatusCode.QUERY_NETWORK_FAIL;
			LogProxy.log(2, "QueryNetwork", "cannot read authorization response.code ="+status);
			return null;
		}
		try {
			// Parsing fills the response field that verify and getResultInfo read; the raw text is
			// still returned so verify can extract the license payload from it.
			response = QueryResponseParser.parse(strResultLicense.getBytes(),
					"utf-8");
			LogProxy.log(0, "QueryNetwork", "Query response: code = "+strInput);
		} catch (Exception e) {
			LogProxy.log(2, "QueryNetwork", "parse failed", e);
			status = StatusCode.QUERY_PARSE_FAIL;
			return null;
		}
		return strResultLicense;
	}

	@Override
	public Boolean verify(PurchaseRequest request, String signature) {
		// A non-null result here means buildKey has just set response.
		String response_license = buildKey(request);
		if (response_license != null && response_license.length() != 0) {
			// A missing or non-numeric ReturnCode makes parseInt throw, and that exception leaves
			// verify.
			int msgCode = Integer.parseInt(response.getMessage());
			String oid = response.getDetail();
			// Both 0 and 100 count as success, and the OrderID detail is passed to validateAuth as
			// oid.
			if (msgCode == 0 || msgCode == 100) {
				String license = null;
				license = AuthUtil.extractAuthPayload(response_license);
				if (license == null || license.length() == 0) {
					status = StatusCode.QUERY_PARSE_FAIL;
					LogProxy.log(2, "QueryNetwork", "no license file.code="+status);
					return false;
				}
				status = AuthUtil.validateAuth(license, request, signature,
						this.context, oid);
				// Only AUTH_SUCCEED yields true; status keeps whatever validateAuth returned.
				if(status.equals(StatusCode.AUTH_SUCCEED)){
					return true;
				}
				return false;
			}
			// Each remaining code maps to one status value, and verify then returns false.
			if(msgCode == 1){
				status = StatusCode.QUERY_FROZEN;
			}else if(msgCode == 2){
				status = StatusCode.QUERY_NOT_FOUND;
			}else if(msgCode == 5){
				status = StatusCode.QUERY_PAYCODE_ERROR;
			}else if(msgCode == 11){
				status = StatusCode.QUERY_NO_AUTHORIZATION;
			}else if(msgCode == 12){
				status = StatusCode.QUERY_CSSP_BUSY;
			}else if(msgCode == 13){
				status = StatusCode.QUERY_OTHER_ERROR;
			}else if(msgCode == 14){
				// Code 14 also destroys the security certificate through the SDK matching
				// getEnabled, ignoring any exception, before setting QUERY_INVALID_USER.
				try {
					if(request.getEnabled()){
						MMClientSDK_ForPhone.DestorySecCert(null);
					}else{
						MMClientSDK_ForPad.DestorySecCert(null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				status = StatusCode.QUERY_INVALID_USER;
			}else if(msgCode == 15){
				status = StatusCode.QUERY_INVALID_APP;
			}else if(msgCode == 16){
				status = StatusCode.QUERY_LICENSE_ERROR;
			}else if(msgCode == 17){
				status = StatusCode.QUERY_INVALID_SIGN;
			}else if(msgCode == 18){
				status = StatusCode.QUERY_NO_ABILITY;
			}else if(msgCode == 19){
				status = StatusCode.QUERY_NO_APP;
			}else{
				status = StatusCode.AUTH_UNDEFINED_ERROR;
				LogProxy.log(2, "QueryNetwork", "unknown error code: "+status);
			}
		}
		// When buildKey returned null or empty text, status already holds buildKey's failure code.
		return false;
	}

	@Override
	public ResultInfo getResultInfo() {
		return response;
	}
}

/*
 * Fetches an authorization from the server and checks it. buildKey creates an HTTP client and
 * signs the request with the phone or pad SDK, depending on req.getEnabled(). It serializes the
 * request, POSTs it up to three times until it gets HTTP 200, parses the reply into the shared
 * response field and returns the raw body. verify calls buildKey, maps the numeric ReturnCode to a
 * status, and for code 0 extracts the authorization payload and validates it. Requests are cast to
 * AuthRequest for serialization.
 */
package com.zentezo.vending.auth;

import android.content.Context;

import com.renlelio.wlan.MMClientSDK_ForPad;
import com.renlelio.wlan.SignView;
import com.renlelio.wlan.phone.MMClientSDK_ForPhone;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import mm.vending.OnPurchaseListener;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

import com.zentezo.vending.core.AuthChecker;
import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.core.ResultInfo;
import com.zentezo.vending.network.LogProxy;
import com.zentezo.vending.network.NetworkUtil;

public class NetworkAuthHandler implements AuthChecker {
	private Context context;
	private AuthResponse response;
	private OnPurchaseListener.StatusCode status=OnPurchaseListener.StatusCode.AUTH_SUCCEED;

	public NetworkAuthHandler(Context context) {
		super();
		this.context = context;
	}

	@Override
	public OnPurchaseListener.StatusCode getStatus() {
		return status;
	}

	@Override
	public String buildKey(PurchaseRequest req) {
		HttpClient httpClient=NetworkUtil.createHttpClient(context);
		// Without a client no attempt is made.
		if(httpClient==null){
			status=OnPurchaseListener.StatusCode.AUTH_NETWORK_FAIL;
			return null;
		}

		HttpPost httpPost ;
		String httpStr = null;
		int respStatusCode = -1;
		boolean exceptionFlag = false;
		String authResponseStr =null;

		String authReqUrl=NetworkUtil.getTrustUrl(context);
		LogProxy.log(0, "AuthNetwork", "Auth url-->: "+authReqUrl);

		httpPost= new HttpPost(authReqUrl);

		// Each attempt signs and serializes again, so every POST carries a new timestamp and
		// signature. A signing or serialization failure returns at once; only network exceptions
		// and non-200 replies lead to another try. For example, 503, 503 and then 200 uses the
		// third body, while three non-200 replies end in AUTH_NETWORK_FAIL.
		for(int i=0;i<3;i++){
			if(req.getEnabled()) {
				SignView SIDSignView  ;
				try {
					// A nonzero result or any exception from the phone SDK gives
					// AUTH_INVALID_SIDSIGN.
					SIDSignView= MMClientSDK_ForPhone.SIDSign(req.getAppId(), null);
					req.setSignView(SIDSignView);
					if(SIDSignView.getResult() != 0){
						status=OnPurchaseListener.StatusCode.AUTH_INVALID_SIDSIGN;
						LogProxy.log(2, "AuthNetwork", 
								"mobile failed to make sidSignature."+
								"code="+status);
						return null;
					}
				} catch (Exception e) {
					status=OnPurchaseListener.StatusCode.AUTH_INVALID_SIDSIGN;
					return null;
				}
				
			}else {
				// The pad call has no try block, so an exception here leaves buildKey.
				final SignView SIDSignView = com.renlelio.wlan.MMClientSDK_ForPad.sidSign_PAD(req.getAppId(), null,
						null, null);
				if(SIDSignView.getResult() != 0){
					status=OnPurchaseListener.StatusCode.AUTH_INVALID_SIDSIGN;
					LogProxy.log(2, "AuthNetwork", 
							"pad failed to make sidSignature."+
							"code="+status);
					return null;
				}
				req.setSignView(SIDSignView);
			}

			String response=null;
			try{
				// toString does the serialization; null means it failed, and the request's own
				// status says why.
				response=((AuthRequest) req).toString();
				if(response==null){
					status=((AuthRequest) req).getStatus();
					LogProxy.log(2, "AuthNetwork", 
							"failed to make auth request,"+
							"auth request is null."+
							"code="+status);
					return null;
				}
			}catch(Exception e){
				status=((AuthRequest) req).getStatus();
				LogProxy.log(2, "AuthNetwork", 
						"failed to make auth request."+
						"code="+status, e);
				return null;
			}
			StringEntity entity;
			try { 
				entity = new StringEntity(response);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				status=OnPurchaseListener.StatusCode.AUTH_SDK_ERROR;
				return null;
			}
			LogProxy.log(0, "AuthNetwork",response);
			// The same HttpPost is reused, and each attempt replaces its entity.
			httpPost.setEntity(entity);

			try{
				long timebegin = System.currentTimeMillis();
				HttpResponse httpResponse=httpClient.execute(httpPost);
				long timeend = System.currentTimeMillis();
				LogProxy.log(0, "AuthNetwork", 
						"Auth Req/Resp Time: "+(timeend - timebegin));
				if(httpResponse.getStatusLine().getStatusCode()==
						HttpURLConnection.HTTP_OK){
					httpStr =
							EntityUtils.toString(httpResponse.getEntity(), "utf-8");
					LogProxy.log(0, "AuthNetwork", "response:"+httpStr);
					// exceptionFlag is set only once a 200 body has been read, and the loop stops
					// there.
					exceptionFlag = true;
					break;
				}
			}catch(Exception e){
				LogProxy.log(2, "AuthNetwork", "network failed", e);
			}
		}

		if(!exceptionFlag) {
			status=OnPurchaseListener.StatusCode.AUTH_NETWORK_FAIL;
			LogProxy.log(2, "AuthNetwork", 
					"http response status code is "+status);
			return null;
		}
		if(httpStr == null) {
			status=OnPurchaseListener.StatusCode.AUTH_NETWORK_FAIL;
			LogProxy.log(2, "AuthNetwork", 
					"cannot read authorization response,"+
					"code="+status);
			return null;
		}
		try{
			// The parsed reply replaces response; the raw body is still returned so verify can
			// extract the payload.
			response=AuthXmlParser.parseResponse(httpStr.getBytes(), "utf-8");
		}catch(Exception e){
			status=OnPurchaseListener.StatusCode.AUTH_PARSE_FAIL;
			LogProxy.log(2, "AuthNetwork", 
					"authHandler parse auth failed. code="+status, e);
			return null;
		}
		return httpStr;
	}

	@Override
	public Boolean verify(PurchaseRequest req, String token) {
		// When buildKey returns null, its status is already set and verify just reports false.
		String httpStr=buildKey(req);
		if(httpStr==null||httpStr.length()==0){
			return false;
		}
		// A missing or non-numeric ReturnCode makes parseInt throw NumberFormatException out of
		// verify.
		int code=Integer.parseInt(response.getMessage());
		LogProxy.log(0, "AuthNetwork", "auth response : code = "+code);

		if(code == 0){
			String authStr=AuthUtil.extractAuthPayload(httpStr);
			if(authStr == null || authStr.length()==0){
				status=OnPurchaseListener.StatusCode.AUTH_PARSE_FAIL;
				LogProxy.log(2, "AuthNetwork", 
						"auth file is null,"+
						"code="+status);
				return false;
			}

			// The order id parsed from OrderID is passed along with the payload.
			status=AuthUtil.validateAuth(authStr, req, token, context, response.getDetail());
			if(status.equals(OnPurchaseListener.StatusCode.AUTH_SUCCEED))
				return true;
			return false;
		}else if(code == 2){
			status=OnPurchaseListener.StatusCode.AUTH_NOT_FOUND;
		}else if(code == 1){
			status=OnPurchaseListener.StatusCode.AUTH_FROZEN;
		}else if(code == 4){
			status=OnPurchaseListener.StatusCode.AUTH_NOT_DOWNLOAD;
		}else if(code == 3){
			status=OnPurchaseListener.StatusCode.AUTH_FORBIDDEN;
		}else if(code == 5){
			status=OnPurchaseListener.StatusCode.AUTH_PAYCODE_ERROR;
		}else if(code == 6){
			status=OnPurchaseListener.StatusCode.AUTH_NO_PICODE;
		}else if(code == 37){
			status=OnPurchaseListener.StatusCode.AUTH_INVALID_ORDERCOUNT;
		}else if(code == 11){
			status=OnPurchaseListener.StatusCode.AUTH_NO_AUTHORIZATION;
		}else if(code == 12){
			status=OnPurchaseListener.StatusCode.AUTH_CSSP_BUSY;
		}else if(code == 13){
			status=OnPurchaseListener.StatusCode.AUTH_OTHER_ERROR;
		}else if(code == 14){
			// Code 14 first destroys the stored security certificate through the SDK that matches
			// the device type; any error from that is printed and ignored.
			try{
				if(req.getEnabled())
					MMClientSDK_ForPhone.DestorySecCert(null);
				else
					MMClientSDK_ForPad.DestorySecCert(null);
			}catch(Exception e){
				e.printStackTrace();
			}
			status=OnPurchaseListener.StatusCode.AUTH_INVALID_USER;
		}else if(code == 15){
			status=OnPurchaseListener.StatusCode.AUTH_INVALID_APP;
		}else if(code == 16){
			status=OnPurchaseListener.StatusCode.AUTH_LICENSE_ERROR;
		}else if(code == 17){
			status=OnPurchaseListener.StatusCode.AUTH_INVALID_SIGN;
		}else if(code == 18){
			status=OnPurchaseListener.StatusCode.AUTH_NO_ABILITY;
		}else if(code == 19){
			status=OnPurchaseListener.StatusCode.AUTH_NO_APP;
		}else if(code == 100){
			status=OnPurchaseListener.StatusCode.AUTH_TIME_LIMIT;
		}else if(code == 101){
			status=OnPurchaseListener.StatusCode.AUTH_NO_BUSINESS;
		}else if(code == 99){
			status=OnPurchaseListener.StatusCode.AUTH_FORBID_ORDER;
		}else if(code == 39){ //静态鉴权加密值解密失败
			status=OnPurchaseListener.StatusCode.AUTH_STATICMARK_DECRY_FAILED;
		}else if(code == 40){ //静态鉴权校验失败
			status=OnPurchaseListener.StatusCode.AUTH_STATICMARK_VERIFY_FAILED;
		}else if(code == 41){
			status=OnPurchaseListener.StatusCode.AUTH_NO_DYQUESTION;
		}else{
			status=OnPurchaseListener.StatusCode.AUTH_UNDEFINED_ERROR;
			LogProxy.log(2, "AuthNetwork", "unknown error."+"code="+code);
		}
		return false;
	}
	@Override
	public ResultInfo getResultInfo() {
		return response;
	}
}

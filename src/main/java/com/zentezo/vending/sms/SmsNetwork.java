/*
 * Fetches an SMS verification reply from the trust URL and turns its reply code into user-facing
 * text. verify runs buildKey, which serializes the request through SmsRequest.toString and POSTs
 * it up to three times. buildKey then parses the body into response and records any failure in
 * errorMessage. verify maps the parsed message code to errorMessage. Callers read the outcome
 * through getErrorMessage or getResultInfo after verify, since verify itself returns null and
 * getStatus always returns null.
 */
package com.zentezo.vending.sms;

import android.content.Context;

import com.zentezo.vending.core.AuthChecker;
import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.core.ResultInfo;
import com.zentezo.vending.query.QueryResponseParser;
import com.zentezo.vending.network.LogProxy;
import com.zentezo.vending.network.NetworkUtil;

import java.io.UnsupportedEncodingException;

import mm.vending.OnPurchaseListener.StatusCode;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class SmsNetwork implements AuthChecker {

	private Context context;
	private ResultInfo response;
	private String errorMessage;
	public SmsNetwork(Context context){
		this.context = context;
	}
	
	@Override
	public String buildKey(PurchaseRequest request) {
		System.out.println("request-->"+request);
		// Cleared first so that any early return leaves getResultInfo null rather than showing a
		// previous call's result.
		response = null;
		HttpClient httpClient = NetworkUtil.createHttpClient(context);

		if (httpClient == null) {
			errorMessage = "短信验证码获取失败,请检查网络连接是否正常";
			return null;
		}
		HttpPost httpPost = new HttpPost(NetworkUtil.getTrustUrl(context));

		boolean done = false;
		String respString = null;
		StringEntity entity = null;
		
		String code = null;
		try {
			// The cast means request must be an SmsRequest; any other type throws
			// ClassCastException, which the catch turns into a null return with an error message.
			code = ((SmsRequest) request).toString();
			LogProxy.log(0, "SMSNetwork","Query request : code = " + code);
		} catch (Exception e1) {
			LogProxy.log(2, "SMSNetwork", "failed to make query request", e1);
			errorMessage = "短信验证码获取失败,短信请求错误";
			return null;
		}
		
		try {
			entity = new StringEntity(code);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			errorMessage = "短信验证码获取失败，系统出现错误";
			return null;
		}
		
		//请求发送
		LogProxy.log(0, "SMSNetwork", code);
		httpPost.setEntity(entity);
		
		// Up to three attempts are made. A non-200 status or a thrown exception both fall through
		// to the next try, and only a 200 reply ends the loop early.
		for (int i = 0; i < 3; i++) {
			try {
				long start = System.currentTimeMillis();
				//发送请求
				HttpResponse httpResponse = httpClient.execute(httpPost);
				
				LogProxy.log(0, "SMSNetwork", "SMSRequest Req/Resp Time: " + (System.currentTimeMillis() - start));
				//判断状态码，处理结果
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					respString = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

					LogProxy.log(0, "SMSNetwork", "response:" + respString);
					done = true;
					break;
				}
			} catch (Exception e) {
				errorMessage = "短信验证码获取失败,请检查网络连接是否正常";
				LogProxy.log(2, "SMSNetwork", "sms network failed.code="+errorMessage, e);
			}
		}
		if (done == false) {
			errorMessage = "短信验证码获取失败,请检查网络连接是否正常";
			LogProxy.log(1, "SMSNetwork", "SMS http response status code is "+errorMessage);
			return null;
		} else if (respString == null) {
			LogProxy.log(1, "SMSNetwork", "cannot read authorization response");
			errorMessage = "短信验证码获取失败,请检查网络连接是否正常";
			return null;
		}

		try {
			// The parsed result is kept in the field for verify and getResultInfo, while the raw
			// text is what buildKey returns.
			response = QueryResponseParser.parse(respString.getBytes(), "utf-8");
			LogProxy.log(0, "SMSNetwork", "SMS response: code = " + code);
		} catch (Exception e) {
			LogProxy.log(2, "SMSNetwork", "parse failed", e);
			errorMessage = "短信验证码获取失败,响应解析错误";
			return null;
		}
		return respString;
	}

	@Override
	public Boolean verify(PurchaseRequest request, String key) {
		// The key argument is ignored, and buildKey's return value is unused; the outcome is read
		// from the response field it fills.
		buildKey(request);
		// response is null when buildKey failed, and then errorMessage already holds buildKey's
		// failure text. Codes other than 0, 1, 11, 12 and 13 leave errorMessage as buildKey last
		// set it, which may be null or the text from an earlier failed retry.
		if(response!=null){
			String msg = response.getMessage();
			if("0".equals(msg)) {
				this.errorMessage = "短信正在下发,请稍后。。。";
			}else if("1".equals(msg)){
				this.errorMessage = "请确认设备是否为pad，或者您是否已经启用了密码";
			}else if("11".equals(msg)){
				this.errorMessage = "本次申请无效，请重新申请";
			}else if("12".equals(msg)){
				this.errorMessage = "后台服务繁忙，请稍后再试";
			}else if("13".equals(msg)){
				this.errorMessage = "未知错误，请稍后重新申请";
			}
		}
		
		return null;
	}

	@Override
	public StatusCode getStatus() {
		return null;
	}

	@Override
	public ResultInfo getResultInfo() {
		return response;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}
	
}

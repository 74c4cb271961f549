package com.zentezo.vending.copyright;

import android.content.Context;

import com.zentezo.vending.core.AuthChecker;
import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.core.ResultInfo;
import com.zentezo.vending.network.LogProxy;
import com.zentezo.vending.network.NetworkUtil;

import java.io.UnsupportedEncodingException;

import mm.vending.OnPurchaseListener.StatusCode;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/** 从网络获取授信书 */
public class CopyrightNetworkSource implements AuthChecker {
	private Context context;
	/**
	 * Stays null until buildKey fails.
	 */
	private StatusCode status;

	public CopyrightNetworkSource(Context context) {
		this.context = context;
	}

	@Override
	public String buildKey(PurchaseRequest request) {
		HttpClient client = NetworkUtil.createHttpClient(this.context);
		if (client == null) {
			status = StatusCode.COPYRIGHT_NETWORK_FAIL;
			return null;
		}
		HttpPost post = new HttpPost(
				NetworkUtil.getCopyrightUrl(context));
		StringEntity requestEntity = null;
		CopyrightRequest copyrightRequest = (CopyrightRequest) request;
		String requestBody;
		try {
			requestBody = copyrightRequest.toString();
		} catch (Exception e) {
			LogProxy.log(2, "CopyrightNetwork",
					"failed to make copyright request", e);
			status = StatusCode.AUTH_SDK_ERROR;
			return null;
		}
		try {
			requestEntity = new StringEntity(requestBody);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			status = StatusCode.AUTH_SDK_ERROR;
			return null;
		}

		LogProxy.log(0, "CopyrightNetwork",
				copyrightRequest.toString());
		post.setEntity(requestEntity);
		int retryTime = 3;
		HttpResponse response = null;
		for (int i = 0; i < retryTime; ++i) {
			try {
				long reqTime = System.currentTimeMillis();
				response = client.execute(post);
				LogProxy.log(0, "CopyrightNetwork",
						"Copyright Req/Resp Time: "
								+ (System.currentTimeMillis() - reqTime));
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(
							response.getEntity(), "utf-8");

					LogProxy.log(0, "CopyrightNetwork", result);
					return result;
				}
			} catch (Exception e) {
				LogProxy.log(2, "CopyrightNetwork",
						"network failed", e);
			}
		}
		status = StatusCode.COPYRIGHT_NETWORK_FAIL;
		LogProxy.log(2, "CopyrightNetwork",
				"http response status code =" + status);

		return null;
	}

	@Override
	public Boolean verify(PurchaseRequest request, String raw) {

		return false;
	}

	@Override
	public StatusCode getStatus() {

		return status;
	}

	@Override
	public ResultInfo getResultInfo() {

		return null;
	}

}

/*
 * Signs a billing request, posts it as XML to the trust URL and turns the reply into a status.
 * buildKey picks phone or pad signing from phoneMode, serializes the request through
 * BillingRequest.toString, posts it up to three times until an HTTP 200 arrives, and parses the
 * body with ResponseParser into the response field. verify calls buildKey and then reads the
 * parsed ReturnCode: "0" leads to license extraction and AuthUtil validation, and every other code
 * maps to a StatusCode. The status and response fields hold the outcome of the latest call and are
 * read back through getStatus and getResultInfo.
 */
package com.zentezo.vending.billing;

import android.content.Context;
import android.os.Message;

import com.zentezo.vending.auth.AuthUtil;
import com.zentezo.vending.core.AuthChecker;
import com.zentezo.vending.core.CountdownHandler;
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

/**
 * 电信后台支付请求网络或者失败处理.
 * 
 */
public class BillingNetworkHandler implements AuthChecker {

	private Context context;
	private Message message;
	private BillingResponse response;
	/**
	 * Selects the signing path in buildKey: true uses the phone SDK and false the pad SDK; the
	 * constructor replaces this default with its argument.
	 */
	private Boolean phoneMode = true;

	public BillingNetworkHandler(Context context, Message message,
			Boolean phoneVerifiedBeforeBuy) {
		this.context = context;
		this.message = message;
		phoneMode = phoneVerifiedBeforeBuy;
	}

	/**
	 * 对支付请求签名后发送到支付服务器(最多尝试3次), 并解析返回的响应.
	 * 
	 * 失败时设置错误码并返回null, 成功时返回响应字符串.
	 */
	@Override
	public String buildKey(final PurchaseRequest key) {
		BillingRequest request = (BillingRequest) key;
		boolean isSuccess = false;
		HttpClient httpClient = NetworkUtil.createHttpClient(context);
		// A null client means no usable network, so the method reports BILL_NETWORK_FAIL without
		// signing anything.
		if (httpClient == null) {
			// 返回错误.
			status = StatusCode.BILL_NETWORK_FAIL;
			LogProxy.log(2, "BillingNetwork",
					"network failed,HttpClient is null.code=" + status);
			return null;
		} else {
			String requestBuffer = null;
			String response = null;
			// One POST object serves every attempt; its entity is replaced on each pass.
			HttpPost postMethod = new HttpPost(
					NetworkUtil.getTrustUrl(context));
			int status_code = -1;
			// Signing, serializing and posting all happen inside the loop, so each attempt carries
			// a fresh signature. A failure to sign or to build the XML returns at once without
			// retrying; only HTTP exceptions or non-200 replies lead to another attempt.
			for (int i = 0; i < 3; i++) {

				if (phoneMode) {
					SignView signView = null;
					try {
						// The phone path stores the sign view on the request before checking its
						// result; a nonzero result or any exception ends with
						// BILL_INVALID_SIDSIGN.
						signView = MMClientSDK_ForPhone.SIDSign(
								request.getAppId(), null);
						request.setSignView(signView);
						if (signView.getResult() != 0) {
							// 返回错误.
							status = StatusCode.BILL_INVALID_SIDSIGN;
							LogProxy.log(2, "BillingNetwork",
									"mobile create sidsignature failed.code="
											+ status);
							return null;
						}
					} catch (Exception e) {
						// 返回错误.
						status = StatusCode.BILL_INVALID_SIDSIGN;
						LogProxy.log(2, "BillingNetwork",
								"mobile create sidsignature exception.code="
										+ status);
						return null;
					}

				} else {
					SignView signView = null;
					CountdownHandler.remainingSeconds = 0;
					signView = MMClientSDK_ForPad.sidSign_PAD(
							request.getAppId(), null, null, null);

					// Unlike the phone path, the pad sign view is attached only after its result
					// is 0.
					if (signView.getResult() != 0) {
						// 返回错误.
						status = StatusCode.BILL_INVALID_SIDSIGN;
						LogProxy.log(2, "BillingNetwork",
								"pad create sidsignature failed.code=" + status);
						return null;
					}
					request.setSignView(signView);
				}

				try {
					// BillingRequest.toString returns null when XML building fails and records
					// XML_EXCPTION_ERROR in its own status, which is copied here.
					requestBuffer = request.toString();
					if (null == requestBuffer) {
						// 返回错误.
						status = request.getStatus();
						LogProxy.log(2, "BillingNetwork",
								"create request failed.code=" + status);
						return null;
					} else {
						LogProxy.log(0, "BillingNetwork", requestBuffer);
					}
				} catch (Exception e) {
					// 返回错误.
					status = request.getStatus();
					LogProxy.log(2, "BillingNetwork",
							("failed to make bill request") + status, e);
					return null;
				}

				StringEntity ent;
				try {
					// The XML text becomes the POST body; an encoding failure is reported as
					// BILL_SDK_ERROR.
					ent = new StringEntity(requestBuffer);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// 返回错误.
					status = StatusCode.BILL_SDK_ERROR;
					return null;
				}
				postMethod.setEntity(ent);

				try {
					long sendTime = System.currentTimeMillis();
					HttpResponse res = httpClient.execute(postMethod);
					long recievedTime = System.currentTimeMillis();
					LogProxy.log(0, "BillingNetwork",
							"Bill Req/Resp Time: "
									+ (recievedTime - sendTime));

					// Only status 200 reads the body and leaves the loop; any other code, or an
					// exception, falls through to the next attempt.
					status_code = res.getStatusLine().getStatusCode();
					if (status_code == 200) {
						response = EntityUtils.toString(res.getEntity(),
								"utf-8");
						isSuccess = true;
						LogProxy.log(0, "BillingNetwork", response);
						break;
					}
				} catch (Exception e) {
					LogProxy.log(2, "BillingNetwork",
							"network failed.http excepiton", e);
				}
			}

			// Example: replies of 500, then an exception, then 502 run the loop three times
			// without setting isSuccess, so the call ends here with BILL_NETWORK_FAIL.
			if (!isSuccess) {// 请求发送失败.
				status = StatusCode.BILL_NETWORK_FAIL;
				LogProxy.log(2, "BillingNetwork",
						"http response status code is " + status);
				return null;
			}

			// A 200 reply with no body text is also reported as BILL_NETWORK_FAIL.
			if (null == response) {
				status = StatusCode.BILL_NETWORK_FAIL;
				LogProxy.log(2, "BillingNetwork",
						"cannot read order response.code =" + status);
				return null;
			} else {
				// The parsed object is kept in the response field for verify and getResultInfo,
				// while the raw body text is returned; verify passes that raw text on to
				// AuthUtil.extractAuthPayload.
				try {
					// 解析响应.
					this.response = ResponseParser.parseResponse(response
							.getBytes());
					return response;
				} catch (Exception e) {
					// A body that is not well-formed XML becomes BILL_PARSE_FAIL.
					status = StatusCode.BILL_PARSE_FAIL;
					LogProxy.log(2, "BillingNetwork",
							"billing response parse failed.code=" + status, e);
					return null;
				}
			}
		}
	}

	/**
	 * 发送支付请求并处理返回码.
	 * 
	 * 返回码为0时提取授权数据并进行认证, 其它返回码设置对应的错误码并返回false.
	 */
	@Override
	public Boolean verify(final PurchaseRequest key, String boughtKeys) {
		BillingRequest billRequest = (BillingRequest) key;
		String responseKey = buildKey(billRequest);

		// Each null return from buildKey has already set status, so verify only has to return
		// false here.
		if (responseKey == null || responseKey.length() == 0) {
			return false; // fail.
		}
		// The message holds the ReturnCode text copied by ResponseParser.
		LogProxy.log(0, "BillingNetwork", "billing code: "
				+ response.getMessage());

		// 如果错误码为0,则解析授权鉴权的key
		// 其它都为错误.
		if ("0".equals(response.getMessage())) {
			// For return code "0" the license data is taken from the raw reply body; an empty or
			// missing payload becomes AUTH_PARSE_FAIL.
			String keyPayload = AuthUtil.extractAuthPayload(responseKey);
			if (keyPayload == null || keyPayload.length() == 0) {
				// 解析授权数据失败.
				LogProxy.log(2, "BillingNetwork", "no license file");
				status = StatusCode.AUTH_PARSE_FAIL;
				return false;
			}

			// AuthUtil decides the final status and receives the order id from the reply detail;
			// only AUTH_SUCCEED yields true, and any other status reaches the caller through
			// getStatus.
			status = AuthUtil.validateAuth(keyPayload, billRequest, boughtKeys,
					context, response.getDetail());
			if (status.equals(StatusCode.AUTH_SUCCEED)) {
				return true;
			}
			return false;
		}

		// Each remaining return code maps to one StatusCode, and all of them end in false. For
		// example, a reply with ReturnCode 36 sets BILL_PW_FAIL, which BillingTask handles by
		// canceling the purchase.
		if ("1".equals(response.getMessage())) {
			// 设置错误码.
			status = StatusCode.BILL_CHECKCODE_ERROR;
		} else if ("36".equals(response.getMessage())) {
			status = StatusCode.BILL_PW_FAIL;
		} else if ("14".equals(response
				.getMessage())) {
			try {
				// Code 14 also calls MMClientSDK_ForPhone.DestorySecCert; an exception there is
				// only printed, and BILL_INVALID_USER is still set.
				MMClientSDK_ForPhone.DestorySecCert(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			status = StatusCode.BILL_INVALID_USER;
		} else if ("13".equals(response.getMessage())) {
			status = StatusCode.BILL_INTERNAL_FAIL;
		} else if ("11"
				.equals(response.getMessage())) {
			status = StatusCode.BILL_INVALID_SESSION;
		} else if ("12".equals(response.getMessage())) {
			status = StatusCode.BILL_CSSP_BUSY;
		} else if ("15".equals(response.getMessage())) {
			status = StatusCode.BILL_INVALID_APP;
		} else if ("16"
				.equals(response.getMessage())) {
			status = StatusCode.BILL_LICENSE_ERROR;
		} else if ("17".equals(response.getMessage())) {
			status = StatusCode.BILL_INVALID_SIGN;
		} else if ("18".equals(response
				.getMessage())) {
			status = StatusCode.BILL_NO_ABILITY;
		} else if ("19".equals(response.getMessage())) {
			status = StatusCode.BILL_NO_APP;
		} else if ("101".equals(response
				.getMessage())) {
			status = StatusCode.BILL_NO_BUSINESS;
		} else if ("42".equals(response.getMessage())) {
			status = StatusCode.BILL_DYMARK_ERROR;
		} else if ("38".equals(response.getMessage())) {
			status = StatusCode.BILL_SMSCODE_ERROR;
		} else { // 未知错误.
			// Codes not matched above are logged and become BILL_UNDEFINED_ERROR.
			LogProxy.log(2, "BillingNetwork", "unknown error code: "
					+ response.getMessage());
			status = StatusCode.BILL_UNDEFINED_ERROR;
		}

		return false;
	}

	@Override
	public StatusCode getStatus() {
		return status;
	}

	/**
	 * Starts as BILL_SUCCEED, so getStatus reports success until a check has run; each failing
	 * path in buildKey and verify overwrites it.
	 */
	private StatusCode status = StatusCode.BILL_SUCCEED;

	@Override
	public ResultInfo getResultInfo() {
		// Holds the reply from the latest successful parse, or null before one exists; BillingTask
		// casts it to BillingResponse.
		return this.response;
	}

}

/*
 * Holds the values of one payment order and writes them, with the signature the caller attaches,
 * as a Trusted2SubscribeReq XML document. toString emits a fixed sequence of elements. It encrypts
 * the password with the session id through IdentifyApp and takes imsi, imei and the signature from
 * the base class. When building fails it returns null and leaves XML_EXCPTION_ERROR in status,
 * which BillingNetworkHandler reads through getStatus.
 */
package com.zentezo.vending.billing;

import android.util.Xml;

import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.fingerprint.IdentifyApp;
import com.zentezo.vending.network.LogProxy;

import java.io.StringWriter;

import mm.vending.OnPurchaseListener.StatusCode;

import org.xmlpull.v1.XmlSerializer;

/**
 * 支付请求类，生成Trusted2SubscribeReq格式的xml报文。
 */
public class BillingRequest extends PurchaseRequest {
	private final String tag = "BillingRequest";

	private String sessionId; // 会话ID.
	private String checkId; // 短信验证码请求返回的流水号
	private String checkAnswer; // 验证码答案.
	private String password; // 支付密码, 发送时加密.
	/**
	 * Exposed as setEnabled and isEnabled; BillingTask copies it into the PurchaseInfo it builds
	 * after a check-code error.
	 */
	private boolean enabled2 = false;
	/**
	 * Order quantity, defaulting to 1, and written into SubsNumb as decimal text.
	 */
	private int subsNumb = 1;
	private String payload;
	private String channelId = "0";

	private String dynamicMark;
	private String randomPwd;

	/**
	 * Stays null unless toString fails, so a successful build leaves nothing here.
	 */
	private StatusCode status;

	public String getRandomPwd() {
		return randomPwd;
	}

	public void setRandomPwd(String randomPwd) {
		this.randomPwd = randomPwd;
	}

	public void setDynamicMark(String dynamicMark) {
		this.dynamicMark = dynamicMark;
	}

	public StatusCode getStatus() {
		return status;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setCheckId(String checkId) {
		this.checkId = checkId;
	}

	public void setCheckAnswer(String checkAnswer) {
		this.checkAnswer = checkAnswer;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setSubsNumb(int subsNumb) {
		this.subsNumb = subsNumb;
	}

	public int getSubsNumb() {
		return subsNumb;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public String getPayload() {
		return payload;
	}

	public void setEnabled(boolean enabled2) {
		this.enabled2 = enabled2;
	}

	public boolean isEnabled() {
		return enabled2;
	}

	@Override
	public String toString() {
		// Every element is written in the same order on each call. A missing sign view or any
		// serializer exception lands in the catch below, so setSignView must run before this
		// method, as BillingNetworkHandler does on each attempt.
		XmlSerializer serializer = Xml.newSerializer();

		StringWriter writerx = new StringWriter();
		try {
			serializer.setOutput(writerx);

			final String UTF8 = "UTF-8"; // 生成utf-8xml文件
			// The header declares UTF-8 with standalone set to true.
			serializer.startDocument(UTF8, true); // 设置xml头
			serializer.startTag("", "Trusted2SubscribeReq"); // 根

			serializer.startTag("", "MsgType"); // 当前xml消息协议名称
			serializer.text("Trusted2SubscribeReq");
			serializer.endTag("", "MsgType");

			serializer.startTag("", "Version");
			serializer.text("1.0.0");
			serializer.endTag("", "Version");

			serializer.startTag("", "SessionID");
			serializer.text(sessionId);
			serializer.endTag("", "SessionID");

			serializer.startTag("", "CheckID");
			serializer.text(checkId);
			serializer.endTag("", "CheckID");

			serializer.startTag("", "CheckAnswer");
			serializer.text(checkAnswer);
			serializer.endTag("", "CheckAnswer");

			serializer.startTag("", "PayPwd");
			// Only the encrypted form goes into PayPwd; sessionId is the second argument to
			// encryptPassword, so it has to be set before serializing.
			serializer.text(IdentifyApp.encryptPassword(password, sessionId));
			serializer.endTag("", "PayPwd");

			serializer.startTag("", "SubsNumb");
			serializer.text(String.valueOf(subsNumb));
			serializer.endTag("", "SubsNumb");

			serializer.startTag("", "RandomPwd");
			serializer.text(getRandomPwd());
			serializer.endTag("", "RandomPwd");

			serializer.startTag("", "DynamicMark");
			serializer.text(dynamicMark);
			serializer.endTag("", "DynamicMark");

			serializer.startTag("", "programHash");
			serializer.text("");
			serializer.endTag("", "programHash");

			serializer.startTag("", "imsi");
			serializer.text(this.getImsi());
			serializer.endTag("", "imsi");

			serializer.startTag("", "imei");
			serializer.text(this.getImei());
			serializer.endTag("", "imei");

			serializer.startTag("", "ChannelID");
			serializer.text(getChannelId());
			serializer.endTag("", "ChannelID");

			serializer.startTag("", "sidSignature");
			// The signature comes from the sign view that BillingNetworkHandler attaches after a
			// successful SID sign.
			serializer.text(getSignView().getUserSignature());
			serializer.endTag("", "sidSignature");

			serializer.endTag("", "Trusted2SubscribeReq");
			serializer.endDocument();

		} catch (Exception e) {
			LogProxy.log(2, tag,
					"create BillingRequest xml file failed!!", e);
			// Recorded so the caller can report why no XML was produced.
			status = StatusCode.XML_EXCPTION_ERROR;
			return null;
		}
		// endDocument has already flushed the serializer, so the writer now holds the complete
		// document.
		return writerx.toString();
	}
}

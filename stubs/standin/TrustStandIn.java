package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the trust (billing) server, at /trust, answering by the request's root element. It
 * answers unpaid: only a test's own call to markPaid marks a product paid. Authorizations are
 * signed with the fixed key in trust-key.txt (certificate in trust-cert.txt).
 */
public class TrustStandIn implements HttpHandler {
	public static final String PAY_PASSWORD = "123456";
	private static final String CHECK_CODE = "iVBORw0KGgoAAAANSUhEUgAAADwAAAAYCAIAAAApowkFAAAAMElEQVR42u3OQQkAAAgEsOtkJzvZ1gi+"
			+ "hcECLNXzTqSlpaWlpaWlpaWlpaWlpaVvC+XsuZtNiktpAAAAAElFTkSuQmCC";
	private static final Map<String, String> paid = new ConcurrentHashMap<String, String>();
	private static final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();

	/** Marks the product paid for the app; returns its order id. For tests only. */
	public static String markPaid(String appId, String payCode) {
		String orderId = "ORDER-" + UUID.randomUUID().toString().substring(0, 8);
		paid.put(appId + "|" + payCode, orderId);
		return orderId;
	}

	/** The stand-in's certificate, base64: what a CopyrightInfo's content certificate holds. */
	public static String certificate() throws IOException {
		return text("trust-cert.txt");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String xml = StandInServer.read(exchange);
		try {
			StandInServer.reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Resp>"
					+ answer(xml) + "</Resp>");
		} catch (Exception e) {
			StandInServer.reply(exchange, 500, String.valueOf(e));
		}
	}

	private String answer(String xml) throws Exception {
		String type = StandInServer.tag(xml, "MsgType");
		String appId = StandInServer.tag(xml, "AppID");
		String payCode = StandInServer.tag(xml, "PayCode");
		String imsi = StandInServer.tag(xml, "imsi");
		if ("Trusted2AuthReq".equals(type)) {
			String orderId = paid.get(appId + "|" + payCode);
			if (orderId != null) {
				return paidReply(orderId, appId, payCode, imsi);
			}
			String sessionId = UUID.randomUUID().toString().replace("-", "");
			sessions.put(sessionId, new String[] { appId, payCode, imsi });
			return "<ReturnCode>2</ReturnCode><SessionID>" + sessionId + "</SessionID>"
					+ "<CheckID>" + sessionId.substring(0, 8) + "</CheckID><CheckCode>" + CHECK_CODE
					+ "</CheckCode><PayPassStatus>1</PayPassStatus><SmsCodeSwitch>0</SmsCodeSwitch>"
					+ "<DynamicQuest>" + UUID.randomUUID() + "</DynamicQuest>";
		} else if ("Trusted2SubscribeReq".equals(type)) {
			String[] session = sessions.get(String.valueOf(StandInServer.tag(xml, "SessionID")));
			if (session == null) {
				return "<ReturnCode>11</ReturnCode>";
			}
			String password = decrypt(StandInServer.tag(xml, "PayPwd"), StandInServer.tag(xml, "SessionID"));
			if (!PAY_PASSWORD.equals(password)) {
				return "<ReturnCode>36</ReturnCode>";
			}
			String orderId = paid.get(session[0] + "|" + session[1]);
			return orderId == null ? "<ReturnCode>13</ReturnCode>"
					: paidReply(orderId, session[0], session[1], session[2]);
		} else if ("Trusted2QueryReq".equals(type)) {
			// PayCode holds the app id and AppID the pay code.
			String orderId = paid.get(payCode + "|" + appId);
			return orderId == null ? "<ReturnCode>2</ReturnCode>" : paidReply(orderId, appId, payCode, imsi);
		} else if ("Trusted2UnSubsReq".equals(type)) {
			return paid.remove(appId + "|" + payCode) == null ? "<ReturnCode>2</ReturnCode>"
					: "<ReturnCode>0</ReturnCode>";
		}
		return "<ReturnCode>0</ReturnCode>"; // the SMS code request
	}

	/** ReturnCode 0 with the order id and an authorization valid for a day. */
	private String paidReply(String orderId, String appId, String payCode, String imsi) throws Exception {
		long now = System.currentTimeMillis();
		return "<ReturnCode>0</ReturnCode><OrderID>" + orderId + "</OrderID><MM_User_Authorization>"
				+ authorization(appId + "&" + imsi, appId, payCode, imsi, now - 60000, now + 86400000L) + "</MM_User_Authorization>";
	}

	/** An authorization signed with the stand-in's key and encrypted with that key text. */
	public static String authorization(String secret, String appId, String payCode, String imsi, long notBefore,
			long notAfter) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		String content = "<Signature_content><IMSI>" + imsi + "</IMSI><APPUID>" + appId + "</APPUID>"
				+ "<PayCode>" + payCode + "</PayCode><notBeforetime>" + format.format(new Date(notBefore))
				+ "</notBeforetime><notAftertime>" + format.format(new Date(notAfter))
				+ "</notAftertime></Signature_content>";
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(text("trust-key.txt"))));
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(key);
		signer.update(content.getBytes("UTF-8"));
		String plain = content + "<SignatureValue>" + Base64.getEncoder().encodeToString(signer.sign())
				+ "</SignatureValue>";
		return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, secret).doFinal(plain.getBytes("UTF-8")));
	}

	private static String decrypt(String data, String key) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(data)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	// the SDK's cipher: AES/ECB/PKCS5Padding, key = MD5 of the key text
	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
		return cipher;
	}

	private static String text(String resource) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				TrustStandIn.class.getClassLoader().getResourceAsStream(resource), "UTF-8"));
		String line = reader.readLine();
		reader.close();
		return line.trim();
	}
}

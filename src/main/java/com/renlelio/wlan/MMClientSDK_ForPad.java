package com.renlelio.wlan;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.zentezo.vending.fingerprint.IdentifyApp;
import com.zentezo.vending.network.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 安全客户端 (平板): 在本机保存安全证书, 向证书服务器申请证书并用它做SID签名.
 * The phone client extends this class and shares its storage and HTTP code. The native
 * ClientSDK library is not used.
 */
public class MMClientSDK_ForPad {
	protected static Context context;
	protected static String certServer;
	protected static String imei;
	protected static String imsi;

	public static int initialMMSDK(Context ctx, IPDress_ForPad dress) {
		if (readDevice(ctx) == null) {
			return 1;
		}
		certServer = dress == null ? null : dress.getStrApplySecCertIP();
		return certServer == null ? 3 : 0;
	}

	/**
	 * Keeps the context and reads the IMEI and IMSI; returns the IMEI, or null without one.
	 */
	protected static String readDevice(Context ctx) {
		context = ctx;
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			imei = tm.getDeviceId();
			imsi = tm.getSubscriberId();
		} catch (SecurityException e) {
			imei = null;
			imsi = null;
		}
		return imei;
	}

	public static String getDeviceID_PAD() {
		return imei;
	}

	public static String getIMSI_PAD() {
		return imsi;
	}

	public static int checkSecCert_PAD() {
		return storedCert("pad:" + imei) == null ? 1 : 0;
	}

	/**
	 * With a device name and phone and no code, asks for an auth code; with a phone and a code,
	 * applies for the certificate; with neither, signs with the stored certificate.
	 */
	public static SignView sidSign_PAD(String appId, String deviceName, String phone,
			String authCode) {
		if (phone != null && authCode == null) {
			try {
				return post("/cert/authcode", null, "phone", phone, "device", deviceName,
						"imei", imei) == null ? new SignView(6, null, "手机号码错误")
						: new SignView(0, null, null);
			} catch (IOException e) {
				return new SignView(2, null, "证书服务器连接失败");
			}
		}
		if (phone != null) {
			String cert;
			try {
				cert = post("/cert/pad", null, "phone", phone, "code", authCode, "imei", imei);
			} catch (IOException e) {
				cert = null;
			}
			if (cert == null) {
				return new SignView(4, null, "申请安全凭证失败");
			}
			if (!storeCert("pad:" + imei, cert)) {
				return new SignView(5, null, "安全凭证保存失败");
			}
			return new SignView(0, null, null);
		}
		return sign("pad:" + imei, appId);
	}

	public static DeviceName getDeviceNameNew_PAD() {
		try {
			String name = post("/cert/devicename", null, "imei", imei);
			return new DeviceName(name == null ? "3" : "0", name);
		} catch (IOException e) {
			return new DeviceName("5", null);
		}
	}

	public static int DestorySecCert(String value) {
		if (context == null) {
			return 1;
		}
		return prefs().edit().clear().commit() ? 0 : 1;
	}

	/**
	 * 用已保存的证书签名: result 0 and "time:MD5(certificate&appId&time)" in hex.
	 */
	protected static SignView sign(String owner, String appId) {
		String cert = storedCert(owner);
		if (cert == null) {
			return new SignView(1, null, "没有安全证书");
		}
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		return new SignView(0, time + ":" + IdentifyApp.md5((cert + "&" + appId + "&" + time)
				.getBytes()), null);
	}

	protected static String storedCert(String owner) {
		return context == null ? null : prefs().getString(owner, null);
	}

	protected static boolean storeCert(String owner, String cert) {
		return prefs().edit().putString(owner, cert).commit();
	}

	private static SharedPreferences prefs() {
		return context.getSharedPreferences("mm_sec_cert", Context.MODE_PRIVATE);
	}

	/**
	 * Posts the form to the certificate server: the body of a 200 reply, null for another status;
	 * IOException when the server can't be reached.
	 */
	protected static String post(String path, HttpHost proxy, String... form) throws IOException {
		HttpClient client = NetworkUtil.createHttpClient(context);
		if (client == null) {
			throw new IOException("no http client");
		}
		if (proxy != null) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i + 1 < form.length; i += 2) {
			if (form[i + 1] != null) {
				pairs.add(new BasicNameValuePair(form[i], form[i + 1]));
			}
		}
		HttpPost post = new HttpPost("http://" + certServer + path);
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		HttpResponse response = client.execute(post);
		String body = EntityUtils.toString(response.getEntity(), "utf-8");
		return response.getStatusLine().getStatusCode() == 200 ? body : null;
	}
}

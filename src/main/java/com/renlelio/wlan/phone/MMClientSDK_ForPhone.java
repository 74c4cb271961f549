package com.renlelio.wlan.phone;

import android.content.Context;

import com.renlelio.wlan.MMClientSDK_ForPad;
import com.renlelio.wlan.SignView;

import java.io.IOException;

import org.apache.http.HttpHost;

/**
 * 安全客户端 (手机): the certificate is applied for with the IMSI and kept per IMSI.
 */
public class MMClientSDK_ForPhone extends MMClientSDK_ForPad {

	public static int initialMMSDK(Context ctx, String server) {
		if (readDevice(ctx) == null) {
			return 1;
		}
		certServer = server;
		if (certServer == null) {
			return 3;
		}
		return imsi == null ? 4 : 0;
	}

	public static String getIMSI() {
		return imsi;
	}

	public static String getDeviceID() {
		return imei;
	}

	public static int checkSecCert() {
		return storedCert(imsi) == null ? 1 : 0;
	}

	/**
	 * Applies for a certificate when none is stored, then signs with it.
	 */
	public static SignView SIDSign(String appId, HttpHost proxy) {
		if (imsi == null) {
			return new SignView(5, null, "IMSI错误");
		}
		if (storedCert(imsi) == null) {
			String cert;
			try {
				cert = post("/cert/apply", proxy, "imsi", imsi, "imei", imei);
			} catch (IOException e) {
				return new SignView(6, null, "证书服务器连接失败");
			}
			if (cert == null) {
				return new SignView(2, null, "证书申请被拒绝");
			}
			storeCert(imsi, cert);
		}
		return sign(imsi, appId);
	}
}

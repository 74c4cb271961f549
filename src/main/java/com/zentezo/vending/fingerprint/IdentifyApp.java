package com.zentezo.vending.fingerprint;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 应用指纹: 静态指纹 (应用签名证书), 动态指纹 (安装包内容), 以及摘要、Base64与加解密.
 * getLastError is 0 after a call that succeeded, -6 while the dynamic mark is being computed.
 */
public class IdentifyApp {
	private static final int ERR_NOT_INIT = -1;
	private static final int ERR_FAILED = -2;
	private static final int ERR_RUNNING = -6;

	private static Context context;
	private static volatile int lastError = 0;
	private static Object signatureJob;
	private static String appSignature;
	private static int signatureError = ERR_NOT_INIT;

	public static void init(Context context) {
		IdentifyApp.context = context;
		lastError = context == null ? ERR_NOT_INIT : 0;
	}

	public static int getLastError() {
		return lastError;
	}

	/**
	 * 静态指纹: Base64 of the MD5 over the values and the app's signing certificates.
	 */
	public static byte[] getAppTrustInfo(String appId, String abi, String channel, String challenge) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update((appId + "&" + (abi == null ? "" : abi) + "&" + channel + "&" + challenge)
					.getBytes("UTF-8"));
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES);
			if (info.signatures != null) {
				for (Signature signature : info.signatures) {
					md.update(signature.toByteArray());
				}
			}
			lastError = 0;
			return base64encode(md.digest()).getBytes();
		} catch (Exception e) {
			lastError = context == null ? ERR_NOT_INIT : ERR_FAILED;
			return new byte[0];
		}
	}

	/**
	 * 动态指纹: starts the MD5 over the question, app id, comment and package file on a worker
	 * thread; getAppSignature answers -6 until it ends.
	 */
	public static void gatherAppSignature(final String question, final String appId,
			final String comment) {
		if (context == null) {
			lastError = ERR_NOT_INIT;
			return;
		}
		final Object job = new Object();
		final String packagePath = context.getPackageCodePath();
		synchronized (IdentifyApp.class) {
			signatureJob = job;
			appSignature = null;
			signatureError = ERR_RUNNING;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				String mark = null;
				try {
					MessageDigest md = MessageDigest.getInstance("MD5");
					md.update((question + "&" + appId + "&" + comment).getBytes("UTF-8"));
					InputStream in = new FileInputStream(packagePath);
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						md.update(buffer, 0, n);
					}
					in.close();
					mark = hex(md.digest());
				} catch (Exception e) {
					mark = null;
				}
				synchronized (IdentifyApp.class) {
					if (signatureJob == job) {
						appSignature = mark;
						signatureError = mark == null ? ERR_FAILED : 0;
					}
				}
			}
		}, "mm-fingerprint").start();
		lastError = 0;
	}

	public static synchronized String getAppSignature() {
		lastError = signatureError;
		return appSignature;
	}

	public static String base64encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] base64decode(String data) {
		try {
			return Base64.decode(data, Base64.DEFAULT);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] md5(String text) {
		try {
			return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public static String md5(byte[] data) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] decrypt(byte[] data, String key) {
		try {
			return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static String encryptPassword(String password, String sessionId) {
		try {
			return base64encode(cipher(Cipher.ENCRYPT_MODE, sessionId).doFinal(
					password.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	// AES/ECB/PKCS5Padding, key = MD5 of the key text
	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(md5(key), "AES"));
		return cipher;
	}

	private static String hex(byte[] data) {
		StringBuilder builder = new StringBuilder();
		for (byte b : data) {
			builder.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
		}
		return builder.toString();
	}
}

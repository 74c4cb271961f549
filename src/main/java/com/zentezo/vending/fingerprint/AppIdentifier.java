/*
 * Static facade over IdentifyApp that holds the app id, channel and context set by init, which
 * must run first because later calls read them. Each forwarding call copies IdentifyApp's last
 * error into lastError, so getLastError reports the most recent operation. getAppTrustInfo also
 * passes the device's CPU ABI, found by reading system properties through reflection and matching
 * them against native-library folders in the installed APK.
 */
package com.zentezo.vending.fingerprint;

import android.content.Context;
import android.content.ContextWrapper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AppIdentifier {
	public static Boolean enabled;
	private static String appId;
	private static String channel;
	private static int lastError;
	private static Context appContext;

	static {
		enabled = Boolean.valueOf(true);
		lastError = 0;
	}

	public static void init(String appId, String channel, Context appContext) {
		AppIdentifier.appId = appId;
		AppIdentifier.channel = channel;
		AppIdentifier.appContext = appContext;
		IdentifyApp.init(AppIdentifier.appContext);
		lastError = IdentifyApp.getLastError();
	}

	// Returns the primary or secondary CPU ABI for which the APK ships native libraries.
	private static String findSupportedAbi() throws IOException {
		// Both ABIs come from system properties; without a primary ABI the APK is not scanned and
		// null is returned.
		final String pkgAbi1 = getSystemProperty("ro.product.cpu.abi", null);
		final String pkgAbi2 = getSystemProperty("ro.product.cpu.abi2", null);
		System.currentTimeMillis();
		if (pkgAbi1 == null)
			return null;

		// The context must be a ContextWrapper, which Activity and Application both are; the path
		// points at the installed APK file.
		String packageCodePath = ((ContextWrapper) appContext).getPackageCodePath();

		ZipFile apkFile = new ZipFile(packageCodePath);
		boolean supportAlt = false;
		Enumeration en = apkFile.entries();
		while (en.hasMoreElements()) {
			ZipEntry e = (ZipEntry) en.nextElement();
			// The first entry under the primary ABI folder returns at once, while a secondary
			// match only sets a flag, so the secondary ABI is returned only when no primary entry
			// exists; e.g. lib/armeabi-v7a/x.so with primary armeabi-v7a returns armeabi-v7a.
			if (e.getName().startsWith("lib/" + pkgAbi1 + "/")) {
				System.currentTimeMillis();
				return pkgAbi1;
			}

			if (!(e.getName().startsWith("lib/" + pkgAbi2 + "/")))
				continue;
			supportAlt = true;
		}

		apkFile.close();
		return supportAlt ? pkgAbi2 : null;
	}

	private static String getSystemProperty(String key, String defaultValue) {
		Method sysPropGet;
		Class sysPropClass;
		try {
			// SystemProperties is hidden from the public SDK, so it is reached by reflection; any
			// lookup or invocation failure prints the trace and yields null, not the default.
			sysPropClass = Class.forName("android.os.SystemProperties");
			sysPropGet = sysPropClass.getMethod("get", new Class[] {
					String.class, String.class });
		} catch (SecurityException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		try {
			return ((String) sysPropGet.invoke(sysPropClass, new Object[] { key,
					defaultValue }));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getAppTrustInfo(String challenge) {
		// Stays null if reading the APK throws, and lastError then keeps the value from the
		// previous call.
		String resultStr = null;
		try {
			resultStr = new String(IdentifyApp.getAppTrustInfo(appId,
					findSupportedAbi(), channel, challenge));
			lastError = IdentifyApp.getLastError();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultStr;
	}

	public static void gatherAppSignature(String useStatement, String comment) {
		IdentifyApp.gatherAppSignature(useStatement, appId, comment);
		lastError = IdentifyApp.getLastError();
	}

	public static String getAppSignature() {
		String sign = IdentifyApp.getAppSignature();
		lastError = IdentifyApp.getLastError();
		return sign;
	}

	public static int getLastError() {
		return lastError;
	}

	public static byte[] base64decode(String data) throws Exception {
		byte[] decoded = IdentifyApp.base64decode(data);
		if (decoded == null) {
			throw new Exception("base64 decrypt data failed!");
		}
		return decoded;
	}
}

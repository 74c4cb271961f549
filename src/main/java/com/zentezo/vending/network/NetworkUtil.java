package com.zentezo.vending.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

import com.renlelio.wlan.Debug;
import com.renlelio.wlan.IPDress_ForPad;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络工具: 网络与SIM检查, HTTP客户端, 以及 vending.properties 中的服务器地址.
 */
public class NetworkUtil {
	private static final String[] CMCC_OPERATORS = { "46000", "46002", "46007" };
	private static int connTimeout = 30000;
	private static int readTimeout = 30000;
	private static Properties settings;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isChinaMobileSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		if (operator == null || operator.length() == 0) {
			try {
				operator = tm.getSubscriberId();
			} catch (SecurityException e) {
				operator = null;
			}
		}
		if (operator == null) {
			return false;
		}
		for (String cmcc : CMCC_OPERATORS) {
			if (operator.startsWith(cmcc)) {
				return true;
			}
		}
		return false;
	}

	public static void setTimeouts(int conn, int read) {
		connTimeout = conn;
		readTimeout = read;
	}

	public static HttpClient createHttpClient(Context context) {
		try {
			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, connTimeout);
			HttpConnectionParams.setSoTimeout(params, readTimeout);
			String proxyHost = getProxyHost(context);
			if (proxyHost != null) {
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, 80));
			}
			// One connection a try: the handlers retry without reading a failed reply.
			PoolingClientConnectionManager connections = new PoolingClientConnectionManager();
			connections.setDefaultMaxPerRoute(3);
			return new DefaultHttpClient(connections, params);
		} catch (Exception e) {
			LogProxy.log(2, "NetworkUtil", "create http client failed", e);
			return null;
		}
	}

	public static String getTrustUrl(Context context) {
		return setting("trust.url");
	}

	public static String getCopyrightUrl(Context context) {
		return setting("copyright.url");
	}

	public static String getServerHost() {
		return setting("cert.host");
	}

	public static int getServerPort() {
		return Integer.parseInt(setting("cert.port"));
	}

	public static String createPhoneDress() {
		return getServerHost() + ":" + getServerPort();
	}

	public static IPDress_ForPad createPadDress() {
		IPDress_ForPad dress = new IPDress_ForPad();
		dress.setStrApplySecCertIP(createPhoneDress());
		dress.setStrDeviceOuthIp(createPhoneDress());
		dress.setStrGetDeviceName(createPhoneDress());
		return dress;
	}

	public static String getCertificate() {
		return Debug.strLocalCert;
	}

	public static String getProxyHost(Context context) {
		String host = Proxy.getDefaultHost();
		return host == null || host.length() == 0 ? null : host;
	}

	private static synchronized String setting(String name) {
		if (settings == null) {
			settings = new Properties();
			InputStream in = NetworkUtil.class.getClassLoader()
					.getResourceAsStream("vending.properties");
			try {
				settings.load(in);
				in.close();
			} catch (IOException e) {
				LogProxy.log(2, "NetworkUtil", "read vending.properties failed", e);
			}
		}
		return settings.getProperty(name);
	}
}

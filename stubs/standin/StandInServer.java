package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in, not the real servers: the small HTTP server on 127.0.0.1:18080 (the address in the
 * SDK's vending.properties) in which the certificate, trust (billing) and copyright stand-ins run.
 * Tests and the example start it in-process.
 */
public class StandInServer {
	public static final int PORT = 18080;
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException e) {
			return; // already running in this JVM
		}
		server.createContext("/cert/", new CertificateStandIn());
		server.createContext("/trust", new TrustStandIn());
		server.createContext("/copyright", new CopyrightStandIn());
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** Puts a handler at that path in place of the one there: a test's own setting. */
	public static synchronized void route(String path, HttpHandler handler) {
		server.removeContext(path);
		server.createContext(path, handler);
	}

	public static String read(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}

	public static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static Map<String, String> form(String body) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	/** The text of the first element of that name, or null. */
	static String tag(String xml, String name) {
		int begin = xml.indexOf("<" + name + ">");
		int end = xml.indexOf("</" + name + ">");
		return begin < 0 || end < begin ? null : xml.substring(begin + name.length() + 2, end);
	}
}

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the security certificate server (a sign-in service), not a rebuilt server: it
 * issues a certificate (a random token) for an IMSI; for a pad it "sends" an auth code to a phone
 * (printed here, since no SMS leaves this machine), issues the certificate for that phone and code,
 * and answers the device name it holds for a device.
 */
public class CertificateStandIn implements HttpHandler {
	private static final Map<String, String> authCodes = new ConcurrentHashMap<String, String>();
	private static final Map<String, String> deviceNames = new ConcurrentHashMap<String, String>();

	/** The auth code last sent to that phone. */
	public static String authCodeFor(String phone) {
		return authCodes.get(phone);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = StandInServer.form(StandInServer.read(exchange));
		String imei = form.get("imei");
		if (path.endsWith("/apply")) {
			String imsi = form.get("imsi");
			if (imsi == null || imsi.length() == 0) {
				StandInServer.reply(exchange, 403, "no imsi");
			} else {
				StandInServer.reply(exchange, 200, UUID.randomUUID().toString());
			}
		} else if (path.endsWith("/authcode")) {
			String phone = form.get("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				StandInServer.reply(exchange, 400, "bad phone");
				return;
			}
			String code = String.valueOf(100000 + new Random().nextInt(900000));
			authCodes.put(phone, code);
			if (imei != null && form.get("device") != null) {
				deviceNames.put(imei, form.get("device"));
			}
			System.out.println("certificate stand-in: auth code for " + phone + ": " + code);
			StandInServer.reply(exchange, 200, "0");
		} else if (path.endsWith("/pad")) {
			String phone = form.get("phone");
			String code = form.get("code");
			if (phone == null || code == null || !code.equals(authCodes.remove(phone))) {
				StandInServer.reply(exchange, 403, "bad auth code");
			} else {
				StandInServer.reply(exchange, 200, UUID.randomUUID().toString());
			}
		} else if (path.endsWith("/devicename")) {
			String name = imei == null ? null : deviceNames.get(imei);
			StandInServer.reply(exchange, name == null ? 404 : 200, name == null ? "" : name);
		} else {
			StandInServer.reply(exchange, 404, "");
		}
	}
}

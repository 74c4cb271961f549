package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Stand-in for the copyright (licence) server: it always refuses. Every request gets a reply that
 * holds no copyright declaration, so the SDK reports COPYRIGHT_NOT_FOUND.
 */
public class CopyrightStandIn implements HttpHandler {
	@Override
	public void handle(HttpExchange exchange) throws IOException {
		StandInServer.read(exchange);
		StandInServer.reply(exchange, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<applyCopyrightDeclarationResp><ReturnCode>1</ReturnCode></applyCopyrightDeclarationResp>");
	}
}

package mm.vending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renlelio.wlan.phone.MMClientSDK_ForPhone;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zentezo.vending.auth.AuthRequest;
import com.zentezo.vending.auth.AuthUtil;
import com.zentezo.vending.auth.NetworkAuthHandler;
import com.zentezo.vending.billing.BillingNetworkHandler;
import com.zentezo.vending.billing.BillingRequest;
import com.zentezo.vending.copyright.CopyrightCache;
import com.zentezo.vending.copyright.CopyrightFactory;
import com.zentezo.vending.copyright.CopyrightRequest;
import com.zentezo.vending.core.AuthChecker;
import com.zentezo.vending.core.CheckerChain;
import com.zentezo.vending.core.PurchaseRequest;
import com.zentezo.vending.core.ResultInfo;
import com.zentezo.vending.network.LogProxy;
import com.zentezo.vending.network.NetworkUtil;
import com.zentezo.vending.query.NetworkQuery;
import com.zentezo.vending.query.QueryRequest;
import com.zentezo.vending.unsubscribe.UnsubscribeNetwork;
import com.zentezo.vending.unsubscribe.UnsubscribeRequest;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import mm.vending.OnPurchaseListener.StatusCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import standin.TrustStandIn;
import standin.CopyrightStandIn;

/** The authorization checks, the servers' return codes, the copyright sources and the chain. */
@RunWith(RobolectricTestRunner.class)
public class AuthRulesTest {
	private static final String PAY_CODE = "30000000000007";
	private volatile String reply;
	private final AtomicInteger requests = new AtomicInteger();

	@After
	public void restoreStandIns() throws IOException {
		StandInServer.start();
		StandInServer.route("/trust", new TrustStandIn());
		StandInServer.route("/copyright", new CopyrightStandIn());
	}

	/** Answers every request with the reply set, or HTTP 500 without one. */
	private void script(String path) {
		StandInServer.route(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				requests.incrementAndGet();
				StandInServer.read(exchange);
				StandInServer.reply(exchange, reply == null ? 500 : 200, reply == null ? "" : reply);
			}
		});
	}

	private <T extends PurchaseRequest> T request(T request) {
		request.setAppId(Host.APP_ID);
		request.setPayCode(PAY_CODE);
		request.setTradeId(Host.APP_KEY);
		request.setImsi("460001234567890");
		request.setImei("860000000000001");
		return request;
	}

	private StatusCode answer(String code, AuthChecker checker, PurchaseRequest request) throws Exception {
		reply = "<Resp><ReturnCode>" + code + "</ReturnCode></Resp>";
		assertFalse(checker.verify(request, TrustStandIn.certificate()));
		return checker.getStatus();
	}

	@Test
	public void validateAuthRules() throws Exception {
		Context context = Host.phone();
		LogProxy.setDebugEnabled(true);
		AuthRequest request = request(new AuthRequest());
		String imsi = request.getImsi();
		String cert = TrustStandIn.certificate();
		long now = System.currentTimeMillis();
		String key = Host.APP_ID + "&" + imsi;
		String good = TrustStandIn.authorization(key, Host.APP_ID, PAY_CODE, imsi, now - 60000, now + 3600000);

		assertEquals(StatusCode.AUTH_PARSE_FAIL, AuthUtil.validateAuth("A", request, cert, context, "o"));
		assertEquals(StatusCode.AUTH_PARSE_FAIL, AuthUtil.validateAuth(TrustStandIn.authorization(
				"other", Host.APP_ID, PAY_CODE, imsi, now, now + 3600000), request, cert, context, "o"));
		String[] wrong = { TrustStandIn.authorization(key, Host.APP_ID, "other", imsi, now - 60000, now + 3600000),
				TrustStandIn.authorization(key, "other", PAY_CODE, imsi, now - 60000, now + 3600000),
				TrustStandIn.authorization(key, Host.APP_ID, PAY_CODE, "other", now - 60000, now + 3600000),
				TrustStandIn.authorization(key, Host.APP_ID, PAY_CODE, imsi, now - 7200000, now - 3600000) };
		for (String auth : wrong) {
			assertEquals(StatusCode.AUTH_SUCCEED, AuthUtil.validateAuth(good, request, cert, context, "o"));
			assertEquals(1, PurchaseJobsTest.cachedAuthorizations(context));
			assertEquals(StatusCode.AUTH_VALIDATE_FAIL, AuthUtil.validateAuth(auth, request, cert, context, "o"));
			assertEquals(0, PurchaseJobsTest.cachedAuthorizations(context));
		}
		assertEquals(StatusCode.AUTH_VALIDATE_FAIL,
				AuthUtil.validateAuth(good, request, NetworkUtil.getCertificate(), context, "o"));

		assertEquals(StatusCode.AUTH_SUCCEED, AuthUtil.validateAuth(TrustStandIn.authorization(
				key, Host.APP_ID, PAY_CODE, imsi, now - 2000, now + 5000), request, cert, context, "o"));
		assertEquals(0, PurchaseJobsTest.cachedAuthorizations(context));
		LogProxy.setDebugEnabled(false);
		assertEquals(StatusCode.AUTH_SUCCEED, AuthUtil.validateAuth(good, request, cert, context, "o"));
		assertEquals(0, PurchaseJobsTest.cachedAuthorizations(context));
	}

	@Test
	public void returnCodeMapsAndRetries() throws Exception {
		new Purchase(Host.phone(), Host.APP_ID, Host.APP_KEY, true).init(new Host.Recorder());
		Context context = Host.phone();
		script("/trust");

		AuthRequest auth = request(new AuthRequest());
		auth.setProgramId(Host.APP_KEY);
		assertEquals(StatusCode.AUTH_FROZEN, answer("1", new NetworkAuthHandler(context), auth));
		assertEquals(StatusCode.AUTH_NO_PICODE, answer("6", new NetworkAuthHandler(context), auth));
		assertEquals(StatusCode.AUTH_INVALID_USER, answer("14", new NetworkAuthHandler(context), auth));
		assertTrue(MMClientSDK_ForPhone.checkSecCert() != 0);

		QueryRequest query = request(new QueryRequest());
		query.setProgramId(Host.APP_KEY);
		assertEquals(StatusCode.QUERY_FROZEN, answer("1", new NetworkQuery(context), query));
		assertEquals(StatusCode.QUERY_INVALID_USER, answer("14", new NetworkQuery(context), query));
		assertTrue(MMClientSDK_ForPhone.checkSecCert() != 0);

		BillingRequest bill = request(new BillingRequest());
		bill.setSessionId("s");
		bill.setCheckId("c");
		bill.setCheckAnswer("1234");
		bill.setPassword("000000");
		bill.setRandomPwd("");
		bill.setDynamicMark("m");
		assertEquals(StatusCode.BILL_CHECKCODE_ERROR, answer("1", new BillingNetworkHandler(context, null, true), bill));
		assertEquals(StatusCode.BILL_PW_FAIL, answer("36", new BillingNetworkHandler(context, null, true), bill));
		assertEquals(StatusCode.BILL_INVALID_USER, answer("14", new BillingNetworkHandler(context, null, true), bill));

		UnsubscribeRequest unsub = request(new UnsubscribeRequest());
		assertEquals(StatusCode.UNSUB_PAYCODE_ERROR, answer("5", new UnsubscribeNetwork(context), unsub));
		assertEquals(StatusCode.UNSUB_INVALID_USER, answer("14", new UnsubscribeNetwork(context), unsub));
		assertTrue(MMClientSDK_ForPhone.checkSecCert() != 0);

		requests.set(0);
		reply = null;
		NetworkAuthHandler handler = new NetworkAuthHandler(context);
		assertFalse(handler.verify(auth, TrustStandIn.certificate()));
		assertEquals(StatusCode.AUTH_NETWORK_FAIL, handler.getStatus());
		assertEquals(3, requests.get());
	}

	@Test
	public void copyrightSourcesAndVerification() throws Exception {
		Context context = Host.phone();
		Host.Recorder l = new Host.Recorder();
		CopyrightRequest request = new CopyrightRequest(Host.APP_ID, Host.APP_KEY);
		request.setImsi("460001234567890");
		String declaration = "<MM_Application_Copyright_Declaration><APPID>" + Host.APP_ID + "</APPID>"
				+ "<contentSignature><APPUID>" + Host.APP_ID + "</APPUID><certificate>" + NetworkUtil.getCertificate()
				+ "</certificate><signature>c2lnbmF0dXJl</signature></contentSignature><copyrightSignature>"
				+ "<signature>c2lnbmF0dXJl</signature></copyrightSignature></MM_Application_Copyright_Declaration>";
		new CopyrightCache(context).saveCopyright(Host.APP_ID, "<broken", request.getImsi());
		script("/copyright");
		reply = declaration;
		CopyrightFactory factory = new CopyrightFactory(context);
		assertNull(factory.fetchCopyright(request, l));
		assertEquals(StatusCode.COPYRIGHT_VALIDATE_FAIL, factory.getStatus());
		assertFalse(factory.isValid());
		assertEquals(1, requests.get());
	}

	@Test
	public void checkerChainStopsAtFirstSuccess() {
		final AtomicInteger runs = new AtomicInteger();
		CheckerChain chain = new CheckerChain();
		for (final boolean passes : new boolean[] { false, true, true }) {
			chain.addChecker(new AuthChecker() {
				public StatusCode getStatus() {
					return passes ? StatusCode.AUTH_SUCCEED : StatusCode.AUTH_NOT_FOUND;
				}

				public ResultInfo getResultInfo() {
					return null;
				}

				public Boolean verify(PurchaseRequest request, String imsi) {
					runs.incrementAndGet();
					return passes;
				}

				public String buildKey(PurchaseRequest request) {
					return null;
				}
			});
		}
		assertTrue(chain.runChecks(new PurchaseRequest(), "imsi"));
		assertEquals(2, runs.get());
		assertEquals(StatusCode.AUTH_SUCCEED, chain.getStatus());
	}
}

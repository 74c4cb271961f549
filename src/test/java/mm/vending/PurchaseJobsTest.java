package mm.vending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.EditText;

import com.renlelio.wlan.MMClientSDK_ForPad;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zentezo.vending.auth2.AuthCodeDialog;
import com.zentezo.vending.core.PurchaseParams;
import com.zentezo.vending.fingerprint.AppIdentifier;
import com.zentezo.vending.network.LogProxy;
import com.zentezo.vending.network.NetworkUtil;
import com.zentezo.vending.sms.SmsRequestFactory;
import com.zentezo.vending.storage.LicenseDatabaseHelper;
import com.zentezo.vending.unsubscribe.UnsubscribeRequestFactory;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.CertificateStandIn;
import standin.StandInServer;
import standin.TrustStandIn;

/** One test a job, through Purchase as an app calls it. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {
	private Purchase purchase;
	/**
	 * JUnit builds a new test instance for each test, so every test starts with an empty queue.
	 */
	private Host.Recorder l = new Host.Recorder();

	/**
	 * Later calls are sent only after init has reported CERT_SUCCEED.
	 */
	private Purchase ready() throws Exception {
		purchase = new Purchase(Host.phone(), Host.APP_ID, Host.APP_KEY, true);
		purchase.init(l);
		assertEquals("onInitFinish CERT_SUCCEED", l.next());
		return purchase;
	}

	/**
	 * Counts rows in the "auth" table and closes the helper each time, so repeated calls reopen
	 * the database.
	 */
	static long cachedAuthorizations(Context context) {
		LicenseDatabaseHelper helper = new LicenseDatabaseHelper(context);
		long rows = DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "auth");
		helper.close();
		return rows;
	}

	@Test
	public void createSetsUpLoggingChannelFingerprintAndThread() throws Exception {
		purchase = new Purchase(Host.phone(), Host.APP_ID, Host.APP_KEY, true);
		assertEquals(Host.APP_ID, LogProxy.defaultTag);
		assertTrue(LogProxy.isDebugEnabled());
		assertEquals("10000000", purchase.channelId);
		assertEquals(0, AppIdentifier.getLastError());
		assertEquals("mm-purchase", purchase.handler.getLooper().getThread().getName());
	}

	@Test
	public void initAppliesForCertificateOnce() throws Exception {
		ready();
		// A second init does not apply again; it reports CERT_INIT_SUCCEED.
		purchase.init(l);
		assertEquals("onInitFinish CERT_INIT_SUCCEED", l.next());
	}

	@Test
	public void copyrightCheckRefusesEveryCall() throws Exception {
		ready();
		purchase.checkLicense(Host.PRODUCT, l);
		assertEquals("onQueryFinish COPYRIGHT_NOT_FOUND", l.next());
		purchase.checkAndOrder(Host.PRODUCT, 1, l);
		assertEquals("onBillingFinish COPYRIGHT_NOT_FOUND", l.next());
		purchase.unsubscribe(Host.PRODUCT, l);
		assertEquals("onUnsubscribeFinish COPYRIGHT_NOT_FOUND", l.next());
	}

	@Test
	public void queryBehindCopyright() throws Exception {
		ready();
		// what 2002 runs a query or an order, and 2003 an unsubscribe. With true and 0 the answer
		// comes through onQueryFinish; with false and 1 it comes through onBillingFinish.
		Host.sendBehindCopyright(purchase, 2002, new PurchaseRequest(Host.PRODUCT, true, 0, l));
		assertEquals("onQueryFinish QUERY_NOT_FOUND", l.next());
		// markPaid returns the order id that the result map must carry as "OrderId".
		String orderId = TrustStandIn.markPaid(Host.APP_ID, Host.PRODUCT);
		Host.sendBehindCopyright(purchase, 2002, new PurchaseRequest(Host.PRODUCT, true, 0, l));
		assertEquals("onQueryFinish QUERY_SUCCEED", l.next());
		assertEquals(orderId, l.result.get("OrderId"));
	}

	@Test
	public void orderShowsBillingDialogThenPays() throws Exception {
		ready();
		String product = "30000000000003";
		Host.sendBehindCopyright(purchase, 2002, new PurchaseRequest(product, false, 1, l));
		// Nothing is marked paid yet, so paying ends in BILL_INTERNAL_FAIL.
		Host.pay(purchase, Host.billingDialog(null), TrustStandIn.PAY_PASSWORD);
		assertEquals("onBillingFinish BILL_INTERNAL_FAIL", l.next());

		Host.sendBehindCopyright(purchase, 2002, new PurchaseRequest(product, false, 1, l));
		Dialog dialog = Host.billingDialog(null);
		// The product is marked paid after the dialog shows but before paying, so the payment
		// finds it.
		String orderId = TrustStandIn.markPaid(Host.APP_ID, product);
		Host.pay(purchase, dialog, TrustStandIn.PAY_PASSWORD);
		assertEquals("onBillingFinish BILL_SUCCEED", l.next());
		assertEquals(orderId, l.result.get("OrderId"));

		// 调试模式下授权已缓存
		Host.sendBehindCopyright(purchase, 2002, new PurchaseRequest(product, false, 1, l));
		// No dialog is shown this time; the cached authorization answers at once.
		assertEquals("onBillingFinish AUTH_SUCCEED", l.next());
		assertEquals(orderId, l.result.get("OrderId"));
	}

	@Test
	public void unsubscribeBehindCopyright() throws Exception {
		ready();
		String product = "30000000000002";
		UnsubscribeRequestFactory factory = new UnsubscribeRequestFactory(purchase.activity, Host.APP_ID, l);
		// The product id is passed as the order id. The same factory is sent twice, before and
		// after marking paid.
		factory.setOrderId(product);
		Host.sendBehindCopyright(purchase, 2003, factory);
		assertEquals("onUnsubscribeFinish UNSUB_NOT_FOUND", l.next());
		TrustStandIn.markPaid(Host.APP_ID, product);
		Host.sendBehindCopyright(purchase, 2003, factory);
		assertEquals("onUnsubscribeFinish UNSUB_SUCCEED", l.next());
	}

	@Test
	public void clearCacheRemovesCachedAuthorizations() throws Exception {
		ready();
		String product = "30000000000006";
		TrustStandIn.markPaid(Host.APP_ID, product);
		Host.sendBehindCopyright(purchase, 2002, new PurchaseRequest(product, true, 0, l));
		assertEquals("onQueryFinish QUERY_SUCCEED", l.next());
		// One successful query leaves exactly one cached row.
		assertEquals(1, cachedAuthorizations(purchase.activity));
		purchase.clearCache();
		assertEquals(0, cachedAuthorizations(purchase.activity));
	}

	@Test
	public void sdkVersionIsTheVersionResource() throws Exception {
		purchase = new Purchase(Host.phone(), Host.APP_ID, Host.APP_KEY, false);
		assertEquals("1.0.0", purchase.getSDKVersion());
	}

	@Test
	public void timeoutsApplyToRequests() throws Exception {
		ready();
		final AtomicInteger tries = new AtomicInteger();
		// Each reply takes 1.5 s, longer than both timeouts set below, so every try fails. The
		// count of 3 pins how often the request is sent before QUERY_NETWORK_FAIL.
		StandInServer.route("/trust", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				tries.incrementAndGet();
				StandInServer.read(exchange);
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					return;
				}
				StandInServer.reply(exchange, 200, "<Resp><ReturnCode>2</ReturnCode></Resp>");
			}
		});
		try {
			purchase.setTimeout(1000, 300);
			Host.sendBehindCopyright(purchase, 2002, new PurchaseRequest(Host.PRODUCT, true, 0, l));
			assertEquals("onQueryFinish QUERY_NETWORK_FAIL", l.next());
			assertEquals(3, tries.get());
		} finally {
			// Restores the timeouts and the normal trust handler so later tests in the process are
			// unaffected.
			purchase.setTimeout(30000, 30000);
			StandInServer.route("/trust", new TrustStandIn());
		}
	}

	@Test
	public void padAuthorizationSendsCodeThenAppliesForCertificate() throws Exception {
		Activity activity = Host.phone();
		assertEquals(0, MMClientSDK_ForPad.initialMMSDK(activity, NetworkUtil.createPadDress()));
		final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
		HandlerThread thread = new HandlerThread("host");
		thread.start();
		Handler handler = new Handler(thread.getLooper()) {
			public void handleMessage(Message msg) {
				// The looper recycles msg after handleMessage, so a copy is queued.
				messages.add(Message.obtain(msg));
			}
		};
		PurchaseParams params = new PurchaseParams();
		AuthCodeDialog authDialog = new AuthCodeDialog(activity, params, Host.APP_ID, handler);
		authDialog.setPurchaseListener(l);
		Dialog dialog = authDialog.createDialog();
		((EditText) dialog.findViewById(2001)).setText("13800138000");
		// Button 1003 requests a code for the phone in field 2001. The code then goes in field
		// 2003 and 1001 confirms it. The server removes the code when it is used, so each code
		// works only once.
		dialog.findViewById(1003).performClick();
		((EditText) dialog.findViewById(2003)).setText(CertificateStandIn.authCodeFor("13800138000"));
		dialog.findViewById(1001).performClick();
		// If nothing arrives within 10 s, poll gives null and the next line throws.
		Message msg = messages.poll(10, TimeUnit.SECONDS);
		assertEquals(2002, msg.what);
		assertEquals(2000, msg.arg1);
		assertSame(params, msg.obj);
		assertEquals(0, MMClientSDK_ForPad.checkSecCert_PAD());

		dialog = authDialog.createDialog();
		// Button 1002 cancels on a fresh dialog, which reports CERT_REQUEST_CANCEL.
		dialog.findViewById(1002).performClick();
		assertEquals("onInitFinish CERT_REQUEST_CANCEL", l.next());
	}

	@Test
	public void smsButtonRequestsCodeAndToastsAnswer() throws Exception {
		Activity activity = Host.phone();
		new SmsRequestFactory(activity, "session-1").sendRequest();
		// The request answers off the test thread, so this waits up to 10 s for a toast.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
		}
		assertEquals("短信正在下发,请稍后。。。", ShadowToast.getTextOfLatestToast());
	}
}

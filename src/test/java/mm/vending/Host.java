package mm.vending;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zentezo.vending.copyright.CopyrightInfo;
import com.zentezo.vending.copyright.CopyrightParser;
import com.zentezo.vending.fingerprint.AppIdentifier;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.DeviceStandIn;
import standin.TrustStandIn;

/** The host's part under Robolectric (the device stand-in) and a recording listener. */
class Host {
	static final String APP_ID = "300000000001";
	static final String APP_KEY = "APPKEY0001";
	static final String PRODUCT = "30000000000001";

	/**
	 * The package path is static because Robolectric creates the activity from its class, so it
	 * must be set before the activity is built. PurchaseRulesTest later points it at another file.
	 */
	static class App extends Activity {
		static String codePath;

		@Override
		public String getPackageCodePath() {
			return codePath;
		}
	}

	/**
	 * Each callback becomes one "name STATUS" string in arrival order. The before/after callbacks
	 * are not recorded, so next() never returns them.
	 */
	static class Recorder implements OnPurchaseListener {
		final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<String>();
		/**
		 * Callbacks arrive off the test thread, so the last map is volatile so that the test
		 * thread sees it.
		 */
		volatile HashMap<String, String> result;

		String next() throws InterruptedException {
			// Waits at most 20 s, then fails with "no callback" instead of hanging.
			String event = events.poll(20, TimeUnit.SECONDS);
			assertNotNull("no callback", event);
			return event;
		}

		public void onBeforeApply() {}
		public void onAfterApply() {}
		public void onBeforeDownload() {}
		public void onAfterDownload() {}

		public void onQueryFinish(StatusCode status, HashMap<String, String> map) {
			result = map;
			events.add("onQueryFinish " + status);
		}

		public void onBillingFinish(StatusCode status, HashMap<String, String> map) {
			result = map;
			events.add("onBillingFinish " + status);
		}

		public void onUnsubscribeFinish(StatusCode status) {
			events.add("onUnsubscribeFinish " + status);
		}

		public void onInitFinish(StatusCode status) {
			events.add("onInitFinish " + status);
		}
	}

	/** A phone with SIM operator 46000, an IMSI, an IMEI and a connected network. */
	static Activity phone() throws Exception {
		// This runs before the activity is built, so getPackageCodePath already answers the zip
		// path.
		App.codePath = DeviceStandIn.setUp(RuntimeEnvironment.getApplication(), "460001234567890", "860000000000001");
		return Robolectric.buildActivity(App.class).create().get();
	}

	/** What CopyrightParser makes of a declaration carrying the trust stand-in's certificate. */
	static CopyrightInfo copyright() throws Exception {
		String xml = "<MM_Application_Copyright_Declaration><APPID>" + APP_ID + "</APPID><contentSignature>"
				+ "<APPUID>" + APP_ID + "</APPUID><programID>" + APP_KEY + "</programID><certificate>"
				+ TrustStandIn.certificate() + "</certificate></contentSignature>"
				+ "</MM_Application_Copyright_Declaration>";
		return CopyrightParser.parse(xml.getBytes(), "utf-8");
	}

	/** The billing dialog once it is shown, other than the one given. */
	static Dialog billingDialog(Dialog old) throws InterruptedException {
		// Polls up to 200 × 100 ms = 20 s for a showing dialog other than old. After that the
		// latest dialog is returned as it is, and only a missing dialog fails.
		for (int i = 0; i < 200 && (ShadowDialog.getLatestDialog() == null
				|| ShadowDialog.getLatestDialog() == old || !ShadowDialog.getLatestDialog().isShowing()); i++) {
			Thread.sleep(100);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no billing dialog", dialog);
		return dialog;
	}

	/**
	 * Depth-first search that returns the first Button whose text matches exactly, spaces
	 * included. Returns null if none matches.
	 */
	static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Fills the check code and password once the dynamic mark is ready, then presses pay. */
	static void pay(Purchase purchase, final Dialog dialog, final String password) throws Exception {
		// Waits while there is no signature and the last error stays -6. Any other error ends the
		// wait, and there is no time limit.
		while (AppIdentifier.getAppSignature() == null && AppIdentifier.getLastError() == -6) {
			Thread.sleep(50);
		}
		click(purchase, dialog, "支  付", new Runnable() {
			public void run() {
				((EditText) dialog.findViewById(0)).setText("1234");
				((EditText) dialog.findViewById(1)).setText(password);
			}
		});
	}

	/** Runs the setup and clicks the dialog's button on the thread that built the dialog. */
	static void click(Purchase purchase, final Dialog dialog, final String text, final Runnable setup)
			throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// Posted to purchase.handler so the views are touched on their own thread. A missing
		// button throws there, not here.
		purchase.handler.post(new Runnable() {
			public void run() {
				if (setup != null) {
					setup.run();
				}
				button(dialog.getWindow().getDecorView(), text).performClick();
				done.countDown();
			}
		});
		// The await result is ignored, so after 10 s this returns even if the click never ran.
		done.await(10, TimeUnit.SECONDS);
	}

	/** Behind the copyright check: the message CertManager.applyOnPhone sends once init is done. */
	static void sendBehindCopyright(Purchase purchase, int what, com.zentezo.vending.core.PurchaseParams req)
			throws Exception {
		req.setAppId(APP_ID);
		req.setAppKey(APP_KEY);
		req.setContext(purchase.activity);
		req.setNeedAuth(true);
		req.setServiceCode(purchase.deviceId);
		req.setProductId(purchase.imsi);
		req.setUserId(purchase.channelId);
		if (req instanceof PurchaseRequest) {
			((PurchaseRequest) req).setPurchase(purchase);
			((PurchaseRequest) req).setBillingInfo(copyright());
		}
		Message msg = purchase.handler.obtainMessage(what);
		// arg1 2000 is the same value AuthCodeDialog's message carries in the pad test.
		msg.arg1 = 2000;
		msg.obj = req;
		msg.sendToTarget();
	}
}

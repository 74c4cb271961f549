package example;

import android.app.Activity;
import android.os.Bundle;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import mm.vending.OnPurchaseListener;
import mm.vending.Purchase;

/**
 * An app's Activity using the SDK: init, then the call named by the system property "call"
 * (checkLicense, checkAndOrder or unsubscribe) with "product" and "count", then the SDK version.
 * Prints one line per callback.
 */
public class ExampleActivity extends Activity implements OnPurchaseListener {
	static String packageFile;
	static final CountDownLatch done = new CountDownLatch(1);
	private Purchase purchase;

	@Override
	public String getPackageCodePath() {
		return packageFile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		purchase = new Purchase(this, System.getProperty("appId", "300000000001"),
				System.getProperty("appKey", "APPKEY0001"), true);
		purchase.init(this);
	}

	public void onInitFinish(StatusCode status) {
		System.out.println("onInitFinish " + status);
		if (status != StatusCode.CERT_SUCCEED && status != StatusCode.CERT_INIT_SUCCEED) {
			end();
			return;
		}
		String call = System.getProperty("call", "checkLicense");
		String product = System.getProperty("product", "30000000000001");
		if ("checkAndOrder".equals(call)) {
			purchase.checkAndOrder(product, Integer.parseInt(System.getProperty("count", "1")), this);
		} else if ("unsubscribe".equals(call)) {
			purchase.unsubscribe(product, this);
		} else {
			purchase.checkLicense(product, this);
		}
	}

	public void onQueryFinish(StatusCode status, HashMap<String, String> result) {
		System.out.println("onQueryFinish " + status + " " + result);
		end();
	}

	public void onBillingFinish(StatusCode status, HashMap<String, String> result) {
		System.out.println("onBillingFinish " + status + " " + result);
		end();
	}

	public void onUnsubscribeFinish(StatusCode status) {
		System.out.println("onUnsubscribeFinish " + status);
		end();
	}

	public void onBeforeApply() {
		System.out.println("onBeforeApply");
	}

	public void onAfterApply() {
		System.out.println("onAfterApply");
	}

	public void onBeforeDownload() {
		System.out.println("onBeforeDownload");
	}

	public void onAfterDownload() {
		System.out.println("onAfterDownload");
	}

	private void end() {
		System.out.println("SDK version " + purchase.getSDKVersion());
		done.countDown();
	}
}

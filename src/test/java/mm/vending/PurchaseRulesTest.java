package mm.vending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.EditText;

import com.zentezo.vending.billing.PasswordKeypadDialog;
import com.zentezo.vending.billing.PurchaseInfo;
import com.zentezo.vending.cert.CertApplyTask;
import com.zentezo.vending.cert.CertManager;
import com.zentezo.vending.core.CountdownHandler;
import com.zentezo.vending.fingerprint.AppIdentifier;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Purchase's environment checks and dispatch, and the billing dialog's rules. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {
	private Host.Recorder l = new Host.Recorder();

	@Test
	public void environmentAndDispatchChecks() throws Exception {
		Activity activity = Host.phone();
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		Purchase purchase = new Purchase(activity, Host.APP_ID, Host.APP_KEY, true);

		shadowOf(tm).setDeviceId(null);
		purchase.init(l);
		assertEquals("onInitFinish CERT_IMEI_ERR", l.next());
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSubscriberId(null);
		purchase.init(l);
		assertEquals("onInitFinish CERT_VALUE_ERR", l.next());
		shadowOf(tm).setSubscriberId("460001234567890");

		shadowOf(tm).setSimOperator("46001");
		purchase.init(l);
		assertEquals("onInitFinish ENV_NOT_CMCC", l.next());
		shadowOf(tm).setSimOperator("46000");

		// Kept so that the connected network can be put back.
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		purchase.checkLicense(Host.PRODUCT, l);
		assertEquals("onQueryFinish ENV_NETWORK_FAIL", l.next());
		shadowOf(cm).setActiveNetworkInfo(network);

		// A null app key is refused at init, before any network use.
		new Purchase(activity, Host.APP_ID, null, true).init(l);
		assertEquals("onInitFinish ENV_PARAM_ERROR", l.next());
		purchase.checkLicense(null, l);
		assertEquals("onQueryFinish ENV_PARAM_ERROR", l.next());
		purchase.checkAndOrder(Host.PRODUCT, 0, l);
		assertEquals("onBillingFinish BILL_INVALID_ORDERCOUNT", l.next());

		// These flags are static, so they change state for every Purchase in the process.
		CertManager.certIdle = false;
		purchase.unsubscribe(Host.PRODUCT, l);
		assertEquals("onUnsubscribeFinish ENV_INIT_RUNNING", l.next());
		CertManager.certIdle = true;

		CertApplyTask.inProgress = true;
		purchase.checkAndOrder(Host.PRODUCT, 1, l);
		assertEquals("onBillingFinish AUTH_FORBID_CHECK_CERT", l.next());
	}

	@Test
	@Config(qualifiers = "sw600dp")
	public void padIsNotSupported() throws Exception {
		new Purchase(Host.phone(), Host.APP_ID, Host.APP_KEY, true).init(l);
		assertEquals("onInitFinish ENV_NOTSUPPORT_PAD", l.next());
	}

	private Purchase orderUpToDialog(String product) throws Exception {
		Purchase purchase = new Purchase(Host.phone(), Host.APP_ID, Host.APP_KEY, true);
		purchase.init(l);
		assertEquals("onInitFinish CERT_SUCCEED", l.next());
		Host.sendBehindCopyright(purchase, 2002, new PurchaseRequest(product, false, 1, l));
		return purchase;
	}

	@Test
	public void wrongPasswordOrdersAgain() throws Exception {
		Purchase purchase = orderUpToDialog("30000000000004");
		Dialog first = Host.billingDialog(null);
		// A wrong password shows a new dialog and a toast instead of ending the order.
		Host.pay(purchase, first, "000000");
		Dialog second = Host.billingDialog(first);
		assertTrue(second.isShowing());
		assertEquals("密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void billingDialogButtons() throws Exception {
		Purchase purchase = orderUpToDialog("30000000000005");
		final Dialog dialog = Host.billingDialog(null);
		// The checks run in order: check code first, then password.
		Host.click(purchase, dialog, "支  付", null);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		Host.click(purchase, dialog, "支  付", new Runnable() {
			public void run() {
				((EditText) dialog.findViewById(0)).setText("1234");
			}
		});
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		// a package file that is read only once the test writes it, so the dynamic mark is pending
		File pending = new File(Host.App.codePath + ".fifo");
		// Opening a FIFO for reading blocks until a writer opens it, so gathering the signature
		// stalls. This needs mkfifo on the test machine.
		assertEquals(0, new ProcessBuilder("mkfifo", pending.getPath()).start().waitFor());
		Host.App.codePath = pending.getPath();
		AppIdentifier.gatherAppSignature("question", "session");
		final EditText password = (EditText) dialog.findViewById(1);
		Host.click(purchase, dialog, "支  付", new Runnable() {
			public void run() {
				password.setText("1");
			}
		});
		assertEquals("指纹正在获取中,请稍后再试", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		// Opening for writing unblocks the read, and closing ends the file after one byte.
		FileOutputStream packageFile = new FileOutputStream(pending);
		packageFile.write(1);
		packageFile.close();

		// With the cursor at the end, the correction key removes one character, so "123" becomes
		// "12".
		Host.click(purchase, dialog, "更正", new Runnable() {
			public void run() {
				password.setText("123");
				password.setSelection(3);
				password.requestFocus();
			}
		});
		assertEquals("12", password.getText().toString());
		Host.click(purchase, dialog, "清除", null);
		assertEquals("", password.getText().toString());

		// Cancel reports BILL_CANCEL_FAIL and dismisses the dialog.
		Host.click(purchase, dialog, "取  消", null);
		assertEquals("onBillingFinish BILL_CANCEL_FAIL", l.next());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void countdownShowsSecondsThenResetsBelowZero() throws Exception {
		PurchaseInfo info = new PurchaseInfo();
		info.setVisible(false);
		info.setVerified(true);
		info.setAutoRenew(false);
		PasswordKeypadDialog owner = new PasswordKeypadDialog(Host.phone(), info);
		// The dialog must be built so that the owner has its SMS button, whose clickability the
		// countdown toggles.
		Button smsButton = Host.button(owner.buildDialog().getWindow().getDecorView(), "获取验证码");
		Button button = new Button(smsButton.getContext());
		// It starts at 1 s. The first tick shows 1s and disables the owner's button. Two more
		// ticks take it below zero, which resets the text and re-enables that button.
		CountdownHandler countdown = new CountdownHandler(1, owner);
		countdown.setButton(button);
		countdown.handleMessage(countdown.obtainMessage(30001));
		assertEquals("剩余时间1s", button.getText().toString());
		assertFalse(smsButton.isClickable());
		countdown.handleMessage(countdown.obtainMessage(30001));
		countdown.handleMessage(countdown.obtainMessage(30001));
		assertEquals("获取授权码", button.getText().toString());
		assertTrue(smsButton.isClickable());
	}
}

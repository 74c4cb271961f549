package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the phone under Robolectric, which has no SIM, no network and no APK: SIM operator
 * 46000 with the IMSI and IMEI given, READ_PHONE_STATE granted, the default connected network, and
 * a small zip to serve as the app's package file. Starts the server stand-ins too.
 */
public class DeviceStandIn {

	/** Sets the phone up; returns the path of the package file. */
	public static String setUp(Application app, String imsi, String imei) throws IOException {
		StandInServer.start();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf(tm).setDeviceId(imei);
		File apk = File.createTempFile("app", ".apk");
		apk.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("classes.dex"));
		zip.write(new byte[] { 1, 2, 3 });
		zip.close();
		return apk.getPath();
	}
}

package example;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.DeviceStandIn;

/**
 * The host's part for the example, under Robolectric: the device and server stand-ins, then the
 * Activity, waiting for its last callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
	@Test
	public void run() throws Exception {
		ExampleActivity.packageFile = DeviceStandIn.setUp(RuntimeEnvironment.getApplication(),
				System.getProperty("imsi", "460001234567890"), System.getProperty("imei", "860000000000001"));
		Robolectric.buildActivity(ExampleActivity.class).create();
		assertTrue("no last callback within 60 s", ExampleActivity.done.await(60, TimeUnit.SECONDS));
	}
}

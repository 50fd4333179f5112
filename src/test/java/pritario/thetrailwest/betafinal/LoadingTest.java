/*
 * Checks how the Loading screen reacts to the version codes served over HTTP. Each test starts a
 * local WebServer set as the HTTP proxy, builds Loading, and waits until it either finishes or
 * shows a dialog. It then reads which activity or link was started. The after-hook stops the
 * server and clears the proxy settings.
 */
package pritario.thetrailwest.betafinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.WebServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingTest {
	/**
	 * Kept in a field so stopServer can shut it down even when an assertion fails partway through
	 * a test.
	 */
	private WebServer server;

	@After
	public void stopServer() {
		if (this.server != null)
			this.server.stop();
		// These are JVM-wide system properties, so they are cleared after each test to keep later
		// tests from routing HTTP through a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Starts Loading against a web server holding the codes, and waits until its check is done.
	 */
	private Loading load(final int... pVersionCodes) throws Exception {
		this.server = new WebServer(0, pVersionCodes);
		this.server.useAsHttpProxy();
		final Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		// Loading's check runs off the main thread, so the looper is idled until either outcome
		// appears: finishing straight away, or showing the update dialog.
		GameTestSupport.waitFor(() -> loading.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
		return loading;
	}

	private static String nextStarted(final Loading pLoading) {
		shadowOf(Looper.getMainLooper()).idle();
		final Intent intent = shadowOf(pLoading).getNextStartedActivity();
		// An intent with a component targets an activity of the app. One without a component is a
		// view intent, and its data string is the URL.
		return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
	}

	@Test
	public void aHigherServerCodeOffersTheUpdateAndLaterOpensLauncher() throws Exception {
		// The single served code, 2, counts as newer, so the update dialog appears; declining it
		// still leads on to Launcher.
		final Loading loading = this.load(2);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Free Update Available", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(Launcher.class.getName(), nextStarted(loading));
	}

	@Test
	public void upgradeNowOpensTheStorePage() throws Exception {
		// Of the codes 1 and 3, the last one, 3, is what triggers the dialog. Its positive button
		// opens the store page.
		final Loading loading = this.load(1, 3);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=pritario.thetrailwest.betafinal",
				nextStarted(loading));
	}

	@Test
	public void anEqualOrEarlierLastCodeOpensLauncher() throws Exception {
		// The last code here, 1, is not newer, so no dialog is shown even though the earlier code,
		// 3, is higher.
		final Loading loading = this.load(3, 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Launcher.class.getName(), nextStarted(loading));
	}

	@Test
	public void noServerOpensLauncher() throws Exception {
		// The server is started and stopped only to leave the proxy pointing at a closed port.
		// Nulling the field keeps stopServer from stopping it a second time.
		this.server = new WebServer(0);
		this.server.useAsHttpProxy();
		this.server.stop();
		this.server = null;
		final Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		GameTestSupport.waitFor(loading::isFinishing);
		assertEquals(Launcher.class.getName(), nextStarted(loading));
	}
}

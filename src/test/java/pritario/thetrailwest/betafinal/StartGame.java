package pritario.thetrailwest.betafinal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.WebServer;

/**
 * The start (not part of the test suite): Robolectric is the game's host here. Starts the web
 * server stand-in holding the manifest's version code, points the HTTP proxy at it, launches
 * Loading, waits for its check, then opens the screen Loading started and prints its buttons.
 * Run with: mvn -B -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		final int versionCode = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
		final WebServer server = new WebServer(0, versionCode);
		server.useAsHttpProxy();
		System.out.println("Web server stand-in on port " + server.getPort() + " with version code " + versionCode);
		final Loading loading = Robolectric.buildActivity(Loading.class).setup().get();
		GameTestSupport.waitFor(loading::isFinishing);
		final Intent started = shadowOf(loading).getNextStartedActivity();
		System.out.println("Loading opened " + started.getComponent().getShortClassName());
		@SuppressWarnings("unchecked")
		final Activity screen = Robolectric
				.buildActivity((Class<? extends Activity>) Class.forName(started.getComponent().getClassName()), started)
				.setup().get();
		for (final Button button : GameTestSupport.buttons(screen))
			System.out.println("[" + button.getText() + "]");
		server.stop();
	}
}

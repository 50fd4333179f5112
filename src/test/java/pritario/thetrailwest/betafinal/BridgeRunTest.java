/*
 * Plays whole Bridge runs on Independence Gap and checks the status and count each result leaves
 * in "current", the text it puts in the scene, and where the result dialog leads. run presses Play
 * and steps the engine a quarter-second at a time until status is set. assertShownOnce then checks
 * that more engine time and a restart touch change nothing. One test routes HTTP through a local
 * WebServer to read the report posted after a success.
 */
package pritario.thetrailwest.betafinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.WebServer;

/**
 * Bridge's run on "Independence Gap", built by touch and started with the HUD's Play button.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeRunTest {
	/**
	 * A deck joined only to the level's anchors.
	 */
	static GameScreen<Bridge> buildSoundBridge() {
		final GameScreen<Bridge> screen = BridgeTest.open();
		// Each drag runs from one anchor centre to the next, so three girders cover the gap.
		screen.drag(610, 400, 735, 400);
		screen.drag(735, 400, 860, 400);
		screen.drag(860, 400, 990, 400);
		return screen;
	}

	/**
	 * Presses Play, then lets the run go on until it has a result, for at most 30 seconds.
	 */
	static void run(final GameScreen<Bridge> pScreen) {
		// Cleared first so finish waits for this run's result and not one left by an earlier run.
		BridgeTest.current().edit().remove("status").commit();
		// Camera point (36, 46) is the HUD's Play button.
		pScreen.tapCamera(36, 46);
		assertTrue(pScreen.<Boolean>field("running"));
		finish(pScreen);
	}

	static void finish(final GameScreen<Bridge> pScreen) {
		// finish alone is used after a reopen that starts running by itself; it leaves status null
		// if 120 steps pass without a result.
		for (int i = 0; i < 120 && BridgeTest.current().getString("status", null) == null; i++)
			pScreen.play(0.25);
	}

	/**
	 * Whether the scene shows a text, as the result dialog does.
	 */
	static boolean shows(final Entity pEntity, final String pText) {
		// Searches depth-first, so a Text nested inside the dialog's entities is found too.
		if (pEntity instanceof Text && ((Text) pEntity).getText().toString().equals(pText))
			return true;
		for (int i = 0; i < pEntity.getChildCount(); i++)
			if (shows(pEntity.getChildByIndex(i), pText))
				return true;
		return false;
	}

	static Scene scene(final GameScreen<Bridge> pScreen) {
		return pScreen.activity.getEngine().getScene();
	}

	/**
	 * The result stays as it was shown while the engine goes on and the restart button is touched.
	 */
	static void assertShownOnce(final GameScreen<Bridge> pScreen) {
		final String status = BridgeTest.current().getString("status", null);
		// The child count shows whether a second result dialog was attached.
		final int children = scene(pScreen).getChildCount();
		pScreen.play(1);
		// Camera point (480, 38) is the restart button.
		pScreen.tapCamera(480, 38);
		assertEquals(status, BridgeTest.current().getString("status", null));
		assertEquals(children, scene(pScreen).getChildCount());
	}

	@Test
	public void withoutGirdersTheTrainFallsAndTheRunFails() {
		final GameScreen<Bridge> screen = BridgeTest.open();
		run(screen);
		assertEquals("Failure!", BridgeTest.current().getString("status", null));
		assertEquals(0, BridgeTest.current().getInt("countWhoMadeIt", -1));
		assertTrue(shows(scene(screen), "Failure!"));
		assertTrue(shows(scene(screen), "ReRun"));
		// A failure keeps no count under the location's "_c" key.
		assertFalse(BridgeTest.current().contains("Independence Gap_c"));
		assertShownOnce(screen);
	}

	@Test
	public void aSoundBridgeCarriesTheTrainAndTheBoardsUsedAreReported() throws Exception {
		// Port 0 lets the server pick a free port; the finally block clears the proxy properties
		// so later tests connect directly.
		final WebServer server = new WebServer(0);
		server.useAsHttpProxy();
		try {
			final GameScreen<Bridge> screen = buildSoundBridge();
			run(screen);
			assertEquals("Success!", BridgeTest.current().getString("status", null));
			assertEquals(3, BridgeTest.current().getInt("countWhoMadeIt", -1));
			assertEquals(3, BridgeTest.current().getInt("Independence Gap_c", -1));
			assertTrue(shows(scene(screen), "Success!"));
			assertEquals(1, (int) screen.<Integer>field("countDestroyed"));
			assertShownOnce(screen);
			// The report can arrive after the result is shown, so the test polls for it.
			GameTestSupport.waitFor(() -> !server.getReports().isEmpty());
			final Map<String, String> report = server.getReports().get(0);
			assertEquals("Independence Gap", report.get("loc"));
			// 18 boards less the 3 left after three 125 px spans of 5 boards each gives 15.
			assertEquals("15.0", report.get("numGirder"));
		} finally {
			server.stop();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void aWeakSpanBreaksAndTheBigWagonRollingBackEndsTheRunWithTheHorseAcross() {
		final GameScreen<Bridge> screen = BridgeTest.open();
		screen.drag(610, 400, 735, 400);
		// The middle span is split into a 45 px and a 75 px drag with a 5 px gap between them, so
		// the girders meet away from any anchor.
		screen.drag(735, 400, 780, 400);
		screen.drag(785, 400, 860, 400);
		screen.drag(860, 400, 990, 400);
		run(screen);
		assertEquals("Limited Success...", BridgeTest.current().getString("status", null));
		assertEquals(1, BridgeTest.current().getInt("countWhoMadeIt", -1));
		assertEquals(1, BridgeTest.current().getInt("Independence Gap_c", -1));
		assertTrue("a joint broke", screen.<Integer>field("countDestroyed") > 1);
	}

	@Test
	public void restartDuringARunEndsItAsAFailure() {
		final GameScreen<Bridge> screen = buildSoundBridge();
		// Restart is touched one second into the run, before any result.
		screen.tapCamera(36, 46);
		screen.play(1);
		screen.tapCamera(480, 38);
		assertEquals("Failure!", BridgeTest.current().getString("status", null));
		assertTrue(shows(scene(screen), "Failure!"));
	}

	@Test
	public void theResultDialogRerunsRebuildsOrContinues() {
		GameScreen<Bridge> screen = buildSoundBridge();
		run(screen);
		// Scene point (192, 442) is the dialog's Run Again button.
		screen.tap(192, 442);
		assertEquals("Run Again", BridgeTest.current().getString("mode", null));
		Intent next = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Bridge.class.getName(), next.getComponent().getClassName());
		screen.close();

		BridgeTest.current().edit().remove("status").commit();
		// A reopen in Run Again mode starts running at once with the three saved girders.
		screen = GameScreen.reopen(Bridge.class);
		assertTrue(screen.<Boolean>field("running"));
		assertEquals(3, BridgeTest.girderCount(screen));
		finish(screen);
		assertEquals("Success!", BridgeTest.current().getString("status", null));

		// Scene point (502, 442) is Back to Work, which reopens the same layout stopped.
		screen.tap(502, 442);
		assertEquals("Edit", BridgeTest.current().getString("mode", null));
		screen.close();
		screen = GameScreen.reopen(Bridge.class);
		assertFalse(screen.<Boolean>field("running"));
		assertEquals(3, BridgeTest.girderCount(screen));

		run(screen);
		// Scene point (818, 442) is the button that leaves for Launcher.
		screen.tap(818, 442);
		next = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
	}
}

/*
 * Exercises Dam on Big River by touch: the level as it opens, the first-run guide, rocks dragged
 * and welded where they land, camera limits, rock positions saved on Back, and timed runs ended by
 * the result dialog. Runs are stepped with playInRealTime because the run's rules follow the wall
 * clock, so these tests take seconds. Whether the circle rock plugs the funnel's mouth decides the
 * outcome: left open, the water escapes and the run fails; plugged, all three get across.
 */
package pritario.thetrailwest.betafinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.google.ads.AdView;

import java.util.ArrayList;

import org.andengine.engine.camera.ZoomCamera;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Dam on "Big River": a funnel whose mouth at x 600 to 680, y 500 lets the water out, and three
 * rocks on a shelf on the left: a rectangle, a circle (centre 235, 355) and a square (centre 312,
 * 377). The run lasts 4 seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class DamTest {
	static GameScreen<Dam> open() {
		// Dam has its own first-run key, firstDamRun, apart from Bridge's firstRun.
		BridgeTest.current().edit().putBoolean("firstDamRun", false).commit();
		final GameScreen<Dam> screen = GameScreen.open(Dam.class, "Big River");
		screen.play(0.1);
		return screen;
	}

	static ArrayList<Sprite> rocks(final GameScreen<Dam> pScreen) {
		return pScreen.field("rocks");
	}

	static float[] center(final GameScreen<Dam> pScreen, final int pRock) {
		return rocks(pScreen).get(pRock).getSceneCenterCoordinates();
	}

	/**
	 * Drags the circle into the funnel's mouth: the rock goes 50 px above the finger.
	 */
	static void plugTheMouth(final GameScreen<Dam> pScreen) {
		// The finger ends at (640, 538), so the circle's centre lands at (640, 488), between the
		// mouth's edges at x 600 and 680.
		pScreen.drag(235, 355, 640, 538);
		pScreen.play(0.1);
	}

	/**
	 * Presses Play and waits, in real time, for the result.
	 */
	static void run(final GameScreen<Dam> pScreen) throws InterruptedException {
		BridgeTest.current().edit().remove("status").commit();
		// Dam's Play button is at camera point (36, 36), 10 px above Bridge's.
		pScreen.tapCamera(36, 36);
		finish(pScreen);
	}

	static void finish(final GameScreen<Dam> pScreen) throws InterruptedException {
		// At most 20 half-second steps, about 10 s of real time for a 4 s run.
		for (int i = 0; i < 20 && BridgeTest.current().getString("status", null) == null; i++)
			pScreen.playInRealTime(0.5);
	}

	@Test
	public void theLevelOpensWithTerrainWaterAtTheMouthAndItsRocks() {
		final GameScreen<Dam> screen = open();
		assertEquals(3, screen.<ArrayList<Line>>field("terrains").size());
		final ArrayList<Sprite> droplets = screen.field("droplets");
		assertEquals(45, droplets.size());
		for (final Sprite droplet : droplets) {
			final float[] center = droplet.getSceneCenterCoordinates();
			// Each droplet starts above the top of the scene, with y below 0, in a band over the
			// mouth from x 560 to 736.
			assertTrue(center[0] > 560 && center[0] < 736 && center[1] < 0);
		}
		assertEquals(3, rocks(screen).size());
		// (134, 388) is the rectangle's centre.
		assertEquals(134, center(screen, 0)[0], 0.01);
		assertEquals(388, center(screen, 0)[1], 0.01);
		assertEquals(312, center(screen, 2)[0], 0.01);
		// Once the guide is dismissed the ad view reads "Ad"; while the guide is up it stays
		// empty.
		assertEquals("Ad", screen.find(AdView.class).getText().toString());
	}

	@Test
	public void theGuideShowsOnAFirstRunUntilItsLowerRightIsTouched() {
		final GameScreen<Dam> screen = GameScreen.open(Dam.class, "Big River");
		assertFalse(screen.camera().getHUD().isVisible());
		assertEquals("", screen.find(AdView.class).getText().toString());
		// (300, 600) misses the guide's lower-right area, and (900, 600) falls inside it.
		screen.tap(300, 600);
		assertFalse(screen.camera().getHUD().isVisible());
		screen.tap(900, 600);
		assertTrue(screen.camera().getHUD().isVisible());
		assertFalse(BridgeTest.current().getBoolean("firstDamRun", true));
	}

	@Test
	public void aDraggedRockFollowsAboveTheFingerAndIsWeldedWhereItLandsOnAnother() {
		final GameScreen<Dam> screen = open();
		// The square is picked up at its centre and dropped in open air with its centre 50 px
		// above the finger, so it gets no joint.
		screen.drag(312, 377, 500, 300);
		assertEquals(500, center(screen, 2)[0], 0.5);
		assertEquals(250, center(screen, 2)[1], 0.5);
		final ArrayList<Body> rockBodies = screen.field("rockBodies");
		assertTrue(rockBodies.get(2).getJointList().isEmpty());
		// Dropped with its centre at (150, 380), on the rectangle at (134, 388), it is welded to
		// that rock alone.
		screen.drag(500, 250, 150, 430);
		final ArrayList<JointEdge> joints = rockBodies.get(2).getJointList();
		assertEquals(1, joints.size());
		assertSame(rockBodies.get(0), joints.get(0).other);

		// Under gravity the weld holds the two rocks as they were dropped.
		final float apart = distance(screen, 2, 0);
		screen.tapCamera(36, 36);
		screen.play(1);
		assertEquals(apart, distance(screen, 2, 0), 0.5);
	}

	static float distance(final GameScreen<Dam> pScreen, final int pRock, final int pOther) {
		final float[] a = center(pScreen, pRock);
		final float[] b = center(pScreen, pOther);
		// Straight-line distance between the two centres, in scene px.
		return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	@Test
	public void panningAndPinchZoomingKeepTheCameraInTheLevel() {
		final GameScreen<Dam> screen = open();
		final ZoomCamera camera = (ZoomCamera) screen.camera();
		screen.pinch(444, 306, 644, 306, 2);
		// The pinch by 2 gives 1.7 here against 1.275 on Bridge, so Dam opens at zoom 0.85.
		assertEquals(1.7f, camera.getZoomFactor(), 0.01);
		screen.dragCamera(600, 500, 900, 500);
		// A 300 px drag to the right moves the centre left from 640 by 300 / 1.7 scene px.
		assertEquals(640 - 300 / 1.7f, camera.getCenterX(), 1);
		screen.dragCamera(600, 500, 1000, 100);
		// This drag right and up hits two limits, so the centre stays half the 1088 by 612 view,
		// divided by the zoom, inside x 0 and y 720.
		assertEquals(1088 / 2 / 1.7f, camera.getCenterX(), 0.5);
		assertEquals(720 - 612 / 2 / 1.7f, camera.getCenterY(), 0.5);
	}

	@Test
	public void backSavesTheRocksThatTheNextVisitPlacesInsteadOfTheLevels() {
		GameScreen<Dam> screen = open();
		plugTheMouth(screen);
		screen.activity.onBackPressed();
		// Back in Dam goes to Launcher.
		assertEquals(Launcher.class.getName(),
				shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
		screen.close();
		screen = GameScreen.reopen(Dam.class);
		assertEquals(3, rocks(screen).size());
		// The circle comes back where it was plugged rather than at its level position, while the
		// rectangle stays at x 134.
		assertEquals(640, center(screen, 1)[0], 0.5);
		assertEquals(488, center(screen, 1)[1], 0.5);
		assertEquals(134, center(screen, 0)[0], 0.5);
	}

	@Test
	public void waterPastTheLevelsRocksFailsTheRunAndTheDialogRerunsItOrContinues() throws Exception {
		GameScreen<Dam> screen = open();
		run(screen);
		assertEquals("Failure!", BridgeTest.current().getString("status", null));
		assertEquals("Your dam fails to hold back the water, all passengers in the wagon train drown!",
				BridgeTest.current().getString("message", null));
		assertEquals(0, BridgeTest.current().getInt("countWhoMadeIt", -1));
		assertTrue(BridgeRunTest.shows(screen.activity.getEngine().getScene(), "Failure!"));
		// A failure keeps no count under "Big River_c".
		assertFalse(BridgeTest.current().contains("Big River_c"));

		// Scene points (192, 442) and (818, 442) are the dialog's Run Again and leave-for-Launcher
		// buttons, as on Bridge.
		screen.tap(192, 442);
		assertEquals("Run Again", BridgeTest.current().getString("mode", null));
		assertEquals(Dam.class.getName(), shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
		screen.close();
		BridgeTest.current().edit().remove("status").commit();
		screen = GameScreen.reopen(Dam.class);
		// Run Again reopens Dam already running, so finish alone waits for the result.
		assertTrue(screen.<Boolean>field("running"));
		finish(screen);
		assertEquals("Failure!", BridgeTest.current().getString("status", null));
		screen.tap(818, 442);
		assertEquals(Launcher.class.getName(),
				shadowOf(screen.activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPluggedMouthHoldsTheWaterForTheRunTimeAndTheDialogRebuilds() throws Exception {
		GameScreen<Dam> screen = open();
		plugTheMouth(screen);
		screen.tapCamera(36, 36);
		// Play is hidden during the run, and a touch where it was starts nothing again.
		screen.tapCamera(36, 36);
		screen.playInRealTime(1.5);
		// The timer text is read part way through the 4 s run.
		assertEquals("Wagon train across in: 3:00", screen.<Text>field("timer").getText().toString());
		finish(screen);
		assertEquals("Success!", BridgeTest.current().getString("status", null));
		assertTrue(BridgeTest.current().getString("message", null).contains("Dam Safety Rating"));
		// All three got across, and the count is also kept under "Big River_c".
		assertEquals(3, BridgeTest.current().getInt("countWhoMadeIt", -1));
		assertEquals(3, BridgeTest.current().getInt("Big River_c", -1));

		// Scene point (502, 442) is Back to Work: Dam reopens stopped, with the circle still in
		// the mouth.
		screen.tap(502, 442);
		assertEquals("Edit", BridgeTest.current().getString("mode", null));
		screen.close();
		screen = GameScreen.reopen(Dam.class);
		assertFalse(screen.<Boolean>field("running"));
		assertEquals(640, center(screen, 1)[0], 0.5);
	}
}

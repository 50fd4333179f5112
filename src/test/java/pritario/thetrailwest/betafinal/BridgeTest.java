/*
 * Exercises Bridge's build mode by touch: the level as it opens, the first-run guide, drags turned
 * into girders joined to anchors or to new free joints, the delete tool, camera limits, and the
 * layout saved on Back. The helpers read the activity's private fields by name through
 * GameScreen.field, so renaming one of those fields breaks these tests. A girder's length is
 * rounded to a multiple of 25 px and costs one board per 25 px, so a 125 px span takes 5 of the 18
 * boards.
 */
package pritario.thetrailwest.betafinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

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
import org.robolectric.RuntimeEnvironment;

/**
 * Bridge's build mode, played by touch on "Independence Gap": anchors centred at x 610, 735, 860
 * and 990 on the road at y 400, 18 boards.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	static SharedPreferences current() {
		// The same "current" store that Launcher and the game screens write; results and settings
		// are read back from it.
		return RuntimeEnvironment.getApplication().getSharedPreferences("current", Context.MODE_PRIVATE);
	}

	/**
	 * Opens the level after its guide has been seen once.
	 */
	static GameScreen<Bridge> open() {
		// With firstRun false the guide is skipped; otherwise it keeps the HUD hidden.
		current().edit().putBoolean("firstRun", false).commit();
		final GameScreen<Bridge> screen = GameScreen.open(Bridge.class, "Independence Gap");
		screen.play(0.1);
		return screen;
	}

	static String boardsShown(final GameScreen<Bridge> pScreen) {
		return pScreen.<Text>field("numGirders").getText().toString();
	}

	static int girderCount(final GameScreen<Bridge> pScreen) {
		return pScreen.<ArrayList<Sprite>>field("girders").size();
	}

	/**
	 * The bodies at the other ends of a girder's joints.
	 */
	static ArrayList<Body> jointedTo(final GameScreen<Bridge> pScreen, final int pGirder) {
		final ArrayList<Body> others = new ArrayList<Body>();
		// pGirder counts girders in build order, as in the girders list.
		for (final JointEdge edge : pScreen.<ArrayList<Body>>field("girderBodies").get(pGirder).getJointList())
			others.add(edge.other);
		return others;
	}

	@Test
	public void theLevelOpensWithItsAnchorsTerrainAndBoardsLeft() {
		final GameScreen<Bridge> screen = open();
		final ArrayList<Sprite> anchors = screen.field("anchors");
		assertEquals(4, anchors.size());
		// getX and getY give the sprites' top-left corners, 15 px left of and above the anchor
		// centres.
		final float[] xs = { 595, 720, 845, 975 };
		for (int i = 0; i < 4; i++) {
			assertEquals(xs[i], anchors.get(i).getX(), 0.01);
			assertEquals(385, anchors.get(i).getY(), 0.01);
		}
		final ArrayList<Line> terrain = screen.field("terrain");
		assertEquals(5, terrain.size());
		// The five terrain lines run from x -1500 to 2500.
		assertEquals(-1500, terrain.get(0).getX(), 0);
		assertEquals(2500, terrain.get(4).getX2(), 0);
		assertEquals("18", boardsShown(screen));
		assertTrue(screen.camera().getHUD().isVisible());
		// Independence Gap shows no ad text, while Big River shows "Ad".
		assertEquals("", screen.find(AdView.class).getText().toString());
	}

	@Test
	public void freeModeShowsNoBoardCount() {
		current().edit().putString("gamemode", "free").commit();
		final GameScreen<Bridge> screen = open();
		// Free mode never creates the board counter.
		assertNull(screen.field("numGirders"));
		for (int i = 0; i < screen.camera().getHUD().getChildCount(); i++)
			assertFalse(screen.camera().getHUD().getChildByIndex(i) instanceof Text);
	}

	@Test
	public void theGuideShowsOnAFirstRunUntilItsLowerRightIsTouched() {
		// Opened without firstRun set, so the guide is up and the HUD hidden.
		final GameScreen<Bridge> screen = GameScreen.open(Bridge.class, "Independence Gap");
		assertFalse(screen.camera().getHUD().isVisible());
		// Touches at (200, 200) and (400, 500) lie outside the guide's lower-right area and leave
		// it up.
		screen.tap(200, 200);
		screen.tap(400, 500);
		assertFalse(screen.camera().getHUD().isVisible());
		screen.tap(1000, 550);
		assertTrue(screen.camera().getHUD().isVisible());
		assertFalse(current().getBoolean("firstRun", true));
	}

	@Test
	public void aDragFromAnAnchorToNearAnotherJoinsAGirderToBoth() {
		final GameScreen<Bridge> screen = open();
		// The drag ends 7 px short of anchor 1 and 6 px below it, yet the girder ends on that
		// anchor, 125 px wide and level; its 5 boards leave 13.
		screen.drag(610, 400, 728, 406);
		assertEquals(1, girderCount(screen));
		final ArrayList<Body> anchorBodies = screen.field("anchorBodies");
		final ArrayList<Body> ends = jointedTo(screen, 0);
		assertEquals(2, ends.size());
		assertTrue(ends.contains(anchorBodies.get(0)));
		assertTrue(ends.contains(anchorBodies.get(1)));
		final Sprite girder = screen.<ArrayList<Sprite>>field("girders").get(0);
		assertEquals(125, girder.getWidth(), 0.01);
		assertEquals(0, girder.getRotation() % 360, 0.01);
		assertEquals("13", boardsShown(screen));
	}

	@Test
	public void aShortDragIntoOpenAirEndsInANewFreeJointAtARoundedLength() {
		final GameScreen<Bridge> screen = open();
		// A 25 by 30 px drag, about 39 px long at about 50 degrees, gives a 50 px girder at 45
		// degrees, so both length and angle are rounded.
		screen.drag(735, 400, 760, 430);
		final Sprite girder = screen.<ArrayList<Sprite>>field("girders").get(0);
		assertEquals(50, girder.getWidth(), 0.01);
		assertEquals(45, girder.getRotation(), 0.01);
		final ArrayList<Sprite> anchors = screen.field("anchors");
		final ArrayList<Body> anchorBodies = screen.field("anchorBodies");
		// The open end becomes a fifth anchor, 50 px from anchor 1 along the 45-degree line, whose
		// body carries the user data "joint".
		assertEquals(5, anchors.size());
		assertEquals("joint", anchorBodies.get(4).getUserData());
		final float[] jointCenter = anchors.get(4).getSceneCenterCoordinates();
		assertEquals(735 + 50 / Math.sqrt(2), jointCenter[0], 0.5);
		assertEquals(400 + 50 / Math.sqrt(2), jointCenter[1], 0.5);
		assertTrue(jointedTo(screen, 0).contains(anchorBodies.get(4)));
		assertTrue(jointedTo(screen, 0).contains(anchorBodies.get(1)));
		// A 50 px girder costs 2 boards: 18 - 2 = 16.
		assertEquals("16", boardsShown(screen));
	}

	@Test
	public void aGirderWhoseRoundedLengthEndsOnAnAnchorIsJoinedToIt() {
		final GameScreen<Bridge> screen = open();
		// With both outer spans built, a 40 px drag gives a 50 px girder that ends in a free joint
		// at x 785.
		screen.drag(610, 400, 735, 400);
		screen.drag(860, 400, 990, 400);
		screen.drag(735, 400, 775, 400);
		// From 785 toward 835 the girder is stretched to anchor 2 at 860, 75 px, and joined to it
		// with no new joint, so there are still 5 anchors.
		screen.drag(785, 400, 835, 400);
		assertEquals(75, screen.<ArrayList<Sprite>>field("girders").get(3).getWidth(), 0.01);
		assertEquals(5, screen.<ArrayList<Sprite>>field("anchors").size());
		assertTrue(jointedTo(screen, 3).contains(screen.<ArrayList<Body>>field("anchorBodies").get(2)));
	}

	@Test
	public void dragsAcrossTerrainOrNeedingMoreBoardsThanAreLeftAddNothing() {
		final GameScreen<Bridge> screen = open();
		// This drag goes down-left from the first anchor into the terrain and is refused.
		screen.drag(610, 400, 550, 450);
		assertEquals(0, girderCount(screen));
		screen.drag(610, 400, 735, 400);
		screen.drag(735, 400, 860, 400);
		screen.drag(860, 400, 990, 400);
		// Three 125 px spans: 18 - 15 = 3.
		assertEquals("3", boardsShown(screen));
		// 90 px rounds to 100 and would need 4 boards, more than the 3 left, so nothing is added.
		screen.drag(860, 400, 860, 310);
		assertEquals(3, girderCount(screen));
		// 70 px rounds to 75, exactly the 3 boards left.
		screen.drag(860, 400, 860, 330);
		assertEquals(4, girderCount(screen));
		assertEquals("0", boardsShown(screen));
	}

	@Test
	public void aDeleteStrokeRemovesTheGirderItsFreeJointAndGivesTheBoardsBack() {
		final GameScreen<Bridge> screen = open();
		// 90 px rounds to 100, costs 4 boards and leaves a free joint at its far end; with the
		// next 5-board span, 18 - 9 = 9 remain.
		screen.drag(610, 400, 610, 310);
		screen.drag(735, 400, 860, 400);
		assertEquals(5, screen.<ArrayList<Sprite>>field("anchors").size());
		assertEquals("9", boardsShown(screen));
		// Camera point (205, 46) picks the delete tool; the stroke at y 350 crosses only the first
		// girder.
		screen.tapCamera(205, 46);
		screen.drag(570, 350, 660, 350);
		assertEquals(1, girderCount(screen));
		// Deleting also removes that girder's free joint and returns its 4 boards: 9 + 4 = 13.
		assertEquals(4, screen.<ArrayList<Sprite>>field("anchors").size());
		assertEquals("13", boardsShown(screen));
		final ArrayList<Body> anchorBodies = screen.field("anchorBodies");
		assertTrue(jointedTo(screen, 0).contains(anchorBodies.get(1)));
		assertTrue(jointedTo(screen, 0).contains(anchorBodies.get(2)));
	}

	@Test
	public void panningAndPinchZoomingKeepTheCameraInTheLevel() {
		final GameScreen<Bridge> screen = open();
		final ZoomCamera camera = (ZoomCamera) screen.camera();
		// 0.6375 is the smallest zoom: the later pinch by 0.1 stops there, and the pinch by 6
		// stops at the largest, 2.5.
		assertEquals(0.6375f, camera.getZoomFactor(), 0.001);
		screen.pinch(444, 306, 644, 306, 2);
		assertEquals(1.275f, camera.getZoomFactor(), 0.01);
		final float centerX = camera.getCenterX();
		screen.dragCamera(800, 100, 600, 100);
		// Dragging 200 camera px to the left moves the centre right by 200 / zoom scene px.
		assertEquals(centerX + 200 / camera.getZoomFactor(), camera.getCenterX(), 1);
		screen.dragCamera(800, 100, 100, 100);
		// A long drag stops where the view's right edge meets x 1712, so the centre sits half the
		// 1088 px view width, divided by the zoom, inside that edge.
		assertEquals(1712 - 1088 / 2 / camera.getZoomFactor(), camera.getCenterX(), 0.5);
		screen.pinch(344, 306, 744, 306, 0.1f);
		assertEquals(0.6375f, camera.getZoomFactor(), 0.001);
		screen.pinch(444, 306, 644, 306, 6);
		assertEquals(2.5f, camera.getZoomFactor(), 0.001);
	}

	@Test
	public void backSavesTheLayoutThatTheNextVisitRebuildsForItsModeOnly() {
		GameScreen<Bridge> screen = open();
		screen.drag(610, 400, 735, 400);
		screen.drag(860, 400, 860, 310);
		final float[] freeJoint = screen.<ArrayList<Sprite>>field("anchors").get(4).getSceneCenterCoordinates();
		screen.activity.onBackPressed();
		assertTrue(screen.activity.isFinishing());
		screen.close();

		screen = GameScreen.reopen(Bridge.class);
		screen.play(0.1);
		// Reopened in campaign mode, both girders and the free joint come back with the same
		// joints and place, and 18 - 5 - 4 = 9 boards remain.
		assertEquals(2, girderCount(screen));
		final ArrayList<Body> anchorBodies = screen.field("anchorBodies");
		assertEquals(5, anchorBodies.size());
		assertTrue(jointedTo(screen, 0).contains(anchorBodies.get(0)));
		assertTrue(jointedTo(screen, 0).contains(anchorBodies.get(1)));
		assertTrue(jointedTo(screen, 1).contains(anchorBodies.get(2)));
		assertTrue(jointedTo(screen, 1).contains(anchorBodies.get(4)));
		final float[] reloaded = screen.<ArrayList<Sprite>>field("anchors").get(4).getSceneCenterCoordinates();
		assertEquals(freeJoint[0], reloaded[0], 0.01);
		assertEquals(freeJoint[1], reloaded[1], 0.01);
		assertEquals("9", boardsShown(screen));

		current().edit().putString("gamemode", "free").commit();
		screen.close();
		screen = GameScreen.reopen(Bridge.class);
		// Free mode opens empty rather than with the campaign layout.
		assertEquals(0, girderCount(screen));
		screen.play(0.1);
		screen.drag(735, 400, 735, 310);
		assertEquals(1, girderCount(screen));
		screen.activity.onBackPressed();
		screen.close();
		current().edit().putString("gamemode", "campaign").commit();
		// The two girders return in campaign mode, so saving in free mode left the campaign layout
		// untouched.
		assertEquals(2, girderCount(GameScreen.reopen(Bridge.class)));
	}
}

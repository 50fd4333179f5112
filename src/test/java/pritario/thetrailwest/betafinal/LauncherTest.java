/*
 * Drives the Launcher screen under Robolectric. One test clicks a location button and checks that
 * the choice lands in the "current" preferences and opens the matching screen. The other flips the
 * game-mode button twice and reads the stored mode after each click.
 */
package pritario.thetrailwest.betafinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	@Test
	public void aLocationButtonStoresTheLocationAndOpensItsScreen() {
		final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// The button is found by its exact text, so changing the label in the layout makes this
		// lookup throw an AssertionError.
		GameTestSupport.button(launcher, "Big River").performClick();
		final SharedPreferences current = launcher.getSharedPreferences("current", 0);
		assertEquals("Big River", current.getString("location", null));
		// Big River is expected to be a Dam location, so the stored type and the started Dam
		// activity are checked together.
		assertEquals("Dam", current.getString("locationType", null));
		assertEquals(Dam.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void theModeButtonSwitchesBetweenCampaignAndFree() {
		final Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		final SharedPreferences current = launcher.getSharedPreferences("current", 0);
		// The label names the current mode, so a fresh preferences file must start on campaign.
		// The second click expects the label to have been refreshed to free.
		GameTestSupport.button(launcher, "Game Mode: campaign").performClick();
		assertEquals("free", current.getString("gamemode", null));
		GameTestSupport.button(launcher, "Game Mode: free").performClick();
		assertEquals("campaign", current.getString("gamemode", null));
	}
}

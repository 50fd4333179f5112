/*
 * Checks GameDialog on its own: afterRun writes a run's result to "current" and opens the dialog,
 * whose title, body and last button label are then read. A success, or a Bridge result with anyone
 * across, labels that button Continue and keeps countWhoMadeIt under the bare location name. A
 * failure labels it Main Menu and keeps nothing. Run Again and Back to Work store their mode and
 * open the screen named by locationType, and Back stores "Edit" as Back to Work does.
 */
package pritario.thetrailwest.betafinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDialogTest {
	/**
	 * Stores a run's result as a location screen does, then opens the dialog by an intent.
	 */
	private static GameDialog afterRun(final String pLocationType, final String pStatus, final int pCount) {
		// Every case uses Big River, so a kept count is read back under the key "Big River".
		BridgeTest.current().edit().putString("location", "Big River").putString("locationType", pLocationType)
				.putString("status", pStatus).putString("message", "The water held.").putInt("countWhoMadeIt", pCount)
				.commit();
		// setup takes the dialog through create, start and resume, so it has already read the
		// result and kept or skipped the count.
		return Robolectric.buildActivity(GameDialog.class,
				new Intent(RuntimeEnvironment.getApplication(), GameDialog.class)).setup().get();
	}

	private static String text(final GameDialog pDialog, final int pId) {
		return ((TextView) pDialog.findViewById(pId)).getText().toString();
	}

	private static String next(final GameDialog pDialog) {
		return shadowOf(pDialog).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void aSuccessShowsItsResultReadsContinueAndKeepsTheCount() {
		final GameDialog dialog = afterRun("Dam", "Success!", 3);
		assertEquals("Success!", text(dialog, R.id.txtTitle));
		assertEquals("The water held.", text(dialog, R.id.txtBody));
		assertEquals("Continue", text(dialog, R.id.btnMainMenu));
		assertEquals(3, BridgeTest.current().getInt("Big River", -1));
		dialog.findViewById(R.id.btnMainMenu).performClick();
		assertEquals(Launcher.class.getName(), next(dialog));
	}

	@Test
	public void aBridgeRunThatGotAnyoneAcrossCountsAsPassed() {
		final GameDialog dialog = afterRun("Bridge", "Limited Success...", 1);
		assertEquals("Continue", text(dialog, R.id.btnMainMenu));
		assertEquals(1, BridgeTest.current().getInt("Big River", -1));
	}

	@Test
	public void aFailureKeepsNothing() {
		final GameDialog dialog = afterRun("Dam", "Failure!", 0);
		assertEquals("Main Menu", text(dialog, R.id.btnMainMenu));
		assertFalse(BridgeTest.current().contains("Big River"));
	}

	@Test
	public void runAgainAndBackToWorkStoreTheirModeAndOpenTheLocationsScreen() {
		GameDialog dialog = afterRun("Dam", "Failure!", 0);
		dialog.findViewById(R.id.btnRunAgain).performClick();
		assertEquals("Run Again", BridgeTest.current().getString("mode", null));
		assertEquals(Dam.class.getName(), next(dialog));

		dialog = afterRun("Bridge", "Failure!", 0);
		dialog.findViewById(R.id.btnBackToWork).performClick();
		assertEquals("Edit", BridgeTest.current().getString("mode", null));
		assertEquals(Bridge.class.getName(), next(dialog));

		dialog = afterRun("Dam", "Failure!", 0);
		// Run Again is stored first so the test sees Back replace it with Edit.
		BridgeTest.current().edit().putString("mode", "Run Again").commit();
		dialog.onBackPressed();
		assertEquals("Edit", BridgeTest.current().getString("mode", null));
		assertEquals(Dam.class.getName(), next(dialog));
	}
}

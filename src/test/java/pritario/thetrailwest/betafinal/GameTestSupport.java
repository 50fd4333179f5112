package pritario.thetrailwest.betafinal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests and the start share: the buttons of a screen, and waiting on the game's
 * background threads while the main looper runs.
 */
final class GameTestSupport {
	private GameTestSupport() {
	}

	/**
	 * Idles the main looper until the condition holds, for at most ten seconds of real time.
	 */
	static void waitFor(final BooleanSupplier pCondition) {
		final long end = System.currentTimeMillis() + 10000;
		while (!pCondition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (final InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", pCondition.getAsBoolean());
	}

	static List<Button> buttons(final Activity pActivity) {
		final List<Button> buttons = new ArrayList<Button>();
		collectButtons(pActivity.getWindow().getDecorView(), buttons);
		return buttons;
	}

	private static void collectButtons(final View pView, final List<Button> pButtons) {
		if (pView instanceof Button)
			pButtons.add((Button) pView);
		if (pView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++)
				collectButtons(((ViewGroup) pView).getChildAt(i), pButtons);
	}

	static Button button(final Activity pActivity, final String pText) {
		for (final Button button : buttons(pActivity))
			if (button.getText().toString().equals(pText))
				return button;
		throw new AssertionError("No button " + pText);
	}
}

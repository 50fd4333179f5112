/*
 * Exercises TradingPost in three ways. Clicking purchase buttons must update both the "Owned"
 * labels and the "current" preferences. A removed-ads purchase must carry over to a freshly built
 * instance of the screen. Exit must open Launcher and finish the screen.
 */
package pritario.thetrailwest.betafinal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradingPostTest {
	/**
	 * Returns the text of the owned-count label with the given id. Callers compare it against the
	 * full "Owned: …" wording.
	 */
	private static String owned(final TradingPost pTradingPost, final int pId) {
		return ((TextView) pTradingPost.findViewById(pId)).getText().toString();
	}

	@Test
	public void eachPurchaseIsRecordedAndShown() {
		final TradingPost tradingPost = Robolectric.buildActivity(TradingPost.class).setup().get();
		// Checked before any click, which relies on Robolectric giving each test fresh
		// preferences.
		assertEquals("Owned: 0", owned(tradingPost, R.id.txtIronGirder));
		tradingPost.findViewById(R.id.btnIronGirder).performClick();
		tradingPost.findViewById(R.id.btnIronGirder).performClick();
		tradingPost.findViewById(R.id.btnIronRock).performClick();
		tradingPost.findViewById(R.id.btnIronBridge).performClick();
		// The iron trail, like removed ads, is shown as a flag ("Owned: true") rather than a
		// count.
		tradingPost.findViewById(R.id.btnIronTrail).performClick();
		tradingPost.findViewById(R.id.btnRemoveAds).performClick();
		assertEquals("Owned: 2", owned(tradingPost, R.id.txtIronGirder));
		assertEquals("Owned: 1", owned(tradingPost, R.id.txtIronRock));
		assertEquals("Owned: 1", owned(tradingPost, R.id.txtIronBridge));
		assertEquals("Owned: true", owned(tradingPost, R.id.txtIronTrail));
		// Only the girder count and the ads flag are checked in storage. The other purchases are
		// checked through their labels alone.
		assertEquals(2, tradingPost.getSharedPreferences("current", 0).getInt("ironGirders", 0));
		assertTrue(tradingPost.getSharedPreferences("current", 0).getBoolean("adsRemoved", false));
	}

	@Test
	public void removedAdsShowAsOwnedAndCannotBeBoughtAgainOnTheNextVisit() {
		// The first instance is used only to buy. The second is built afresh, so its owned state
		// has to come from storage, not from the first instance's views.
		Robolectric.buildActivity(TradingPost.class).setup().get().findViewById(R.id.btnRemoveAds).performClick();
		final TradingPost tradingPost = Robolectric.buildActivity(TradingPost.class).setup().get();
		final Button removeAds = tradingPost.findViewById(R.id.btnRemoveAds);
		assertEquals("Owned", removeAds.getText().toString());
		// Relabelling alone is not enough: the button must also report itself as not clickable.
		assertFalse(removeAds.isClickable());
		assertEquals("Owned: true", owned(tradingPost, R.id.txtRemoveAds));
	}

	@Test
	public void exitOpensLauncher() {
		final TradingPost tradingPost = Robolectric.buildActivity(TradingPost.class).setup().get();
		tradingPost.findViewById(R.id.btnExit).performClick();
		// Exit is checked both for the activity it starts and for finishing this screen.
		assertEquals(Launcher.class.getName(), shadowOf(tradingPost).getNextStartedActivity().getComponent().getClassName());
		assertTrue(tradingPost.isFinishing());
	}
}

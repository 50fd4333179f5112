/*
 * Stand-in for the old AdMob SDK's AdView (ad services are not rebuilt): a plain view that shows
 * an "Ad" banner once an ad is asked for, and nothing before.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(final Activity pActivity, final AdSize pAdSize, final String pAdUnitId) {
		super(pActivity);
		this.setMinimumWidth(pAdSize.getWidth());
		this.setMinimumHeight(pAdSize.getHeight());
		this.setGravity(Gravity.CENTER);
	}

	public void loadAd(final AdRequest pAdRequest) {
		this.setText("Ad");
		this.setTextColor(Color.WHITE);
		this.setBackgroundColor(Color.DKGRAY);
	}
}

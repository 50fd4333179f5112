/*
 * Stand-in for AndEngine's ScrollDetector: follows the last pointer down and reports its drags,
 * in camera pixels, once it has moved more than the trigger distance.
 */
package org.andengine.input.touch.detector;

import org.andengine.input.touch.TouchEvent;

public class ScrollDetector {
	private static final float TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT = 10;

	private final IScrollDetectorListener mScrollDetectorListener;
	private boolean mEnabled = true;
	private int mPointerID = -1;
	private boolean mTriggering;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		this.mScrollDetectorListener = pScrollDetectorListener;
	}

	public void setEnabled(final boolean pEnabled) {
		this.mEnabled = pEnabled;
	}

	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		if (!this.mEnabled)
			return false;
		// This stub measures every event in camera pixels; AndEngine's ScrollDetector measures in
		// the event's scene coordinates, and only its SurfaceScrollDetector measures in surface
		// pixels.
		final float x = pTouchEvent.getCameraX();
		final float y = pTouchEvent.getCameraY();
		if (pTouchEvent.isActionDown()) {
			this.mPointerID = pTouchEvent.getPointerID();
			this.mTriggering = false;
			this.mLastX = x;
			this.mLastY = y;
			return true;
		}
		if (pTouchEvent.getPointerID() != this.mPointerID)
			return false;
		final float distanceX = x - this.mLastX;
		final float distanceY = y - this.mLastY;
		if (pTouchEvent.isActionMove()) {
			if (this.mTriggering) {
				this.mScrollDetectorListener.onScroll(this, this.mPointerID, distanceX, distanceY);
			} else if (Math.abs(distanceX) > TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT
					|| Math.abs(distanceY) > TRIGGER_SCROLL_MINIMUM_DISTANCE_DEFAULT) {
				this.mTriggering = true;
				this.mScrollDetectorListener.onScrollStarted(this, this.mPointerID, distanceX, distanceY);
			} else {
				return true;
			}
			this.mLastX = x;
			this.mLastY = y;
		} else {
			if (this.mTriggering)
				this.mScrollDetectorListener.onScrollFinished(this, this.mPointerID, distanceX, distanceY);
			this.mPointerID = -1;
		}
		return true;
	}

	public interface IScrollDetectorListener {
		void onScrollStarted(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		void onScroll(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);

		void onScrollFinished(ScrollDetector pScollDetector, int pPointerID, float pDistanceX, float pDistanceY);
	}
}

/*
 * Stand-in for AndEngine's PinchZoomDetector: with two pointers down it zooms, reporting the
 * distance between them (camera pixels) over their distance when the pinch began, until one is
 * lifted.
 */
package org.andengine.input.touch.detector;

import android.util.SparseArray;

import org.andengine.input.touch.TouchEvent;

public class PinchZoomDetector {
	private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
	private final SparseArray<float[]> mPointers = new SparseArray<float[]>();
	private boolean mZooming;
	private float mStartDistance;
	private float mZoomFactor = 1;

	public PinchZoomDetector(final IPinchZoomDetectorListener pPinchZoomDetectorListener) {
		this.mPinchZoomDetectorListener = pPinchZoomDetectorListener;
	}

	public boolean isZooming() {
		return this.mZooming;
	}

	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		final int pointerID = pTouchEvent.getPointerID();
		if (pTouchEvent.isActionDown() || pTouchEvent.isActionMove()) {
			if (pTouchEvent.isActionMove() && this.mPointers.get(pointerID) == null)
				return false;
			this.mPointers.put(pointerID, new float[] { pTouchEvent.getCameraX(), pTouchEvent.getCameraY() });
			if (this.mPointers.size() < 2)
				return false;
			// A pinch starts here at any distance between the two pointers, unlike AndEngine's
			// detector, which starts one only once they are more than its trigger distance apart.
			if (!this.mZooming) {
				this.mZooming = true;
				this.mStartDistance = this.pointerDistance();
				this.mZoomFactor = 1;
				this.mPinchZoomDetectorListener.onPinchZoomStarted(this, pTouchEvent);
			} else if (this.mStartDistance > 0) {
				this.mZoomFactor = this.pointerDistance() / this.mStartDistance;
				this.mPinchZoomDetectorListener.onPinchZoom(this, pTouchEvent, this.mZoomFactor);
			}
			return true;
		}
		this.mPointers.remove(pointerID);
		if (this.mZooming) {
			this.mZooming = false;
			this.mPinchZoomDetectorListener.onPinchZoomFinished(this, pTouchEvent, this.mZoomFactor);
			return true;
		}
		return false;
	}

	private float pointerDistance() {
		final float[] a = this.mPointers.valueAt(0);
		final float[] b = this.mPointers.valueAt(1);
		return (float) Math.hypot(a[0] - b[0], a[1] - b[1]);
	}

	public interface IPinchZoomDetectorListener {
		void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector, TouchEvent pSceneTouchEvent);

		void onPinchZoom(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);

		void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector, TouchEvent pTouchEvent, float pZoomFactor);
	}
}

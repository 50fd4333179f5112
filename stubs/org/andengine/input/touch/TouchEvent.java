/*
 * Stand-in for AndEngine's TouchEvent: one pointer's action at a point (camera pixels for the HUD,
 * scene coordinates for the scene), with the pointer's id and its point in camera pixels, which
 * the gesture detectors measure in.
 */
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
	public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
	public static final int ACTION_UP = MotionEvent.ACTION_UP;
	public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
	public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;

	private final int mAction;
	private final float mX;
	private final float mY;
	private final int mPointerID;
	private final float mCameraX;
	private final float mCameraY;

	public TouchEvent(final int pAction, final float pCameraX, final float pCameraY, final int pPointerID) {
		this(pAction, pCameraX, pCameraY, pPointerID, pCameraX, pCameraY);
	}

	public TouchEvent(final int pAction, final float pX, final float pY, final int pPointerID,
			final float pCameraX, final float pCameraY) {
		this.mAction = pAction;
		this.mX = pX;
		this.mY = pY;
		this.mPointerID = pPointerID;
		this.mCameraX = pCameraX;
		this.mCameraY = pCameraY;
	}

	public int getAction() {
		return this.mAction;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public int getPointerID() {
		return this.mPointerID;
	}

	public float getCameraX() {
		return this.mCameraX;
	}

	public float getCameraY() {
		return this.mCameraY;
	}

	public boolean isActionDown() {
		return this.mAction == ACTION_DOWN;
	}

	public boolean isActionUp() {
		return this.mAction == ACTION_UP;
	}

	public boolean isActionMove() {
		return this.mAction == ACTION_MOVE;
	}
}

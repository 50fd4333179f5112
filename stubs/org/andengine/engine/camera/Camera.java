/*
 * Stand-in for AndEngine's Camera: the part of the scene that is shown, by its centre, in a view
 * of a fixed size in camera pixels. It maps camera pixels to scene coordinates and holds the HUD,
 * which it updates after the scene.
 */
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

public class Camera {
	private final float mWidth;
	private final float mHeight;
	protected float mCenterX;
	protected float mCenterY;
	private HUD mHUD;

	public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mCenterX = pX + pWidth / 2;
		this.mCenterY = pY + pHeight / 2;
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public float getCenterX() {
		return this.mCenterX;
	}

	public float getCenterY() {
		return this.mCenterY;
	}

	public void setCenter(final float pCenterX, final float pCenterY) {
		this.mCenterX = pCenterX;
		this.mCenterY = pCenterY;
	}

	public void offsetCenter(final float pX, final float pY) {
		this.setCenter(this.mCenterX + pX, this.mCenterY + pY);
	}

	public float getZoomFactor() {
		return 1;
	}

	public HUD getHUD() {
		return this.mHUD;
	}

	public void setHUD(final HUD pHUD) {
		this.mHUD = pHUD;
	}

	public boolean hasHUD() {
		return this.mHUD != null;
	}

	/**
	 * Camera pixels to scene coordinates.
	 */
	public float[] convertCameraToSceneCoordinates(final float pX, final float pY) {
		return new float[] { this.mCenterX + (pX - this.mWidth / 2) / this.getZoomFactor(),
				this.mCenterY + (pY - this.mHeight / 2) / this.getZoomFactor() };
	}

	public void onUpdate(final float pSecondsElapsed) {
		if (this.mHUD != null)
			this.mHUD.onUpdate(pSecondsElapsed);
	}
}

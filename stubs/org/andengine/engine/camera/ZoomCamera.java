/*
 * Stand-in for AndEngine's ZoomCamera, with the bounds of its BoundCamera parent: a zoom factor
 * (2 shows half as much), and with bounds on, the shown rectangle (camera size / zoom) is kept
 * inside the bounds, centred on them where it is larger.
 */
package org.andengine.engine.camera;

public class ZoomCamera extends Camera {
	private float mZoomFactor = 1;
	private boolean mBoundsEnabled;
	private float mBoundsXMin;
	private float mBoundsYMin;
	private float mBoundsXMax;
	private float mBoundsYMax;

	public ZoomCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	@Override
	public float getZoomFactor() {
		return this.mZoomFactor;
	}

	public void setZoomFactor(final float pZoomFactor) {
		this.mZoomFactor = pZoomFactor;
		this.ensureInBounds();
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax,
			final float pBoundsYMax) {
		this.mBoundsXMin = pBoundsXMin;
		this.mBoundsYMin = pBoundsYMin;
		this.mBoundsXMax = pBoundsXMax;
		this.mBoundsYMax = pBoundsYMax;
		this.ensureInBounds();
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
		this.ensureInBounds();
	}

	public float getBoundsXMin() {
		return this.mBoundsXMin;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		this.ensureInBounds();
	}

	private void ensureInBounds() {
		if (!this.mBoundsEnabled)
			return;
		this.mCenterX = inBounds(this.mCenterX, this.getWidth() / this.mZoomFactor, this.mBoundsXMin,
				this.mBoundsXMax);
		this.mCenterY = inBounds(this.mCenterY, this.getHeight() / this.mZoomFactor, this.mBoundsYMin,
				this.mBoundsYMax);
	}

	private static float inBounds(final float pCenter, final float pShown, final float pMin, final float pMax) {
		if (pShown >= pMax - pMin)
			return (pMin + pMax) / 2;
		return Math.max(pMin + pShown / 2, Math.min(pMax - pShown / 2, pCenter));
	}
}

/*
 * Stand-in for AndEngine's rectangular shapes: an entity with a width and a height, whose rotation
 * and scale centres start in the middle of the size it is made with. It is a touch area, and
 * tells whether it contains a scene point or collides with another shape from their transformed
 * outlines: an edge crossing, or one inside the other.
 */
package org.andengine.entity.shape;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.scene.ITouchArea;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;

public class Shape extends Entity implements ITouchArea {
	protected float mWidth;
	protected float mHeight;

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.setRotationCenter(pWidth / 2, pHeight / 2);
		this.setScaleCenter(pWidth / 2, pHeight / 2);
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	public float getWidthScaled() {
		return this.mWidth * this.mScaleX;
	}

	public float getHeightScaled() {
		return this.mHeight * this.mScaleY;
	}

	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(this.mWidth / 2, this.mHeight / 2);
	}

	/**
	 * Nothing is drawn; subclasses may wrap this as they would the engine's drawing.
	 */
	protected void draw(final GLState pGLState, final Camera pCamera) {
	}

	/**
	 * The outline's corners in local coordinates, as x, y pairs.
	 */
	protected float[] getLocalOutline() {
		return new float[] { 0, 0, this.mWidth, 0, this.mWidth, this.mHeight, 0, this.mHeight };
	}

	private float[] getSceneOutline() {
		final float[] local = this.getLocalOutline();
		final float[] scene = new float[local.length];
		for (int i = 0; i < local.length; i += 2) {
			final float[] point = this.convertLocalToSceneCoordinates(local[i], local[i + 1]);
			scene[i] = point[0];
			scene[i + 1] = point[1];
		}
		return scene;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = this.convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= Math.min(0, this.mWidth) && local[0] <= Math.max(0, this.mWidth)
				&& local[1] >= Math.min(0, this.mHeight) && local[1] <= Math.max(0, this.mHeight);
	}

	public boolean collidesWith(final Shape pOther) {
		final float[] a = this.getSceneOutline();
		final float[] b = pOther.getSceneOutline();
		for (int i = 0; i < a.length; i += 2)
			for (int j = 0; j < b.length; j += 2)
				if (segmentsCross(a, i, (i + 2) % a.length, b, j, (j + 2) % b.length))
					return true;
		return pOther.contains(a[0], a[1]) || this.contains(b[0], b[1]);
	}

	private static boolean segmentsCross(final float[] a, final int a1, final int a2, final float[] b,
			final int b1, final int b2) {
		final float d1 = side(b, b1, b2, a[a1], a[a1 + 1]);
		final float d2 = side(b, b1, b2, a[a2], a[a2 + 1]);
		final float d3 = side(a, a1, a2, b[b1], b[b1 + 1]);
		final float d4 = side(a, a1, a2, b[b2], b[b2 + 1]);
		return (d1 * d2 <= 0) && (d3 * d4 <= 0)
				&& !(d1 == 0 && d2 == 0 && d3 == 0 && d4 == 0 && !overlapCollinear(a, a1, a2, b, b1, b2));
	}

	private static float side(final float[] s, final int p1, final int p2, final float pX, final float pY) {
		return (s[p2] - s[p1]) * (pY - s[p1 + 1]) - (s[p2 + 1] - s[p1 + 1]) * (pX - s[p1]);
	}

	private static boolean overlapCollinear(final float[] a, final int a1, final int a2, final float[] b,
			final int b1, final int b2) {
		return Math.max(Math.min(a[a1], a[a2]), Math.min(b[b1], b[b2])) <= Math.min(Math.max(a[a1], a[a2]),
				Math.max(b[b1], b[b2]))
				&& Math.max(Math.min(a[a1 + 1], a[a2 + 1]), Math.min(b[b1 + 1], b[b2 + 1])) <= Math
						.min(Math.max(a[a1 + 1], a[a2 + 1]), Math.max(b[b1 + 1], b[b2 + 1]));
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}
}

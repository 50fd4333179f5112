/*
 * Stand-in for AndEngine's Line: from (x, y), its position, to (x2, y2); its line width is not
 * drawn. Its outline is that one segment, so it collides with what it crosses and contains no
 * point.
 */
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
	public Line(final float pX1, final float pY1, final float pX2, final float pY2,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX1, pY1, pX2, pY2, 1, pVertexBufferObjectManager);
	}

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1, pX2 - pX1, pY2 - pY1);
	}

	public float getX2() {
		return this.mX + this.mWidth;
	}

	public float getY2() {
		return this.mY + this.mHeight;
	}

	@Override
	protected float[] getLocalOutline() {
		return new float[] { 0, 0, this.mWidth, this.mHeight };
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}
}

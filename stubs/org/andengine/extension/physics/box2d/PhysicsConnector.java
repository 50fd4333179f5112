/*
 * Stand-in for AndEngine's PhysicsConnector: after each physics update it moves the shape so that
 * its centre sits on the body (32 pixels a metre) and, if asked, turns it to the body's angle.
 */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.physics.box2d.Body;

import org.andengine.entity.shape.Shape;

public class PhysicsConnector {
	private final Shape mShape;
	private final Body mBody;
	private final boolean mUpdatePosition;
	private final boolean mUpdateRotation;

	public PhysicsConnector(final Shape pShape, final Body pBody, final boolean pUdatePosition,
			final boolean pUpdateRotation) {
		this.mShape = pShape;
		this.mBody = pBody;
		this.mUpdatePosition = pUdatePosition;
		this.mUpdateRotation = pUpdateRotation;
	}

	void onUpdate() {
		final float ratio = PhysicsWorld.PIXEL_TO_METER_RATIO_DEFAULT;
		if (this.mUpdatePosition) {
			final org.jbox2d.common.Vec2 position = this.mBody.getBox2DBody().getPosition();
			this.mShape.setPosition(position.x * ratio - this.mShape.getWidth() / 2,
					position.y * ratio - this.mShape.getHeight() / 2);
		}
		if (this.mUpdateRotation)
			this.mShape.setRotation((float) Math.toDegrees(this.mBody.getAngle()));
	}
}

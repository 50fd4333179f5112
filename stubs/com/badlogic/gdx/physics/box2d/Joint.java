/*
 * Stand-in for libgdx's Box2D Joint, handing on to a jbox2d joint. The wrapper is kept in the
 * jbox2d joint's user data; anchors are world points in metres.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

import org.jbox2d.common.Vec2;

public class Joint {
	private final org.jbox2d.dynamics.joints.Joint mJoint;

	public Joint(final org.jbox2d.dynamics.joints.Joint pJoint) {
		this.mJoint = pJoint;
		pJoint.setUserData(this);
	}

	public org.jbox2d.dynamics.joints.Joint getBox2DJoint() {
		return this.mJoint;
	}

	public Body getBodyA() {
		return (Body) this.mJoint.getBodyA().getUserData();
	}

	public Body getBodyB() {
		return (Body) this.mJoint.getBodyB().getUserData();
	}

	public Vector2 getAnchorA() {
		final Vec2 anchor = new Vec2();
		this.mJoint.getAnchorA(anchor);
		return Body.toVector2(anchor);
	}

	public Vector2 getAnchorB() {
		final Vec2 anchor = new Vec2();
		this.mJoint.getAnchorB(anchor);
		return Body.toVector2(anchor);
	}
}

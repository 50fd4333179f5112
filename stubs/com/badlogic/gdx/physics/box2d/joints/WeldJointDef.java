/*
 * Stand-in for libgdx's WeldJointDef: a joint that holds two bodies fixed to each other at one
 * world point.
 */
package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointDef;

import org.jbox2d.common.Vec2;

public class WeldJointDef extends JointDef {
	private final Vec2 mAnchor = new Vec2();

	public void initialize(final Body pBodyA, final Body pBodyB, final Vector2 pAnchor) {
		this.bodyA = pBodyA;
		this.bodyB = pBodyB;
		this.mAnchor.set(pAnchor.x, pAnchor.y);
	}

	@Override
	public org.jbox2d.dynamics.joints.JointDef toBox2D() {
		final org.jbox2d.dynamics.joints.WeldJointDef def = new org.jbox2d.dynamics.joints.WeldJointDef();
		def.initialize(this.bodyA.getBox2DBody(), this.bodyB.getBox2DBody(), this.mAnchor);
		def.collideConnected = this.collideConnected;
		return def;
	}
}

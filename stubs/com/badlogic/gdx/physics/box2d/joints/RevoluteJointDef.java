/*
 * Stand-in for libgdx's RevoluteJointDef: pins a point of body A to a point of body B, each given
 * in its body's local metres. initialize() takes both from one world point.
 */
package com.badlogic.gdx.physics.box2d.joints;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.JointDef;

import org.jbox2d.common.Vec2;

public class RevoluteJointDef extends JointDef {
	public final Vector2 localAnchorA = new Vector2();
	public final Vector2 localAnchorB = new Vector2();
	public float referenceAngle;
	/**
	 * Unlike libgdx's RevoluteJointDef, this stub has no lowerAngle or upperAngle to pass on. An
	 * enabled limit therefore gets whatever bounds jbox2d's own definition starts with.
	 */
	public boolean enableLimit;
	public boolean enableMotor;
	public float motorSpeed;
	public float maxMotorTorque;

	public void initialize(final Body pBodyA, final Body pBodyB, final Vector2 pAnchor) {
		this.bodyA = pBodyA;
		this.bodyB = pBodyB;
		final Vec2 anchor = new Vec2(pAnchor.x, pAnchor.y);
		final Vec2 a = pBodyA.getBox2DBody().getLocalPoint(anchor);
		final Vec2 b = pBodyB.getBox2DBody().getLocalPoint(anchor);
		this.localAnchorA.set(a.x, a.y);
		this.localAnchorB.set(b.x, b.y);
		this.referenceAngle = pBodyB.getAngle() - pBodyA.getAngle();
	}

	@Override
	public org.jbox2d.dynamics.joints.JointDef toBox2D() {
		final org.jbox2d.dynamics.joints.RevoluteJointDef def = this
				.fill(new org.jbox2d.dynamics.joints.RevoluteJointDef());
		def.localAnchorA.set(this.localAnchorA.x, this.localAnchorA.y);
		def.localAnchorB.set(this.localAnchorB.x, this.localAnchorB.y);
		def.referenceAngle = this.referenceAngle;
		def.enableLimit = this.enableLimit;
		def.enableMotor = this.enableMotor;
		def.motorSpeed = this.motorSpeed;
		def.maxMotorTorque = this.maxMotorTorque;
		return def;
	}
}

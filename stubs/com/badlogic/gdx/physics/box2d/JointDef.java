/*
 * Stand-in for libgdx's JointDef: the two bodies and whether they collide. Each kind of joint
 * gives its jbox2d definition to PhysicsWorld.createJoint.
 */
package com.badlogic.gdx.physics.box2d;

public abstract class JointDef {
	public Body bodyA;
	public Body bodyB;
	public boolean collideConnected;

	public abstract org.jbox2d.dynamics.joints.JointDef toBox2D();

	protected <T extends org.jbox2d.dynamics.joints.JointDef> T fill(final T pDef) {
		pDef.bodyA = this.bodyA.getBox2DBody();
		pDef.bodyB = this.bodyB.getBox2DBody();
		pDef.collideConnected = this.collideConnected;
		return pDef;
	}
}

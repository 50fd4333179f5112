/*
 * Stand-in for libgdx's JointEdge: one joint of a body and the body at its other end.
 */
package com.badlogic.gdx.physics.box2d;

public class JointEdge {
	public final Body other;
	public final Joint joint;

	JointEdge(final Body pOther, final Joint pJoint) {
		this.other = pOther;
		this.joint = pJoint;
	}
}

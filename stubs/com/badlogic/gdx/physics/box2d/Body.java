/*
 * Stand-in for libgdx's Box2D Body, handing on to a jbox2d body. Positions are in metres; the
 * wrapper is kept in the jbox2d body's user data, and the game's user data here.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;

import java.util.ArrayList;

import org.jbox2d.common.Vec2;

public class Body {
	private final org.jbox2d.dynamics.Body mBody;
	private Object mUserData;

	public Body(final org.jbox2d.dynamics.Body pBody) {
		this.mBody = pBody;
		pBody.setUserData(this);
	}

	public org.jbox2d.dynamics.Body getBox2DBody() {
		return this.mBody;
	}

	public void createFixture(final FixtureDef pFixtureDef, final org.jbox2d.collision.shapes.Shape pShape) {
		this.mBody.createFixture(pFixtureDef.toBox2D(pShape));
	}

	public ArrayList<JointEdge> getJointList() {
		final ArrayList<JointEdge> edges = new ArrayList<JointEdge>();
		for (org.jbox2d.dynamics.joints.JointEdge e = this.mBody.getJointList(); e != null; e = e.next)
			edges.add(new JointEdge((Body) e.other.getUserData(), (Joint) e.joint.getUserData()));
		return edges;
	}

	public float getMass() {
		return this.mBody.getMass();
	}

	public Vector2 getWorldCenter() {
		return toVector2(this.mBody.getWorldCenter());
	}

	/**
	 * In this stub getPosition, getWorldCenter and getLinearVelocity return a new Vector2 on each
	 * call. libgdx hands back one reused vector per body, so callers should copy it.
	 */
	public Vector2 getPosition() {
		return toVector2(this.mBody.getPosition());
	}

	public float getAngle() {
		return this.mBody.getAngle();
	}

	public Vector2 getLinearVelocity() {
		return toVector2(this.mBody.getLinearVelocity());
	}

	public void setLinearVelocity(final float pX, final float pY) {
		this.mBody.setLinearVelocity(new Vec2(pX, pY));
	}

	public void applyForce(final Vector2 pForce, final Vector2 pPoint) {
		this.mBody.applyForce(toVec2(pForce), toVec2(pPoint));
	}

	public void applyLinearImpulse(final Vector2 pImpulse, final Vector2 pPoint) {
		this.mBody.applyLinearImpulse(toVec2(pImpulse), toVec2(pPoint));
	}

	public void setTransform(final float pX, final float pY, final float pAngle) {
		this.mBody.setTransform(new Vec2(pX, pY), pAngle);
	}

	public void setType(final BodyType pType) {
		this.mBody.setType(org.jbox2d.dynamics.BodyType.values()[pType.ordinal()]);
	}

	public void setActive(final boolean pActive) {
		this.mBody.setActive(pActive);
	}

	public void setLinearDamping(final float pDamping) {
		this.mBody.setLinearDamping(pDamping);
	}

	public void setAngularDamping(final float pDamping) {
		this.mBody.setAngularDamping(pDamping);
	}

	public Object getUserData() {
		return this.mUserData;
	}

	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	static Vector2 toVector2(final Vec2 pVec) {
		return new Vector2(pVec.x, pVec.y);
	}

	static Vec2 toVec2(final Vector2 pVector) {
		return new Vec2(pVector.x, pVector.y);
	}
}

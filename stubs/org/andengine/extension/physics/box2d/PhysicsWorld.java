/*
 * Stand-in for AndEngine's Box2D extension PhysicsWorld, handing on to a jbox2d World. Each update
 * steps the world by the elapsed time, then each PhysicsConnector moves its shape.
 */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;

import java.util.ArrayList;
import java.util.Iterator;

import org.andengine.engine.handler.IUpdateHandler;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.World;

public class PhysicsWorld implements IUpdateHandler {
	public static final float PIXEL_TO_METER_RATIO_DEFAULT = 32;

	protected final World mWorld;
	protected final int mVelocityIterations;
	protected final int mPositionIterations;
	private final ArrayList<PhysicsConnector> mPhysicsConnectors = new ArrayList<PhysicsConnector>();

	public PhysicsWorld(final Vector2 pGravity, final boolean pAllowSleep, final int pVelocityIterations,
			final int pPositionIterations) {
		this.mWorld = new World(new Vec2(pGravity.x, pGravity.y));
		this.mWorld.setAllowSleep(pAllowSleep);
		this.mVelocityIterations = pVelocityIterations;
		this.mPositionIterations = pPositionIterations;
	}

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		this.mWorld.step(pSecondsElapsed, this.mVelocityIterations, this.mPositionIterations);
		this.updateConnectors();
	}

	protected void updateConnectors() {
		for (int i = 0; i < this.mPhysicsConnectors.size(); i++)
			this.mPhysicsConnectors.get(i).onUpdate();
	}

	/**
	 * The body is empty in this stub, while AndEngine's PhysicsWorld resets its physics connectors
	 * here.
	 */
	@Override
	public void reset() {
	}

	public void setGravity(final Vector2 pGravity) {
		this.mWorld.setGravity(new Vec2(pGravity.x, pGravity.y));
	}

	public void registerPhysicsConnector(final PhysicsConnector pPhysicsConnector) {
		this.mPhysicsConnectors.add(pPhysicsConnector);
	}

	/**
	 * Makes a body with its origin at (pX, pY) metres, turned by pAngle radians.
	 */
	public Body createBody(final BodyType pType, final float pX, final float pY, final float pAngle) {
		// AndEngine's PhysicsWorld.createBody takes a ready BodyDef, but this stub builds one from
		// the arguments. It maps the body type by its position in each enum.
		final BodyDef def = new BodyDef();
		def.type = org.jbox2d.dynamics.BodyType.values()[pType.ordinal()];
		def.position.set(pX, pY);
		def.angle = pAngle;
		return new Body(this.mWorld.createBody(def));
	}

	public Joint createJoint(final JointDef pJointDef) {
		return new Joint(this.mWorld.createJoint(pJointDef.toBox2D()));
	}

	public void destroyJoint(final Joint pJoint) {
		this.mWorld.destroyJoint(pJoint.getBox2DJoint());
	}

	/**
	 * Also destroys the body's joints, as Box2D does.
	 */
	public void destroyBody(final Body pBody) {
		this.mWorld.destroyBody(pBody.getBox2DBody());
	}

	public Iterator<Joint> getJoints() {
		final ArrayList<Joint> joints = new ArrayList<Joint>();
		for (org.jbox2d.dynamics.joints.Joint j = this.mWorld.getJointList(); j != null; j = j.getNext())
			joints.add((Joint) j.getUserData());
		return joints.iterator();
	}

	public int getJointCount() {
		return this.mWorld.getJointCount();
	}
}

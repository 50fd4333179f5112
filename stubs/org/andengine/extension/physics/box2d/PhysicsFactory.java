/*
 * Stand-in for AndEngine's PhysicsFactory: makes jbox2d bodies with one fixture, from a shape (its
 * scaled size, scene centre and rotation) or from sizes in scene pixels, at 32 pixels a metre.
 */
package org.andengine.extension.physics.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import org.andengine.entity.primitive.Line;
import org.andengine.entity.shape.Shape;
import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.collision.shapes.EdgeShape;
import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;

public class PhysicsFactory {
	/**
	 * Every method here converts at the fixed 32 pixels a metre, while AndEngine's PhysicsFactory
	 * also has overloads that take another pixel-to-metre ratio.
	 */
	private static final float RATIO = PhysicsWorld.PIXEL_TO_METER_RATIO_DEFAULT;

	public static FixtureDef createFixtureDef(final float pDensity, final float pElasticity,
			final float pFriction, final boolean pSensor, final short pCategoryBits,
			final short pMaskBits, final short pGroupIndex) {
		final FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.density = pDensity;
		fixtureDef.restitution = pElasticity;
		fixtureDef.friction = pFriction;
		fixtureDef.isSensor = pSensor;
		fixtureDef.categoryBits = pCategoryBits;
		fixtureDef.maskBits = pMaskBits;
		fixtureDef.groupIndex = pGroupIndex;
		return fixtureDef;
	}

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final Shape pShape,
			final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float[] center = pShape.getSceneCenterCoordinates();
		return createBoxBody(pPhysicsWorld, center[0], center[1], pShape.getWidthScaled(),
				pShape.getHeightScaled(), pShape.getRotation(), pBodyType, pFixtureDef);
	}

	public static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX,
			final float pCenterY, final float pWidth, final float pHeight, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		return createBoxBody(pPhysicsWorld, pCenterX, pCenterY, pWidth, pHeight, 0, pBodyType, pFixtureDef);
	}

	private static Body createBoxBody(final PhysicsWorld pPhysicsWorld, final float pCenterX,
			final float pCenterY, final float pWidth, final float pHeight, final float pRotation,
			final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final PolygonShape box = new PolygonShape();
		box.setAsBox(Math.abs(pWidth) / 2 / RATIO, Math.abs(pHeight) / 2 / RATIO);
		return createBody(pPhysicsWorld, pCenterX, pCenterY, pRotation, pBodyType, pFixtureDef, box);
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final Shape pShape,
			final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final float[] center = pShape.getSceneCenterCoordinates();
		return createCircleBody(pPhysicsWorld, center[0], center[1], pShape.getWidthScaled() / 2,
				pBodyType, pFixtureDef);
	}

	public static Body createCircleBody(final PhysicsWorld pPhysicsWorld, final float pCenterX,
			final float pCenterY, final float pRadius, final BodyType pBodyType,
			final FixtureDef pFixtureDef) {
		final CircleShape circle = new CircleShape();
		circle.m_radius = pRadius / RATIO;
		return createBody(pPhysicsWorld, pCenterX, pCenterY, 0, pBodyType, pFixtureDef, circle);
	}

	/**
	 * A static body along the line, from its first point to its second in scene coordinates.
	 */
	public static Body createLineBody(final PhysicsWorld pPhysicsWorld, final Line pLine,
			final FixtureDef pFixtureDef) {
		final float[] start = pLine.convertLocalToSceneCoordinates(0, 0);
		final float[] end = pLine.convertLocalToSceneCoordinates(pLine.getX2() - pLine.getX(),
				pLine.getY2() - pLine.getY());
		final EdgeShape edge = new EdgeShape();
		edge.set(new Vec2(start[0] / RATIO, start[1] / RATIO), new Vec2(end[0] / RATIO, end[1] / RATIO));
		return createBody(pPhysicsWorld, 0, 0, 0, BodyType.StaticBody, pFixtureDef, edge);
	}

	/**
	 * pVertices are in metres, relative to the shape's scene centre.
	 */
	public static Body createPolygonBody(final PhysicsWorld pPhysicsWorld, final Shape pShape,
			final Vector2[] pVertices, final BodyType pBodyType, final FixtureDef pFixtureDef) {
		final Vec2[] vertices = new Vec2[pVertices.length];
		for (int i = 0; i < pVertices.length; i++)
			vertices[i] = new Vec2(pVertices[i].x, pVertices[i].y);
		final PolygonShape polygon = new PolygonShape();
		polygon.set(vertices, vertices.length);
		final float[] center = pShape.getSceneCenterCoordinates();
		return createBody(pPhysicsWorld, center[0], center[1], pShape.getRotation(), pBodyType,
				pFixtureDef, polygon);
	}

	private static Body createBody(final PhysicsWorld pPhysicsWorld, final float pCenterX,
			final float pCenterY, final float pRotation, final BodyType pBodyType,
			final FixtureDef pFixtureDef, final org.jbox2d.collision.shapes.Shape pShape) {
		final Body body = pPhysicsWorld.createBody(pBodyType, pCenterX / RATIO, pCenterY / RATIO,
				(float) Math.toRadians(pRotation));
		body.createFixture(pFixtureDef, pShape);
		return body;
	}
}

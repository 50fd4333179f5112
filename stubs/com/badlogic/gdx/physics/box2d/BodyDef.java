/*
 * Stand-in for libgdx's BodyDef: only its BodyType, which the game passes to PhysicsFactory and
 * Body.setType. Its order is jbox2d's, so the two convert by ordinal.
 */
package com.badlogic.gdx.physics.box2d;

public class BodyDef {
	public enum BodyType {
		StaticBody, KinematicBody, DynamicBody
	}
}

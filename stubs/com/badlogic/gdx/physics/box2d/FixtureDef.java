/*
 * Stand-in for libgdx's FixtureDef: density, friction, restitution, sensor flag and collision
 * filter of a fixture. PhysicsFactory hands them to jbox2d with the fixture's shape.
 */
package com.badlogic.gdx.physics.box2d;

public class FixtureDef {
	public float density;
	public float friction;
	public float restitution;
	public boolean isSensor;
	public short categoryBits = 1;
	public short maskBits = -1;
	public short groupIndex;

	org.jbox2d.dynamics.FixtureDef toBox2D(final org.jbox2d.collision.shapes.Shape pShape) {
		final org.jbox2d.dynamics.FixtureDef def = new org.jbox2d.dynamics.FixtureDef();
		def.shape = pShape;
		def.density = this.density;
		def.friction = this.friction;
		def.restitution = this.restitution;
		def.isSensor = this.isSensor;
		def.filter.categoryBits = this.categoryBits & 0xFFFF;
		def.filter.maskBits = this.maskBits & 0xFFFF;
		def.filter.groupIndex = this.groupIndex;
		return def;
	}
}

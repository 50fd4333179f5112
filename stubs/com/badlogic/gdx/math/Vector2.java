/*
 * Stand-in for libgdx's Vector2 (the game's Box2D extension is not served): a 2D vector with the
 * members the game calls. Methods that change the vector return it, so calls chain.
 */
package com.badlogic.gdx.math;

public class Vector2 {
	public float x;
	public float y;

	public Vector2() {
	}

	public Vector2(final float pX, final float pY) {
		this.x = pX;
		this.y = pY;
	}

	public Vector2 set(final float pX, final float pY) {
		this.x = pX;
		this.y = pY;
		return this;
	}

	public Vector2 sub(final Vector2 pOther) {
		return this.set(this.x - pOther.x, this.y - pOther.y);
	}

	public Vector2 mul(final float pScalar) {
		return this.set(this.x * pScalar, this.y * pScalar);
	}

	public float dst(final Vector2 pOther) {
		return (float) Math.hypot(pOther.x - this.x, pOther.y - this.y);
	}
}

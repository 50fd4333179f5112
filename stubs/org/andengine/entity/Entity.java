/*
 * Stand-in for AndEngine's Entity: a node of the scene graph with position, rotation (degrees,
 * about the rotation centre), scale (about the scale centre), colour, alpha, visibility and user
 * data. Nothing is drawn; the transforms are kept for real, and an update runs the entity's update
 * handlers, then its children, depth first.
 */
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.util.color.Color;

public class Entity {
	protected boolean mVisible = true;
	protected float mX;
	protected float mY;
	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;
	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;
	private final Color mColor = new Color(1, 1, 1, 1);
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private Object mUserData;

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setX(final float pX) {
		this.mX = pX;
	}

	public void setY(final float pY) {
		this.mY = pY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	public float getRotation() {
		return this.mRotation;
	}

	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	public float getRotationCenterX() {
		return this.mRotationCenterX;
	}

	public float getRotationCenterY() {
		return this.mRotationCenterY;
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
		this.mRotationCenterX = pRotationCenterX;
		this.mRotationCenterY = pRotationCenterY;
	}

	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mColor.set(pRed, pGreen, pBlue, this.mColor.getAlpha());
	}

	public void setColor(final Color pColor) {
		this.mColor.set(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	public float getAlpha() {
		return this.mColor.getAlpha();
	}

	public void setAlpha(final float pAlpha) {
		this.mColor.set(this.mColor.getRed(), this.mColor.getGreen(), this.mColor.getBlue(), pAlpha);
	}

	public Object getUserData() {
		return this.mUserData;
	}

	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	public int getChildCount() {
		return this.mChildren.size();
	}

	public Entity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	public void attachChild(final Entity pEntity) {
		if (pEntity.mParent != null)
			throw new IllegalStateException("The entity already has a parent");
		pEntity.mParent = this;
		this.mChildren.add(pEntity);
	}

	public boolean detachChild(final Entity pEntity) {
		if (!this.mChildren.remove(pEntity))
			return false;
		pEntity.mParent = null;
		return true;
	}

	public boolean detachSelf() {
		return this.mParent != null && this.mParent.detachChild(this);
	}

	public void detachChildren() {
		for (final Entity child : this.mChildren)
			child.mParent = null;
		this.mChildren.clear();
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Runs the update handlers in the order registered, then the children. Both lists may grow
	 * while they run.
	 */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for (int i = 0; i < this.mUpdateHandlers.size(); i++)
			this.mUpdateHandlers.get(i).onUpdate(pSecondsElapsed);
		// The child count is read again on each pass, so a child attached during this update is
		// updated in the same frame. AndEngine reads the count once before the loop, so it updates
		// such a child only from the next frame.
		for (int i = 0; i < this.mChildren.size(); i++)
			this.mChildren.get(i).onUpdate(pSecondsElapsed);
	}

	/**
	 * Local to parent: scale about the scale centre, rotate about the rotation centre (positive
	 * degrees turn x towards y), then move by the position.
	 */
	private float[] convertLocalToParentCoordinates(final float pX, final float pY) {
		float x = this.mScaleCenterX + (pX - this.mScaleCenterX) * this.mScaleX;
		float y = this.mScaleCenterY + (pY - this.mScaleCenterY) * this.mScaleY;
		if (this.mRotation != 0) {
			final double angle = Math.toRadians(this.mRotation);
			final double dx = x - this.mRotationCenterX;
			final double dy = y - this.mRotationCenterY;
			x = (float) (this.mRotationCenterX + dx * Math.cos(angle) - dy * Math.sin(angle));
			y = (float) (this.mRotationCenterY + dx * Math.sin(angle) + dy * Math.cos(angle));
		}
		return new float[] { x + this.mX, y + this.mY };
	}

	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		float[] point = { pX, pY };
		for (Entity entity = this; entity != null; entity = entity.mParent)
			point = entity.convertLocalToParentCoordinates(point[0], point[1]);
		return point;
	}

	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] parent = this.mParent == null ? new float[] { pX, pY }
				: this.mParent.convertSceneToLocalCoordinates(pX, pY);
		float x = parent[0] - this.mX;
		float y = parent[1] - this.mY;
		if (this.mRotation != 0) {
			final double angle = Math.toRadians(-this.mRotation);
			final double dx = x - this.mRotationCenterX;
			final double dy = y - this.mRotationCenterY;
			x = (float) (this.mRotationCenterX + dx * Math.cos(angle) - dy * Math.sin(angle));
			y = (float) (this.mRotationCenterY + dx * Math.sin(angle) + dy * Math.cos(angle));
		}
		return new float[] { this.mScaleCenterX + (x - this.mScaleCenterX) / this.mScaleX,
				this.mScaleCenterY + (y - this.mScaleCenterY) / this.mScaleY };
	}
}

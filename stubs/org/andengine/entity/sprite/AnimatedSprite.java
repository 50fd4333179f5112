/*
 * Stand-in for AndEngine's AnimatedSprite: a sprite of one tile of a tiled region that steps
 * through the tiles, each shown for its duration in milliseconds, looping until stopped.
 */
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends Sprite {
	private long[] mFrameDurations;
	private long mAnimationMillis;
	private int mCurrentTileIndex;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public void animate(final long[] pFrameDurations) {
		this.mFrameDurations = pFrameDurations;
		this.mAnimationMillis = 0;
		this.mCurrentTileIndex = 0;
	}

	public void stopAnimation() {
		this.mFrameDurations = null;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if (this.mFrameDurations != null) {
			long total = 0;
			for (final long duration : this.mFrameDurations)
				total += duration;
			this.mAnimationMillis = (this.mAnimationMillis + Math.round(pSecondsElapsed * 1000)) % total;
			long elapsed = this.mAnimationMillis;
			int tile = 0;
			while (elapsed >= this.mFrameDurations[tile])
				elapsed -= this.mFrameDurations[tile++];
			this.mCurrentTileIndex = tile;
		}
		super.onManagedUpdate(pSecondsElapsed);
	}
}

/*
 * Stand-in for AndEngine's BitmapTextureAtlas: a texture of a fixed size into which images are
 * placed at pixel offsets. A region that leaves the atlas is an error.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
	private final TextureManager mTextureManager;
	private final int mWidth;
	private final int mHeight;

	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
		this.mTextureManager = pTextureManager;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	/**
	 * An empty (transparent) source; it only has to fit.
	 */
	public void addEmptyTextureAtlasSource(final int pX, final int pY, final int pWidth, final int pHeight) {
		this.checkFits(pX, pY, pWidth, pHeight, "empty source");
	}

	void checkFits(final int pX, final int pY, final int pWidth, final int pHeight, final String pName) {
		if (pX < 0 || pY < 0 || pX + pWidth > this.mWidth || pY + pHeight > this.mHeight)
			throw new IllegalArgumentException(pName + " (" + pWidth + " x " + pHeight + " at " + pX + ", "
					+ pY + ") leaves the " + this.mWidth + " x " + this.mHeight + " atlas");
	}

	@Override
	public int getWidth() {
		return this.mWidth;
	}

	@Override
	public int getHeight() {
		return this.mHeight;
	}

	@Override
	public void load() {
		this.mTextureManager.loadTexture(this);
	}
}

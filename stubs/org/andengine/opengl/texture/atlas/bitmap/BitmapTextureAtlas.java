/*
 * Stand-in for AndEngine's BitmapTextureAtlas: a texture of a fixed size into which images are
 * placed at pixel offsets. A region that leaves the atlas is an error.
 */
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas extends Texture {
	public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight,
			final TextureOptions pTextureOptions) {
		super(pTextureManager, pWidth, pHeight);
	}

	/**
	 * An empty (transparent) source; it only has to fit.
	 */
	public void addEmptyTextureAtlasSource(final int pX, final int pY, final int pWidth, final int pHeight) {
		this.checkFits(pX, pY, pWidth, pHeight, "empty source");
	}

	void checkFits(final int pX, final int pY, final int pWidth, final int pHeight, final String pName) {
		if (pX < 0 || pY < 0 || pX + pWidth > this.getWidth() || pY + pHeight > this.getHeight())
			throw new IllegalArgumentException(pName + " (" + pWidth + " x " + pHeight + " at " + pX + ", "
					+ pY + ") leaves the " + this.getWidth() + " x " + this.getHeight() + " atlas");
	}
}

/*
 * Stand-in for AndEngine's TextureManager: keeps the textures that were loaded.
 */
package org.andengine.opengl.texture;

import java.util.ArrayList;

public class TextureManager {
	private final ArrayList<ITexture> mTexturesLoaded = new ArrayList<ITexture>();

	public void loadTexture(final ITexture pTexture) {
		if (!this.mTexturesLoaded.contains(pTexture))
			this.mTexturesLoaded.add(pTexture);
	}

	public boolean isTextureLoaded(final ITexture pTexture) {
		return this.mTexturesLoaded.contains(pTexture);
	}
}

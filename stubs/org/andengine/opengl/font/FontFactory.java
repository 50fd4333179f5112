/*
 * Stand-in for AndEngine's FontFactory: opens a font file from the assets under the base path; a
 * missing or unreadable file is an error.
 */
package org.andengine.opengl.font;

import android.content.res.AssetManager;

import java.io.IOException;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class FontFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Font createFromAsset(final FontManager pFontManager, final TextureManager pTextureManager,
			final int pTextureWidth, final int pTextureHeight, final TextureOptions pTextureOptions,
			final AssetManager pAssetManager, final String pAssetPath, final float pSize,
			final boolean pAntiAlias, final int pColor) {
		try {
			return new Font(pAssetManager.open(sAssetBasePath + pAssetPath), pSize);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot load font " + sAssetBasePath + pAssetPath, e);
		}
	}
}

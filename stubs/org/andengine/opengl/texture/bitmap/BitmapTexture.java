/*
 * Stand-in for AndEngine's BitmapTexture: one image, opened on construction to read its size; an
 * image that cannot be read is an error.
 */
package org.andengine.opengl.texture.bitmap;

import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.opengl.texture.Texture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.util.adt.io.in.IInputStreamOpener;

public class BitmapTexture extends Texture {
	public BitmapTexture(final TextureManager pTextureManager, final IInputStreamOpener pInputStreamOpener)
			throws IOException {
		this(pTextureManager, readSize(pInputStreamOpener.open()));
	}

	private BitmapTexture(final TextureManager pTextureManager, final int[] pSize) {
		super(pTextureManager, pSize[0], pSize[1]);
	}

	/**
	 * Reads an image's width and height, and closes the stream.
	 */
	public static int[] readSize(final InputStream pInputStream) throws IOException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(pInputStream, null, options);
		} finally {
			pInputStream.close();
		}
		if (options.outWidth <= 0 || options.outHeight <= 0)
			throw new IOException("Not an image");
		return new int[] { options.outWidth, options.outHeight };
	}
}

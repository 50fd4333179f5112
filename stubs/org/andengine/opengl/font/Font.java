/*
 * Stand-in for AndEngine's Font: the TrueType font file read at a pixel size, which measures text
 * with the font's own advances (through java.awt, as nothing is drawn).
 */
package org.andengine.opengl.font;

import java.awt.FontFormatException;
import java.awt.font.FontRenderContext;
import java.io.IOException;
import java.io.InputStream;

public class Font {
	private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(null, true, true);

	private final java.awt.Font mFont;

	Font(final InputStream pTrueTypeFont, final float pSize) throws IOException {
		try {
			this.mFont = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, pTrueTypeFont).deriveFont(pSize);
		} catch (final FontFormatException e) {
			throw new IOException(e);
		} finally {
			pTrueTypeFont.close();
		}
	}

	/**
	 * Nothing goes to the GPU here.
	 */
	public void load() {
	}

	public float getTextWidth(final String pText) {
		return (float) this.mFont.getStringBounds(pText, FONT_RENDER_CONTEXT).getWidth();
	}

	public float getLineHeight() {
		return this.mFont.getLineMetrics("Xg", FONT_RENDER_CONTEXT).getHeight();
	}
}

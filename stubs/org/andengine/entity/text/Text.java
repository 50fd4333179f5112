/*
 * Stand-in for AndEngine's Text: keeps its text within the character capacity it is made with,
 * and its wrap width and mode. getLines() gives the lines, broken at line feeds and, when
 * wrapping, where the font's advances pass the wrap width.
 */
package org.andengine.entity.text;

import java.util.ArrayList;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class Text extends Shape {
	private final Font mFont;
	private final int mCharactersMaximum;
	private CharSequence mText;
	private AutoWrap mAutoWrap = AutoWrap.NONE;
	private float mAutoWrapWidth;
	private final ArrayList<CharSequence> mLines = new ArrayList<CharSequence>();

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final Font pFont, final CharSequence pText,
			final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.setText(pText);
		this.setRotationCenter(this.mWidth / 2, this.mHeight / 2);
		this.setScaleCenter(this.mWidth / 2, this.mHeight / 2);
	}

	public CharSequence getText() {
		return this.mText;
	}

	public void setText(final CharSequence pText) {
		// Too long a text throws IllegalArgumentException in this stub, where AndEngine's Text
		// throws its OutOfCharactersException.
		if (pText.length() > this.mCharactersMaximum)
			throw new IllegalArgumentException("Text \"" + pText + "\" is longer than the "
					+ this.mCharactersMaximum + " characters it was made for");
		this.mText = pText;
		this.updateLines();
	}

	public void setAutoWrap(final AutoWrap pAutoWrap) {
		this.mAutoWrap = pAutoWrap;
		this.updateLines();
	}

	public void setAutoWrapWidth(final float pAutoWrapWidth) {
		this.mAutoWrapWidth = pAutoWrapWidth;
		this.updateLines();
	}

	/**
	 * Alignment only moves drawn glyphs, and nothing is drawn.
	 */
	public void setHorizontalAlign(final HorizontalAlign pHorizontalAlign) {
	}

	public ArrayList<CharSequence> getLines() {
		return this.mLines;
	}

	private void updateLines() {
		this.mLines.clear();
		float widest = 0;
		for (final String paragraph : this.mText.toString().split("\n", -1)) {
			String line = "";
			for (final String piece : this.mAutoWrap == AutoWrap.LETTERS ? paragraph.split("")
					: paragraph.split("(?<= )")) {
				if (this.mAutoWrap != AutoWrap.NONE && !line.isEmpty()
						&& this.mFont.getTextWidth((line + piece).trim()) > this.mAutoWrapWidth) {
					this.mLines.add(line.trim());
					line = "";
				}
				line += piece;
			}
			this.mLines.add(line);
			widest = Math.max(widest, this.mFont.getTextWidth(line));
		}
		this.mWidth = widest;
		this.mHeight = this.mLines.size() * this.mFont.getLineHeight();
	}
}

/*
 * Stand-in for AndEngine's FontManager: fonts keep no GL state here, so it holds nothing.
 */
package org.andengine.opengl.font;

public class FontManager {
}

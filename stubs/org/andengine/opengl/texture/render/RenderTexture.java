/*
 * Stand-in for AndEngine's RenderTexture: a texture drawn into between begin and end. Nothing is
 * drawn here, so both do nothing.
 */
package org.andengine.opengl.texture.render;

import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

public class RenderTexture {
	public void begin(final GLState pGLState, final Color pColor) {
	}

	public void end(final GLState pGLState) {
	}
}

/*
 * Stand-in for AndEngine's RenderTexture: a texture of the given size, set up on the GL thread by
 * init and drawn into between begin and end. Nothing is drawn here, so these do nothing.
 */
package org.andengine.opengl.texture.render;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.util.color.Color;

public class RenderTexture {
	public RenderTexture(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
	}

	public void init(final GLState pGLState) {
	}

	public void begin(final GLState pGLState, final Color pColor) {
	}

	public void end(final GLState pGLState) {
	}
}

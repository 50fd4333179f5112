/*
 * Stand-in for AndEngine's ITexture: a texture of a size in pixels, loaded into its manager.
 */
package org.andengine.opengl.texture;

public interface ITexture {
	int getWidth();

	int getHeight();

	void load();
}

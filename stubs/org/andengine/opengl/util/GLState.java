/*
 * Stand-in for AndEngine's GLState: the GL state handed to drawing code, of which the game reads
 * the model-view-projection matrix (identity here, as nothing is drawn).
 */
package org.andengine.opengl.util;

public class GLState {
	private final float[] mModelViewProjectionGLMatrix = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	public float[] getModelViewProjectionGLMatrix() {
		return this.mModelViewProjectionGLMatrix;
	}
}

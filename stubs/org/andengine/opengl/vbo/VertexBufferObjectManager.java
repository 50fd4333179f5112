/*
 * Stand-in for AndEngine's VertexBufferObjectManager: shapes get one, but keep no vertex buffers
 * here, as nothing is drawn.
 */
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}

/*
 * Stand-in for AndEngine's VertexBufferObjectAttributes: the vertex layout handed to a shader
 * program's bind; no vertex buffers exist here.
 */
package org.andengine.opengl.vbo.attribute;

public class VertexBufferObjectAttributes {
}

/*
 * Stand-in for AndEngine's ShaderProgram: keeps its vertex and fragment sources. Nothing is
 * compiled or linked, as no GL context exists here; the GL-facing members are the hooks that
 * subclasses override.
 */
package org.andengine.opengl.shader;

import org.andengine.opengl.shader.exception.ShaderProgramException;
import org.andengine.opengl.shader.exception.ShaderProgramLinkException;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.attribute.VertexBufferObjectAttributes;

public class ShaderProgram {
	protected int mProgramID = -1;
	private final String mVertexShaderSource;
	private final String mFragmentShaderSource;

	public ShaderProgram(final String pVertexShaderSource, final String pFragmentShaderSource) {
		this.mVertexShaderSource = pVertexShaderSource;
		this.mFragmentShaderSource = pFragmentShaderSource;
	}

	public String getFragmentShaderSource() {
		return this.mFragmentShaderSource;
	}

	protected void link(final GLState pGLState) throws ShaderProgramLinkException {
	}

	public void bind(final GLState pGLState, final VertexBufferObjectAttributes pVertexBufferObjectAttributes) {
	}

	public void unbind(final GLState pGLState) throws ShaderProgramException {
	}

	public int getUniformLocation(final String pUniformName) {
		return -1;
	}
}

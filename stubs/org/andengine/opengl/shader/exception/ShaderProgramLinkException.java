/*
 * Stand-in for AndEngine's ShaderProgramLinkException: a shader program failed to link.
 */
package org.andengine.opengl.shader.exception;

public class ShaderProgramLinkException extends ShaderProgramException {
	private static final long serialVersionUID = 1L;
}

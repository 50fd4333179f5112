/*
 * Stand-in for AndEngine's ShaderProgramManager: keeps the programs it is given.
 */
package org.andengine.opengl.shader;

import java.util.ArrayList;

/**
 * Records each program once; loading the same one again changes nothing.
 */
public class ShaderProgramManager {
	private final ArrayList<ShaderProgram> mShaderPrograms = new ArrayList<ShaderProgram>();

	public void loadShaderProgram(final ShaderProgram pShaderProgram) {
		if (!this.mShaderPrograms.contains(pShaderProgram))
			this.mShaderPrograms.add(pShaderProgram);
	}

	public boolean isShaderProgramLoaded(final ShaderProgram pShaderProgram) {
		return this.mShaderPrograms.contains(pShaderProgram);
	}
}

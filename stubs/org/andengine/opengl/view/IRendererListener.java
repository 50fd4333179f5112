/*
 * Stand-in for AndEngine's IRendererListener: what is told of the render surface; as nothing is
 * rendered here, it is told nothing.
 */
package org.andengine.opengl.view;

public interface IRendererListener {
}

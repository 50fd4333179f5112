/*
 * Stand-in for AndEngine's IResolutionPolicy: how the render view is sized; here it always fills
 * its parent, and touches are scaled to the camera.
 */
package org.andengine.engine.options.resolutionpolicy;

public interface IResolutionPolicy {
}

/*
 * Stand-in for AndEngine's RatioResolutionPolicy: keeps the ratio of the given size; the view is
 * not resized here.
 */
package org.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy implements IResolutionPolicy {
	public RatioResolutionPolicy(final float pCameraWidth, final float pCameraHeight) {
	}
}

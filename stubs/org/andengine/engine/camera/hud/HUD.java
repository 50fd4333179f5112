/*
 * Stand-in for AndEngine's HUD: a scene over the camera's view, laid out and touched in camera
 * pixels.
 */
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.Scene;

public class HUD extends Scene {
}

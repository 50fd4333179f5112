/*
 * Stand-in for AndEngine's SoundManager: sounds play nowhere here, so it holds nothing.
 */
package org.andengine.audio.sound;

public class SoundManager {
}

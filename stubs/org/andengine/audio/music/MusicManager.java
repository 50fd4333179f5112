/*
 * Stand-in for AndEngine's MusicManager: music plays nowhere here, so it holds nothing.
 */
package org.andengine.audio.music;

public class MusicManager {
}

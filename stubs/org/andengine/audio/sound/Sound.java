/*
 * Stand-in for AndEngine's Sound: a short effect. Nothing is heard here.
 */
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

public class Sound extends BaseAudioEntity {
}

/*
 * Stand-in for AndEngine's Music: a longer track. Nothing is heard here.
 */
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

public class Music extends BaseAudioEntity {
}

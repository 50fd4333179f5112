/*
 * Stand-in for AndEngine's SoundFactory: opens a sound from the assets under the base path; a
 * missing file is an IOException.
 */
package org.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

import org.andengine.audio.BaseAudioEntity;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext,
			final String pAssetPath) throws IOException {
		BaseAudioEntity.readAsset(pContext, sAssetBasePath + pAssetPath);
		return new Sound();
	}
}

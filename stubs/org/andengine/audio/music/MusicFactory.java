/*
 * Stand-in for AndEngine's MusicFactory: opens music from the assets under the base path; a
 * missing file is an IOException.
 */
package org.andengine.audio.music;

import android.content.Context;

import java.io.IOException;

import org.andengine.audio.BaseAudioEntity;

public class MusicFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext,
			final String pAssetPath) throws IOException {
		BaseAudioEntity.readAsset(pContext, sAssetBasePath + pAssetPath);
		return new Music();
	}
}

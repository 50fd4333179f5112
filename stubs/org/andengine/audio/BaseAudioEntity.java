/*
 * Stand-in for AndEngine's BaseAudioEntity: a sound or music opened from a file, with its volume.
 * Nothing is heard here, so playing and stopping do nothing.
 */
package org.andengine.audio;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class BaseAudioEntity {
	private float mVolume = 1;

	public float getVolume() {
		return this.mVolume;
	}

	public void setVolume(final float pVolume) {
		this.mVolume = pVolume;
	}

	public void play() {
	}

	public void stop() {
	}

	/**
	 * Reads the whole file, so that a missing or unreadable one fails where it is opened.
	 */
	public static void readAsset(final Context pContext, final String pAssetPath) throws IOException {
		final InputStream in = pContext.getAssets().open(pAssetPath);
		try {
			while (in.read(new byte[4096]) >= 0)
				;
		} finally {
			in.close();
		}
	}
}

/*
 * Reads the music stream's maximum and current volume levels through the system AudioManager,
 * which is fetched once in the constructor and reused.
 */
package com.ixnorex.musicplayer.util;

import android.content.Context;
import android.media.AudioManager;

public class VolumeController {

	private AudioManager audioManager = null;

	public VolumeController(Context context) {
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public int getMaxVolume() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public int getCurrentVolume() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	
}

/*
 * Sets the music stream volume once, at construction, from the user's stored "Volume" preference,
 * which is held as a string in the "<package>_preferences" file. Without a stored value it raises
 * the volume to 80% of the maximum but never lowers it.
 */
package com.selvoro.talking.babytwins;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class Audio {
	public static final String PREFERENCES_VOLUME = "Volume";
	private AudioManager audioManager = null;

	Audio(Context context, SharedPreferences preferences) {
		SharedPreferences preferencesUserPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
		audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		
		// A stored value that is not an integer string makes Integer.valueOf throw.
		int volume = Integer.valueOf(preferencesUserPreferences.getString(PREFERENCES_VOLUME, "-1"));
		if(volume == -1) { // -1 == no volume stored yet
			// Integer math, e.g. a maximum of 15 gives 80*15/100 = 12.
			volume = (80 * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))/100;
			if(volume > audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
				setVolume(volume);
			}
		}
		else if(volume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
			setVolume(volume);
		}
	}
	
	private void setVolume(int value) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_PLAY_SOUND);
	}
}

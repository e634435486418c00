package com.selvoro.talking;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;

/**
 * Vibrates with the animations whose Options.VIBRATOR_POOL row holds a pattern, while the
 * vibration switch of the settings screen is on.
 */
public class Vibration {
	public static final String PREFERENCES_VIBRATION = "Vibration";

	private Vibrator vibrator;
	private SharedPreferences sharedPreferences;
	private boolean enabled;

	public Vibration(Activity activity, SharedPreferences sharedPreferences) {
		this.sharedPreferences = sharedPreferences;
		vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		readPreferences();
	}

	public void readPreferences() {
		enabled = sharedPreferences.getBoolean(PREFERENCES_VIBRATION, true);
	}

	public void vibrate(int animation) {
		if (enabled && animation < Options.VIBRATOR_POOL.length && Options.VIBRATOR_POOL[animation].length > 0) {
			// -1: the pattern plays once
			vibrator.vibrate(Options.VIBRATOR_POOL[animation], -1);
		}
	}

	public void stop() {
		vibrator.cancel();
	}
}

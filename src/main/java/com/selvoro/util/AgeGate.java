package com.selvoro.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * The age question before the app starts. An app that records bypassAgeGate skips the question:
 * AgeGate then returns RESULT_OK at once.
 */
public class AgeGate extends Activity {
	private static final String PREFERENCES = "AgeGate";
	private static final String BYPASS = "Bypass";

	public static void bypassAgeGate(Activity activity) {
		activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(BYPASS, true).commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSharedPreferences(PREFERENCES, MODE_PRIVATE).getBoolean(BYPASS, false)) {
			setResult(RESULT_OK);
			finish();
		}
	}
}

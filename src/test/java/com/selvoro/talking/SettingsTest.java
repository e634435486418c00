/*
 * Checks that settings reach the main screen and that the premium footer follows a server
 * redirect. The first test changes preferences on UserPreferencesActivity while MainActivity is
 * paused and then resumes it, so the new values must be read on resume. It then reads their
 * effects off the vibrator shadow, the animation frames and the private voice field. The second
 * test runs against RedirectServer on port 443 and finds the footer by its text with find.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.talking.babytwins.R;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import redirect.RedirectServer;

public class SettingsTest extends AppTest {
	@SuppressWarnings("deprecation")
	@Test
	public void chosenSettingsReachVoiceAndVibration() throws Exception {
		ActivityController<MainActivity> main = open(MainActivity.class, null);
		Vibrator vibrator = (Vibrator) main.get().getSystemService(Context.VIBRATOR_SERVICE);
		// the start animation vibrates while the switch is on
		assertArrayEquals(Options.VIBRATOR_POOL[Animations.ANIMATION_START], shadowOf(vibrator).getPattern());

		main.get().findViewById(R.id.ImageViewMainOptions).performClick();
		// The main screen is paused before the settings screen opens, as the system would do; the
		// later resume is what must pick up the changed values.
		main.pause();
		UserPreferencesActivity settings = (UserPreferencesActivity) follow(next(main.get()));
		((ListPreference) settings.findPreference(Voice.PREFERENCES_VOICE_SENSITY)).setValue(String.valueOf(Voice.AMPLITUDE_VERY_QUIET));
		((ListPreference) settings.findPreference(Voice.PREFERENCES_VOICE_LISTEN)).setValue("1");
		((CheckBoxPreference) settings.findPreference(Vibration.PREFERENCES_VIBRATION)).setChecked(false);
		main.resume();
		// With vibration switched off, resuming must not start the pattern that was asserted
		// above.
		assertFalse(shadowOf(vibrator).isVibrating());

		// a voice under the automatic limit (10000) but over the very quiet one is heard
		ImageView animation = main.get().findViewById(R.id.ImageViewMainAnimation);
		assertTrue(await(() -> shows(animation, "a3"), 1000));
		Device.level = 3000;
		assertTrue(await(() -> shows(animation, "a2"), 3000));
		// one second of listening is stored as 250 ms of quiet
		assertEquals(250, ((Voice) ReflectionHelpers.getField(main.get(), "voice")).voiceQuietTime);
	}

	@Test
	public void deluxeFooterOpensThePremiumLinkThatTheServerRedirectsTo() throws Exception {
		// The server is stopped in finally, so a failed assertion still frees port 443 for later
		// tests.
		HttpsServer server = RedirectServer.start("stubs/redirect/redirect.p12", 443);
		try {
			UserPreferencesActivity settings = open(UserPreferencesActivity.class, null).get();
			find(settings.getListView(), "deluxe").performClick();
			Intent[] view = new Intent[1];
			// The link only arrives after the request to the server, so the test polls for up to
			// five seconds; the one-element array lets the lambda keep the intent it found.
			assertTrue(await(() -> (view[0] = next(settings)) != null, 5000));
			assertEquals(Intent.ACTION_VIEW, view[0].getAction());
			assertEquals("market://details?id=com.selvoro.talking.babytwins.premium&referrer=Premium", view[0].getDataString());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Depth-first search that checks a view before its children and returns the first TextView
	 * whose text contains text, or null when none does. The loop condition ends at once for a view
	 * that is not a ViewGroup.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}

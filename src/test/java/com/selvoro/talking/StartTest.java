/*
 * Checks StartActivity, which first asks the age gate and then, once allowed, measures the
 * microphone before the tap that opens MainActivity. The first test follows the gate and lets 700
 * ms of real and looper time pass so that the silent Device microphone can be measured. It then
 * checks the auto extra given to the main screen. The second test taps before any measurement, and
 * the third turns ads off, which AppTest sets back after each test.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;

import com.selvoro.settings.MyApplication;
import com.selvoro.talking.babytwins.R;
import com.selvoro.util.AgeGate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

public class StartTest extends AppTest {
	@Test
	public void tapOnStartOpensMainWithTheMeasuredLimitOnce() throws Exception {
		StartActivity start = open(StartActivity.class, null).get();
		Intent ageGate = next(start);
		assertEquals(AgeGate.class.getName(), ageGate.getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(follow(ageGate)).getResultCode());
		run(700);

		start.findViewById(R.id.ImageViewStart).performClick();
		// The back press right after the tap must start no second screen, which the assertNull
		// below checks.
		start.onBackPressed();
		Intent main = next(start);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// a silent microphone: 2500 plus 10% of the headroom
		assertEquals(5520, main.getIntExtra("auto", -1));
		assertNull(next(start));
		assertTrue(start.isFinishing());
	}

	@Test
	public void aTapAtOnceStillReleasesTheMicrophone() {
		// the tap comes right after the recording thread began, before it has made the recorder
		ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).create().start();
		StartActivity start = controller.get();
		start.findViewById(R.id.ImageViewStart).performClick();
		// The field can still be null while the thread starts, so it is checked first.
		// STATE_UNINITIALIZED is the state a released AudioRecord reports.
		assertTrue(await(() -> ReflectionHelpers.getField(start, "audioRecord") != null
				&& ((AudioRecord) ReflectionHelpers.getField(start, "audioRecord")).getState() == AudioRecord.STATE_UNINITIALIZED, 2000));
		controller.stop().destroy();
	}

	@Test
	public void withoutAdsTheStartScreenIsSkipped() {
		MyApplication.Ads = false;
		StartActivity start = open(StartActivity.class, null).get();
		assertEquals(MainActivity.class.getName(), nextScreen(start));
		assertTrue(start.isFinishing());
	}
}

package com.selvoro.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selvoro.settings.MyApplication;
import com.selvoro.talking.babytwins.R;
import com.selvoro.util.AgeGate;

import org.junit.Test;

public class StartTest extends AppTest {
	@Test
	public void tapOnStartOpensMainWithTheMeasuredLimitOnce() throws Exception {
		StartActivity start = open(StartActivity.class, null).get();
		Intent ageGate = next(start);
		assertEquals(AgeGate.class.getName(), ageGate.getComponent().getClassName());
		assertEquals(Activity.RESULT_OK, shadowOf(follow(ageGate)).getResultCode());
		run(700);

		start.findViewById(R.id.ImageViewStart).performClick();
		start.onBackPressed();
		Intent main = next(start);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// a silent microphone: 2500 plus 10% of the headroom
		assertEquals(5520, main.getIntExtra("auto", -1));
		assertNull(next(start));
		assertTrue(start.isFinishing());
	}

	@Test
	public void withoutAdsTheStartScreenIsSkipped() {
		MyApplication.Ads = false;
		StartActivity start = open(StartActivity.class, null).get();
		assertEquals(MainActivity.class.getName(), nextScreen(start));
		assertTrue(start.isFinishing());
	}
}

/*
 * Drives the main screen through AppTest's helpers. Each test opens MainActivity with main() or
 * open(), then acts on views, on a new intent or on the fake microphone level in Device. It then
 * waits with await until a named frame shows on the animation image. Sound checks find the
 * activity's private sound pools by field name through played, and the talk-back test reads the
 * private voice and its audio track by reflection, so renaming those fields breaks these tests.
 * AppTest closes every opened screen and sets Device.level back to 0 after each test.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Looper;
import android.widget.ImageView;

import com.selvoro.marketing.FrameWall;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Rating;
import com.selvoro.talking.babytwins.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class MainScreenTest extends AppTest {
	@Test
	public void resumePlaysTheStartAnimationThenWaits() {
		ImageView animation = main().findViewById(R.id.ImageViewMainAnimation);
		// The start frames (a4) come first and the waiting frames (a3) follow, so the order of the
		// two awaits checks the sequence; each gets one second before it fails.
		assertTrue(await(() -> shows(animation, "a4"), 1000));
		assertTrue(await(() -> shows(animation, "a3"), 1000));
	}

	@Test
	public void touchesPlayTheirAnimationAndSound() {
		MainActivity main = main();
		ImageView animation = main.findViewById(R.id.ImageViewMainAnimation);
		touch(main.findViewById(R.id.ViewMainTouch1));
		assertTrue(await(() -> shows(animation, "a5"), 1000));
		// played takes the SoundPool from the private field soundPool and asks Robolectric's
		// shadow whether R.raw.a5 was played on it.
		assertTrue(played(main, "soundPool", R.raw.a5));
		// 7 and 8 play the talk frames with an effect
		touch(main.findViewById(R.id.ViewMainTouch3));
		assertTrue(await(() -> shows(animation, "a0"), 1000));
		touch(main.findViewById(R.id.ViewMainTouch4));
		assertTrue(await(() -> shows(animation, "a1"), 1000));
		assertTrue(played(main, "soundBaseFX", R.raw.e0));
		// the base group has no files: a random one plays nothing
		((SoundBaseFx) ReflectionHelpers.getField(main, "soundBaseFX")).play(SoundBaseFx.TYPE_BASE, SoundBaseFx.RANDOM, false);
	}

	@Test
	public void animationBroughtByAnIntentPlaysOnce() {
		ActivityController<MainActivity> main = open(MainActivity.class, null);
		ImageView animation = main.get().findViewById(R.id.ImageViewMainAnimation);
		// newIntent hands the extra to the running activity, as a second launch would. Animation 6
		// must show its a6 frames once and then fall back to the waiting frames a3, which the two
		// awaits check in order.
		main.newIntent(new Intent().putExtra(Animations.EXTRA_ANIMATION, 6));
		assertTrue(await(() -> shows(animation, "a6"), 1000));
		assertTrue(await(() -> shows(animation, "a3"), 1000));
	}

	@Test
	public void backOpensRatingFirstThenPostad() {
		MainActivity first = main();
		// The first back press opens Rating and finishes the screen, while a fresh MainActivity
		// then opens Postad, so the choice rests on state that outlives one activity instance.
		first.onBackPressed();
		assertEquals(Rating.class.getName(), nextScreen(first));
		assertTrue(first.isFinishing());
		MainActivity second = main();
		second.onBackPressed();
		assertEquals(Postad.class.getName(), nextScreen(second));
	}

	@Test
	public void appListPulsesFromThreeSecondsAndOpensTheWall() {
		// frames follow the clock, so a running animation stays visible
		ShadowChoreographer.setPaused(true);
		MainActivity main = main();
		ImageView appList = main.findViewById(R.id.ImageViewMainAppList);
		// With the choreographer paused, idleFor moves the clock without real sleeping. At 2900
		// ms, just under three seconds, there is no animation yet; another 200 ms passes that
		// mark, so the two checks bracket the start of the pulse.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(appList.getAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertNotNull(appList.getAnimation());
		appList.performClick();
		assertEquals(FrameWall.class.getName(), nextScreen(main));
	}

	@Test
	public void mainScreenTalksBack() {
		MainActivity main = main();
		ImageView animation = main.findViewById(R.id.ImageViewMainAnimation);
		assertTrue(await(() -> shows(animation, "a3"), 1000));
		// Device's microphone fills every read with this sample value, loud enough to start
		// listening (a2). Putting it back to 0 gives the silence that ends the recording, so
		// playback with the talk frames (a0 or a1) begins.
		Device.level = 30000;
		assertTrue(await(() -> shows(animation, "a2"), 3000));
		Device.level = 0;
		assertTrue(await(() -> shows(animation, "a0") || shows(animation, "a1"), 4000));
		// Device.played counts the samples written to any AudioTrack, so a positive count shows
		// that the recording reached the speaker.
		assertTrue(await(() -> Device.played > 0, 1000));
		Object voice = ReflectionHelpers.getField(main, "voice");
		// The first playback's track is kept so that, after the next playback, its state can show
		// it was released.
		AudioTrack first = ReflectionHelpers.getField(voice, "audioTrack");

		// the talk image records at once, whatever the microphone hears
		assertTrue(await(() -> shows(animation, "a3"), 6000));
		talkThroughTheTalkImage(main, animation);
		// each playback releases the track of the one before
		assertEquals(AudioTrack.STATE_UNINITIALIZED, first.getState());
	}
}

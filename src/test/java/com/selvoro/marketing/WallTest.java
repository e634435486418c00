/*
 * Tests the talking wall end to end. Characters are asset folders under framewall, and tapping one
 * records its folder name in WallLib.talkingTarget before FrameDetail opens. The detail shows
 * bg.png and loops the w, l and t frames while Device.level and the played media are observed. The
 * tests also cover stepping and closing from the detail, and the amplitude limits that
 * StartActivity and FrameWall leave in WallLib.extraAutoWall.
 */
package com.selvoro.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.talking.AppTest;
import com.selvoro.talking.Device;
import com.selvoro.talking.MainActivity;
import com.selvoro.talking.StartActivity;
import com.selvoro.talking.Voice;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class WallTest extends AppTest {
	/**
	 * Each name is a folder name, and the part after the leading number is the package id used by
	 * the download link.
	 */
	private static final String PUPPY = "1.com.selvoro.talking.puppy";
	private static final String KITTEN = "2.com.selvoro.talking.kitten";
	private static final String PARROT = "3.com.selvoro.talking.parrot";

	@Test
	public void wallShowsEachCharacterAndHome() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.ImageViewMainAppList).performClick();
		FrameWall wall = (FrameWall) follow(next(main));
		// Run the looper for 100 ms so the wall's rows are filled.
		run(100);
		LinearLayout row = wall.findViewById(R.id.lay_row1);
		// three characters, then home in the row of the last one
		assertEquals(4, row.getChildCount());
		// Child 1 is the second character. item() stores the folder name after the last separator,
		// which here is KITTEN.
		row.getChildAt(1).performClick();
		assertEquals(FrameDetail.class.getName(), nextScreen(wall));
		assertEquals(KITTEN, WallLib.talkingTarget);
		// Child 3 is the home item after the three characters.
		row.getChildAt(3).performClick();
		assertTrue(wall.isFinishing());
	}

	@Test
	public void toolbarListsTheCharacters() throws Exception {
		MainActivity main = main();
		LinearLayout toolbar = main.findViewById(R.id.LinearLayoutToolbarGame);
		// The toolbar holds one item per character and no home item.
		assertEquals(3, toolbar.getChildCount());
		toolbar.getChildAt(2).performClick();
		Intent detail = next(main);
		assertEquals(FrameDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(PARROT, WallLib.talkingTarget);
		// home on a detail with no wall behind it leaves the next wall open
		follow(detail).findViewById(R.id.img_b_home).performClick();
		main.findViewById(R.id.ImageViewMainAppList).performClick();
		// The next wall opened from the main screen must not close on its own.
		assertFalse(follow(next(main)).isFinishing());
	}

	@Test
	public void characterWaitsListensAndTalksBack() {
		WallLib.talkingTarget = PUPPY;
		FrameDetail detail = open(FrameDetail.class, null).get();
		String folder = "framewall/" + PUPPY + "/";
		// The background comes from the character's bg.png.
		assertTrue(showsAsset(detail.findViewById(R.id.img_a_bg), folder + "bg.png"));
		ImageView character = detail.findViewById(R.id.img_a_char);
		// The character starts with its wait frames w0 and w1.
		assertTrue(showsAsset(character, folder + "w0.png", folder + "w1.png"));
		Device.level = 30000;
		// With Device.level at 30000, the character must switch to its listen frames within 3 s.
		assertTrue(await(() -> showsAsset(character, folder + "l0.png", folder + "l1.png"), 3000));
		Device.level = 0;
		// After Device.level drops to 0, the talk frames follow and some sound is played.
		assertTrue(await(() -> showsAsset(character, folder + "t0.png", folder + "t1.png"), 4000));
		assertTrue(await(() -> Device.played > 0, 1000));
	}

	@Test
	public void aTapOnTheCharacterPlaysOneOfItsSounds() {
		WallLib.talkingTarget = KITTEN;
		FrameDetail detail = open(FrameDetail.class, null).get();
		String folder = "framewall/" + KITTEN + "/";
		ImageView character = detail.findViewById(R.id.img_a_char);
		character.performClick();
		// One tap records exactly one media source, a single random s*.wav.
		assertEquals(1, Device.media.size());
		assertTrue(showsAsset(character, folder + "t0.png", folder + "t1.png"));
		// When the sound completes, the completion listener brings back the wait frames.
		assertTrue(await(() -> showsAsset(character, folder + "w0.png", folder + "w1.png"), 1000));
	}

	@Test
	public void theNextCharacterMovesAndTalksByItself() throws Exception {
		WallLib.talkingTarget = PUPPY;
		ActivityController<FrameDetail> first = open(FrameDetail.class, null);
		first.get().findViewById(R.id.img_b_forward).performClick();
		first.pause();
		// Forward leads through an intermediate screen, so next and follow are chained twice to
		// reach the new detail.
		FrameDetail detail = (FrameDetail) follow(next(follow(next(first.get()))));
		// the old detail goes after the new one has resumed
		first.stop().destroy();
		String folder = "framewall/" + KITTEN + "/";
		ImageView character = detail.findViewById(R.id.img_a_char);
		assertTrue(await(() -> showsAsset(character, folder + "w0.png"), 1000));
		// Frames alternate every FRAME_TIME, 200 ms, so w1 follows w0.
		assertTrue(await(() -> showsAsset(character, folder + "w1.png"), 1000));
		// left alone, within 20 s it says one of its sounds with the talk frames, then waits again
		for (int ms = 0; ms < 20000 && !FrameDetail.isRandomSound; ms += 100) {
			// Steps of 100 ms up to 20 s cover the longest random delay, 10000 plus up to 9999 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(FrameDetail.isRandomSound);
		assertEquals(1, Device.media.size());
		assertTrue(showsAsset(character, folder + "t0.png", folder + "t1.png"));
		// The flag clears once the sound ends.
		assertTrue(await(() -> !FrameDetail.isRandomSound, 1000));
		assertTrue(showsAsset(character, folder + "w0.png", folder + "w1.png"));
	}

	@Test
	public void detailButtonsStepDownloadAndClose() {
		ActivityController<FrameWall> wall = open(FrameWall.class, null);
		// The wall is paused so it stays behind the detail as an open screen.
		wall.pause();
		WallLib.talkingTarget = PARROT;
		FrameDetail detail = open(FrameDetail.class, null).get();

		// forward from the last character wraps to the first, backward from there to the last
		detail.findViewById(R.id.img_b_forward).performClick();
		Intent ad = next(detail);
		assertEquals(VideoAd.class.getName(), ad.getComponent().getClassName());
		assertEquals(FrameDetail.class.getName(), ad.getStringExtra("ExtraActivityTarget"));
		// PARROT is the last character, so forward wraps around to PUPPY. The change is already
		// recorded before the ad shows.
		assertEquals(PUPPY, WallLib.talkingTarget);
		detail.findViewById(R.id.img_b_backward).performClick();
		next(detail);
		assertEquals(PARROT, WallLib.talkingTarget);

		detail.findViewById(R.id.img_b_download).performClick();
		assertEquals("market://details?id=com.selvoro.talking.parrot", next(detail).getDataString());
		detail.findViewById(R.id.img_b_back).performClick();
		// The back button sends an intent whose target is *TERMINATE* and finishes the detail.
		assertEquals("*TERMINATE*", next(detail).getStringExtra("ExtraActivityTarget"));
		assertTrue(detail.isFinishing());

		// home closes the wall behind it too
		detail.findViewById(R.id.img_b_home).performClick();
		assertFalse(wall.get().isFinishing());
		wall.resume();
		// The wall reacts to home only when it resumes.
		assertTrue(wall.get().isFinishing());
	}

	@Test
	public void wallAndStartScreenMeasureTheMicrophone() throws Exception {
		Device.level = 20000;
		ActivityController<StartActivity> start = open(StartActivity.class, null);
		run(1000);
		start.pause().stop();
		// 20000 plus 10% of the headroom
		assertEquals(21270, WallLib.extraAutoWall);
		Device.level = 0;
		ActivityController<FrameWall> wall = open(FrameWall.class, null);
		// With Device.level at 0 the peak stays 0, so the wall's limit comes from
		// Voice.AMPLITUDE_VERY_QUIET plus 10% of its headroom.
		run(1000);
		((LinearLayout) wall.get().findViewById(R.id.lay_row1)).getChildAt(0).performClick();
		wall.pause();
		// the detail opened from the quiet wall listens with the wall's own limit
		FrameDetail detail = (FrameDetail) follow(next(wall.get()));
		// The private voice field is read by reflection to check the limit the detail listens
		// with.
		assertEquals(5520, ((Voice) ReflectionHelpers.getField(detail, "voice")).amplitudeLimit);
		wall.stop();
		// After the wall stops, the shared limit still holds the same value.
		assertEquals(5520, WallLib.extraAutoWall);
	}
}

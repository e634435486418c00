/*
 * Robolectric tests for the four mini-game activities, judged by what their animation view shows
 * and what media they play. dance and dot read the current game from the shown frame: dance by
 * drawable name, dot by the butterfly's reddish pixels. steadyDot filters out a dot caught between
 * two flights. touchAt maps 320x480 frame coordinates to the screen, so the coordinates read from
 * a frame can be touched again. Waiting relies on AppTest's await and run, and the tests mainly
 * check the order of frames.
 */
package com.selvoro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.game.butterfly.GameButterflyActivity;
import com.selvoro.game.dance.GameDanceActivity;
import com.selvoro.game.fight.GameFightActivity;
import com.selvoro.game.train.GameTrainActivity;
import com.selvoro.talking.AppTest;
import com.selvoro.talking.Device;
import com.selvoro.talking.babytwins.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;

public class GamesTest extends AppTest {
	@Test
	public void danceButtonOfTheDanceWinsAndAnotherLoses() {
		GameDanceActivity game = open(GameDanceActivity.class, null).get();
		ImageView view = game.findViewById(R.id.ImageViewGameDanceAnimation);
		int[] buttons = {R.id.ImageViewGameDanceButton1, R.id.ImageViewGameDanceButton2, R.id.ImageViewGameDanceButton3, R.id.ImageViewGameDanceButton4};
		int[] music = {R.raw.game_dance_media0, R.raw.game_dance_media1, R.raw.game_dance_media2, R.raw.game_dance_media3};
		// The dance number read from the frame chooses both the expected music track and the
		// button that should win.
		assertTrue(await(() -> dance(view) >= 0, 2000));
		int dance = dance(view);
		// Only the most recent recorded media source is compared, given as an android.resource URI
		// of the raw track.
		assertEquals(DataSource.toDataSource("android.resource://" + game.getPackageName() + "/" + music[dance]), Device.media.get(Device.media.size() - 1));

		game.findViewById(buttons[dance]).performClick();
		// The right button switches to frame game_dance plus four, so dance 2 shows game_dance6,
		// and then game_dance8 follows.
		assertTrue(await(() -> shows(view, "game_dance" + (dance + 4)), 1000));
		assertTrue(await(() -> shows(view, "game_dance8"), 1000));
		assertTrue(await(() -> dance(view) >= 0, 2000));
		// (dance + 1) % 4 always names another button: for example dance 3 gives button index 0.
		// That press is the wrong one and leads to game_dance9.
		game.findViewById(buttons[(dance(view) + 1) % 4]).performClick();
		assertTrue(await(() -> shows(view, "game_dance9"), 1000));
	}

	@Test
	public void butterflyIsCaughtAtItsDotOnly() {
		ActivityController<GameButterflyActivity> controller = open(GameButterflyActivity.class, null);
		ImageView view = controller.get().findViewById(R.id.ImageViewGameButterflyAnimation);
		// coming back to the game, a touch before the first flight catches nothing, and the game then plays
		controller.pause().resume();
		// This touch lands at the centre of the 320x480 frame.
		touchAt(view, 160, 240);
		Point[] dot = new Point[1];
		assertTrue(await(() -> (dot[0] = dot(view)) != null, 3000));
		// The touch goes to the corner opposite the dot. A dot at (100, 300) gives a touch at
		// (310, 10), far enough away that it must not catch.
		touchAt(view, dot[0].x < 160 ? 310 : 10, dot[0].y < 240 ? 470 : 10);
		run(50);
		assertFalse(shows(view, "game_butterfly6"));
		// steadyDot is used because a dot seen on a flight's last frame would already be gone when
		// the touch arrives.
		assertTrue(await(() -> (dot[0] = steadyDot(view)) != null, 3000));
		touchAt(view, dot[0].x, dot[0].y);
		assertTrue(await(() -> shows(view, "game_butterfly6"), 500));
	}

	@Test
	public void fightPressesMoveThePictureUntilOneSideWins() {
		ActivityController<GameFightActivity> controller = open(GameFightActivity.class, null);
		GameFightActivity game = controller.get();
		ImageView view = game.findViewById(R.id.ImageViewGameFightAnimation);
		// A round starts with game_fight0 and then reaches the first count frame,
		// game_fight_now1_0010.
		assertTrue(await(() -> shows(view, "game_fight0"), 2000));
		assertTrue(await(() -> shows(view, "game_fight_now1_0010"), 1000));
		View left = game.findViewById(R.id.ImageViewGameFightButton1);
		// coming back to a running round plays the start animation again, and presses wait for it
		controller.pause().resume();
		assertTrue(await(() -> shows(view, "game_fight0"), 1000));
		touch(left);
		// The press during the replayed start animation is ignored and changes no frame.
		assertTrue(shows(view, "game_fight0"));
		assertTrue(await(() -> shows(view, "game_fight_now1_0010"), 1000));
		touch(left);
		// Once the round runs, each press steps the frame down by one, from 0010 to 0009.
		assertTrue(shows(view, "game_fight_now1_0009"));
		// Nine more presses end the round, which shows game_fight1 and then game_fight0 again.
		for (int step = 0; step < 9; step++) {
			touch(left);
		}
		assertTrue(await(() -> shows(view, "game_fight1"), 1000));
		assertTrue(await(() -> shows(view, "game_fight0"), 1000));
	}

	@Test
	public void trainSpeedGoesUpAndDownAndTheAnimationFollows() {
		GameTrainActivity game = open(GameTrainActivity.class, null).get();
		TextView speed = game.findViewById(R.id.TextViewGameTrain);
		assertTrue(await(() -> "Speed 1".equals(speed.getText().toString()), 2000));
		// The clicks climb to 4 and then fall back to 1, so the speed turns around at both ends
		// rather than wrapping. Each text is read right after its click, with no waiting.
		for (int expected : new int[] {2, 3, 4, 3, 2, 1, 2}) {
			game.findViewById(R.id.ImageViewGameTrainButton).performClick();
			assertEquals("Speed " + expected, speed.getText().toString());
		}
		ImageView view = game.findViewById(R.id.ImageViewGameTrainAnimation);
		assertTrue(await(() -> shows(view, "game_train1"), 1000));
		// The train sound is checked through the activity's soundPool field.
		assertTrue(played(game, "soundPool", R.raw.game_train1));
	}

	@Test
	public void twinsTalkBackThroughTheTalkImageAndTheGameGoesOn() {
		// The three arrays are parallel, one entry per game. The dance game is matched by its
		// prefix through showsGame.
		Class<?>[] games = {GameDanceActivity.class, GameFightActivity.class, GameTrainActivity.class};
		int[] animations = {R.id.ImageViewGameDanceAnimation, R.id.ImageViewGameFightAnimation, R.id.ImageViewGameTrainAnimation};
		String[] gameFrames = {"game_dance", "game_fight0", "game_train0"};
		for (int i = 0; i < games.length; i++) {
			ActivityController<? extends Activity> controller = open(games[i].asSubclass(Activity.class), null);
			ImageView view = controller.get().findViewById(animations[i]);
			// 700 ms pass first so the game is already running when the twins talk.
			run(700);
			talkThroughTheTalkImage(controller.get(), view);
			String frames = gameFrames[i];
			// After the talk, the game's own frames must come back within the timeout.
			assertTrue(await(() -> showsGame(view, frames), 3000));
			// Each game is closed before the next one opens, so only one is active at a time.
			controller.close();
		}
	}

	private static boolean showsGame(ImageView view, String frames) {
		// For the dance game, any solo frame 0 to 3 counts as playing.
		return frames.equals("game_dance") ? dance(view) >= 0 : shows(view, frames);
	}

	/** The solo dance shown, or -1. */
	private static int dance(ImageView view) {
		// Only game_dance0 to game_dance3 are solo dances. The result frames 4 to 9 give -1.
		for (int dance = 0; dance < 4; dance++) {
			if (shows(view, "game_dance" + dance)) {
				return dance;
			}
		}
		return -1;
	}

	/** The butterfly's dot on the shown frame, in 320x480 frame pixels, or null. */
	private static Point dot(ImageView view) {
		Bitmap frame = shown(view);
		long x = 0;
		long y = 0;
		int count = 0;
		// Only every second row and column is sampled. With no frame shown the loop is skipped,
		// count stays 0 and the result is null.
		for (int py = 0; frame != null && py < frame.getHeight(); py += 2) {
			for (int px = 0; px < frame.getWidth(); px += 2) {
				int pixel = frame.getPixel(px, py);
				// A pixel belongs to the dot when its red is above 0xF0 and its blue is below
				// 0x40.
				if (Color.red(pixel) > 0xF0 && Color.blue(pixel) < 0x40) {
					x += px;
					y += py;
					count++;
				}
			}
		}
		// The dot is the mean of the matching pixels: (10, 20) and (14, 24) give (12, 22).
		return count == 0 ? null : new Point((int) (x / count), (int) (y / count));
	}

	/**
	 * The dot once its frame has stayed for 20 ms, or null: right after a flight's last frame the game
	 * has already begun the next flight, whose first frame follows at once.
	 */
	private static Point steadyDot(ImageView view) {
		Point dot = dot(view);
		run(20);
		// Point.equals compares x and y, so the dot must not have moved in the 20 ms.
		return dot != null && dot.equals(dot(view)) ? dot : null;
	}

	/** A touch at frame pixel (x, y) of the screen-filling butterfly view. */
	private static void touchAt(ImageView view, int x, int y) {
		DisplayMetrics screen = view.getResources().getDisplayMetrics();
		// On a 640x960 screen, frame pixel (160, 240) becomes (320, 480). Event time and meta
		// state are 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * screen.widthPixels / 320f, y * screen.heightPixels / 480f, 0));
	}
}

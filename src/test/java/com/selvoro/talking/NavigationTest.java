/*
 * Checks where the navigation images lead. On the main screen, each image in images opens VideoAd
 * first, and the screen the ad then starts must be the one at the same index in screens, so the
 * two arrays must stay in step. follow() opens the ad from the captured intent so that its own
 * next intent can be read. Two main-screen images behave otherwise, and on a game screen the
 * game's own image is ignored while another closes the game.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selvoro.game.butterfly.GameButterflyActivity;
import com.selvoro.game.dance.GameDanceActivity;
import com.selvoro.game.fight.GameFightActivity;
import com.selvoro.game.train.GameTrainActivity;
import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.inapp.kidspaint.KidsPaintActivity;
import com.selvoro.inapp.princessbabygame.PrincessBabyGameActivity;
import com.selvoro.inapp.reaction.LevelActivity;
import com.selvoro.marketing.VideoAd;
import com.selvoro.talking.babytwins.R;

import org.junit.Test;

public class NavigationTest extends AppTest {
	@Test
	public void mainScreenImagesOpenTheirScreensThroughVideoAd() throws Exception {
		MainActivity main = main();
		int[] images = {R.id.ImageViewNavigation2, R.id.ImageViewNavigation3, R.id.ImageViewNavigation4, R.id.ImageViewNavigation5,
				R.id.inappgame1, R.id.inappgame3, R.id.addon_balloons, R.id.addon_kidspaint, R.id.addon_memory};
		Class<?>[] screens = {GameDanceActivity.class, GameButterflyActivity.class, GameFightActivity.class, GameTrainActivity.class,
				PrincessBabyGameActivity.class, LevelActivity.class, BalloonsActivity.class, KidsPaintActivity.class,
				com.selvoro.inapp.memory.StartActivity.class};
		for (int i = 0; i < images.length; i++) {
			main.findViewById(images[i]).performClick();
			// next() takes the started intent off main's shadow, so each step of the loop sees
			// only what its own click started.
			Activity ad = follow(next(main));
			assertEquals(VideoAd.class, ad.getClass());
			assertEquals(screens[i].getName(), nextScreen(ad));
		}
		// Navigation opens the second in-app game directly
		main.findViewById(R.id.inappgame2).performClick();
		assertEquals(com.selvoro.inapp.fishing.LevelsActivity.class.getName(), nextScreen(main));
		main.findViewById(R.id.ImageViewNavigation1).performClick();
		// ImageViewNavigation1 targets MainActivity, as the game test below shows, so on the main
		// screen it starts nothing.
		assertNull(next(main));
	}

	@Test
	public void onAGameItsOwnImageDoesNothingAndAnotherClosesIt() {
		GameTrainActivity train = open(GameTrainActivity.class, null).get();
		// ImageViewNavigation5 is the train game's own image (it leads to GameTrainActivity in the
		// test above), so here it must neither start a screen nor finish this one.
		train.findViewById(R.id.ImageViewNavigation5).performClick();
		assertNull(next(train));
		assertFalse(train.isFinishing());
		train.findViewById(R.id.ImageViewNavigation1).performClick();
		// The destination is read from the ExtraActivityTarget extra, not from the intent's
		// component.
		Intent ad = next(train);
		assertEquals(MainActivity.class.getName(), ad.getStringExtra("ExtraActivityTarget"));
		assertTrue(train.isFinishing());
	}
}

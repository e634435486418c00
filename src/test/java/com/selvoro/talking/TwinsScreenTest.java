/*
 * Exercises com.selvoro.talking.babytwins.MainActivity, whose single-type import hides the
 * same-named class of this package. The test sets the music volume to 1 before opening the screen
 * and checks that the screen raised it. It then plays a touch, opens the app list and walks the
 * four game images. For each game it checks whether the intent goes through YuMe, which carries
 * the real game class in the "Class" extra, or straight to the game.
 */
package com.selvoro.talking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageView;

import com.selvoro.game.butterfly.GameButterflyActivity;
import com.selvoro.game.dance.GameDanceActivity;
import com.selvoro.game.fight.GameFightActivity;
import com.selvoro.game.train.GameTrainActivity;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.YuMe;
import com.selvoro.talking.babytwins.MainActivity;
import com.selvoro.talking.babytwins.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The main screen of the older version, started directly. */
public class TwinsScreenTest extends AppTest {
	@Test
	public void olderMainScreenPlaysTouchesRaisesVolumeAndRoutesThroughYuMe() {
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		MainActivity twins = open(MainActivity.class, null).get();
		// Integer arithmetic: for a maximum of 15 this gives 15 * 80 / 100 = 12, with the
		// remainder dropped.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		ImageView animation = twins.findViewById(R.id.ImageViewMainAnimation);
		touch(twins.findViewById(R.id.ViewMainTouch2));
		assertTrue(await(() -> shows(animation, "a6"), 1000));
		// its base group has no files: a random one plays nothing
		((com.selvoro.talking.babytwins.SoundBaseFx) ReflectionHelpers.getField(twins, "soundBaseFX")).play(0, -1, false);

		twins.findViewById(R.id.ImageViewMainAppList).performClick();
		assertEquals(AppList.class.getName(), nextScreen(twins));

		// the first tap and every third after it go through YuMe
		int[] images = {R.id.ImageViewNavigation2, R.id.ImageViewNavigation3, R.id.ImageViewNavigation4, R.id.ImageViewNavigation5};
		Class<?>[] games = {GameDanceActivity.class, GameButterflyActivity.class, GameFightActivity.class, GameTrainActivity.class};
		for (int i = 0; i < images.length; i++) {
			twins.findViewById(images[i]).performClick();
			Intent intent = next(twins);
			// i % 3 == 0 holds for i = 0 and i = 3, the first and fourth clicks, so the screen
			// must count clicks across navigations on the same instance.
			if (i % 3 == 0) {
				assertEquals(YuMe.class.getName(), intent.getComponent().getClassName());
				assertEquals(games[i].getName(), intent.getStringExtra("Class"));
			} else {
				assertEquals(games[i].getName(), intent.getComponent().getClassName());
			}
		}
	}
}

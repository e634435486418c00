/*
 * Tests the quick-match add-on from the main screen to a cleared level: the grid is reached
 * through VideoAd, only unlocked blocks open GameActivity, and a matching choice raises the stored
 * progress through QMHelper. The block colours read as state: red marks the highest unlocked
 * level, yellow a locked one, black a cleared one. Choices are told apart by comparing bitmaps
 * with the round's picture, not by their tags.
 */
package com.selvoro.inapp.quickmatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvoro.marketing.VideoAd;
import com.selvoro.talking.AppTest;
import com.selvoro.talking.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class QuickMatchTest extends AppTest {
	@Test
	public void addOnOpensTheGridThroughVideoAd() throws Exception {
		MainActivity main = main();
		main.findViewById(R.id.addon_quickmatch).performClick();
		Activity ad = follow(next(main));
		assertEquals(VideoAd.class, ad.getClass());
		List<TextView> blocks = blocks(follow(next(ad)));
		// The grid has 20 blocks, the value of QMGlobals.max_levels.
		assertEquals(20, blocks.size());
		assertEquals("1", blocks.get(0).getText().toString());
		assertEquals(Color.RED, blocks.get(0).getCurrentTextColor());
		for (TextView locked : blocks.subList(1, 20)) {
			assertEquals(Color.YELLOW, locked.getCurrentTextColor());
		}
	}

	@Test
	public void onlyUnlockedBlocksOpenTheGameAndBackClosesTheGrid() {
		LevelsActivity levels = open(LevelsActivity.class, null).get();
		List<TextView> blocks = blocks(levels);
		blocks.get(1).performClick();
		// Clicking a locked block starts nothing.
		assertNull(next(levels));
		blocks.get(0).performClick();
		// Block 0 opens the game through an intent that names GameActivity in ExtraActivityTarget,
		// and it sets the current level to 0.
		assertEquals(GameActivity.class.getName(), next(levels).getStringExtra("ExtraActivityTarget"));
		assertEquals(0, QMGlobals.currentLevel);
		((ViewGroup) levels.findViewById(R.id.lay_scroll).getParent()).getChildAt(2).performClick();
		assertTrue(levels.isFinishing());
	}

	@Test
	public void matchingChoiceClearsTheLevelAndAWrongOneDoesNot() {
		ActivityController<LevelsActivity> levels = open(LevelsActivity.class, null);
		// At level 0 the picture is 0 and the match is 0 % 3 = 0. The choices then show pictures
		// 0, 1 and 2, and the first choice is the matching one.
		GameActivity game = open(GameActivity.class, null).get();
		choice(game, false).performClick();
		assertFalse(game.isFinishing());
		assertEquals(0, new QMHelper(game).getMaxLevel());
		choice(game, true).performClick();
		assertTrue(game.isFinishing());

		// Pausing and resuming rebuilds the grid from the new maximum of 1.
		levels.pause().resume();
		List<TextView> blocks = blocks(levels.get());
		assertEquals(Color.BLACK, blocks.get(0).getCurrentTextColor());
		assertEquals(Color.RED, blocks.get(1).getCurrentTextColor());
		assertEquals(Color.YELLOW, blocks.get(2).getCurrentTextColor());
	}

	@Test
	public void replayingAClearedLevelUnlocksNothingNew() {
		new QMHelper(RuntimeEnvironment.getApplication()).setMaxLevel(2);
		QMGlobals.currentLevel = 0;
		GameActivity game = open(GameActivity.class, null).get();
		choice(game, true).performClick();
		// Level 0 differs from the maximum of 2, so choiceSelect only finishes and does not write
		// a new maximum.
		assertEquals(2, new QMHelper(game).getMaxLevel());
	}

	/** A choice that shows the round's picture, or one that does not. */
	private static ImageView choice(GameActivity game, boolean matching) {
		Bitmap picture = ((BitmapDrawable) ((ImageView) game.findViewById(R.id.img_qm_picture)).getDrawable()).getBitmap();
		for (int id : new int[] {R.id.img_qm_choice1, R.id.img_qm_choice2, R.id.img_qm_choice3}) {
			ImageView choice = game.findViewById(id);
			// The first choice whose sameness with the picture equals matching is returned.
			if (((BitmapDrawable) choice.getDrawable()).getBitmap().sameAs(picture) == matching) {
				return choice;
			}
		}
		// The result is null when no choice fits, for example when matching is true and no choice
		// shows the picture.
		return null;
	}

	private static List<TextView> blocks(Activity levels) {
		List<TextView> blocks = new ArrayList<>();
		ViewGroup container = levels.findViewById(R.id.lay_levels_container);
		// Each child of the container is a row; its blocks are collected in row order, then left
		// to right.
		for (int row = 0; row < container.getChildCount(); row++) {
			for (int block = 0; block < ((ViewGroup) container.getChildAt(row)).getChildCount(); block++) {
				blocks.add((TextView) ((ViewGroup) container.getChildAt(row)).getChildAt(block));
			}
		}
		return blocks;
	}
}

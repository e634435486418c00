package com.selvoro.game.fight;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.selvoro.talking.babytwins.R;

/**
 * This class moves the fight image from side to side
 * 
 */
public class Fight {
	/**
	 * Frames run from one end to the other. There are 21 entries, so the start frame is index 10
	 * and the ends are 0 and 20.
	 */
	private final int[] imagePool = { R.drawable.game_fight_now1_0000,
			R.drawable.game_fight_now1_0001, R.drawable.game_fight_now1_0002,
			R.drawable.game_fight_now1_0003, R.drawable.game_fight_now1_0004,
			R.drawable.game_fight_now1_0005, R.drawable.game_fight_now1_0006,
			R.drawable.game_fight_now1_0007, R.drawable.game_fight_now1_0008,
			R.drawable.game_fight_now1_0009, R.drawable.game_fight_now1_0010,
			R.drawable.game_fight_now1_0011, R.drawable.game_fight_now1_0012,
			R.drawable.game_fight_now1_0013, R.drawable.game_fight_now1_0014,
			R.drawable.game_fight_now1_0015, R.drawable.game_fight_now1_0016,
			R.drawable.game_fight_now1_0017, R.drawable.game_fight_now1_0018,
			R.drawable.game_fight_now1_0019, R.drawable.game_fight_now1_0020 };
	/**
	 * Animation numbers passed to onWin: the first when image 0 is reached, the second when the
	 * last image is reached.
	 */
	private final int[] animationWin = { 1, 2 };
	private final int imagePoolLength = imagePool.length;
	private int position;
	private int startPosition;
	private ImageView imageView;
	private BitmapFactory.Options bitmapFactoryOptions;
	private boolean gameRunning;
	private OnWinListener onWinListener;

	Fight(ImageView imageView) {
		this.imageView = imageView;

		this.bitmapFactoryOptions = new BitmapFactory.Options();
		// Decode at the resource's own pixel size, without density scaling.
		bitmapFactoryOptions.inScaled = false;

		// reset() runs setImage before any listener is set, so the start frame must not be an end.
		// That needs at least three images.
		startPosition = imagePoolLength / 2;
		reset();
	}

	/** set the image. this function also set the won status */
	private void setImage() {
		// Steps past either end show nothing and report no win. Reaching an end clears
		// gameRunning, and the activity ignores presses while it is false.
		if (position >= 0 && position < imagePoolLength) {
			imageView.setImageBitmap(BitmapFactory.decodeResource(imageView
					.getContext().getResources(), imagePool[position],
					bitmapFactoryOptions));

			if (position == 0) {
				gameRunning = false;
				onWinListener.onWin(animationWin[0]);
			} else if (position + 1 >= imagePoolLength) {
				gameRunning = false;
				onWinListener.onWin(animationWin[1]);
			}
		}
	}

	/** move one step towards the first image */
	void decreasePosition() {
		position--;
		setImage();
	}

	/** move one step towards the last image */
	void increasePosition() {
		position++;
		setImage();
	}

	/** show the default image */
	void reset() {
		position = startPosition;
		setImage();
	}

	/** set that game is currently running */
	void setGameRunning(boolean gameRunning) {
		this.gameRunning = gameRunning;
	}

	/** return true when the game is running */
	boolean isGameRunning() {
		return gameRunning;
	}

	/** add the listener that know when somebody have won */
	void setOnWinListener(OnWinListener onWinListener) {
		this.onWinListener = onWinListener;
	}

	interface OnWinListener {
		/**
		 * this function get called if somebody have won. The number is the
		 * animation number that can be played
		 */
		void onWin(int animation);
	}
}

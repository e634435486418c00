/*
 * Maps animation indices to roles (start, wait, listen, talk and special talk) and offers
 * membership checks that the main screen uses to choose voice and sound handling for each index.
 */
package com.selvoro.talking;

public class Animations {
	public static final String ANIMATION_ID = "a";

	public static final String EXTRA_ANIMATION = "Animation";
	public static final int NO_ANIMATION = -1;
	public static final int ANIMATION_START = 4;
	public static final int ANIMATION_WAIT = 3;
	public static final int[] ANIMATION_LISTEN = { 2 };
	public static final int[] ANIMATION_TALK = { 0, 1 };
	/**
	 * Not a frame index: playAnimation swaps it for a random entry of ANIMATION_TALK before
	 * anything plays.
	 */
	public static final int ANIMATION_TALK_RANDOM = 999;
	public static final int[] ANIMATION_TALK_SPECIAL = { 7, 8 };

	static boolean isWaitAnimation(int animation)
	{
		return (ANIMATION_WAIT == animation);
	}

	static boolean isListenAnimation(int animation)
	{
		// Scans the whole array with no early exit; an empty array gives false.
		boolean found = false;
		for (int id : Animations.ANIMATION_LISTEN)
			if (id == animation)
				found = true;
		return found;
	}

	static boolean isTalkAnimation(int animation)
	{
		boolean found = false;
		for (int id : Animations.ANIMATION_TALK)
			if (id == animation)
				found = true;
		return found;
	}

	static boolean isTalkSpecialAnimation(int animation)
	{
		boolean found = false;
		for (int id : Animations.ANIMATION_TALK_SPECIAL)
			if (id == animation)
				found = true;
		return found;
	}
}

/*
 * Maps the animation roles to the numeric indices that select a frame series in FrameAnimation and
 * a sound slot in SoundPool. The membership tests let MainActivity decide how voice and effects go
 * with each animation.
 */
package com.selvoro.talking.babytwins;

public class Animations {
	public static final int NO_ANIMATION = -1;
	public static final int ANIMATION_START = 4;
	public static final int ANIMATION_WAIT = 3;
	/**
	 * No frame series has this index; MainActivity replaces it with a randomly chosen
	 * ANIMATION_TALK entry before anything is played.
	 */
	public static final int ANIMATION_TALK_RANDOM = 999;
	public static final int[] ANIMATION_LISTEN = {2};
	public static final int[] ANIMATION_TALK = {0,1};
	public static final int[] ANIMATION_TALK_SPECIAL = {7,8};
	
	public static final String EXTRA_ANIMATION = "Animation";
	public static final String ANIMATION_ID = "a"; // Resource String Prefix
	
	static boolean isWaitAnimation(int animation) {
		return ANIMATION_WAIT == animation;
	}

	static boolean isListenAnimation(int animation) {
		boolean result = false;
		// Scans the array and stops at the first match.
		for(int loop = 0; loop <= ANIMATION_LISTEN.length -1; loop++) {
			if(ANIMATION_LISTEN[loop] == animation) {
				result = true;
				break;
			}
		}
		return result;
	}

	static boolean isTalkAnimation(int animation) {
		boolean result = false;
		for(int loop = 0; loop <= ANIMATION_TALK.length -1; loop++) {
			if(ANIMATION_TALK[loop] == animation) {
				result = true;
				break;
			}
		}
		return result;
	}

	static boolean isTalkSpecialAnimation(int animation) {
		boolean result = false;
		for(int loop = 0; loop <= ANIMATION_TALK_SPECIAL.length -1; loop++) {
			if(ANIMATION_TALK_SPECIAL[loop] == animation) {
				result = true;
				break;
			}
		}
		return result;
	}


}

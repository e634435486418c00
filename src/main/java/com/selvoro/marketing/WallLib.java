package com.selvoro.marketing;

public class WallLib {
	/**
	 * extraAuto1 is passed to Voice.setAmplitudeLimitAutomatically in FrameDetail.
	 */
	public static int extraAuto = -1, extraAuto1 = -1;
	// in the framewall, indicates the current selected animation
	public static String talkingTarget;
	// indicates whether framewall detail activity is in an active state
	public static boolean isAlive = false;

}

package com.selvoro.marketing;

public class WallLib {
	/**
	 * extraAutoWall is passed to Voice.setAmplitudeLimitAutomatically in FrameDetail.
	 */
	public static int extraAuto = -1, extraAutoWall = -1;
	// in the framewall, indicates the current selected animation
	public static String talkingTarget;
	// indicates whether framewall detail activity is in an active state
	public static boolean isAlive = false;

}

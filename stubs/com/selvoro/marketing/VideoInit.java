package com.selvoro.marketing;

import android.app.Activity;

/**
 * Stand-in for the video ad service's start-up, which can't be had here: it loads no video.
 */
public class VideoInit {
	private static final VideoInit instance = new VideoInit();

	public static VideoInit getInstance(Activity activity, boolean preload) {
		return instance;
	}
}

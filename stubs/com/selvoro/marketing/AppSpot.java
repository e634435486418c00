package com.selvoro.marketing;

import android.app.Activity;
import android.widget.ImageView;

/**
 * Stand-in for the cross-promotion spot, which can't be had here: it promotes no app and leaves
 * its image empty.
 */
public class AppSpot {
	public static final long DELAY_DEFAULT = 500L;

	public AppSpot(Activity activity, ImageView imageView, String spot) {
	}

	public AppSpot(ImageView imageView, String spot) {
	}

	public void start(long delay) {
	}

	public void stop() {
	}
}

package com.selvoro.marketing;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the banner ad service, which can't be had here: it shows no ad.
 */
public class Ad {
	public Ad(Activity activity, LinearLayout layout) {
	}

	public Ad(Activity activity, LinearLayout layout, boolean interstitial) {
	}

	public void start(long seconds) {
	}

	public void start() {
	}

	public void resume() {
	}

	public void pause() {
	}

	public void stop() {
	}

	public void destroy(boolean interstitial) {
	}

	public void destroy() {
	}
}

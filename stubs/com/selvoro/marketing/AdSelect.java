package com.selvoro.marketing;

import android.app.Activity;

/**
 * Stand-in for the ad network selection, which can't be had here: it caches no ad.
 */
public class AdSelect {
	public AdSelect(Activity activity) {
	}

	public void createCache() {
	}
}

package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the video ad screen, which can't be had here: it shows no ad and goes on at once
 * to the activity named by "ExtraActivityTarget"; "*TERMINATE*" only closes it.
 */
public class VideoAd extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String target = getIntent().getStringExtra("ExtraActivityTarget");
		if (!"*TERMINATE*".equals(target)) {
			startActivity(new Intent().setClassName(this, target));
		}
		finish();
	}
}

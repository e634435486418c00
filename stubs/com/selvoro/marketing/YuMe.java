package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the YuMe video ad screen, which can't be had here: it shows no ad and goes on at
 * once to the activity named by "Class".
 */
public class YuMe extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent().setClassName(this, getIntent().getStringExtra("Class")));
		finish();
	}
}

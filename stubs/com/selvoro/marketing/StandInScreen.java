package com.selvoro.marketing;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Base of the stand-ins for screens whose code is not here (the maker's marketing screens and
 * separate game modules): a plain screen that names what it stands in for.
 */
public class StandInScreen extends Activity {
	private String name;

	protected StandInScreen(String name) {
		this.name = name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(28);
		text.setText(name);
		setContentView(text);
	}
}

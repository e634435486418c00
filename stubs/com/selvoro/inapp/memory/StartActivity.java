package com.selvoro.inapp.memory;

import com.selvoro.marketing.StandInScreen;

/**
 * Stand-in for the maker's separate Memory game, which is not here: a plain screen that names it.
 */
public class StartActivity extends StandInScreen {
	public StartActivity() {
		super("Memory");
	}
}

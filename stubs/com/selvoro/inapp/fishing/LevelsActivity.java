package com.selvoro.inapp.fishing;

import com.selvoro.marketing.StandInScreen;

/**
 * Stand-in for the maker's separate Fishing game, which is not here: a plain screen that names it.
 */
public class LevelsActivity extends StandInScreen {
	public LevelsActivity() {
		super("Fishing");
	}
}

package com.selvoro.inapp.reaction;

import com.selvoro.marketing.StandInScreen;

/**
 * Stand-in for the maker's separate Reaction game, which is not here: a plain screen that names it.
 */
public class LevelActivity extends StandInScreen {
	public LevelActivity() {
		super("Reaction");
	}
}

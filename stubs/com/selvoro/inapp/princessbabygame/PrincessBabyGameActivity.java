package com.selvoro.inapp.princessbabygame;

import com.selvoro.marketing.StandInScreen;

/**
 * Stand-in for the maker's separate Princess Baby game, which is not here: a plain screen that names it.
 */
public class PrincessBabyGameActivity extends StandInScreen {
	public PrincessBabyGameActivity() {
		super("Princess Baby");
	}
}

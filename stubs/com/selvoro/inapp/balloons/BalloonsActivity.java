package com.selvoro.inapp.balloons;

import com.selvoro.marketing.StandInScreen;

/**
 * Stand-in for the maker's separate Balloons game, which is not here: a plain screen that names it.
 */
public class BalloonsActivity extends StandInScreen {
	public BalloonsActivity() {
		super("Balloons");
	}
}

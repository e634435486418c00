package com.selvoro.marketing;

/**
 * Stand-in for the maker's screen that asks for a rating, which is not here: a plain screen that names it.
 */
public class Rating extends StandInScreen {
	public Rating() {
		super("Rate this app");
	}
}

package com.selvoro.marketing;

/**
 * Stand-in for the maker's farewell screen with app offers, which is not here: a plain screen that names it.
 */
public class Postad extends StandInScreen {
	public Postad() {
		super("More apps");
	}
}

package com.selvoro.marketing;

/**
 * Stand-in for the maker's list of apps, which is not here: a plain screen that names it.
 */
public class AppList extends StandInScreen {
	public AppList() {
		super("More apps");
	}
}

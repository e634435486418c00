package com.selvoro.inapp.kidspaint;

import com.selvoro.marketing.StandInScreen;

/**
 * Stand-in for the maker's separate Kids Paint game, which is not here: a plain screen that names it.
 */
public class KidsPaintActivity extends StandInScreen {
	public KidsPaintActivity() {
		super("Kids Paint");
	}
}

package com.selvoro.marketing;

/**
 * Stand-in for the video ad network's settings, which can't be had here: no categories.
 */
public class BrightRoll {
	public static final String[] KIDS_APPCATEGORIES = {};
	public static final String[] KIDS_SECTIONCATEGORIES = {};
	public static final String[] KIDS_PAGECATEGORIES = {};
}

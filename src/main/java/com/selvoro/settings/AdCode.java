/*
 * Holds ad and video network settings as public static fields, grouped by provider and read by
 * other classes without creating an instance. None of the fields is final, so any code can
 * reassign them while the app runs.
 */
package com.selvoro.settings;

import com.selvoro.marketing.BrightRoll;

public class AdCode {
	// AdMob:
	public static String ADMOB_ID = "YOUR_ADMOB_BANNER_ID";
	public static String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";

	// Google:
	public static String ADX_ID = "YOUR_ADX_BANNER_ID";
	public static String ADX_INTERSTITIAL = "YOUR_ADX_INTERSTITIAL_ID";

	// YuMe
	public static String YUME_ADSERVERURL = "http://plg2.yumenetworks.com/";
	public static String YUME_DOMAINID = "YOUR_YUME_DOMAIN_ID";
	public static String YUME_QSPARAMS = "pubchannel=talkingcat";

	// BrightRoll
	public static int BRIGHTROLL = 3853629;
	public static int BRIGHTROLL_TABLET = 3854115;
	public static String VIDEOAD_PROVIDER_BLACKLIST = "";
	/**
	 * These three fields refer to the same array objects as the BrightRoll kids constants, not to
	 * copies, so changing an element through either name changes both.
	 */
	public static String[] BRIGHTROLL_APPCATEGORIES = BrightRoll.KIDS_APPCATEGORIES;
	public static String[] BRIGHTROLL_SECTIONCATEGORIES = BrightRoll.KIDS_SECTIONCATEGORIES;
	public static String[] BRIGHTROLL_PAGECATEGORIES = BrightRoll.KIDS_PAGECATEGORIES;
	
	// Viewster
	public static String VIEWSTER_PARTNER_ID = "YOUR_VIEWSTER_PARTNER_ID";
	public static String VIEWSTER_GENRE = "android_business";
	
	// AdColony
	public static String ADCOLONY = "YOUR_ADCOLONY_APP_ID";
	public static String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	// Vungle
	public static String VUNGLE = "YOUR_VUNGLE_APP_ID";

	// Applifier
	public static String APPLIFIER = "YOUR_APPLIFIER_ID";
	
	// Tremor
	public static String TREMOR = "YOUR_TREMOR_ID";

	// Amazon
	public static String AMAZON = "YOUR_AMAZON_APP_KEY";
	public static String AMAZON_INTERSTITIAL = "YOUR_AMAZON_INTERSTITIAL_KEY";

	// InMobi
	public static String INMOBI = "YOUR_INMOBI_ID";

	// Flurry
	public static String FLURRY = "YOUR_FLURRY_API_KEY";
	/**
	 * Flurry placements are referenced by these plain name strings rather than by numeric ids.
	 */
	public static String FLURRY_BANNER = "Basic_Banner";
	public static String FLURRY_INTERSTITIAL = "Basic_Interstitial";
}

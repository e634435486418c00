/*
 * Holds static constants: a table of vibration patterns in which only index 4 is non-empty, plus
 * ad-service settings and a store search query.
 */
package com.selvoro.talking.babytwins;

public class Options {
	public static final long[][] VIBRATOR_POOL = { {}, {}, {}, {}, {1000, 100, 50, 100} };
	public final static String YUME_QSPARAMS = "pubchannel=talkingcat";
	public final static String YUME_ADSERVERURL = "http://plg1.yumenetworks.com/";
	public final static String YUME_DOMAINID = "YOUR_YUME_DOMAIN_ID";
	
	public final static String ADMOB_ID = "YOUR_ADMOB_ID";
	public final static String LINK_MARKET = "market://search?q=pub:\"Sample Studio Apps\"";
}

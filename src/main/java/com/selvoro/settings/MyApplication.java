package com.selvoro.settings;

import android.app.Application;

/**
 * The application. This is the free build, which shows the start screen and the ad stand-ins.
 */
public class MyApplication extends Application {
	public static boolean Ads = true;
}

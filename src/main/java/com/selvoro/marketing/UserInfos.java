package com.selvoro.marketing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * What the marketing services are told about the user's app and device.
 */
public class UserInfos {

	/** The form parameters package, version, language and sdk, URL-encoded as a=b&c=d. */
	public static String UserParams(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return param("package", context.getPackageName()) + "&" + param("version", version) + "&"
				+ param("language", Locale.getDefault().getLanguage()) + "&" + param("sdk", String.valueOf(Build.VERSION.SDK_INT));
	}

	private static String param(String name, String value) {
		try {
			return name + "=" + URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return name + "=";
		}
	}
}

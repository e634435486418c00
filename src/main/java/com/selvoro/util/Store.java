package com.selvoro.util;

/**
 * Links to the app store.
 */
public class Store {
	private static final String PREMIUM = ".premium";

	/** The store page of packageId; a campaign that is not empty goes along as the referrer. */
	public static String getProductLink(String packageId, String campaign) {
		String link = "market://details?id=" + packageId;
		if (campaign != null && campaign.length() > 0) {
			link += "&referrer=" + campaign;
		}
		return link;
	}

	/** The package id of the premium edition of packageName. */
	public static String getPremiumPackageId(String packageName) {
		return packageName.endsWith(PREMIUM) ? packageName : packageName + PREMIUM;
	}
}

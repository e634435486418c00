package com.selvoro.marketing;

/**
 * Stand-in for the in-house cross-promotion spot of the ad service, which can't be had here.
 */
public class AppSpotIntern {
}

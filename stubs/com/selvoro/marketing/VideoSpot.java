package com.selvoro.marketing;

/**
 * Stand-in for the video ad spot of the ad service, which can't be had here.
 */
public class VideoSpot {
}

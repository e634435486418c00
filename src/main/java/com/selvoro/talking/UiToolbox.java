package com.selvoro.talking;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Small effects for the screens' images.
 */
public class UiToolbox {
	private static final int PULSE_MS = 500;

	private ImageView pulseImage;
	private int pulseTime;

	public UiToolbox(Activity activity) {
	}

	/** The image that startImagePulse lets grow and shrink, for pulseTime ms. */
	public void setImagePulse(ImageView imageView, int pulseTime) {
		pulseImage = imageView;
		this.pulseTime = pulseTime;
	}

	public void startImagePulse() {
		ScaleAnimation pulse = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		pulse.setDuration(PULSE_MS);
		pulse.setRepeatMode(Animation.REVERSE);
		// each repeat is one grow or one shrink
		pulse.setRepeatCount(pulseTime / PULSE_MS - 1);
		pulseImage.startAnimation(pulse);
	}
}

/*
 * Loads frame sequences from numbered drawables and plays one at a time in an ImageView.
 * loadResource fills imagePool with one list of frame resource ids per animation, and play looks
 * an animation up by its index there. A Timer fires every 100 ms and posts a Runnable to a
 * Handler, so frames are decoded and shown on the thread that built the object. A finite run tells
 * the listener when it ends, and stop cancels the timer and sets the playing index to -1.
 */
package com.selvoro.talking;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FrameAnimation {
	public static final int LOOP = -1;
	public static final int ONE_TIME = 1;
	public static final int FRAME_BASE = 30;

	public interface OnFrameAnimationListener {
		void OnAnimationFinish(int animation);
	}

	private OnFrameAnimationListener onFrameAnimationListener;
	private Timer timer;
	private ArrayList<ArrayList<Integer>> imagePool = new ArrayList<ArrayList<Integer>>();
	private final Handler handler = new Handler();
	private int animationPlaying = -1;
	private int currentFrame;
	private BitmapFactory.Options bitmapFactoryOptions;
	private Context context;
	private ImageView imageView;
	private String[] ids;

	public FrameAnimation(ImageView imageView, String[] ids) {
		this.imageView = imageView;
		this.ids = ids;

		context = this.imageView.getContext();
		bitmapFactoryOptions = new BitmapFactory.Options();
		bitmapFactoryOptions.inScaled = false;
		loadResource();
	}

	public void loadResource() {
		int endAnimation;
		int imageID;
		for (String id : ids) {
			// An id ending in a digit names one animation with frames id_N; any other id is a
			// prefix for animations id0, id1 and so on. For example "a" gives a0, a1 and onward,
			// while "game_dance5" gives just itself.
			if (id.matches(".*\\d$"))
				endAnimation = 1;
			else
				endAnimation = 999;
			for (int animation = 0; animation < endAnimation; ++animation) {
				ArrayList<Integer> imagePoolChild = new ArrayList<Integer>();
				int digitCounter = 0;
				for (int frame = 0; frame < 999; ++frame) {
					String idLookup;
					if (endAnimation == 999)
						idLookup = id + animation;
					else
						idLookup = id;
					// Detect how many digits the frame numbers of this animation use
					if (digitCounter == 0) {
						// Tries widths 1 to 3 on frame 0; if none exists the loop ends at 4, the
						// lookup below fails and the animation is empty. Example: finding a0_000
						// sets width 3, so later frames are looked up as a0_001, a0_002.
						for (digitCounter = 1; digitCounter < 4; ++digitCounter) {
							if (context
									.getResources()
									.getIdentifier(idLookup + "_" + String.format("%0" + digitCounter + "d", frame), "drawable",
											context.getPackageName()) > 0) {
								break;
							}
						}
					}
					imageID = context.getResources().getIdentifier(
							idLookup + "_" + String.format("%0" + digitCounter + "d", frame), "drawable", context.getPackageName());
					if (imageID == 0)
						break;
					imagePoolChild.add(imageID);
				}
				// An animation with no frames ends the numbered search for this id, so a missing
				// a2 also hides a3 and later.
				if (imagePoolChild.size() == 0)
					break;
				imagePool.add(imagePoolChild);
			}
		}
	}

	public void play(final int animation, final int repeats) {
		if (animation < imagePool.size() && imagePool.get(animation).size() != 0) {
			// Zero repeats returns without stopping what is already playing.
			if (repeats == 0) {
				return;
			}

			// Copy the frame ids of this animation:
			final ArrayList<Integer> imagePoolAnimation = new ArrayList<Integer>(imagePool.get(animation).size());
			for (int id : imagePool.get(animation))
				imagePoolAnimation.add(id);

			stop();
			animationPlaying = animation;
			final Runnable runnable = new Runnable() {
				private final int sizeAnimation = imagePoolAnimation.size();
				private int framePosition = 0;
				private int counter = 1;

				@Override
				public void run() {
					if (framePosition > -1) {
						imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),
								imagePoolAnimation.get(framePosition), bitmapFactoryOptions));
						currentFrame = framePosition;
						if (++framePosition >= sizeAnimation) {
							// Example with three frames and repeats 2: frames 0, 1, 2 show,
							// counter rises to 2, frames 0, 1, 2 show again, then the listener
							// fires. The listener is called without a null check, so it must be
							// set before a finite run ends; afterwards the timer keeps ticking
							// with framePosition at -1 until stop.
							if (repeats == LOOP || counter < repeats) {
								framePosition = 0;
								if (repeats != LOOP)
									++counter;
							} else {
								framePosition = -1;
								onFrameAnimationListener.OnAnimationFinish(animation);
							}
						}
					}
				}
			};
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(runnable);
				}
			}, 0, 100);
		}
	}

	public void stop() {
		if (timer != null)
			timer.cancel();
		animationPlaying = -1;
		System.gc();
	}

	public int getLength() {
		return imagePool.size();
	}

	public int currentAnimation() {
		return animationPlaying;
	}

	public int currentFrame() {
		return currentFrame;
	}

	public void setVisibility(int visibility) {
		imageView.setVisibility(visibility);
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}

	public void setOnFrameAnimationListener(OnFrameAnimationListener onFrameAnimationListener) {
		this.onFrameAnimationListener = onFrameAnimationListener;
	}
}

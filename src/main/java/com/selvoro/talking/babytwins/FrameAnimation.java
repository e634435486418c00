/*
 * Builds lists of drawable frame IDs per animation from resource naming patterns and plays one
 * list at a time in an ImageView. A Timer ticks every 100 ms and posts each step to a Handler, so
 * frames are drawn on the thread that created the object. play stops any earlier timer first. When
 * a finite run ends the listener, which must be set by then, is told, and the timer keeps ticking
 * idle until stop. Animation indices are positions in the pool across all ids in order.
 */
package com.selvoro.talking.babytwins;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class FrameAnimation {
	public interface OnFrameAnimationListener {
		void OnAnimationFinish(int animation);
    }

	private ImageView imageView = null;
	private Context context = null;
	private BitmapFactory.Options bitmapFactoryOptions = null;
	private ArrayList<ArrayList<Integer>> imagePool = new ArrayList<ArrayList<Integer>>();
	private OnFrameAnimationListener onFrameAnimationListener;
	private final Handler handler = new Handler();
	private String[] ids;
	/**
	 * -1 while nothing is playing; callers compare it to LOOP, which has the same value.
	 */
	private int animationPlaying = -1;
	private Timer timer;
	public static final int LOOP = -1;
	public static final int FRAME_BASE = 30;
	public static final int ONE_TIME = 1;
    private int currentFrame;
	
	public FrameAnimation(ImageView sourceImageView, String[] idList) {
		imageView = sourceImageView;
		ids = idList;
		context = imageView.getContext();
        bitmapFactoryOptions = new BitmapFactory.Options();
        bitmapFactoryOptions.inScaled = false;
        
        loadResource();
	}

	public void loadResource(){
		for(String id : ids) {
			// ids ending in a digit name a single animation, others a numbered series
			int endAnimation = id.matches(".*\\d$") ? 1 : 999;

			// For a series id this stops at the first number with no frames, so with "a0" and "a1"
			// present a missing "a2" ends the series even if "a3" exists.
			for(int animation = 0; animation < endAnimation; ++animation) { 
				ArrayList<Integer> imagePoolChild = new ArrayList<Integer>(); 
				int digitCounter = 0;
				
				for(int frame = 0; frame < 999; ++frame) {
					String idLookup = (endAnimation == 999) ? id + animation : id;
					// detect the zero padding width of the frame numbers
					if(digitCounter == 0) for(digitCounter = 1; digitCounter < 4; ++digitCounter) if(context.getResources().getIdentifier(idLookup + "_" + String.format("%0"+digitCounter+"d", frame), "drawable", context.getPackageName()) > 0) break;  
					// Width is probed once per animation on frame 0 with 1 to 3 digits, e.g. a0_00
					// gives width 2; if none matches, the loop leaves the width at 4.
					int imageID = context.getResources().getIdentifier(idLookup + "_" + String.format("%0"+digitCounter+"d", frame), "drawable", context.getPackageName());
					if(imageID == 0) break;
					imagePoolChild.add(imageID);
				}
				// An empty series also ends the id and is not added, so indices stay contiguous.
				if(imagePoolChild.size() == 0) break;
				imagePool.add(imagePoolChild);
			}
		}
	}
	
	public void play(final int animation, final int repeats){
		// Zero repeats or an empty series does nothing and leaves the current animation running.
		if(animation >= imagePool.size() || imagePool.get(animation).size() == 0 || repeats == 0) return;

		final ArrayList<Integer> imagePoolAnimation = new ArrayList<Integer>(imagePool.get(animation).size());
		for(Integer i: imagePool.get(animation)) imagePoolAnimation.add(i);
		
		stop();
		animationPlaying = animation;
		
		final Runnable runnable = new Runnable() {
			private final int sizeAnimation = imagePoolAnimation.size();
			private int framePosition = 0;
			private int counter = 1;
			
			@Override
			public void run() {
				if(framePosition > -1) {
					imageView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), imagePoolAnimation.get(framePosition), bitmapFactoryOptions));
                    currentFrame = framePosition;
					++framePosition;
				
					if(framePosition >= sizeAnimation) {
						// With repeats 2, counter is 1 after the first pass so the series
						// restarts, then reaches 2 and the run ends; ONE_TIME ends after a single
						// pass.
						if(repeats == LOOP || counter < repeats) {
							framePosition = 0;
							if(repeats != LOOP) ++counter;
						}
						else {
							// -1 parks the runnable so later ticks draw nothing.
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

	public void stop() {
		if(timer != null) timer.cancel();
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
	
	public void setVisibility(int value) {
		imageView.setVisibility(value);
	}
	
	public void setScaleType (ImageView.ScaleType scaleType){
		imageView.setScaleType(scaleType);
	}
	
	public void setOnFrameAnimationListener(OnFrameAnimationListener listener) { 
		onFrameAnimationListener = listener;
	}
}

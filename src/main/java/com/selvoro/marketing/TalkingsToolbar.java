/*
 * Fills a caller-supplied LinearLayout with one toolbar item per "framewall" asset and can run a
 * hint animation on the ScrollView that encloses it. The constructor also records the family flag
 * in the static isFamilyCategory, which FrameDetail reads to hide its download button.
 * scrollBottomAndTop scrolls down and back up once and then hands over to jiggle. jiggle nudges
 * the view back and forth and schedules itself again. Both methods require the layout's parent to
 * be a ScrollView.
 */
package com.selvoro.marketing;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

public class TalkingsToolbar {
	private LinearLayout linearLayout;
	private boolean tutorialScroll = true;
	private Context context;
	/**
	 * counter is static, so all instances share the jiggle step position.
	 */
	private static int counter;
	private static int[] ITEMS;
	private static boolean repeatJiggle = true;
	public static boolean isFamilyCategory;
	
	public TalkingsToolbar(Context context, LinearLayout scrollBarLayout) {
		this(context, scrollBarLayout, false);
	}
	
	public TalkingsToolbar(Context context, LinearLayout scrollBarLayout, boolean isFamilyFriendly) {
		isFamilyCategory = isFamilyFriendly;
		// create the custom list item
		this.context = context;
		linearLayout = scrollBarLayout;
		
		// load the list of items
		try {
			String[] aniList = context.getAssets().list("framewall");
			WallUtils buttons = new WallUtils(context);
			for (int a=0; a<aniList.length; a++) {
				// add the toolbar item
				buttons.addToolbarItem(linearLayout, "framewall" + File.separator + aniList[a]);
			}
		} catch (IOException e) {
		}
	}
	
	private void jiggle() {
		final ScrollView scrollView = (ScrollView) linearLayout.getParent();
		counter = 0;
		// The steps add up to zero, so each jiggle leaves the scroll position where it started.
		final int[] scrollBy = new int[]{8, 8, -8, -8, -8, -8, 8, 8};
		
		scrollView.postDelayed(new Runnable() {
			public void run() {
				// Eight ticks of 150 ms each apply the eight steps in order, starting 9 seconds
				// after the call.
				new CountDownTimer(150 * scrollBy.length, 150) {
				     public void onTick(long millisUntilFinished) {
				    	 try {
				    		 scrollView.smoothScrollBy(0, scrollBy[counter]);
				    		 counter ++;
				    	 } catch (Exception e) { // ignore scroll failures
				    	 }
				     }

				     public void onFinish() {
				    	 // repeat
				    	 if (repeatJiggle && counter >= scrollBy.length-1) {
				    		 counter = 0;
				    		 jiggle();
				    	 }
				     }
				  }.start();	
			}
		}, 9000);
	}
	
	public void scrollBottomAndTop() {
		// only run the tutorial scroll once
		if (tutorialScroll) {
			final ScrollView scrollView = (ScrollView) linearLayout.getParent();
			scrollView.postDelayed(new Runnable() {
				public void run() {
					final int height = linearLayout.getHeight();
					// The step size scales with the content height. For example, 2000 px gives 100
					// px steps, about 30 per 1500 ms at 50 ms per tick.
					final int scrollHeight = height / 20;
					tutorialScroll = false;
					final CountDownTimer countDownTimer = new CountDownTimer(1500, 50) {
					     public void onTick(long millisUntilFinished) {
					    	 scrollView.smoothScrollBy(0, -scrollHeight);
					     }

					     public void onFinish() {
					    	 jiggle();
					     }
					  };		
					// This timer runs first and scrolls down; when it finishes it starts the
					// upward timer, which in turn starts jiggle.
					new CountDownTimer(1500, 50) {
						 public void onTick(long millisUntilFinished) {
							 scrollView.smoothScrollBy(0, scrollHeight);}
						 public void onFinish() {
							 countDownTimer.start();}
					  }.start();			
				}
			}, 1000);
		}
	}
	
}

/*
 * Loads one sound per animation index and plays the one that matches an animation, keeping only
 * the last stream for stop.
 */
package com.selvoro.talking.babytwins;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundPool extends android.media.SoundPool {
	private Context context = null;
	private int[] animationTotal; 
	private String[] ids = null;
	/**
	 * Synchronized since loading may run on its own thread; play skips indices not loaded yet.
	 */
	private List<Integer> soundFile = Collections.synchronizedList(new ArrayList<Integer>());
	private int lastStreamId;

	public SoundPool(Context contextHandle, int totalStreams, boolean useOwnThread, String[] idList, int[] animationTotalList) {
		super(totalStreams, AudioManager.STREAM_MUSIC, 90);
		context = contextHandle;
		animationTotal = animationTotalList;
		ids = idList;
		if(useOwnThread) {
			final Thread thread = new Thread(new Runnable() {
				public void run() {
					loadResource();
				}
			});
			thread.start();
		}
		else {
			loadResource();
		}
	}

	private void loadResource() {
		int counter = 0;
		for(String id: ids) {
			for(int loop = 0; loop < animationTotal[counter]; ++loop){
				// A count above 1 appends the number, so "a" with 3 gives a0, a1 and a2; a count
				// of 1 uses the id itself.
				String idTemp = (animationTotal[counter] > 1) ? id + Integer.toString(loop) : id;
				int soundID = context.getResources().getIdentifier(idTemp, "raw", context.getPackageName());
				// Missing sounds take a -1 slot so later positions still line up with animation
				// indices.
				if(soundID > 0) soundFile.add(load(context, soundID, 1)); else soundFile.add(-1);
			}
			++counter;
		}
	}

	public void play(int index, boolean loop) {
		if(index < soundFile.size() && soundFile.get(index) >= 0) lastStreamId = play(soundFile.get(index), 1, 1, 1, !loop?0:-1, 1);
	}

	public void stop() {
		stop(lastStreamId);
	}
}

/*
 * Loads groups of raw sounds, one group per filename prefix, and plays a chosen or random sound
 * from a group. Each group's files are numbered from 0, and the group ends at the first missing
 * number. Only the last base-group stream is remembered, so stop cuts that stream and leaves
 * effect sounds playing.
 */
package com.selvoro.talking.babytwins;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Random;

public class SoundBaseFx extends android.media.SoundPool {
	public static final int RANDOM = -1;
	public static final int TYPE_BASE = 0;
	public static final  int TYPE_FX = 1;
	
	private ArrayList<ArrayList<Integer>> soundFiles = new ArrayList<ArrayList<Integer>>();
	private int lastBaseStreamId;
	private String[] preFilename = null; 

	public SoundBaseFx(Context context, int totalStreams, String[] preList) {
		super(totalStreams, AudioManager.STREAM_MUSIC, 90);
		preFilename = preList.clone();
		loadResource(context);
	}

	private void loadResource(Context context){
		for(int j = 0; j < preFilename.length; ++j) {
			ArrayList<Integer> soundFilesTemp = new ArrayList<Integer>();

			for(int loop = 0; loop < 999; ++loop){
				int soundID = context.getResources().getIdentifier(preFilename[j]+loop, "raw", context.getPackageName());
				if(soundID == 0) break;
				soundFilesTemp.add(load(context, soundID, 1));
			}
			
			soundFiles.add(soundFilesTemp);
		}
	}

	public void play(int type, int index, boolean loop) {
		// -1 means random. An empty group plays nothing.
		if(index < RANDOM || index >= soundFiles.get(type).size() || soundFiles.get(type).isEmpty()) return;
		if(index == RANDOM) index = new Random().nextInt(soundFiles.get(type).size());

		// Full volume on both channels, priority 1, normal rate; a loop count of -1 repeats until
		// stopped.
		int id = play(soundFiles.get(type).get(index), 1, 1, 1, !loop?0:-1, 1);
		if(type == TYPE_BASE) lastBaseStreamId = id;
	}

	public void stop() {
		stop(lastBaseStreamId);
	}
}

package com.selvoro.talking;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * Sounds are grouped per filename prefix, and the prefix's position is its type: 0 is TYPE_BASE, 1
 * is TYPE_FX.
 */
public class SoundBaseFx extends android.media.SoundPool {

	// RANDOM
	public static final int RANDOM=-1;
	
	//types
	public static final int TYPE_BASE=0;
	public static final int TYPE_FX=1;
	
	//sound
	private ArrayList<ArrayList<Integer>> soundFiles=new ArrayList<ArrayList<Integer>>();
	private int lastBaseStreamId;
	private String[] preFilename;
	
	public SoundBaseFx(Context context, int maxStreams, String[] preFilename) {
		super(maxStreams, AudioManager.STREAM_MUSIC, 90);
		this.preFilename=preFilename.clone();
		loadResource(context);
	}
	
	private void loadResource(Context context) {
		for (int prefixIndex=0;prefixIndex<preFilename.length;prefixIndex++) {
			int filenameid;
			ArrayList<Integer> soundFilesTemp=new ArrayList<Integer>();
			// Raw files prefix0, prefix1, … load until the first gap. A prefix without a "0" file
			// gives an empty group.
			for (int fileNumber=0;fileNumber<999;fileNumber++) {
				filenameid=context.getResources().getIdentifier(preFilename[prefixIndex]+fileNumber, "raw", context.getPackageName());
				if (filenameid==0) {
					break;
				}
				soundFilesTemp.add(load(context, filenameid, 1));
			}
			soundFiles.add(soundFilesTemp);
		}
	}
	
	public void play(int type, int id, boolean loop) {
		// id must be RANDOM or a valid index in the group; anything else, and any id of an empty
		// group, is ignored. type must be a loaded prefix index, or get() throws.
		if (id<RANDOM || id>=soundFiles.get(type).size() || soundFiles.get(type).isEmpty()) {
			return;
		}
		if (id==RANDOM) {
			id=new Random().nextInt(soundFiles.get(type).size());
		}

		// -1 loops forever and 0 plays once.
		int streamid=play(soundFiles.get(type).get(id), 1f, 1f, 1, loop?-1:0, 1f);
		if (type==TYPE_BASE) {
			// Only base streams are remembered, so stop() halts the last base sound and leaves
			// effects playing.
			lastBaseStreamId=streamid;
		}
	}
	
	public void stop() {
		stop(lastBaseStreamId);
	}
}

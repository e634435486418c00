/*
 * Loads raw sound resources into one flat list of sample ids, with one slot per animation frame,
 * and plays a sample by its slot. Loading runs either on the caller's thread or on a new
 * background thread. The list is synchronized because play may read it while that thread is still
 * adding slots.
 */
package com.selvoro.talking;

import android.content.Context;
import android.media.AudioManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SoundPool extends android.media.SoundPool {
	
	private List<Integer> soundFile=Collections.synchronizedList(new ArrayList<Integer>());
	private String[] ids;
	private int[] animationTotal;
	private Context context;
	private int lastStreamId;
	
	public SoundPool(Context context, int maxStreams, boolean thread, String[] ids, int[] animationTotal) {
		super(maxStreams, AudioManager.STREAM_MUSIC, 90);
		this.context=context;
		this.animationTotal=animationTotal;
		this.ids=ids;
		if (thread) {
			Thread thrSound=new Thread(new Runnable() {
				
				@Override
				public void run() {
					loadResource();
				}
			});
			thrSound.start();
		}
		else {
			loadResource();
		}
	}
	
	private void loadResource() {
		int indexresource=0;
		String idTemp;
		for (String id : ids) {
			// Each name in ids gets animationTotal entries at the same position; a count above 1
			// appends the frame number ("walk" with 3 gives walk0, walk1, walk2), a count of 1
			// uses the bare name, and 0 adds nothing.
			for (int i=0;i<animationTotal[indexresource];i++) {
				if (animationTotal[indexresource]>1) {
					idTemp=id+i;
				}
				else {
					idTemp=id;
				}
				int idfile=context.getResources().getIdentifier(idTemp, "raw", context.getPackageName());
				if (idfile>0) {
					soundFile.add(load(context, idfile, 1));
				}
				else {
					// A -1 placeholder keeps later slots aligned with their animation index when a
					// resource is missing, and play skips it.
					soundFile.add(-1);
				}
			}
			indexresource++;
		}
	}
	
	public void play(int animation, boolean loop) {
		// Until background loading reaches a slot, the size check turns the call into a no-op.
		if (animation<soundFile.size() && soundFile.get(animation)>=0) {
			lastStreamId=play(soundFile.get(animation), 1f, 1f, 1, loop?-1:0, 1f);
		}
	}
	
	public void stop() {
		stop(lastStreamId);
	}
}

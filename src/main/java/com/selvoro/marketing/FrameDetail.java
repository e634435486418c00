/*
 * Shows one talking character taken from the "framewall" assets and lets the user talk to it. The
 * Voice object reports its recording and playback through the OnVoiceListener callbacks, and
 * WallUtils reports random talk through OnTalkListener. Each callback switches the character's
 * animation to "l", "t" or "w" and sets the static flags buttonsBlocked, isRandomSound and
 * isTalking. The character shown is picked by WallLib.talkingTarget. Forward and back step through
 * the asset list, store the new name in WallLib.talkingTarget and relaunch this activity through
 * VideoAd. Leaving the screen passes "*TERMINATE*" as the target instead.
 */
package com.selvoro.marketing;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selvoro.talking.Voice;
import com.selvoro.util.Store;

import java.io.File;
import java.io.IOException;

public class FrameDetail extends Activity implements Voice.OnVoiceListener, WallUtils.OnTalkListener {
	private Ad ad;
	private Voice voice;
	/**
	 * These flags are static, so they are shared by every instance and are not reset when a new
	 * one is created; only the callbacks and onCreate change them.
	 */
	public static boolean isTalking, buttonsBlocked, isIdle, isRandomSound;
	private String talking;
	private boolean isUnderground;
	private int currentId;
	private String[] aniList;
	private WallUtils item;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.framewall_detail1);
        // The download button is hidden on package names ending in ".underground.premium" and
        // whenever TalkingsToolbar last recorded the family category.
        isUnderground = getApplicationContext().getPackageName().endsWith(".underground.premium");
		if (isUnderground || TalkingsToolbar.isFamilyCategory) {
			findViewById(R.id.img_b_download).setVisibility(View.INVISIBLE);
		}

		try {
			// The asset names are used both to find currentId and to step between characters in
			// showInterstitial.
			aniList = getAssets().list("framewall");
		} catch (IOException e) {
		}

        isRandomSound = false;
        talking = WallLib.talkingTarget;
        System.out.println("Talking: " + talking);
        // currentId is the position of WallLib.talkingTarget in aniList, matched without regard to
        // case.
        currentId = getCurrentAni(talking);
    }

	@Override
	public void onStart() {
		super.onStart();
        if (ad != null) ad.start(60L);
	}

    @Override
    protected void onResume() {
        super.onResume();

        // in the event of reuse release previous use first
        if (voice != null) voice.release();
        voice = new Voice(this);
        voice.setAmplitudeLimitAutomatically(WallLib.extraAutoWall);
        voice.readPreferences();
        voice.setRandom(true);
        voice.setOnVoiceListener(this);
        
        // resume 3rd party ad
        if (ad != null) ad.resume();
        
        // start the talking wall
        item = new WallUtils(this);
        // The listener is set before random talk starts, so OnRandomTalkStart and OnRandomTalkEnd
        // already reach this activity.
        item.setOnTalkListener(this); // for random talking animation
        if (item != null) item.startRandomTalk((ImageView) findViewById(R.id.img_a_char));
        // WallLib.isAlive is true only between this onResume and the next onPause.
        WallLib.isAlive = true;

        // finalize
        voice.listen(false);
        showTalking();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (ad != null) ad.pause();
        if (voice != null) {
        	// The listener is removed before stopping, so no callback of this activity runs once
        	// it is paused.
        	voice.setOnVoiceListener(null);
        	voice.stop();
        }
        item.setOnTalkListener(null);
        WallLib.isAlive = false;
   }

    @Override
    public void onStop() {
        super.onStop();
        if (ad != null) ad.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voice != null) voice.release();
        if (ad != null) ad.destroy(false);
    }
    
    @Override
    public void onBackPressed() {
        showInterstitial(0);
        finish();
        super.onBackPressed();
    }
    
    /**
     * All buttons, including the character itself, are ignored while the shared buttonsBlocked
     * flag is set.
     */
    public void onButtonClicked(View v) {
    	if (!buttonsBlocked) {
    		if (v.getId() == R.id.img_a_char) { // main component
    			item.makeRandomSound((ImageView) findViewById(R.id.img_a_char));
    		} else if (v.getId() == R.id.img_b_backward) {
    			showInterstitial(-1);
    		} else if (v.getId() == R.id.img_b_forward) {
    			showInterstitial(1);
    		} else if (v.getId() == R.id.img_b_download) {
        		// check validity
     		   	if (talking != null && !isUnderground) {
     		   		// The package id is the text after the first dot of the character name, for
     		   		// example "a.b.c" gives "b.c"; a name without a dot is used whole, because
     		   		// indexOf returns -1.
     		   		String packageId = talking.substring(talking.indexOf(".") + 1);
     		   		String link = Store.getProductLink(packageId, "");
        		   	startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(link)));
        	   	}
        	} else if (v.getId() == R.id.img_b_back) {
                showInterstitial(0);
        		finish();
        	} else if (v.getId() == R.id.img_b_home) { // go back to main activity
        		showInterstitial(0);
        		FrameWall.backQuit = true;
        		finish();
        	}
    	}
    }

    // display the activity layout
    private void showTalking() {
    	// Characters are loaded from the asset path "framewall/<name>".
    	item.setTalking("framewall" + File.separator + talking);
    	item.addTalkingItem((ImageView) findViewById(R.id.img_a_bg), (ImageView) findViewById(R.id.img_a_char));	
    }

    // get the current ID for the current list item
    private int getCurrentAni(String current) {
        for (int a=0; a<aniList.length; a++) {
            // check matching condition
            if (aniList[a].equalsIgnoreCase(current)) {
                return a;
            }
        }
        // An unknown or missing name falls back to the first asset.
        return 0;
    }

    /**
     * target 1 steps forward and -1 steps back, wrapping around the list. With 5 assets, forward
     * from index 4 gives 0 and back from 0 gives 4. Any other non-zero value relaunches the same
     * character, and 0 ends the screen.
     */
    private void showInterstitial(int target) {
    	String action;
    	if (target != 0) {
            // The voice is released before this activity is relaunched for another character.
            if (voice != null) voice.release();

    		// update current ID
    		if (target == 1) {
    			currentId ++;
    			if (currentId >= aniList.length) currentId = 0;
    		} else if (target == -1) {
    			currentId --;
    			if (currentId < 0) currentId = aniList.length-1;
    		}
    		WallLib.talkingTarget = aniList[currentId];
			action = FrameDetail.class.getName();
    	} else {
    		action = "*TERMINATE*";
    	}
		Intent intent =  new Intent(getApplicationContext(), VideoAd.class);
		// override interstitial length
		intent.putExtra("time_override", 0L);
		intent.putExtra("ExtraActivityTarget", action);
		startActivity(intent);
		// This instance always finishes, so the relaunched detail takes its place instead of
		// stacking up.
		finish();
    }

	private void lockButtons(boolean isBlock) {
		Handler overflowHandler = null;
		Runnable overflowRunnable = null;
		// While blocked, a runnable posted for 5000 ms clears the flag, so the buttons cannot stay
		// locked if no callback arrives.
		if (isBlock) {
			buttonsBlocked = true;
			overflowHandler = new Handler();
			overflowRunnable = new Runnable() {
				public void run() {
					buttonsBlocked = false;
				}
			};
			overflowHandler.postDelayed(overflowRunnable, 5000);
		} else {
			buttonsBlocked = false;
			overflowHandler.removeCallbacks(overflowRunnable);
		}
	}
	
	@Override
	public void OnRecordStart() {
		System.out.println("VOICE: OnRecordStart()");
		// During random talk the record callbacks neither animate the character nor play back.
		if (!isRandomSound) item.runAnimation((ImageView) findViewById(R.id.img_a_char), "l");
	}
	
	@Override
	public void OnRecordStop() {
		System.out.println("VOICE: OnRecordStop()");
		if (!isRandomSound) {
			// The last recording is played back at the first output frequency in
			// Voice.AUDIO_FREQUENCY_OUT.
			voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[0], 0);
			item.runAnimation((ImageView) findViewById(R.id.img_a_char), "t");
		}
	}

	@Override
	public void OnPlayStart(int sequence) {
		System.out.println("VOICE: OnPlayStart(" + sequence + ")");
		buttonsBlocked = false;
	}
	
	@Override
	public void OnPlayStop(int sequence) {
		System.out.println("VOICE: OnPlayStop(" + sequence + ")");
		buttonsBlocked = false;
		voice.listen(false);
		// When playback ends the character returns to "w" and listening starts again; OnError does
		// the same so the screen recovers after a failure.
		item.runAnimation((ImageView) findViewById(R.id.img_a_char), "w");
	}

	@Override
	public void OnError() {
		System.out.println("VOICE: OnError()");
		buttonsBlocked = false;
		voice.listen(false);
		item.runAnimation((ImageView) findViewById(R.id.img_a_char), "w");
	}

	@Override
	public void OnRandomTalkStart() {
		System.out.println("VOICE: OnRandomTalkStart()");
		buttonsBlocked = false;
		// isRandomSound stays set until OnRandomTalkEnd, so recordings made in between are not
		// played back.
		isRandomSound = true;
		voice.listen(true);
		item.runAnimation((ImageView) findViewById(R.id.img_a_char), "t");
	}

	@Override
	public void OnRandomTalkEnd() {
		System.out.println("VOICE: OnRandomTalkEnd()");
		isTalking = false;
		buttonsBlocked = false;
		isRandomSound = false;
		voice.listen(false);
		item.runAnimation((ImageView) findViewById(R.id.img_a_char), "w");
	}

}

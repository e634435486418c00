/*
 * Runs the main screen, where one frame animation, its sounds, vibration and a voice recorder form
 * a cycle in which touches, recording and playback each pick the next animation. Every switch goes
 * through playAnimation, which stops running sound and vibration, resolves special indices to real
 * frame series, and then starts sound, vibration and frames with the same index. When a one-time
 * animation ends, the listener returns to the looping wait animation. Playback stops in onStop and
 * sound resources are released in onDestroy.
 */
package com.selvoro.talking.babytwins;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.AppSpot;
import com.selvoro.talking.UserPreferencesActivity;
import com.selvoro.talking.Vibration;
import com.selvoro.talking.Voice;

import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
	private FrameAnimation frameAnimation;
	private SoundPool soundPool;
	private SoundBaseFx soundBaseFX;
	private SharedPreferences sharedPreferences;
	private Vibration vibration;
	private Voice voice;
	private AppSpot appSpot;
	private Ad ad; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Init
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // load animation
        frameAnimation = new FrameAnimation((ImageView)findViewById(R.id.ImageViewMainAnimation), new String[] {Animations.ANIMATION_ID,"game_dance5","game_dance8"});
        frameAnimation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener() {
        	public void OnAnimationFinish(int animation) {
        		playAnimation(Animations.ANIMATION_WAIT, FrameAnimation.LOOP, false);
        	}
        });
        
        // load sounds
        soundPool = new SoundPool(this, 1, false, new String[] {Animations.ANIMATION_ID,"game_dance_media1","game_dance8"}, new int[] {frameAnimation.getLength()-2,1,1});
        // Group 0 (TYPE_BASE) uses prefix "" and group 1 (TYPE_FX) uses prefix "e".
        soundBaseFX = new SoundBaseFx(this, 1, new String[] {"","e"});
    	
    	// Load auxiliary object
    	sharedPreferences = getSharedPreferences(this.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    	vibration = new Vibration(this, sharedPreferences);
        new Audio(this, sharedPreferences);
        new Background((ImageView)findViewById(R.id.ImageViewMainBackground));
    	findViewById(R.id.ImageViewMainAppList).setOnClickListener(this);
    	voice = new Voice(this);
    	// -1 is passed when the starting intent has no such extra.
    	voice.setAmplitudeLimitAutomatically(getIntent().getIntExtra(Voice.INTENT_EXTRA_AUTO, -1));
    	voice.setOnVoiceListener(new Voice.OnVoiceListener() {
			@Override
			public void OnRecordStart() {
				playAnimation(Animations.ANIMATION_LISTEN[0], FrameAnimation.LOOP, false);
			}
			@Override
			public void OnRecordStop() {
				playAnimation(Animations.ANIMATION_TALK_RANDOM, FrameAnimation.LOOP, false);
			}
			@Override
			public void OnPlayStart(int sequence) {
			}
			@Override
			public void OnPlayStop(int sequence) {
                // Half the time, while the random flag is set, the other talk animation answers.
                // sequence 0 picks ANIMATION_TALK[1]. Clearing the flag stops replies from
                // chaining.
                if(new Random().nextInt(2) == 0 && voice.getRandom()) {
                    voice.setRandom(false);
                    int index = Animations.ANIMATION_TALK[sequence==0?1:0];
                    playAnimation(index, FrameAnimation.LOOP, false);
                }
                else {
                    voice.setRandom(true);
                    playAnimation(Animations.ANIMATION_WAIT, FrameAnimation.LOOP, false);
                }
			}
			@Override
			public void OnError() {
			}
		});
    	
        // Option menu
    	findViewById(R.id.ImageViewMainOptions).setOnClickListener(this);
    	
        // touch
        for(int loop = 1; loop < 99; ++loop) {
        	int resourceID = getResources().getIdentifier("ViewMainTouch"+loop, "id", getPackageName());
        	if(resourceID == 0) break;
        	findViewById(resourceID).setOnTouchListener(this);
        }
       
        // set Navigation
        new Navigation(this, Navigation.HOME).reset();
         
        // ads
        ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutMainAd));
        appSpot = new AppSpot((ImageView)findViewById(R.id.ImageViewMainAppSpot), "com.selvoro.talking.baum.TalkingBabsyBaby");
        
        // Screen Settings
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onStart() {
		// Init 
		super.onStart();
		
		voice.readPreferences();
		voice.setRandom(true);
		vibration.readPreferences();
        ad.start();
        appSpot.start(AppSpot.DELAY_DEFAULT);		
       
        // -1 means no animation is running, as on first start or after onStop, so returning to the
        // screen replays the start animation once.
        if(frameAnimation.currentAnimation() == FrameAnimation.LOOP) playAnimation(Animations.ANIMATION_START, FrameAnimation.ONE_TIME, false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		 int index = intent.getIntExtra(Animations.EXTRA_ANIMATION, Animations.NO_ANIMATION);
		 // -1 is the default when the extra is absent, and then the start animation plays.
		 if(index == FrameAnimation.LOOP) playAnimation(Animations.ANIMATION_START, FrameAnimation.ONE_TIME, false);
		 else playAnimation(index, FrameAnimation.ONE_TIME, false);
	}
	
	@Override
	public void onStop() {
		super.onStop();

		// stop all aspects of animation
        frameAnimation.stop();

        // Stop all Sound
        voice.stop();
        vibration.stop();
        soundPool.stop();
        soundBaseFX.stop();

		// stop en pause ads
		ad.stop();
        appSpot.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	    
    	// destroy sounds
	    soundPool.release();
	    soundPool = null;
	    soundBaseFX.release();
	    soundBaseFX = null;
	    voice.release();
	    
	    ad.destroy();
	}
	
	private void playAnimation(final int animation, final int loop, final boolean loopSound) {
		stopAnimation(animation);
		
		int currentAnimation = animation;
		
		if(Animations.isWaitAnimation(currentAnimation)) { 
			voice.listen(false);
		}
		else if(Animations.isListenAnimation(currentAnimation)) {
			;
		}
		else if(Animations.isTalkAnimation(currentAnimation)) {
            int type = 0;
            // type 0 or 1 tells voice.play which talk animation is showing and picks its output
            // frequency.
            if(currentAnimation == Animations.ANIMATION_TALK[1]) type = 1;
			voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[type], type);
		}
		else if(currentAnimation == Animations.ANIMATION_TALK_RANDOM) {
			int random = new Random().nextInt(Animations.ANIMATION_TALK.length);
			currentAnimation = Animations.ANIMATION_TALK[random];
			voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[random], random);
		}
        else if(Animations.isTalkSpecialAnimation(currentAnimation)) {
            // Special 7 and 8 show talk frames 0 and 1 while a random effect sound plays.
            if(currentAnimation == Animations.ANIMATION_TALK_SPECIAL[0]) currentAnimation = Animations.ANIMATION_TALK[0];
            else currentAnimation = Animations.ANIMATION_TALK[1];
            soundBaseFX.play(SoundBaseFx.TYPE_FX, SoundBaseFx.RANDOM, false);
        }
        
		// All three use the resolved index, so sound slot, vibration and frames agree.
		soundPool.play(currentAnimation, loopSound);
		vibration.vibrate(currentAnimation);
		frameAnimation.play(currentAnimation, loop);
	}

	private void stopAnimation(final int animation) {
		// The voice keeps running only for listen and talk indices; 999 is neither, so a random
		// talk first stops the voice and then plays it again.
		if(!Animations.isListenAnimation(animation) && !Animations.isTalkAnimation(animation)) voice.stop();
		vibration.stop();
		soundPool.stop();
        soundBaseFX.stop();
	}

    @Override
	public boolean onTouch(View view, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// The tag must parse as an integer or Integer.valueOf throws; only the press starts an
			// animation, and returning true consumes every event.
			playAnimation(Integer.valueOf(view.getTag().toString()), FrameAnimation.ONE_TIME, false);
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		Intent intent;

        switch(view.getId()) {
		case R.id.ImageViewMainAppList:
			intent = new Intent(this, AppList.class);
			intent.putExtra("CallBy", "Talking");
			startActivity(intent);
			break;
		case R.id.ImageViewMainOptions:
			startActivity(new Intent(this, UserPreferencesActivity.class));
			break;
		}
	}
}

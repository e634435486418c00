/*
 * Runs a dance-matching game: each round picks a new target dance, loops its animation and music,
 * and the player taps one of four buttons. A matching button plays the together animation, whose
 * finish triggers the win animation and sound; a wrong one plays the lost animation and sound, and
 * any finished animation that is not a together dance starts the next round. Recording a voice
 * interrupts the round with listen and talk animations, and the end of voice playback starts a new
 * round. mediaPlayer is replaced on every music change and is shared with pause and destroy, which
 * stop and release it.
 */
package com.selvoro.game.dance;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.talking.Animations;
import com.selvoro.talking.FrameAnimation;
import com.selvoro.talking.FrameAnimation.OnFrameAnimationListener;
import com.selvoro.talking.Navigation;
import com.selvoro.talking.SoundPool;
import com.selvoro.talking.Voice;
import com.selvoro.talking.Voice.OnVoiceListener;
import com.selvoro.talking.babytwins.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameDanceActivity extends Activity implements OnClickListener, OnFrameAnimationListener {

	public static final String GAME_ID = "game_dance";
	private FrameAnimation frameAnimation;
	private SoundPool soundPool;
	private Ad ad;
	
	private Dance dance;
	private Voice voice;
	
	/**
	 * Animation ids played while the voice is recorded (listen) and replayed (talk).
	 */
	private int animationListen = 10;
	private int animationTalk[] = {11, 12};
	
	/**
	 * An initial player exists so the first startGame can stop and release it like any later one.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Music per dance, indexed by dance id 0 to 3.
	 */
	private int mediaPool[] = {R.raw.game_dance_media0, R.raw.game_dance_media1, R.raw.game_dance_media2, R.raw.game_dance_media3};
	
	private final Handler handler = new Handler();
	private Timer timer[] = new Timer[1];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_dance);
		findViewById(R.id.ImageViewGameDanceButton1).setOnClickListener(this);
		findViewById(R.id.ImageViewGameDanceButton2).setOnClickListener(this);
		findViewById(R.id.ImageViewGameDanceButton3).setOnClickListener(this);
		findViewById(R.id.ImageViewGameDanceButton4).setOnClickListener(this);
		
		frameAnimation = new FrameAnimation((ImageView)findViewById(R.id.ImageViewGameDanceAnimation), new String[]{GAME_ID, "a" + Animations.ANIMATION_LISTEN[0], "a" + Animations.ANIMATION_TALK[0], "a" + Animations.ANIMATION_TALK[1]});
		frameAnimation.setOnFrameAnimationListener(this);
		
		soundPool = new SoundPool(this, 1, false, new String[]{GAME_ID}, new int[]{frameAnimation.getLength()});
		
		new Navigation(this, Navigation.GAME_DANCE);
		
		voice = new Voice(this);
		voice.setOnVoiceListener(new OnVoiceListener() {
			
			@Override
			public void OnRecordStop() {
				// The same random index picks the talk animation and the output pitch, e.g. 1
				// pairs animation 12 with AUDIO_FREQUENCY_OUT[1].
				int random = new Random().nextInt(animationTalk.length);
				frameAnimation.play(animationTalk[random], FrameAnimation.LOOP);
				voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[random], 0);
			}
			
			@Override
			public void OnRecordStart() {
				// Music and effects stop before the listen loop replaces the dance.
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				soundPool.stop();
				frameAnimation.play(animationListen, FrameAnimation.LOOP);
			}
			
			@Override
			public void OnPlayStop(int sequence) {
				// The end of playback resumes the game with a fresh dance.
				startGame();
			}
			
			@Override
			public void OnPlayStart(int sequence) {
			}
			
			@Override
			public void OnError() {
			}
		});
		
		dance = new Dance();
		
		this.ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutGameDanceAd));
		
		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ad.start(60);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A fresh Timer is needed because onPause cancels the previous one; the 500 ms start is
		// posted to the handler so it runs on the thread that created the activity.
		timer[0] = new Timer();
		timer[0].schedule(new TimerTask() {
			
			@Override
			public void run() {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						startGame();
					}
				});
			}
		}, 500);
		ad.resume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		soundPool.stop();
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		frameAnimation.stop();
		voice.stop();
		for (Timer t : timer)
			if (t != null)
				t.cancel();
		ad.pause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ad.stop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		soundPool.release();
		soundPool = null;
		// Releases whichever player startGame or onClick created last.
		mediaPlayer.release();
		mediaPlayer = null;
		voice.release();
		ad.destroy(false);
	}
	
	/**
	 * start the game
	 */	
	private void startGame() {
		// Picks a dance different from the last and loops it; the old player is released and a new
		// one created for that dance's track, so the music matches the current dance.
		dance.setDance();
		frameAnimation.play(dance.getCurrentDance(), FrameAnimation.LOOP);
		
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		mediaPlayer.release();
        mediaPlayer = MediaPlayer.create(GameDanceActivity.this, mediaPool[dance.getCurrentDance()]);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
	}
	
	@Override
	public void OnAnimationFinish(int animationId) {
		// Together ids 4 to 7 come only from a correct click, and their finish leads to the win
		// animation; win and lost finishes fall through to a new round.
		if (dance.isDancingTogether(animationId)) {
			frameAnimation.play(Dance.DANCE_WIN, FrameAnimation.ONE_TIME);
			
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			soundPool.play(Dance.DANCE_WIN, false);
		} else {
			startGame();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Clicks are ignored while any id above 3 is showing (together, win, lost, listen or
		// talk).
		if (frameAnimation.currentAnimation() <= Dance.DANCE_4) {
			int id = 0;
			switch (v.getId()) {
				case R.id.ImageViewGameDanceButton1:
					id = Dance.DANCE_1;
					break;
				case R.id.ImageViewGameDanceButton2:
					id = Dance.DANCE_2;
					break;
				case R.id.ImageViewGameDanceButton3:
					id = Dance.DANCE_3;
					break;
				case R.id.ImageViewGameDanceButton4:
					id = Dance.DANCE_4;
					break;
			}
			if (dance.isDance(id)) {
				// The together animation is the solo id plus 4, e.g. button 3 gives id 2 and
				// animation 6; the dance's track restarts from the beginning.
				frameAnimation.play(id + 4, FrameAnimation.ONE_TIME);
				
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
		        mediaPlayer = MediaPlayer.create(GameDanceActivity.this, mediaPool[dance.getCurrentDance()]);
		        mediaPlayer.setLooping(true);
		        mediaPlayer.start();
			} else {
				// A wrong pick stops the music and plays the lost animation and sound; when that
				// animation finishes, a new round starts.
				frameAnimation.play(Dance.DANCE_LOST, FrameAnimation.ONE_TIME);
				
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				soundPool.play(Dance.DANCE_LOST, false);
			}
		}
	}
	
}

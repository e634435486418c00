package com.selvoro.game.train;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvoro.marketing.Ad;
import com.selvoro.talking.Animations;
import com.selvoro.talking.FrameAnimation;
import com.selvoro.talking.Navigation;
import com.selvoro.talking.SoundPool;
import com.selvoro.talking.Voice;
import com.selvoro.talking.babytwins.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the class for the train game. It is the entry point for the game and gets the user input.
 * Each click on the button changes the speed of the train.
 * 
 */
public class GameTrainActivity extends Activity implements View.OnClickListener, FrameAnimation.OnFrameAnimationListener {
	private TextView textView;
	private SoundPool soundPool;
	private Ad ad;
	private Voice voice;
	// animation indices for listening and talking
	private int animationListen = 4;
	/**
	 * Speeds 0 to 3 are used directly as animation and sound indices, so the listen and talk
	 * indices must stay above the max speed.
	 */
	private int[] animationTalk = { 5, 6 };
	private Speed speed;
	private FrameAnimation frameAnimation;
	private final Handler handler = new Handler();
	private Timer[] timer = new Timer[1];
	public static final String GAME_ID = "game_train";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set the layout for this screen and set the click listener
		setContentView(R.layout.game_train);
		this.textView = (TextView) this.findViewById(R.id.TextViewGameTrain);
		this.findViewById(R.id.ImageViewGameTrainButton).setOnClickListener(this);

		frameAnimation = new FrameAnimation((ImageView) findViewById(R.id.ImageViewGameTrainAnimation), new String[] { GAME_ID, "a" + Animations.ANIMATION_LISTEN[0], "a" + Animations.ANIMATION_TALK[0],
				"a" + Animations.ANIMATION_TALK[1] });
		frameAnimation.setOnFrameAnimationListener(this);

		this.soundPool = new SoundPool(this, 1, false, new String[] { GAME_ID }, new int[] { frameAnimation.getLength() });
		new Navigation(this, Navigation.GAME_TRAIN);

		this.voice = new Voice(this);
		// catch recording events.
		voice.setOnVoiceListener(new Voice.OnVoiceListener() {
			@Override
			public void OnRecordStart() {
				soundPool.stop();
				// play listen animation
				frameAnimation.play(animationListen, FrameAnimation.LOOP);
			}

			@Override
			public void OnRecordStop() {
				// get talking animation by a random
				int random = new Random().nextInt(animationTalk.length);
				frameAnimation.play(animationTalk[random], FrameAnimation.LOOP);
				// play the voice that just was recorded with the frequency matching the talking animation
				voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[random], 0);
			}

			@Override
			public void OnPlayStart(int sequence) {
			}

			@Override
			public void OnPlayStop(int sequence) {
				// After playback the train loop resumes at the current speed. Unlike startGame,
				// the speed is kept.
				frameAnimation.play(speed.getSpeed(), FrameAnimation.ONE_TIME);
				soundPool.play(speed.getSpeed(), false);
			}

			@Override
			public void OnError() {
			}
		});

		this.speed = new Speed();

		this.ad = new Ad(this, (LinearLayout) this.findViewById(R.id.LinearLayoutGameTrainAd));

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ad.start(60L);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// start the game after a short delay on the main thread
		timer[0] = new Timer();
		timer[0].schedule(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the timer's own thread. Posting moves startGame onto the
				// main thread.
				handler.post(new Runnable() {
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
		frameAnimation.stop();
		voice.stop();
		// stop all timer
		for (Timer t : timer) {
			if (t != null) {
				t.cancel();
			}
		}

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
		voice.release();
		ad.destroy(false);
	}

	/**
	 * Called on every resume, so the speed always starts again at 0.
	 */
	private void startGame() {
		// reset the speed
		speed.reset();

		// set the default text and animation
		setText();
		frameAnimation.play(speed.getSpeed(), FrameAnimation.ONE_TIME);

		// start sound
		soundPool.play(speed.getSpeed(), false);
	}

	/** sets the default text and place the number where it shall be */
	private void setText() {
		// Shows speed + 1, so speed 0 appears as 1 and the max speed 3 as 4.
		textView.setText(String.format(getString(R.string.game_train_speed), speed.getReadable(speed.getSpeed())));
	}

	/**
	 * Every finished animation, including listen and talk ones, restarts the one-shot animation
	 * and sound for the current speed.
	 */
	@Override
	public void OnAnimationFinish(int animation) {
		// make the sound and the animation loop
		frameAnimation.play(speed.getSpeed(), FrameAnimation.ONE_TIME);
		soundPool.play(speed.getSpeed(), false);
	}

	@Override
	public void onClick(View view) {
		// increase the speed
		if (frameAnimation.currentAnimation() != animationListen && frameAnimation.currentAnimation() != animationTalk[0] && frameAnimation.currentAnimation() != animationTalk[1]) {
			// The text shows the new speed at once. The animation and sound follow only when the
			// current loop finishes.
			speed.increaseSpeed();
			setText();
		}
	}
}

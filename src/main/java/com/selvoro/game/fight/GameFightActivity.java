package com.selvoro.game.fight;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
 * This is the class for the fight game
 * It shows the fight image and 2 buttons. Each push on a button moves the fight image one step into one direction.
 * If the image has reached one end then that side won and the win animation plays.
 */
public class GameFightActivity extends Activity implements View.OnTouchListener, FrameAnimation.OnFrameAnimationListener {
	private Voice voice;
	private Ad ad;
	private Fight fight;
	// animation indices for listening and talking
	private int animationListen = 3;
	/**
	 * Touches are ignored while the listen or talk animations play. The talk index also picks the
	 * matching Voice.AUDIO_FREQUENCY_OUT entry, so that array needs at least as many entries as
	 * this one.
	 */
	private int animationTalk[] = { 4, 5 };
	private SoundPool soundPool;
	private ImageView imageViewButton[] = new ImageView[2];
	private FrameAnimation frameAnimation;
	private final Handler handler = new Handler();
	/**
	 * Holds the start-delay timer. onResume makes a new one each time and onPause cancels it.
	 */
	private Timer timer[] = new Timer[1];
	public static final String GAME_ID = "game_fight";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.game_fight);

		imageViewButton[0] = (ImageView) findViewById(R.id.ImageViewGameFightButton1);
		imageViewButton[1] = (ImageView) findViewById(R.id.ImageViewGameFightButton2);
		for (ImageView iView : imageViewButton) {
			iView.setOnTouchListener(this);
		}

		ImageView imageViewAnimation = (ImageView) findViewById(R.id.ImageViewGameFightAnimation);
		imageViewAnimation.setOnTouchListener(this);

		frameAnimation = new FrameAnimation(imageViewAnimation, new String[] { GAME_ID, "a" + Animations.ANIMATION_LISTEN[0], "a" + Animations.ANIMATION_TALK[0],
				"a" + Animations.ANIMATION_TALK[1] });
		frameAnimation.setOnFrameAnimationListener(this);

		soundPool = new SoundPool(this, 1, false, new String[] { GAME_ID }, new int[] { frameAnimation.getLength() });
		new Navigation(this, Navigation.GAME_FIGHT);

		// Fight draws into the same view as the frame animation, so the start and win animations
		// replace the fight image until reset() shows it again.
		fight = new Fight(imageViewAnimation);
		// get if somebody have won
		fight.setOnWinListener(new Fight.OnWinListener() {
			@Override
			public void onWin(int animation) {
				frameAnimation.play(animation, FrameAnimation.ONE_TIME);
				soundPool.play(1, false);
			}
		});

		voice = new Voice(this);
		// get if the listener needs to start / stop to listen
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
				// After the recorded voice has played back, a new round begins with the start
				// animation.
				startGame();
			}

			@Override
			public void OnError() {
			}
		});

		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutGameFightAd));

		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// make hard volume button control the volume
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
				// The TimerTask runs on the timer's own thread. Posting to the handler, created on
				// the main thread, moves startGame there.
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
		// stop recording if it was started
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
	 * this function will start the animation that shows the user that the game started
	 */
	private void startGame() {
		// presses wait until the start animation has finished
		fight.setGameRunning(false);
		// play the start animation
		frameAnimation.play(0, FrameAnimation.ONE_TIME);
	}

	@Override
	public void OnAnimationFinish(int animation) {
		// When the start animation finishes, centre the fight image and accept presses. Any other
		// finished animation, such as a win, starts a new round, so rounds repeat.
		if (animation == 0) {
			// reset the fight position for a new game
			fight.reset();
			fight.setGameRunning(true);
		} else {
			startGame();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// move the fight position depending on the touched button
		if (frameAnimation.currentAnimation() != animationListen && frameAnimation.currentAnimation() != animationTalk[0] && frameAnimation.currentAnimation() != animationTalk[1]) {
			// Only ACTION_DOWN counts, so one press is one step however long it is held. Presses
			// do nothing before the start animation finishes and after a win.
			if (fight.isGameRunning() && event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				// Button 1 moves towards image 0 and win animation 1. Button 2 moves towards the
				// last image and win animation 2.
				case R.id.ImageViewGameFightButton1:
					fight.decreasePosition();
					break;
				case R.id.ImageViewGameFightButton2:
					fight.increasePosition();
					break;
				}
			}
		}

		// Always consume the event, also for touches on the animation view, which move nothing.
		return true;
	}
}

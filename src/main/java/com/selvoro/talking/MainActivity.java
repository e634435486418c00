/*
 * Runs the home screen of the talking character. Touch zones, voice callbacks and lifecycle events
 * all go through playAnimation, which stops running sound and vibration, resolves the animation
 * index by its role, then starts sound, vibration and frames under that same index. Voice
 * callbacks chain listen, talk and wait, and the frame listener returns every finished one-shot
 * animation to the looping wait animation. Clicks open games, an app list or settings, most of
 * them through a video ad screen.
 */
package com.selvoro.talking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvoro.inapp.balloons.BalloonsActivity;
import com.selvoro.inapp.kidspaint.KidsPaintActivity;
import com.selvoro.inapp.princessbabygame.PrincessBabyGameActivity;
import com.selvoro.inapp.quickmatch.LevelsActivity;
import com.selvoro.inapp.reaction.LevelActivity;
import com.selvoro.marketing.Ad;
import com.selvoro.marketing.AppList;
import com.selvoro.marketing.AppSpot;
import com.selvoro.marketing.AppSpotIntern;
import com.selvoro.marketing.FrameWall;
import com.selvoro.marketing.Postad;
import com.selvoro.marketing.Rating;
import com.selvoro.marketing.TalkingsToolbar;
import com.selvoro.marketing.VideoAd;
import com.selvoro.marketing.VideoSpot;
import com.selvoro.settings.MyApplication;
import com.selvoro.talking.babytwins.R;

import java.util.Random;

public class MainActivity extends Activity implements View.OnTouchListener, View.OnClickListener {
	private FrameAnimation frameAnimation;
	private SoundPool soundPool;
	private SoundBaseFx soundBaseFX;
	private Voice voice;
	private Vibration vibration;
	private Ad ad;
	private SharedPreferences sharedPreferences;
	private TalkingsToolbar toolbar;
	private AppSpot[] appSpots = new AppSpot[1];
	private AppSpotIntern appSpotIntern;
	private VideoSpot videoSpot;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Below Jelly Bean the three game buttons are hidden; click listeners are only attached on
		// newer versions.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			findViewById(R.id.inappgame1).setVisibility(View.GONE);
			findViewById(R.id.inappgame2).setVisibility(View.GONE);
			findViewById(R.id.inappgame3).setVisibility(View.GONE);
		} else {
			findViewById(R.id.inappgame1).setOnClickListener(this);
			findViewById(R.id.inappgame2).setOnClickListener(this);
			findViewById(R.id.inappgame3).setOnClickListener(this);
		}

		// Animation indices follow this id order: the numbered "a" animations come first, then the
		// two single dance animations. If "a" yields n animations, the dance ones land at n and
		// n+1.
		frameAnimation = new FrameAnimation((ImageView) findViewById(R.id.ImageViewMainAnimation), new String[] {
				Animations.ANIMATION_ID, "game_dance5", "game_dance8" });
		// Set before any play call, because FrameAnimation calls the listener without a null check
		// when a finite run ends.
		frameAnimation.setOnFrameAnimationListener(new FrameAnimation.OnFrameAnimationListener() {
			@Override
			public void OnAnimationFinish(int animation) {
				playAnimation(Animations.ANIMATION_WAIT, FrameAnimation.LOOP, false);
			}
		});

		// frameAnimation must exist first: its animation count, less the two single dance
		// animations, sets how many sound entries are requested under "a".
		soundPool = new SoundPool(this, 1, false, new String[] { Animations.ANIMATION_ID,
				"game_dance_media1", "game_dance8" }, new int[] { frameAnimation.getLength() - 2, 1, 1 });
		soundBaseFX = new SoundBaseFx(this, 1, new String[] { "", "e" });

		sharedPreferences = getSharedPreferences(getPackageName() + "_preferences",
				MODE_PRIVATE);
		vibration = new Vibration(this, sharedPreferences);

		// Not kept in a field; its constructor already shows the default background.
		new Background((ImageView) findViewById(R.id.ImageViewMainBackground));

		// Voice
		voice = new Voice(this);
		// Passes -1 when the launching intent has no such extra.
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
				// After playback, if random is on, a coin flip may play the other talk animation
				// (sequence 0 gives ANIMATION_TALK[1]) and turn random off, so the next stop
				// always goes to wait and re-enables it.
				if (new Random().nextInt(2) == 0 && voice.getRandom()) {
					voice.setRandom(false);
					playAnimation(Animations.ANIMATION_TALK[sequence == 0 ? 1 : 0], FrameAnimation.LOOP, false);
				} else {
					voice.setRandom(true);
					playAnimation(Animations.ANIMATION_WAIT, FrameAnimation.LOOP, false);
				}
			}

			@Override
			public void OnError() {
			}
		});

		findViewById(R.id.ImageViewMainOptions).setOnClickListener(this);
		findViewById(R.id.ImageViewMainAppList).setOnClickListener(this);
		
		findViewById(R.id.addon_balloons).setOnClickListener(this);
		findViewById(R.id.addon_kidspaint).setOnClickListener(this);
		findViewById(R.id.addon_memory).setOnClickListener(this);
		findViewById(R.id.addon_quickmatch).setOnClickListener(this);

		// Wires touch zones ViewMainTouch1, ViewMainTouch2 and so on until an id is missing; each
		// zone's tag holds the animation index that onTouch parses.
		int id;
		for (int i = 1; i < 99; ++i) {
			id = getResources().getIdentifier("ViewMainTouch" + i, "id", getPackageName());
			if (id == 0)
				break;
			findViewById(id).setOnTouchListener(this);
		}

		new Navigation(this, Navigation.HOME);
		ad = new Ad(this, (LinearLayout) findViewById(R.id.LinearLayoutMainAd));
		if (MyApplication.Ads) {
			appSpots[0] = new AppSpot(this, (ImageView) findViewById(R.id.ImageViewMainAppSpot), "TalkingMain1");
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		toolbar = new TalkingsToolbar(this, (LinearLayout) findViewById(R.id.LinearLayoutToolbarGame));

		Handler pulseHandler = new Handler();
		Runnable pulseRun = new Runnable() {
			@Override
			public void run() {
				startPulsingButtons();
			} 
		};
		// The app list button starts pulsing three seconds after creation.
		pulseHandler.postDelayed(pulseRun, 3000);
	}

	public void onStart() {
		super.onStart();
		ad.start(60L);
		for (AppSpot appSpot : appSpots)
			if (appSpot != null)
				appSpot.start(AppSpot.DELAY_DEFAULT);
		checkVolume();
		toolbar.scrollBottomAndTop();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// An animation sent with a new intent plays once; without one the start animation plays.
		int animation = intent.getIntExtra(Animations.EXTRA_ANIMATION, Animations.NO_ANIMATION);
		if (animation == Animations.NO_ANIMATION)
			playAnimation(Animations.ANIMATION_START, FrameAnimation.ONE_TIME, false);
		else
			playAnimation(animation, FrameAnimation.ONE_TIME, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		voice.readPreferences();
		voice.setRandom(true);
		vibration.readPreferences();
		// FrameAnimation.stop sets its index to -1, the same value as NO_ANIMATION, so the start
		// animation replays after every pause as well as on first launch.
		if (frameAnimation.currentAnimation() == Animations.NO_ANIMATION)
			playAnimation(Animations.ANIMATION_START, FrameAnimation.ONE_TIME, false);
		ad.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		frameAnimation.stop();
		voice.stop();
		vibration.stop();
		soundPool.stop();
		soundBaseFX.stop();
		ad.pause();
	}

	public void onStop() {
		super.onStop();
		ad.stop();
		for (AppSpot appSpot : appSpots)
			if (appSpot != null)
				appSpot.stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		soundPool.release();
		// Cleared after release so the released objects are no longer reachable from this
		// activity.
		soundPool = null;
		soundBaseFX.release();
		soundBaseFX = null;
		voice.release();
		ad.destroy(false);
	}

	@Override
	public void onBackPressed() {
		checkout();
	}

	private void checkout() {
		SharedPreferences sharedPreferences = getSharedPreferences(getPackageName() + "_preferences",
				MODE_PRIVATE);
		// The first back press opens the rating screen and stores the flag with a synchronous
		// commit; later presses open Postad. Both paths finish this activity.
		if (sharedPreferences.getBoolean("ShowRating", true)) {
			startActivity(new Intent(this, Rating.class));

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean("ShowRating", false);
			editor.commit();
		} else
			startActivity(new Intent(this, Postad.class));

		finish();
	}

	private void checkVolume() {
		// Warns when the music stream volume is below 2.
		if (((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) < 2)
			Toast.makeText(this, R.string.toast_volume_increase, Toast.LENGTH_LONG).show();
	}

	private void playAnimation(int animation, int repeats, boolean loopSound) {
		// Stops running sound and vibration before the new animation starts, so sounds never
		// overlap.
		stopAnimation(animation);
		
		// Wait hands control back to Voice with listen(false); listen needs nothing beyond its
		// frames and sound.
		if (Animations.isWaitAnimation(animation))
			voice.listen(false);
		else if (Animations.isListenAnimation(animation)) {
			
		} else {
			if (Animations.isTalkAnimation(animation)) {
				// Index 1 plays sequence 1 and index 0 sequence 0, and the output frequency is
				// taken from the same position.
				int sequence = (animation == Animations.ANIMATION_TALK[1]) ? 1 : 0;
				voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[sequence], sequence);
			} else if (animation == Animations.ANIMATION_TALK_RANDOM) {
				// Replaces 999 with a real talk index; the same random value picks the frequency
				// and sequence, so the voice matches the frames shown.
				int random = new Random().nextInt(Animations.ANIMATION_TALK.length);
				animation = Animations.ANIMATION_TALK[random];
				voice.play(voice.getLastVoiceID(), Voice.AUDIO_FREQUENCY_OUT[random], random);
			} else if (Animations.isTalkSpecialAnimation(animation)) {
				// Special ids are replaced by the talk ids, 7 becoming ANIMATION_TALK[0] and
				// anything else ANIMATION_TALK[1], so the talk frames play with a random effect
				// sound.
				animation = (animation == Animations.ANIMATION_TALK_SPECIAL[0]) ? Animations.ANIMATION_TALK[0]
						: Animations.ANIMATION_TALK[1];
				soundBaseFX.play(SoundBaseFx.TYPE_FX, SoundBaseFx.RANDOM, false);
			}
		}

		// Uses the resolved index, so random and special ids never reach sound, vibration or
		// frames.
		soundPool.play(animation, loopSound);
		vibration.vibrate(animation);
		frameAnimation.play(animation, repeats);
	}

	private void stopAnimation(int animation) {
		// Voice keeps running when moving into listen or talk, so a recording or playback in
		// progress carries over; every other animation stops it.
		if (!Animations.isListenAnimation(animation) && !Animations.isTalkAnimation(animation))
			voice.stop();
		vibration.stop();
		soundPool.stop();
		soundBaseFX.stop();
	}

	private void startPulsingButtons() {
		UiToolbox uit = new UiToolbox(this);
		uit.setImagePulse((ImageView)findViewById(R.id.ImageViewMainAppList), 30000);
		uit.startImagePulse();
	}

	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN starts an animation, yet every event is consumed by returning true. The
		// view's tag must parse as an integer.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			playAnimation(Integer.valueOf(view.getTag().toString()), FrameAnimation.ONE_TIME, false);
		return true;
	}

	@Override
	public void onClick(View view) {
		logMessage("Flag 3");
		switch (view.getId()) {
		case R.id.ImageViewMainAppList:
			// Below Jelly Bean the app list opens AppList; newer versions open FrameWall.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				Intent i = new Intent(this, AppList.class);
				i.putExtra("CallBy", "Talking");
				startActivity(i);
			} else {
				Intent i = new Intent(this, FrameWall.class);
				i.putExtra("FAMILY_APP", true);
				startActivity(i);
			}
			break;
		case R.id.addon_balloons:
			showInterstitial(BalloonsActivity.class);
			break;
		case R.id.addon_kidspaint:
			showInterstitial(KidsPaintActivity.class);
			break;
		case R.id.addon_quickmatch:
			showInterstitial(LevelsActivity.class);
			break;
		case R.id.addon_memory:
			showInterstitial(com.selvoro.inapp.memory.StartActivity.class);
			break;
		case R.id.ImageViewMainOptions:
			startActivity(new Intent(this, UserPreferencesActivity.class));
			break;
		case R.id.inappgame1:
			showInterstitial(PrincessBabyGameActivity.class);

			break;
		case R.id.inappgame2:
			logMessage("Flag 1");
			showInterstitial(com.selvoro.inapp.fishing.LevelsActivity.class);

			break;
		case R.id.inappgame3:
			showInterstitial(LevelActivity.class);
			break;
		}
	}

	private void showInterstitial(Class<?> intentActivity) {
		Intent i = new Intent(this, VideoAd.class);
		i.putExtra("FAMILY_APP", true);
		// The target activity is passed only as its class name string in ExtraActivityTarget.
		i.putExtra("ExtraActivityTarget", intentActivity.getName());
		startActivity(i);
	}

	public static void logMessage(String string) {
		// Null prints a marker line, and multi-line text is split so each line gets the [Twins]
		// prefix.
		if (string == null) {
			System.out.println("[Twins] null");
		} else if (string.indexOf("\n") > -1) {
			for (String msg : string.split("\n"))
				System.out.println("[Twins] " + msg);
		} else
			System.out.println("[Twins] " + string);
	}
}

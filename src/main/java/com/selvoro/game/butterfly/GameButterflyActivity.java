/*
 * Runs a catch-the-butterfly game: shortly after resume a random flight animation plays, and each
 * finished flight chains into a random variant of the next phase (fly, upward, downward, back to
 * fly). A touch is tested against the butterfly's position in the current frame, looked up in a
 * per-animation table of reference-screen points. A hit plays the win animation and sound, and
 * when that finishes a fresh game starts. The Timer only schedules the first start; frameAnimation
 * and soundPool are shared by the touch handler, the finish callback and the lifecycle methods,
 * which stop them on pause and release the sound pool on destroy.
 */
package com.selvoro.game.butterfly;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvoro.marketing.Ad;
import com.selvoro.talking.FrameAnimation;
import com.selvoro.talking.FrameAnimation.OnFrameAnimationListener;
import com.selvoro.talking.Navigation;
import com.selvoro.talking.SoundPool;
import com.selvoro.talking.babytwins.R;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class GameButterflyActivity extends Activity implements OnTouchListener, OnFrameAnimationListener {

	public static final String GAME_ID = "game_butterfly";
	private FrameAnimation frameAnimation;
	private SoundPool soundPool;
	private Ad ad;
	
	/**
	 * Butterfly centre per frame, as "XxY" on a 320x480 reference screen; the row is the animation
	 * id (0 to 5) and the column is the current frame. "-1x-1" marks frames where no catch is
	 * possible.
	 */
	private final String coordinates[][] = {
			// 0
			{
				"-1x-1", "-1x-1", "-1x-1", "-1x-1", "9x279", "16x280", "29x285", "43x286", "68x298", "68x266",
				"85x265", "94x241", "125x257", "135x231", "156x237", "177x232", "194x218", "182x205", "203x181", "204x158",
				"194x137", "179x113", "213x104", "198x66", "221x63", "229x41", "242x29", "244x10", "-1x-1", "-1x-1",
				"-1x-1", "-1x-1", "-1x-1", "-1x-1" },
			
			// 1
			{
				"-1x-1", "-1x-1", "-1x-1", "4x286", "5x264", "7x260", "26x263", "36x261", "55x276", "56x243",
				"74x244", "83x231", "112x248", "110x215", "127x209", "132x194", "126x182", "164x166", "145x139", "143x119",
				"132x104", "129x78", "146x75", "125x46", "148x45", "156x25", "171x20", "188x16", "195x9", "220x23",
				"216x4", "224x5", "228x4", "252x4" },
			
			// 2
			{
				 "-1x-1", "-1x-1", "118x3", "110x9", "121x39", "87x45", "100x71", "109x84", "104x121", "139x117",
				 "142x144", "151x164", "147x181", "150x212", "147x235", "162x260", "165x287", "181x294", "187x334", "213x316",
				 "227x341", "243x335", "257x338", "272x342", "292x340", "306x366", "314x335", "316x347", "-1x-1", "-1x-1",
				 "-1x-1", "-1x-1", "-1x-1", "-1x-1" },
			
			// 3
			{
				"-1x-1", "153x7", "165x8", "173x14", "172x16", "171x39", "177x59", "189x86", "166x99", "157x124",
				"133x135", "124x175", "100x174", "89x203", "74x224", "85x255", "64x289", "104x303", "126x314", "144x330",
				"171x333", "180x359", "219x341", "237x349", "260x341", "278x336", "297x332", "316x317", "-1x-1", "-1x-1",
				"-1x-1", "-1x-1", "-1x-1", "-1x-1" },
			
			// 4
			{
				"-1x-1", "-1x-1", "-1x-1", "-1x-1", "-1x-1", "315x197", "302x220", "300x186", "283x178", "279x158",
				"241x150", "256x115", "234x106", "213x118", "184x128", "196x167", "167x169", "143x178", "120x189", "98x176",
				"75x195", "37x171", "40x200", "28x220", "21x235", "14x240", "7x257", "6x285", "-1x-1", "-1x-1",
				"-1x-1", "-1x-1", "-1x-1", "-1x-1" },
			
			// 5
			{
				"-1x-1", "-1x-1", "-1x-1", "317x262", "313x278", "299x273", "305x315", "278x289", "259x278", "248x285",
				"222x301", "212x260", "201x267", "179x248", "170x230", "160x262", "134x256", "122x277", "125x297", "115x315",
				"135x337", "103x345", "104x368", "75x350", "71x359", "55x349", "49x337", "18x348", "16x260", "6x331",
				"-1x-1", "-1x-1", "-1x-1", "-1x-1" },
	};
	
	/**
	 * Animation ids: each flight phase has two variants, at id and id + 1, and WIN is also the
	 * sound index played on a catch.
	 */
	private final static int FLY = 0;
	private final static int UPWARD = 2;
	private final static int DOWNWARD = 4;
	private final static int WIN = 6;
	
	/**
	 * One row per phase in the order fly, upward, downward; OnAnimationFinish picks a row by phase
	 * and a random column for the variant.
	 */
	private final int animations[][] = {{FLY, FLY + 1}, {UPWARD, UPWARD + 1}, {DOWNWARD, DOWNWARD + 1}};
	
	/**
	 * Hit tolerance around the butterfly, in dp until onCreate scales it to pixels.
	 */
	private int touchMargin = 40;
	/**
	 * Factors from reference coordinates to screen pixels, x then y.
	 */
	private float scaleScreen[] = new float[2]; 
	private int animationWin = WIN;
	
	private final Handler handler = new Handler();
	/**
	 * Held in an array so onPause can cancel whatever Timer onResume created.
	 */
	private Timer timer[] = new Timer[1];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_butterfly);
		findViewById(R.id.ImageViewNavigationTalk).setVisibility(View.GONE);
		ImageView imageViewAnimation = (ImageView)findViewById(R.id.ImageViewGameButterflyAnimation);
		imageViewAnimation.setOnTouchListener(this);
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // For example, a 480x800 display gives factors 1.5 and about 1.67.
        scaleScreen[0] = displayMetrics.widthPixels / 320f;
        scaleScreen[1] = displayMetrics.heightPixels / 480f;
        // Converts the 40 dp margin to pixels; the int field truncates, so density 1.5 gives 60
        // and density 1.33 gives 53.
        touchMargin *= displayMetrics.density;
		
		frameAnimation = new FrameAnimation(imageViewAnimation, new String[]{GAME_ID});
		frameAnimation.setOnFrameAnimationListener(this);
		
		soundPool = new SoundPool(this, 1, false, new String[]{GAME_ID}, new int[]{frameAnimation.getLength()});
		
		new Navigation(this, Navigation.GAME_BUTTERFLY);
		
		this.ad = new Ad(this, (LinearLayout)findViewById(R.id.LinearLayoutGameButterflyAd));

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
		// A new Timer is made on each resume because onPause cancels the old one and a cancelled
		// Timer cannot schedule again; after 500 ms the task posts to the handler, so startGame
		// runs on the thread that created the activity rather than on the Timer thread.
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
		// Stopping sound, animation and the pending start keeps a paused game from advancing; the
		// next onResume starts a new game.
		soundPool.stop();
		frameAnimation.stop();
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
		ad.destroy(false);
	}
	
	/**
	 * start the game
	 */
	private void startGame() {
		// Always begins with the first variant of a random phase; for example, nextInt returning 1
		// plays animations[1][0], id 2 (upward). Sound 0 accompanies every flight.
		frameAnimation.play(animations[new Random().nextInt(animations.length)][0], FrameAnimation.ONE_TIME);
		soundPool.play(0, false);
	}
	
	@Override
	public void OnAnimationFinish(int animationID) {
		// Phase order: fly (0,1) leads to upward, upward (2,3) to downward, and downward (4,5)
		// keeps phase 0 and returns to fly.
		if (animationID == WIN) {
			// start a new game
			startGame();
		} else {
			// play a random flight of the next phase
			int phase = 0;
			// For example, finishing id 3 selects phase 2 and plays id 4 or 5.
			switch (animationID) {
				case FLY: case FLY + 1: phase = 1; break;
				case UPWARD: case UPWARD + 1: phase = 2; break;
			}
			frameAnimation.play(animations[phase][new Random().nextInt(animations[phase].length)], FrameAnimation.ONE_TIME);
			soundPool.play(0, false);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches during the win animation are ignored, so one catch counts once; with no flight
		// showing (-1) a touch catches nothing.
		if (frameAnimation.currentAnimation() > -1 && frameAnimation.currentAnimation() != animationWin && event.getAction() == MotionEvent.ACTION_DOWN) {
			boolean win = false;
			// Here currentAnimation is 0 to 5, matching the table's rows, and the split yields the
			// x and y strings.
			String xy[] = coordinates[frameAnimation.currentAnimation()][frameAnimation.currentFrame()].split("x");
			if (Integer.valueOf(xy[0]) >= 0) {
				// Absolute x distance between the scaled target and the raw screen touch; the next
				// step negates a negative value, e.g. -12 becomes -12 - (-24) = 12.
				float difference = Float.valueOf(xy[0]) * scaleScreen[0] - event.getRawX();
				if (difference < 0) {
					difference -= 2 * difference;
				}
				// Both axes must be within the margin, so the hit area is a square with sides of
				// twice the margin.
				if (difference <= touchMargin) {
					difference = Float.valueOf(xy[1]) * scaleScreen[1] - event.getRawY();
					if (difference < 0) {
						difference -= 2 * difference;
					}
					if (difference <= touchMargin) {
						win = true;
					}
				}
			} 
			if (win) {
				// When this finishes, OnAnimationFinish sees WIN and restarts through startGame.
				frameAnimation.play(animationWin, FrameAnimation.ONE_TIME);
				soundPool.play(animationWin, false);
			}
		}
		// Consumes every touch, misses included, so the view keeps receiving events.
		return true;
	}
	
}

package com.selvoro.talking;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.selvoro.settings.MyApplication;
import com.selvoro.talking.babytwins.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's screens in Robolectric with the device's answers (Device), in real time, and
 * closes every screen after the test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	private final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void answerAsDevice() {
		Device.answer();
	}

	@After
	public void closeScreens() {
		Device.level = 0;
		for (int i = screens.size() - 1; i >= 0; i--) {
			try {
				screens.get(i).close();
			} catch (RuntimeException e) {
				// a screen that the test already took apart
			}
		}
		MyApplication.Ads = true;
	}

	protected <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller;
	}

	protected MainActivity main() {
		return open(MainActivity.class, null).get();
	}

	/** Opens the screen that intent names, as the system would. */
	protected Activity follow(Intent intent) throws ClassNotFoundException {
		return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static String nextScreen(Activity activity) {
		Intent intent = next(activity);
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Lets ms pass on the clock and in real time, for the app's timers and threads. */
	protected static void run(long ms) {
		for (long t = 0; t < ms; t += 20) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Like run, but checks after each task of the main thread, so that a frame shown only briefly is seen. */
	protected static boolean await(BooleanSupplier condition, long ms) {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (long t = 0; ; t += 20) {
			boolean met;
			while (!(met = condition.getAsBoolean()) && !main.isIdle()) {
				main.runOneTask();
			}
			if (met || t >= ms) {
				return met;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
		}
	}

	protected static void press(View view, int action) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
	}

	protected static void touch(View view) {
		press(view, MotionEvent.ACTION_DOWN);
		press(view, MotionEvent.ACTION_UP);
	}

	protected static Bitmap shown(ImageView view) {
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** Whether view shows the drawable name, or a frame name_0, name_1… of the animation name. */
	protected static boolean shows(ImageView view, String name) {
		Bitmap shown = shown(view);
		Resources resources = view.getResources();
		String packageName = view.getContext().getPackageName();
		if (resources.getIdentifier(name, "drawable", packageName) != 0) {
			return shown != null && BitmapFactory.decodeResource(resources, resources.getIdentifier(name, "drawable", packageName)).sameAs(shown);
		}
		for (int frame = 0; resources.getIdentifier(name + "_" + frame, "drawable", packageName) != 0; frame++) {
			if (shown != null && BitmapFactory.decodeResource(resources, resources.getIdentifier(name + "_" + frame, "drawable", packageName)).sameAs(shown)) {
				return true;
			}
		}
		return false;
	}

	/** Whether view shows one of the asset pictures. */
	protected static boolean showsAsset(ImageView view, String... files) {
		for (String file : files) {
			try {
				if (BitmapFactory.decodeStream(view.getContext().getAssets().open(file)).sameAs(shown(view))) {
					return true;
				}
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}

	/** Holding the screen's talk image records at once; letting go plays the recording back with the talk frames. */
	protected static void talkThroughTheTalkImage(Activity screen, ImageView animation) {
		View talk = screen.findViewById(R.id.ImageViewNavigationTalk);
		press(talk, MotionEvent.ACTION_DOWN);
		assertTrue(await(() -> shows(animation, "a2"), 2000));
		int played = Device.played;
		press(talk, MotionEvent.ACTION_UP);
		assertTrue(await(() -> shows(animation, "a0") || shows(animation, "a1"), 2000));
		assertTrue(await(() -> Device.played > played, 1000));
	}

	/** Whether the screen's sound pool in field has played the raw resource. */
	protected static boolean played(Activity screen, String field, int raw) {
		return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(screen, field)).wasResourcePlayed(raw);
	}
}

/*
 * Runs the app's start path by hand. main runs the single test through JUnitCore, prints each
 * failure's trace and exits with 0 or 1. start builds the launcher activity from the package's
 * launch intent, answers the age gate that it starts for a result, taps the start image and builds
 * the main screen from the intent that tap starts. Each screen's view tree is printed with ids,
 * texts, descriptions, sizes and hidden state, and the main screen is drawn into a PNG under
 * target. idle lets real time and the main looper's clock advance together, so the app's threads
 * and timers run between steps.
 */
package com.selvoro.talking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvoro.talking.babytwins.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host: the launcher activity in Robolectric, a tap on the start image, and
 * the main screen's views printed and drawn to target/main-screen.png. `mvn -q test-compile exec:java`
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * The exit code is 0 only when the test passed, so a shell or build step can check it.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(StartApp.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Device.answer();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class named in the launch intent is loaded by name, so whatever the manifest
		// declares as launcher is what runs.
		Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// the age gate answers for the start screen
		Intent ageGate = shadowOf(start).getNextStartedActivityForResult().intent;
		Activity gate = Robolectric.buildActivity(Class.forName(ageGate.getComponent().getClassName()).asSubclass(Activity.class), ageGate).setup().get();
		// The gate's own result code goes back to the start screen as the system would return it,
		// with no data.
		shadowOf(start).receiveResult(ageGate, shadowOf(gate).getResultCode(), null);
		// Half a second of real and looper time lets the start screen's timers and threads act
		// before its views are printed.
		idle(500);
		System.out.println("Start screen " + start.getClass().getName() + ":");
		print(start.getWindow().getDecorView(), "  ");

		start.findViewById(R.id.ImageViewStart).performClick();
		Intent main = shadowOf(start).getNextStartedActivity();
		// -1 is printed when the intent carries no auto extra.
		System.out.println("Tap on the start image opens " + main.getComponent().getClassName() + " with auto=" + main.getIntExtra("auto", -1));
		Activity screen = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main).setup().get();
		idle(1000);
		System.out.println("Main screen:");
		View root = screen.getWindow().getDecorView();
		print(root, "  ");
		// The decor view must already be laid out: createBitmap throws for a width or height of 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drawn to target/main-screen.png");
	}

	private static void idle(long ms) throws InterruptedException {
		// Sleeps and advances the looper by the same 50 ms per step, so idle(500) runs ten steps.
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	private static void print(View view, String indent) {
		// Views without an id are skipped here, because looking up the entry name of View.NO_ID
		// would throw.
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		String description = view.getContentDescription() == null ? "" : " (" + view.getContentDescription() + ")";
		System.out.println(indent + view.getClass().getSimpleName() + id + text + description + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

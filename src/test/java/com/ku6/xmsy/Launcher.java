package com.ku6.xmsy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ku6.xmsy.ui.SlidingPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): starts the server stand-in, launches the activity that the manifest's
 * MAIN/LAUNCHER intent resolves to and lets its timers run, following each activity it starts,
 * until SlidingPage shows the home section. Prints each activity and saves its screen as
 * target/start-N-Name.png. Asserts nothing; its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		Jobs.startServer();
		// Restricting to the app's package keeps resolveActivity on the app's own launcher
		// activity.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// An explicit class name is needed because the activity class is loaded from the component
		// below.
		intent.setClassName(intent.getPackage(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		// The loop ends when an activity starts nothing within its 10 seconds, or when SlidingPage
		// is reached. n numbers the screenshots.
		for (int n = 1; intent != null; n++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			System.out.println("start: " + n + ". " + activity.getClass().getSimpleName());
			// Reset so that the inner loop runs until this activity starts the next one.
			intent = null;
			// A second on the clock for its pictures to show, then on until it starts the next one
			for (int ms = 100; ms <= 10000 && intent == null; ms += 100) {
				// 100 ms of looper time per step, so the save at ms == 1000 falls after one
				// simulated second.
				Jobs.advance(100);
				// Real time for the image and request threads that the advanced looper does not
				// run.
				Thread.sleep(20);
				if (ms == 1000) {
					save(activity, n);
					if (activity instanceof SlidingPage) {
						return;
					}
				}
				// Each started intent is returned once, so the next step sees only newer starts.
				intent = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	private static void save(Activity activity, int n) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Uses the decor's laid-out size, which setup has already produced.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target", "start-" + n + "-" + activity.getClass().getSimpleName() + ".png");
		OutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("start: saved " + file);
	}
}

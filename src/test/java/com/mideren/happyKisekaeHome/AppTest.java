/*
 * Each test begins with both local servers running and the application at hand. The helpers drive
 * activities as the platform would: start builds and resumes one, click and handBack drain the
 * main looper afterwards, and next builds whatever an activity last asked to start. The remaining
 * helpers read theme folders and pixels for assertions.
 */
package com.mideren.happyKisekaeHome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import stubs.AuthServer;
import stubs.ThemeServer;

/** Base of the tests: the stand-in servers up, AsyncTasks run at once, and small helpers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	protected Application app;

	@Before
	public void startHost() throws Exception {
		ThemeServer.start();
		AuthServer.start();
		// With Runnable::run as executor, a task's background work runs on the thread that calls
		// execute. Its result posts to the main looper and shows after the next idle(). A test may
		// override the executor again.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		app = RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		// Runs everything due on the paused main looper, including posted task results, so state
		// is settled before assertions.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The activity that `from` started last, built and started as the platform would. */
	protected Activity next(Activity from) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one start.
		// With nothing started it gives null, and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands `child`'s result back to `parent` for the request it was started with. */
	protected void handBack(Activity parent, Activity child) {
		// The child's own intent is the one the parent started it with. receiveResult uses it to
		// find the request code and call the parent's onActivityResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	protected File themeDir(String title) {
		return new File(app.getFilesDir(), "Theme/" + title);
	}

	/** Copies a theme of the stand-in theme server into files/Theme, as an unzip would. */
	protected void installTheme(String id) throws IOException {
		File dir = themeDir(id);
		dir.mkdirs();
		// The source folder comes from the stubs.themes system property. Files.copy throws if a
		// target file already exists.
		for (File file : new File(System.getProperty("stubs.themes"), id).listFiles()) {
			Files.copy(file.toPath(), new File(dir, file.getName()).toPath());
		}
	}

	/** The colour at the middle of a bitmap. */
	protected static int middle(Bitmap bitmap) {
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	protected static int middle(Drawable drawable) {
		// The drawable is rendered at its intrinsic size, so one without an intrinsic size (-1)
		// makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		return middle(bitmap);
	}

	protected int middleOf(String id, String file) {
		return middle(BitmapFactory.decodeFile(System.getProperty("stubs.themes") + "/" + id + "/" + file));
	}
}

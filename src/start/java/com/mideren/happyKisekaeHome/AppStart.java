/*
 * Boots the app under Robolectric the way a launcher would. Both servers are started first so that
 * calls made during startup get an answer. The activity is then built from the intent, its looper
 * work is drained, and the current theme's title is printed before the buttons are walked.
 */
package com.mideren.happyKisekaeHome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AuthServer;
import stubs.ThemeServer;

/**
 * The README's start, no test: the app as its host (Robolectric) starts it. It resolves the
 * launcher activity from the manifest, starts it and prints its class and its buttons' ids.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		ThemeServer.start();
		AuthServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		// setup() runs create, start, postCreate, resume and visible, so the window's views exist
		// when the buttons are walked.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup().get();
		// The pause and the idle after it let anything posted to the main looper during startup
		// run before the printout.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Started " + activity.getClass().getName() + ", theme " + ThemeManeger.getInstance().getThemeInfo().title);
		printButtons(activity.getWindow().getDecorView());
	}

	private static void printButtons(View view) {
		if (view instanceof ImageButton) {
			// getResourceEntryName throws for a view without an id, so every ImageButton in the
			// tree must have one.
			System.out.println("  button " + view.getResources().getResourceEntryName(view.getId()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printButtons(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

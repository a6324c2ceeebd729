/*
 * Starts the activity that the manifest's MAIN and LAUNCHER filter resolves to and checks that it
 * is MainMenuView with DefaultTheme selected. It then checks that each menu button hands back
 * RESULT_OK with that button's index, and that the menu key cancels.
 */
package com.mideren.happyKisekaeHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.mideren.happyKisekaeHome.view.MainMenuView;

import org.junit.Test;

/** The app's start and the main menu's hand-back. */
public class StartTest extends AppTest {
	/**
	 * Asks the package manager which activity answers the launcher intent, so the test follows the
	 * manifest rather than a fixed class; each call starts a new instance.
	 */
	private Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		String name = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
		return start(Class.forName(name).asSubclass(Activity.class), main);
	}

	@Test
	public void launcherOpensMenuWithDefaultThemeSelected() throws Exception {
		Activity menu = launch();
		assertTrue(menu instanceof MainMenuView);
		assertEquals("DefaultTheme", ThemeManeger.getInstance().getThemeInfo().title);
	}

	@Test
	public void menuHandsBackItsChoice() throws Exception {
		// Each pair is a button id and the MAIN_MENU_INDEX it should hand back; 0, the extra's
		// default, matches none of them, so a missing extra fails.
		int[][] buttons = {{R.id.menu_button_add, 1}, {R.id.menu_button_wallpaper, 2}, {R.id.menu_button_setting, 5}};
		for (int[] button : buttons) {
			Activity menu = launch();
			click(menu, button[0]);
			assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
			assertEquals(button[1], shadowOf(menu).getResultIntent().getIntExtra(MainMenuView.MAIN_MENU_INDEX, 0));
		}
		Activity menu = launch();
		menu.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		assertTrue(menu.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(menu).getResultCode());
	}
}

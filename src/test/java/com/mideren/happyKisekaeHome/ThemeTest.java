/*
 * Installs the folder themes pink01 and blue02 before each test and rescans, so ThemeManeger lists
 * three themes with DefaultTheme. The tests drive the select grid and the confirm screen, pass
 * each finished screen's result up to its parent, and then check what ThemeManeger reports. The
 * last two tests call ThemeManeger's lookups directly: icons by component or title, images by
 * resource id, the wallpaper and thumbnails, and the fallbacks for unknown names.
 */
package com.mideren.happyKisekaeHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.GridView;

import com.mideren.happyKisekaeHome.view.ComfirmThemeView;
import com.mideren.happyKisekaeHome.view.CreateSkinView;
import com.mideren.happyKisekaeHome.view.MainMenuView;
import com.mideren.happyKisekaeHome.view.ReportThemeView;
import com.mideren.happyKisekaeHome.view.SelectThemeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Select, apply and delete themes, the CreateSkinView grid, ThemeManeger's calls. */
public class ThemeTest extends AppTest {
	private ThemeManeger themes;

	@Before
	public void twoFolderThemes() throws Exception {
		installTheme("pink01");
		installTheme("blue02");
		themes = ThemeManeger.getInstance();
		// The grid counts below expect both new folders listed, so the scan has to follow the
		// installs.
		themes.updateTheme();
	}

	/**
	 * Matches each grid position against getThemes() at the same index, so it relies on the grid
	 * showing themes in that list's order; a title that isn't listed clicks nothing.
	 */
	private void pick(Activity grid, String title) {
		GridView view = (GridView) grid.findViewById(R.id.select_theme_grid);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (themes.getThemes().get(i).title.equals(title)) {
				view.performItemClick(null, i, i);
			}
		}
		idle();
	}

	@Test
	public void selectAndApplyTheme() {
		List<String> told = new ArrayList<>();
		themes.addThemeChangeListener(told::add);
		MainMenuView menu = start(MainMenuView.class, new Intent());
		click(menu, R.id.menu_button_theme);
		Activity select = next(menu);
		// 3 is DefaultTheme plus the two installed folders.
		assertEquals(3, ((GridView) select.findViewById(R.id.select_theme_grid)).getAdapter().getCount());
		pick(select, "blue02");
		Activity confirm = next(select);
		// The confirm screen's background is the chosen theme's thumbnail.png.
		assertEquals(middleOf("blue02", "thumbnail.png"), middle(confirm.findViewById(R.id.confirm_theme_setting_layout).getBackground()));
		click(confirm, R.id.menu_setting_apply);
		// The result goes up in two steps, confirm to select and then select to menu; every check
		// below runs after the second.
		handBack(select, confirm);
		handBack(menu, select);
		assertEquals("blue02", themes.getThemeInfo().title);
		// The listener is told exactly once, with the new title.
		assertEquals(List.of("blue02"), told);
		// After the hand-back the menu also starts ReportThemeView, with the title under
		// selectedTheme.
		Intent report = shadowOf(menu).getNextStartedActivity();
		assertEquals(ReportThemeView.class.getName(), report.getComponent().getClassName());
		assertEquals("blue02", report.getStringExtra("selectedTheme"));
	}

	@Test
	public void confirmScreenBackAndCancel() {
		SelectThemeView select = start(SelectThemeView.class, new Intent());
		pick(select, "pink01");
		Activity confirm = next(select);
		// Cancel returns to the grid, which stays open for another pick.
		click(confirm, R.id.menu_cancel);
		handBack(select, confirm);
		assertFalse(select.isFinishing());
		pick(select, "pink01");
		confirm = next(select);
		// Back, unlike cancel, also closes the select screen with RESULT_CANCELED.
		click(confirm, R.id.menu_button_back);
		handBack(select, confirm);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(select).getResultCode());
		assertTrue(select.isFinishing());
	}

	@Test
	public void deleteThemeRemovesFolderAndRescans() {
		SelectThemeView select = start(SelectThemeView.class, new Intent());
		pick(select, "pink01");
		Activity confirm = next(select);
		click(confirm, R.id.menu_delete_theme);
		// Delete asks first, and only the dialog's positive button removes the folder.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(themeDir("pink01").exists());
		handBack(select, confirm);
		GridView grid = (GridView) select.findViewById(R.id.select_theme_grid);
		// After the hand-back the grid reflects the rescan: 3 themes minus pink01 leaves 2, with
		// blue02 now second.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("blue02", themes.getThemes().get(1).title);
	}

	@Test
	public void defaultThemeHasNoDeleteButton() {
		// DefaultTheme's delete button is INVISIBLE, while a folder theme's is VISIBLE.
		Activity confirm = start(ComfirmThemeView.class, new Intent().putExtra("selectedTheme", "DefaultTheme"));
		assertEquals(View.INVISIBLE, confirm.findViewById(R.id.menu_delete_theme).getVisibility());
		confirm = start(ComfirmThemeView.class, new Intent().putExtra("selectedTheme", "pink01"));
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.menu_delete_theme).getVisibility());
	}

	@Test
	public void createSkinViewReturnsChosenTheme() {
		// Reached this way, the confirm screen's apply hands the title back under SELECT_THEME
		// instead of leaving the theme applied.
		CreateSkinView create = start(CreateSkinView.class, new Intent());
		pick(create, "pink01");
		Activity confirm = next(create);
		click(confirm, R.id.menu_setting_apply);
		handBack(create, confirm);
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		assertEquals("pink01", shadowOf(create).getResultIntent().getStringExtra(CreateSkinView.SELECT_THEME));
	}

	@Test
	public void homeScreenCallsFollowTheSelectedTheme() {
		int bundledCamera = middle(BitmapFactory.decodeResource(app.getResources(), R.drawable.ic_camera));
		// With DefaultTheme, a lookup by package and class finds nothing, while the title "Camera"
		// gives the bundled ic_camera.
		assertNull(themes.getThemeIcon("com.android.camera", "com.android.camera.Camera", "Camera"));
		assertEquals(bundledCamera, middle(themes.getThemeIcon(null, null, "Camera")));
		assertEquals(bundledCamera, middle(themes.getThemeBitmap(R.drawable.ic_camera)));
		int size = app.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		// The lower-case "camera" still matches, and the icon is sized to the platform's
		// app_icon_size.
		assertEquals(size, themes.getThemeIcon(null, null, "camera").getIntrinsicWidth());

		themes.setTheme("pink01");
		int folderCamera = middleOf("pink01", "ic_camera.png");
		// package:class first, then the title
		assertEquals(folderCamera, middle(themes.getThemeIcon("com.android.camera", "com.android.camera.Camera", "Browser")));
		// The title match ignores case: "BROWSER" finds ic_browser.png.
		assertEquals(middleOf("pink01", "ic_browser.png"), middle(themes.getThemeIcon("some.app", "some.app.Main", "BROWSER")));
		// An unknown component with an unknown title gives null rather than a default icon.
		assertNull(themes.getThemeIcon("some.app", "some.app.Main", "unknown"));
		// The resource ic_sms_mms maps to the folder file ic_mms_sms.png.
		assertEquals(middleOf("pink01", "ic_mms_sms.png"), middle(themes.getThemeImage(R.drawable.ic_sms_mms)));
		assertEquals(middleOf("pink01", "ic_signal_out.png"), middle(themes.getThemeBitmap(R.drawable.ic_signal_out)));
		// The wallpaper comes from wallpaper_port.png.
		assertEquals(middleOf("pink01", "wallpaper_port.png"), middle(themes.getWallpaper()));
		assertEquals(middleOf("blue02", "thumbnail.png"), middle(themes.getThumbnail(themes.getThemeInfo("blue02"))));
	}

	@Test
	public void unknownNamesFallBackToDefaultAndUpdateRescansThemesOnly() throws Exception {
		// An unknown name falls back to DefaultTheme, as does asking for the info of null.
		themes.setTheme("no-such-theme");
		assertEquals("DefaultTheme", themes.getThemeInfo().title);
		assertEquals("DefaultTheme", themes.getThemeInfo(null).title);
		Drawable wallpaper = themes.getWallpaper();
		assertEquals(middle(BitmapFactory.decodeResource(app.getResources(), R.drawable.wallpaper)), middle(wallpaper));
		// The png added under the skin root after the first scan must stay out of getSkins, since
		// updateTheme rescans themes only.
		new File(themes.getSkinRootPath(), "skinlate.png").createNewFile();
		// The rename keeps the count at 3 and lists the folder under its new name.
		themeDir("pink01").renameTo(themeDir("green03"));
		themes.updateTheme();
		assertEquals(3, themes.getThemes().size());
		assertEquals("green03", themes.getThemeInfo("green03").title);
		assertEquals(0, themes.getSkins().size());
	}
}

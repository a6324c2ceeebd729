/*
 * Before each test the desired wallpaper size is fixed at 480x800, and every skin is expected at
 * that size. A skin comes from a picked picture or from the saved skins. ComfirmSkinView shows it
 * fitted to that size, the confirm screen applies it, and the menu then opens the report screen
 * and sets the wallpaper. Test pictures are PNGs split into red and blue halves, so single pixels
 * show how a picture was scaled and turned.
 */
package com.mideren.happyKisekaeHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import com.mideren.happyKisekaeHome.view.ComfirmSkinView;
import com.mideren.happyKisekaeHome.view.MainMenuView;
import com.mideren.happyKisekaeHome.view.ReportThemeView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Skins and the wallpaper: create and select a skin, ThemeManeger's setWallpaper and setSkin. */
public class SkinTest extends AppTest {
	private WallpaperManager wallpapers;

	@Before
	public void wallpaperSize() {
		wallpapers = WallpaperManager.getInstance(app);
		wallpapers.suggestDesiredDimensions(480, 800);
	}

	/** A picture with its first half (left, or top) red and the rest blue. */
	private Uri picture(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLUE);
		// The clip keeps red to the left half of a landscape picture or the top half of any other
		// one; a square picture counts as portrait.
		canvas.clipRect(0, 0, width > height ? width / 2 : width, width > height ? height : height / 2);
		canvas.drawColor(Color.RED);
		File file = new File(app.getCacheDir(), "picture" + width + "x" + height + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	private Bitmap wallpaper() {
		return shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
	}

	/** Confirms the skin on ComfirmThemeView and checks the menu's report and wallpaper (its lower half). */
	private void confirmAndCheck(MainMenuView menu, Activity from, int color) {
		Activity confirm = next(from);
		click(confirm, R.id.menu_setting_apply);
		handBack(from, confirm);
		// A selection screen sits between the confirm screen and the menu, so its result is handed
		// on as well. When the menu started the confirm screen itself, one hand-back is enough.
		if (from != menu) {
			handBack(menu, from);
		}
		Intent report = shadowOf(menu).getNextStartedActivity();
		assertEquals(ReportThemeView.class.getName(), report.getComponent().getClassName());
		Bitmap skin = ThemeManeger.getInstance().getSkinBitmap(report.getStringExtra("selectedSkin"));
		assertEquals(480, skin.getWidth());
		assertEquals(800, skin.getHeight());
		// (240, 600) lies in the lower half: blue for a created skin, green for the plain green
		// skin.
		assertEquals(color, wallpaper().getPixel(240, 600));
	}

	@Test
	public void createSkinFromPortraitPicture() throws Exception {
		MainMenuView menu = start(MainMenuView.class, new Intent());
		click(menu, R.id.menu_create_skin);
		Intent ask = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
		assertEquals("image/*", ask.getType());
		shadowOf(menu).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(picture(300, 500)));
		idle();
		Activity skin = next(menu);
		click(skin, R.id.menu_setting_apply);
		handBack(menu, skin);
		String[] saved = new File(app.getFilesDir(), "Skin").list();
		assertEquals(1, saved.length);
		// A 300x500 portrait picture scales by 1.6 to 480x800 without turning. The saved file is
		// therefore red at (240, 200) in its top half, and the wallpaper is blue below.
		confirmAndCheck(menu, menu, Color.BLUE);
		Bitmap file = BitmapFactory.decodeFile(app.getFilesDir() + "/Skin/" + saved[0]);
		assertEquals(Color.RED, file.getPixel(240, 200));
	}

	@Test
	public void landscapePictureIsTurnedUpright() throws Exception {
		// A 500x300 landscape picture is turned upright and scaled by 1.6 to 480x800, with its red
		// half ending at the top.
		Activity skin = start(ComfirmSkinView.class, new Intent().setData(picture(500, 300)));
		Bitmap shown = ((android.graphics.drawable.BitmapDrawable) skin.findViewById(R.id.confirm_skin_layout).getBackground()).getBitmap();
		assertEquals(480, shown.getWidth());
		assertEquals(800, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(240, 200));
		assertEquals(Color.BLUE, shown.getPixel(240, 600));
	}

	@Test
	public void unreadablePictureCancels() throws Exception {
		// A missing file cancels the screen with one toast. createSkin itself throws IOException
		// for a file that is not an image.
		Activity skin = start(ComfirmSkinView.class, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "none.png"))));
		assertTrue(skin.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(skin).getResultCode());
		assertEquals(1, ShadowToast.shownToastCount());
		File text = new File(app.getCacheDir(), "note.txt");
		Files.write(text.toPath(), "not a picture".getBytes());
		assertThrows(IOException.class, () -> ThemeManeger.getInstance().createSkin(Uri.fromFile(text)));
	}

	@Test
	public void selectSavedSkin() throws Exception {
		Bitmap green = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		// AddSkin saves the bitmap as the only skin, so it sits at grid position 0.
		ThemeManeger.getInstance().AddSkin(green);
		MainMenuView menu = start(MainMenuView.class, new Intent());
		click(menu, R.id.menu_select_skin);
		Activity select = next(menu);
		((GridView) select.findViewById(R.id.select_skin_grid)).performItemClick(null, 0, 0);
		idle();
		confirmAndCheck(menu, select, Color.GREEN);
	}

	@Test
	public void setWallpaperFromTheme() throws Exception {
		ThemeManeger themes = ThemeManeger.getInstance();
		themes.setWallpaper();
		// With no theme installed, setWallpaper uses the app's own wallpaper resource. Once blue02
		// is installed, picked up by updateTheme and chosen, it uses that theme's
		// wallpaper_port.png instead.
		assertTrue(wallpapers.hasResourceWallpaper(R.drawable.wallpaper));
		installTheme("blue02");
		themes.updateTheme();
		themes.setTheme("blue02");
		themes.setWallpaper();
		assertEquals(middleOf("blue02", "wallpaper_port.png"), middle(wallpaper()));
	}
}

/*
 * Checks how the home screen models fill their database row. Each item goes through
 * onAddToDatabase into fresh ContentValues, and the columns are read back. camera() gives an
 * ApplicationInfo for a launcher activity with a resource icon, which serves the column, custom
 * icon and copy checks.
 */
package com.mideren.happyKisekaeHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.mideren.happyKisekaeHome.model.ApplicationInfo;
import com.mideren.happyKisekaeHome.model.LauncherAppWidgetInfo;
import com.mideren.happyKisekaeHome.model.ReplaceIconInfo;
import com.mideren.happyKisekaeHome.model.UserFolderInfo;
import com.mideren.happyKisekaeHome.model.Widget;

import org.junit.Test;

/** The home screen's item models. */
public class ModelTest extends AppTest {
	private static ContentValues values(com.mideren.happyKisekaeHome.model.ItemInfo item) {
		ContentValues values = new ContentValues();
		item.onAddToDatabase(values);
		return values;
	}

	private static ApplicationInfo camera() {
		ApplicationInfo info = new ApplicationInfo();
		info.setTitle("Camera");
		info.setActivity(new ComponentName("com.android.camera", "com.android.camera.Camera"), Intent.FLAG_ACTIVITY_NEW_TASK);
		Intent.ShortcutIconResource icon = new Intent.ShortcutIconResource();
		icon.packageName = "com.android.camera";
		icon.resourceName = "com.android.camera:drawable/ic_launcher";
		info.setIconResource(icon);
		return info;
	}

	@Test
	public void applicationInfoFillsItsColumns() {
		ApplicationInfo info = camera();
		// Setting the activity is expected to give the intent the LAUNCHER category.
		assertEquals(Intent.CATEGORY_LAUNCHER, info.getIntent().getCategories().iterator().next());
		ContentValues values = values(info);
		assertEquals(0, (int) values.getAsInteger("itemType"));
		assertEquals(1, (int) values.getAsInteger("spanX"));
		assertEquals("Camera", values.getAsString("title"));
		// The intent column must equal toUri(0) of the item's intent exactly.
		assertEquals(info.getIntent().toUri(0), values.getAsString("intent"));
		// A resource icon is kept as iconType 0, with its package and resource name in their own
		// columns rather than as image bytes.
		assertEquals(0, (int) values.getAsInteger("iconType"));
		assertEquals("com.android.camera", values.getAsString("iconPackage"));
		assertEquals("com.android.camera:drawable/ic_launcher", values.getAsString("iconResource"));
	}

	@Test
	public void customIconIsStoredAsPng() {
		ApplicationInfo info = camera();
		Bitmap bitmap = Bitmap.createBitmap(36, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.MAGENTA);
		info.setIcon(new FastBitmapDrawable(bitmap));
		info.setCustomIcon(true);
		ContentValues values = values(info);
		// Marking the icon custom switches iconType to 1 and stores the drawable's bitmap as PNG
		// under "icon". Decoding those bytes gives back the 36-pixel width and the magenta fill.
		assertEquals(1, (int) values.getAsInteger("iconType"));
		byte[] png = values.getAsByteArray("icon");
		Bitmap stored = BitmapFactory.decodeByteArray(png, 0, png.length);
		assertEquals(36, stored.getWidth());
		assertEquals(Color.MAGENTA, middle(stored));
	}

	@Test
	public void copyKeepsWhatItSays() {
		ApplicationInfo info = camera();
		info.setFiltered(true);
		ApplicationInfo copy = new ApplicationInfo(info);
		// The copy writes the same columns but owns its own Intent and icon resource objects. The
		// icon drawable is shared by reference, and the filtered flag carries over.
		assertEquals(values(info), values(copy));
		assertNotSame(info.getIntent(), copy.getIntent());
		assertNotSame(info.getIconResource(), copy.getIconResource());
		assertSame(info.getIcon(), copy.getIcon());
		assertTrue(copy.isFiltered());
	}

	@Test
	public void otherItemsFillTheirColumns() {
		UserFolderInfo folder = new UserFolderInfo();
		folder.setTitle("Games");
		ContentValues values = values(folder);
		// Each kind writes its own itemType: 2 for a folder, 4 for an app widget, 1001 for the
		// search widget and 1003 for the signal widget.
		assertEquals(2, (int) values.getAsInteger("itemType"));
		assertEquals("Games", values.getAsString("title"));
		values = values(new LauncherAppWidgetInfo(7));
		assertEquals(4, (int) values.getAsInteger("itemType"));
		assertEquals(7, (int) values.getAsInteger("appWidgetId"));
		Widget search = Widget.makeSearch();
		values = values(search);
		assertEquals(1001, (int) values.getAsInteger("itemType"));
		// The search widget spans four cells across and one down, unlike the one-by-one default.
		assertEquals(4, (int) values.getAsInteger("spanX"));
		assertEquals(1, (int) values.getAsInteger("spanY"));
		assertEquals(R.layout.widget_search, search.getLayoutResource());
		Widget signal = Widget.makeSignal();
		assertEquals(1003, (int) values(signal).getAsInteger("itemType"));
		assertEquals(R.layout.signal_wiget_layout, signal.getLayoutResource());
		// Replacement icon keys join the package and class names with a colon.
		assertEquals("com.a:com.a.Main", ReplaceIconInfo.GenerateKey("com.a", "com.a.Main"));
	}
}

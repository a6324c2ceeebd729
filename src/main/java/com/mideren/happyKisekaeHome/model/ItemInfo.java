/*
 * Holds the item type and cell span that all home screen items share, and writes them into
 * ContentValues under "itemType", "spanX" and "spanY". writeBitmap is left to classes in this
 * package for adding an icon column.
 */
package com.mideren.happyKisekaeHome.model;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Base of the items a home screen keeps: their type and the cells they span.
 */
public class ItemInfo {
	private int itemType;
	/**
	 * Spans start at one cell each, so an item that never sets them fills a single cell.
	 */
	private int spanX = 1;
	private int spanY = 1;

	public ItemInfo() {
	}

	public ItemInfo(ItemInfo info) {
		itemType = info.itemType;
		spanX = info.spanX;
		spanY = info.spanY;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	public void setSpanX(int spanX) {
		this.spanX = spanX;
	}

	public void setSpanY(int spanY) {
		this.spanY = spanY;
	}

	public void onAddToDatabase(ContentValues values) {
		values.put("itemType", itemType);
		values.put("spanX", spanX);
		values.put("spanY", spanY);
	}

	/**
	 * Stores the bitmap as PNG bytes under "icon".
	 */
	static void writeBitmap(ContentValues values, Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG is lossless, so the stored bytes decode back to the same pixels. A null bitmap
			// adds no "icon" column at all.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			values.put("icon", out.toByteArray());
		}
	}
}

/*
 * Draws any Drawable into a square bitmap of the platform's app icon size, scaled to fit and
 * centred, and returns it as a FastBitmapDrawable.
 */
package com.mideren.happyKisekaeHome.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.mideren.happyKisekaeHome.FastBitmapDrawable;

public class Utilities {
	/**
	 * Fits an icon into the platform's app icon size, keeping its proportions. A null icon stays
	 * null, so the caller keeps the app's own icon.
	 */
	public static Drawable createIconThumbnail(Drawable icon, Context context) {
		if (icon == null) {
			return null;
		}
		int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
		int w = icon.getIntrinsicWidth();
		int h = icon.getIntrinsicHeight();
		// The smaller ratio keeps both sides inside the square. For example, size 48 with a 96x64
		// icon gives scale 0.5, so the icon is drawn 48x32 with bounds 0, 8, 48, 40. The icon's
		// own bounds are changed by this call.
		float scale = Math.min((float) size / w, (float) size / h);
		int dw = Math.round(w * scale);
		int dh = Math.round(h * scale);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds((size - dw) / 2, (size - dh) / 2, (size + dw) / 2, (size + dh) / 2);
		icon.draw(canvas);
		return new FastBitmapDrawable(bitmap);
	}
}

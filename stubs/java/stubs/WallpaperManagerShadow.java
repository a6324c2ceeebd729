/*
 * Stand-in for a part of the host (Robolectric), not of the app: Robolectric's wallpaper shadow
 * answers 0 for the desired wallpaper size, even after suggestDesiredDimensions. This one answers
 * the size last suggested, or the display's size when none was (as a device does), and leaves the
 * rest of Robolectric's shadow as it is. Registered in robolectric.properties.
 */
package stubs;

import android.app.WallpaperManager;
import android.util.DisplayMetrics;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWallpaperManager;

@Implements(WallpaperManager.class)
public class WallpaperManagerShadow extends ShadowWallpaperManager {
	private static int desiredWidth = -1;
	private static int desiredHeight = -1;

	@Implementation
	protected void suggestDesiredDimensions(int minimumWidth, int minimumHeight) {
		desiredWidth = minimumWidth;
		desiredHeight = minimumHeight;
	}

	@Implementation
	protected int getDesiredMinimumWidth() {
		return desiredWidth >= 0 ? desiredWidth : display().widthPixels;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return desiredHeight >= 0 ? desiredHeight : display().heightPixels;
	}

	private static DisplayMetrics display() {
		return RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
	}

	@Resetter
	public static void resetDesiredSize() {
		desiredWidth = -1;
		desiredHeight = -1;
		ShadowWallpaperManager.reset();
	}
}

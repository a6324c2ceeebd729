/*
 * Stand-in for a part of the host (Robolectric), not of the app: Robolectric 4.18.1's wallpaper
 * shadow names this SDK 36 class, which the SDK 35 it runs lacks, so the first use of
 * WallpaperManager fails without it. An empty class of the name is all the shadow needs.
 */
package android.app.wallpaper;

public class WallpaperDescription {
}

/*
 * Stand-in for a part of the host (Robolectric), not of the app: Robolectric's AppWidgetManager
 * shadow passes updates by widget id on to the bound widgets' views, but not an update by
 * provider (updateAppWidget(ComponentName, RemoteViews)), which a device applies to every widget
 * of that provider. This one does so, and leaves the rest of Robolectric's shadow as it is.
 * Registered in robolectric.properties.
 */
package stubs;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@Implements(AppWidgetManager.class)
public class AppWidgetManagerShadow extends ShadowAppWidgetManager {
	@Implementation
	protected void updateAppWidget(ComponentName provider, RemoteViews views) {
		updateAppWidget(getAppWidgetIds(provider), views);
	}
}

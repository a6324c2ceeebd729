/*
 * Models a hosted app widget: the constructor sets item type 4 and records the widget id, which
 * onAddToDatabase writes under "appWidgetId" after the inherited columns.
 */
package com.mideren.happyKisekaeHome.model;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;

/**
 * Represents a widget inside the launcher
 */
public class LauncherAppWidgetInfo extends ItemInfo {
    public int appWidgetId;
    /**
     * Starts null and is never assigned in this class.
     */
    public AppWidgetHostView hostView = null;

    public LauncherAppWidgetInfo(int appWidgetId) {
        setItemType(4);
        this.appWidgetId = appWidgetId;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("appWidgetId", appWidgetId);
    }

    @Override
    public String toString() {
        return Integer.toString(appWidgetId);
    }
}

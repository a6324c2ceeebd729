/*
 * Holds the data for one launchable entry: its launch intent, icon, title, optional icon resource,
 * and custom-icon and filtered flags. The copy constructor duplicates another entry. setActivity
 * builds a standard launcher intent for a component. onAddToDatabase adds this entry's columns to
 * the ContentValues after the inherited ones.
 */
package com.mideren.happyKisekaeHome.model;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.mideren.happyKisekaeHome.FastBitmapDrawable;

/**
 * Represents a launchable item in the launcher.
 */
public class ApplicationInfo extends ItemInfo {
    /**
     * The intent used to start the application.
     */
    private Intent intent;
    
    /**
     * The application icon.
     */
    private Drawable icon;
    
    /**
     * The application name.
     */
    private CharSequence title;

    /**
     * ShortcutIconResource
     */
    private Intent.ShortcutIconResource iconResource;
    
    private boolean customIcon;
    private boolean filtered;

    public void setIconResource(Intent.ShortcutIconResource iconResource) {
        this.iconResource = iconResource;
    }

    public Intent.ShortcutIconResource getIconResource() {
        return iconResource;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public boolean isFiltered() {
        return filtered;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
    
    public ApplicationInfo() {
        setItemType(1);
    }

    /**
     * Requires a non-null title and intent in the source, since both are dereferenced. The intent
     * and icon resource are rebuilt as new objects, while the icon Drawable is shared by reference
     * with the source.
     */
    public ApplicationInfo(ApplicationInfo info) {
        super(info);
        setTitle(info.getTitle().toString());
        setIntent(new Intent(info.getIntent()));
        if (info.getIconResource() != null) {
            setIconResource(new Intent.ShortcutIconResource());
            getIconResource().packageName = info.getIconResource().packageName;
            getIconResource().resourceName = info.getIconResource().resourceName;
        }
        setIcon(info.getIcon());
        setFiltered(info.isFiltered());
        setCustomIcon(info.isCustomIcon());
    }
    
    /**
     * Replaces any previous intent with a MAIN/LAUNCHER intent aimed at the component, overwrites
     * its flags with launchFlags, and switches the item type from the constructor's 1 to 0.
     */
    public final void setActivity(ComponentName className, int launchFlags) {
        setIntent(new Intent(Intent.ACTION_MAIN));
        getIntent().addCategory(Intent.CATEGORY_LAUNCHER);
        getIntent().setComponent(className);
        getIntent().setFlags(launchFlags);
        setItemType(0);
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);

        // A null title or intent is stored as a null column rather than skipped.
        String titleStr = getTitle() != null ? getTitle().toString() : null;
        values.put("title", titleStr);

        String uri = getIntent() != null ? getIntent().toUri(0) : null;
        values.put("intent", uri);
        
        // The custom-icon path casts the icon to FastBitmapDrawable, so any other Drawable type
        // here throws ClassCastException.
        if (isCustomIcon()) {
        	values.put("iconType", 1);
        	Bitmap bitmap = ((FastBitmapDrawable)getIcon()).getBitmap();
			writeBitmap(values, bitmap);
        } else {
            values.put("iconType", 0);
            // iconPackage and iconResource are written only when an icon resource is set;
            // otherwise only iconType 0 is stored.
            if (getIconResource() != null) {
                values.put("iconPackage", getIconResource().packageName);
                values.put("iconResource", getIconResource().resourceName);
            }
        }
    }

    @Override
    public String toString() {
        // Throws NullPointerException when no title has been set.
        return getTitle().toString();
    }

    public void setCustomIcon(boolean customIcon) {
        this.customIcon = customIcon;
    }

    public boolean isCustomIcon() {
        return customIcon;
    }
}

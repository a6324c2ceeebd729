/*
 * Extends a folder with a list of application entries; the constructor sets item type 2, and
 * onAddToDatabase also stores the title.
 */
package com.mideren.happyKisekaeHome.model;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Represents a user-created folder inside the launcher.
 */
public class UserFolderInfo extends FolderInfo {
    private ArrayList<ApplicationInfo> contents = new ArrayList<ApplicationInfo>();
    
    public UserFolderInfo() {
        setItemType(2);
    }

    /**
     * Keeps the caller's list itself, so later add calls change that same list.
     */
    public void setContents(ArrayList<ApplicationInfo> contents) {
        this.contents = contents;
    }

    public ArrayList<ApplicationInfo> getContents() {
        return contents;
    }

    public void add(ApplicationInfo item) {
        getContents().add(item);
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // getTitle() must be non-null here, or toString throws NullPointerException.
        values.put("title", getTitle().toString());
    }    
}

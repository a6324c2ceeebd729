/*
 * Adds a title and an open/closed flag to the inherited item fields, with no database handling of
 * its own.
 */
package com.mideren.happyKisekaeHome.model;

public class FolderInfo extends ItemInfo {
    private CharSequence title;
    private boolean opened;

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }
    
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }
}

/*
 * Describes a selectable theme by title, wallpaper, type and thumbnail, with a copy constructor.
 */
package com.mideren.happyKisekaeHome.model;

import android.graphics.drawable.Drawable;

public class ThemeInfo {
	/**
	 * Values for themeType; the constructors do not check that themeType is one of them.
	 */
	public static final int THEME_TYPE_RESOURCE = 0;
	public static final int THEME_TYPE_FILE = 1;
	public String title;
	public String wallPaper;
	public int themeType;
	
	private Drawable mThumbnail;
	
	public Drawable getThumbnail() {
		return mThumbnail;
	}
	public void setThumbnail(Drawable thumbnail) {
		this.mThumbnail = thumbnail;
	}
	
	public ThemeInfo(){
	}

	public ThemeInfo(String title, int themeType){
		this.title = title;
		this.themeType = themeType;
	}

	/**
	 * Copies the fields, but the thumbnail Drawable is shared with the source, not duplicated.
	 */
	public ThemeInfo(ThemeInfo org) {
		title = org.title;
		wallPaper = org.wallPaper;
		themeType = org.themeType;
		mThumbnail = org.mThumbnail;
    }
}

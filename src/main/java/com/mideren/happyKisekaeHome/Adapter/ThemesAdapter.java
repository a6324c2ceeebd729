/*
 * Supplies a grid with one ImageView per ThemeInfo. Each theme's thumbnail is loaded through the
 * ThemeManeger singleton the first time its cell is drawn, and is then kept on the ThemeInfo
 * itself.
 */
package com.mideren.happyKisekaeHome.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mideren.happyKisekaeHome.ThemeManeger;
import com.mideren.happyKisekaeHome.model.ThemeInfo;

import java.util.ArrayList;

/**
 * Grid cells of the installed themes, each showing the theme's thumbnail.
 */
public class ThemesAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ThemeInfo> mThemes;

	public ThemesAdapter(Context context, ArrayList<ThemeInfo> themes) {
		mContext = context;
		mThemes = themes;
	}

	public int getCount() {
		return mThemes.size();
	}

	public Object getItem(int position) {
		return mThemes.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(mContext);
		ThemeInfo info = mThemes.get(position);
		// The thumbnail is stored on the ThemeInfo, so redraws and recycled cells skip the load;
		// if the load gives null, it is tried again on every draw.
		if (info.getThumbnail() == null) {
			info.setThumbnail(ThemeManeger.getInstance().getThumbnail(info));
		}
		view.setImageDrawable(info.getThumbnail());
		return view;
	}
}

/*
 * Supplies a grid with one ImageView per skin key, asking the ThemeManeger singleton for that
 * key's image each time a cell is drawn. The list is held, not copied, so changes to it show once
 * the grid refreshes.
 */
package com.mideren.happyKisekaeHome.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mideren.happyKisekaeHome.ThemeManeger;

import java.util.List;

/**
 * Grid cells of the saved skins, each showing the skin's image.
 */
public class SkinsAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mSkins;

	public SkinsAdapter(Context context, List<String> skins) {
		mContext = context;
		mSkins = skins;
	}

	public int getCount() {
		return mSkins.size();
	}

	public Object getItem(int position) {
		return mSkins.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused only if it is already an ImageView; any other view gets a new
		// ImageView instead.
		ImageView view = (convertView instanceof ImageView) ? (ImageView) convertView : new ImageView(mContext);
		view.setImageDrawable(ThemeManeger.getInstance().getSkinImage(mSkins.get(position)));
		return view;
	}
}

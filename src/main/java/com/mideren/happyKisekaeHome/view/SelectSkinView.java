/*
 * Shows the skins reported by the theme manager in a grid and hands a chosen skin back to the
 * activity that started this one. Tapping a cell opens the confirmation screen for that skin. Only
 * after that screen answers OK does this activity return the skin name under SELECT_SKIN with
 * RESULT_OK and close.
 */
package com.mideren.happyKisekaeHome.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mideren.happyKisekaeHome.Adapter.SkinsAdapter;
import com.mideren.happyKisekaeHome.R;
import com.mideren.happyKisekaeHome.ThemeManeger;

public class SelectSkinView extends Activity {

	/**
	 * Request code for the confirmation screen, matched again in onActivityResult.
	 */
	public static final int CONFIRM_SKIN = 1;
	/**
	 * Extra key used both to send the skin to the confirmation screen and to return it to the
	 * caller.
	 */
	public static final String SELECT_SKIN = "selectedSkin";

	private ImageView mLogoBackGround;
	private ImageView mMessageBackGround;
	private ImageButton mButtonBack;
	private GridView mGridView;

	private SkinsAdapter mSkins;

	ImageButton mButtonBrowseThemeSite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_skin);

		mLogoBackGround = (ImageView) findViewById(R.id.select_theme_logoBackGround);
		if (mLogoBackGround != null) {
			// Alpha 70 of 255 leaves the background images mostly transparent; both lookups are
			// null-checked so a layout without these views still loads.
			mLogoBackGround.setAlpha(70);
		}
		mMessageBackGround = (ImageView) findViewById(R.id.select_skin_message_background);
		if (mMessageBackGround != null) {
			mMessageBackGround.setAlpha(70);
		}

		mButtonBack = (ImageButton) findViewById(R.id.menu_button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mSkins = new SkinsAdapter(this, ThemeManeger.getInstance().getSkins());

		mGridView = (GridView) findViewById(R.id.select_skin_grid);
		mGridView.setAdapter(mSkins);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's items are skin names, so getItem is cast straight to String.
				confirmSkin((String) mSkins.getItem(position));
			}
		});

	}

	protected void confirmSkin(String theme) {
		Intent intent = new Intent(this, ComfirmThemeView.class);
		// Confirm type 1 is sent alongside the skin name.
		intent.putExtra(ComfirmThemeView.CONFIRM_TYPE, 1);
		intent.putExtra(SELECT_SKIN, theme);
		startActivityForResult(intent, CONFIRM_SKIN);
	}

	protected void selectSkin(String theme) {
		Intent intent = new Intent();
		intent.putExtra(SELECT_SKIN, theme);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CONFIRM_SKIN:
			// OK passes the confirmed name on to the caller, and RESULT_FIRST_USER from the
			// confirmation screen cancels this picker as well; any other result code leaves the
			// grid open.
			if (resultCode == RESULT_OK) {
				String theme = data.getStringExtra(SELECT_SKIN);
				selectSkin(theme);
			} else if (resultCode == RESULT_FIRST_USER) {
				setResult(RESULT_CANCELED);
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}

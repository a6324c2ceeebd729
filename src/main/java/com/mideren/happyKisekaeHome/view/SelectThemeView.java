/*
 * Lists the themes held by the theme manager in a grid, sends a tapped theme's title to the
 * confirmation screen, and returns the confirmed title to its caller under SELECT_THEME. A
 * download button opens the theme site. When that returns OK the grid is rebuilt from the manager,
 * and a request to create a skin is passed up to the caller instead. A delete result from
 * confirmation refreshes the manager and the grid, while RESULT_FIRST_USER cancels this screen.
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

import com.mideren.happyKisekaeHome.Adapter.ThemesAdapter;
import com.mideren.happyKisekaeHome.R;
import com.mideren.happyKisekaeHome.ThemeManeger;
import com.mideren.happyKisekaeHome.model.ThemeInfo;

public class SelectThemeView extends Activity {

	/**
	 * These request codes tell the two child screens apart in onActivityResult.
	 */
	public static final int BROWSE_THEME_SITE = 1;
	public static final int CONFIRM_THEME = 2;
	public static final String SELECT_THEME = "selectedTheme";

	private ImageView mLogoBackGround;
	private ImageView mMessageBackGround;
	private ImageButton mButtonBack;
	private GridView mGridView;

	private ThemesAdapter mThemes;

	ImageButton mButtonBrowseThemeSite;

	/**
	 * Custom result code the confirmation screen can return after a theme is removed.
	 */
	public static final int RESULT_DELETE_THEME = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_theme);

		mLogoBackGround = (ImageView) findViewById(R.id.select_theme_logoBackGround);
		if (mLogoBackGround != null) {
			mLogoBackGround.setAlpha(70);
		}
		mMessageBackGround = (ImageView) findViewById(R.id.select_theme_message_background);
		if (mMessageBackGround != null) {
			mMessageBackGround.setAlpha(70);
		}
		mButtonBrowseThemeSite = (ImageButton) findViewById(R.id.menu_download_theme);
		mButtonBrowseThemeSite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				browseThemesite();
			}
		});
		mButtonBack = (ImageButton) findViewById(R.id.menu_button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes this screen and starts the main menu with CLEAR_TOP, so an existing main
				// menu instance comes to the front and the activities above it are finished.
				finish();
				goHome();
			}
		});

		mThemes = new ThemesAdapter(this, ThemeManeger.getInstance().getThemes());

		mGridView = (GridView) findViewById(R.id.select_theme_grid);
		mGridView.setAdapter(mThemes);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items are ThemeInfo objects; only the title travels to the confirmation screen.
				confirmTheme((ThemeInfo) mThemes.getItem(position));
			}
		});

	}

	protected void confirmTheme(ThemeInfo theme) {
		Intent intent = new Intent(this, ComfirmThemeView.class);
		intent.putExtra(SELECT_THEME, theme.title);

		startActivityForResult(intent, CONFIRM_THEME);
	}

	protected void selectTheme(String theme) {
		Intent intent = new Intent();
		intent.putExtra(SELECT_THEME, theme);
		setResult(RESULT_OK, intent);
		finish();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == BROWSE_THEME_SITE && resultCode == RESULT_OK) {
			if (data != null) {
				// A missing mode defaults to MODE_OK, which leaves this screen open and only
				// reloads the grid.
				int mode = data.getIntExtra(BrowseThemeSite.RESULT_MODE, BrowseThemeSite.MODE_OK);
				if (mode == BrowseThemeSite.MODE_CREATE_SKIN) {
					Intent intent = new Intent();
					intent.putExtra(BrowseThemeSite.RESULT_MODE, BrowseThemeSite.MODE_CREATE_SKIN);
					setResult(RESULT_OK, intent);
					// finish() does not return, so the reload below still runs before the activity
					// closes.
					finish();
				}
			}
			mThemes = new ThemesAdapter(this, ThemeManeger.getInstance().getThemes());
			mGridView.setAdapter(mThemes);
		} else if (requestCode == CONFIRM_THEME) {
			if (resultCode == RESULT_OK) {
				String theme = data.getStringExtra(SELECT_THEME);
				selectTheme(theme);
			} else if (resultCode == RESULT_FIRST_USER) {
				setResult(RESULT_CANCELED);
				finish();
			} else if (resultCode == RESULT_DELETE_THEME) {
				// The manager's theme list is updated before the new adapter reads it.
				ThemeManeger.getInstance().updateTheme();
				mThemes = new ThemesAdapter(this, ThemeManeger.getInstance().getThemes());
				mGridView.setAdapter(mThemes);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected void browseThemesite() {
		Intent intent = new Intent(this, BrowseThemeSite.class);

		startActivityForResult(intent, BROWSE_THEME_SITE);
	}

	/**
	 * ホームへ戻る
	 */
	protected void goHome() {
		Intent intent = new Intent(this, MainMenuView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}

/*
 * Shows every theme ThemeManeger lists in a grid and, when one is tapped, opens ComfirmThemeView
 * for it. A title the confirm screen returns with RESULT_OK is passed on to this activity's caller
 * under the "createSkin" key. Back on the confirm screen (MENU_TOP) closes this grid as cancelled,
 * and this screen's own back button simply finishes.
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

public class CreateSkinView extends Activity {
	public static final String SELECT_THEME = "createSkin";
	/**
	 * Request codes for the two child screens; onActivityResult tells their results apart by these
	 * values.
	 */
	public static final int BROWSE_THEME_SITE = 1;
	public static final int CONFIRM_THEME = 2;

	private ImageView mLogoBackGround;
	private ImageView mMessageBackGround;

	private ImageButton mButtonBack;

	private ThemesAdapter mThemes;
	private GridView mGridView;

	/** Called when the activity is first created. */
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

		mButtonBack = (ImageButton) findViewById(R.id.menu_button_back);
		mButtonBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

		// The adapter wraps the theme list as fetched now; it is rebuilt only when the theme site
		// returns RESULT_OK.
		mThemes = new ThemesAdapter(this, ThemeManeger.getInstance()
				.getThemes());
		
		mGridView = (GridView) findViewById(R.id.select_theme_grid);
		mGridView.setAdapter(mThemes);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				confirmTheme((ThemeInfo) mThemes.getItem(position));
			}
		});
	}

	protected void confirmTheme(ThemeInfo theme) {
		Intent intent = new Intent(this, ComfirmThemeView.class);
		// No CONFIRM_TYPE extra is set, so the confirm screen falls back to theme mode 0.
		intent.putExtra(SelectThemeView.SELECT_THEME, theme.title);
		startActivityForResult(intent, CONFIRM_THEME);
	}

	protected void selectTheme(String themetitle) {
		Intent intent = new Intent();
		intent.putExtra(SELECT_THEME, themetitle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (requestCode == BROWSE_THEME_SITE) {
			if (resultCode == RESULT_OK) {
				mThemes = new ThemesAdapter(this, ThemeManeger.getInstance()
						.getThemes());
				mGridView.setAdapter(mThemes);
			}
		} else if (requestCode == CONFIRM_THEME) {
			if (resultCode == RESULT_OK) {
				String themetitle = intent.getStringExtra(SelectThemeView.SELECT_THEME);
				selectTheme(themetitle);
			} else if(resultCode == ComfirmThemeView.MENU_TOP){
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		} 
		super.onActivityResult(requestCode, resultCode, intent);
	}

	protected void browseThemesite() {
		Intent intent = new Intent(this, BrowseThemeSite.class);
		startActivityForResult(intent, BROWSE_THEME_SITE);
	}
}

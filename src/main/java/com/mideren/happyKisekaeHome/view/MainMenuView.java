/*
 * Main menu of the home app. Some buttons close it at once, returning a MENU_* code in the
 * MAIN_MENU_INDEX extra for the caller to act on. Others start child screens whose results come
 * back through onActivityResult, keyed by request code. A chosen theme is applied through
 * ThemeManeger and then shown on ReportThemeView. A new skin takes four steps, each started from
 * the previous step's result: the system image picker, ComfirmSkinView with the picked URI,
 * ComfirmThemeView in skin mode, then ThemeManeger.setSkin and ReportThemeView.
 */
package com.mideren.happyKisekaeHome.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.mideren.happyKisekaeHome.Net.NewThemeAsyncTask;
import com.mideren.happyKisekaeHome.R;
import com.mideren.happyKisekaeHome.ThemeManeger;

import java.io.IOException;

public class MainMenuView extends Activity {
    /**
     * MENU_* values serve both as request codes for child screens and as the menu index returned
     * to the caller; MENU_ADD, MENU_WALLPAPER_SETTINGS and MENU_SETTINGS are only returned, never
     * used as request codes here.
     */
    public static final int     MENU_ADD = 1;          // 追加
    public static final int     MENU_WALLPAPER_SETTINGS = 2;          // 壁紙設定
    public static final int     MENU_SEARCH             = 3;         // 大会へ
    public static final int     MENU_NOTIFICATIONS      = 4;          // QAへ
    public static final int     MENU_SETTINGS           = 5;          // 設定
    public static final int     MENU_THEME_SETTING      = 6;          // テーマ設定・追加
    public static final int     MENU_REPORT_THEME       = 7;          // テーマ設定・追加
    public static final int     MENU_CREATE_SKIN        = 8;         // オリジナルスキン作成
    public static final int     MENU_SELECT_SKIN        = 9; // 作ったオリジナルスキン選択
    public static final int     MENU_SET_SKIN           = 10; // 作ったオリジナルスキン選択
    public static final int     MENU_BROWSE_THEME_SITE  = 11;         // テーマ一覧へ遷移

    /**
     * Extra key holding the pressed button's MENU_* code when the menu closes through finsh.
     */
    public static final String MAIN_MENU_INDEX          = "main_menu_index";
    public static final String CREATE_SKIN              = "create_skin";

    ImageButton mButtonCreateSkin;
    ImageButton mButtonSelectSkin;
    ImageButton mButtonBrowseThemeSite;
    ImageButton mButtonSelectTheme;
    ImageButton mButtonAdd;
    ImageButton mButtonWallPaper;
    ImageButton mButtonTheme;
    ImageButton mButtonSearch;
    ImageButton mButtonNotification;
    ImageButton mButtonSetting;

    ImageView   mLogo;
    ImageView   mSecret;

    ImageView   mLogoBackGround;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Started before the layout is inflated; this activity keeps no reference to the task and
        // never reads its result.
        new NewThemeAsyncTask(this, this.getResources()).execute();
        setContentView(R.layout.main_menu);

        mLogo = (ImageView) findViewById(R.id.menu_logoView);

        mSecret = (ImageView) findViewById(R.id.menu_secret);
        // A long press opens the debug menu only while a debugger is attached; returning false
        // leaves the long click unconsumed.
        mSecret.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                if(android.os.Debug.isDebuggerConnected()) {
                    MainMenuView.this.showDebugMenu();
                }
                return false;
            }
        });

        mLogoBackGround = (ImageView) findViewById(R.id.menu_logoBackGround);
        if (mLogoBackGround != null) {
            mLogoBackGround.setAlpha(70);
        }

        mButtonCreateSkin = (ImageButton) findViewById(R.id.menu_create_skin);
        mButtonCreateSkin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                createSkin();
            }
        });

        mButtonSelectSkin = (ImageButton) findViewById(R.id.menu_select_skin);
        mButtonSelectSkin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                selectSkin();
            }
        });

        mButtonBrowseThemeSite = (ImageButton) findViewById(R.id.menu_download_theme);
        mButtonBrowseThemeSite.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                browseThemesite();
            }
        });

        mButtonSelectTheme = (ImageButton) findViewById(R.id.menu_select_theme);
        mButtonSelectTheme.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                themeSetting();

            }
        });

        mButtonAdd = (ImageButton) findViewById(R.id.menu_button_add);
        mButtonAdd.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finsh(MENU_ADD);
            }
        });

        mButtonWallPaper = (ImageButton) findViewById(R.id.menu_button_wallpaper);
        mButtonWallPaper.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finsh(MENU_WALLPAPER_SETTINGS);
            }
        });

        mButtonTheme = (ImageButton) findViewById(R.id.menu_button_theme);
        mButtonTheme.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                themeSetting();
            }
        });

        mButtonSearch = (ImageButton) findViewById(R.id.menu_button_search);
        mButtonSearch.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                browseTaikai();
            }
            
        });

        mButtonNotification = (ImageButton) findViewById(R.id.menu_button_notification);
        mButtonNotification.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                browseQA();
            }
            
        });

        mButtonSetting = (ImageButton) findViewById(R.id.menu_button_setting);
        mButtonSetting.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finsh(MENU_SETTINGS);
            }
        });
        // The logo animation starts each time the activity is created.
        Animation rooling = AnimationUtils.loadAnimation(this, R.anim.rooling);
        mLogo.startAnimation(rooling);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Checked on key release; the menu key closes this screen as cancelled and the event is
        // consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Started under MENU_THEME_SETTING, so the site's result takes the theme branch:
     * MODE_CREATE_SKIN starts skin creation, and any other RESULT_OK applies the "selectedTheme"
     * it returns.
     */
    protected void browseThemesite() {
        Intent intent = new Intent(this, BrowseThemeSite.class);
        startActivityForResult(intent, MENU_THEME_SETTING);
    }

    protected void themeSetting() {
        Intent intent = new Intent(this, SelectThemeView.class);
        startActivityForResult(intent, MENU_THEME_SETTING);
    }

    /**
     * SelectSkinView shares MENU_SELECT_SKIN with the skin-mode confirm screen, so either one
     * returning RESULT_OK with "selectedSkin" leads to setSkin.
     */
    protected void selectSkin() {
        Intent intent = new Intent(this, SelectSkinView.class);
        startActivityForResult(intent, MENU_SELECT_SKIN);
    }

    /**
     * Both web pages reuse BrowseThemeSite and are told apart by the BROWSE_ACTION extra; their
     * request codes match no branch in onActivityResult.
     */
    protected void browseTaikai() {
        Intent intent = new Intent(this, BrowseThemeSite.class);
        intent.putExtra("BROWSE_ACTION", "TAIKAI");
        startActivityForResult(intent, MENU_SEARCH);
    }

    protected void browseQA() {
        Intent intent = new Intent(this, BrowseThemeSite.class);
        intent.putExtra("BROWSE_ACTION", "QA");
        startActivityForResult(intent, MENU_NOTIFICATIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == MENU_THEME_SETTING) {
            if (resultCode == RESULT_OK && intent != null) {
                // A missing RESULT_MODE counts as MODE_OK, so a plain OK result applies the
                // returned theme.
                int mode = intent.getIntExtra(BrowseThemeSite.RESULT_MODE, BrowseThemeSite.MODE_OK);
                if (mode == BrowseThemeSite.MODE_CREATE_SKIN) {
                    createSkin();
                }
                else{
                    String themetitle = intent.getStringExtra("selectedTheme");
                    // The theme is applied before the report screen opens, and mode 0 makes that
                    // screen draw the thumbnail of the theme now in use.
                    ThemeManeger.getInstance().setTheme(themetitle);

                    Intent reportIntent = new Intent(this, ReportThemeView.class);
                    reportIntent.putExtra(ComfirmThemeView.CONFIRM_TYPE, 0);
                    reportIntent.putExtra("selectedTheme", themetitle);
                    startActivityForResult(reportIntent, MENU_REPORT_THEME);
                }
            }
        } else if (requestCode == MENU_CREATE_SKIN) {
            if (resultCode == RESULT_OK) {
                // The picker returns the chosen image as a URI in the intent's data, which is
                // passed on unchanged for ComfirmSkinView to preview.
                Uri uri = intent.getData();
                Intent skinIntent = new Intent(this, ComfirmSkinView.class);
                skinIntent.setData(uri);
                startActivityForResult(skinIntent, MENU_SET_SKIN);
            }
        }
        else if (requestCode == MENU_SET_SKIN) {
            if (resultCode == RESULT_OK) {
                String skin = intent.getStringExtra("selectedSkin");

                // Mode 1 puts the confirm screen in skin mode; its OK result returns under
                // MENU_SELECT_SKIN and is handled by the next branch.
                Intent confirmIntent = new Intent(this, ComfirmThemeView.class);
                confirmIntent.putExtra(ComfirmThemeView.CONFIRM_TYPE, 1);
                confirmIntent.putExtra("selectedSkin", skin);
                startActivityForResult(confirmIntent, MENU_SELECT_SKIN);
            }
        }
        else if (requestCode == MENU_SELECT_SKIN) {
            if (resultCode == RESULT_OK) {
                String skin = intent.getStringExtra("selectedSkin");

        
                //ここでスキンを設定場す。
                try {
                    // If setSkin throws IOException, the report screen is not opened. Instead a
                    // short toast appears and the menu closes as cancelled.
                    ThemeManeger.getInstance().setSkin(skin);

                    Intent reportIntent = new Intent(this, ReportThemeView.class);
                    reportIntent.putExtra(ComfirmThemeView.CONFIRM_TYPE, 1);
                    reportIntent.putExtra("selectedSkin", skin);
                    startActivityForResult(reportIntent, MENU_REPORT_THEME);
                } catch (IOException e) {
                    Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"
                            , Toast.LENGTH_SHORT).show();
                    // This result carries no MAIN_MENU_INDEX extra, so the caller sees only a
                    // plain cancel.
                    setResult(RESULT_CANCELED);
                    finish();
                }
            }
        }
        else if (requestCode == MENU_BROWSE_THEME_SITE) {
            // Same MODE_CREATE_SKIN check as the theme branch; any other mode is ignored here.
            if(resultCode == RESULT_OK && intent != null){
                int mode = intent.getIntExtra(BrowseThemeSite.RESULT_MODE, BrowseThemeSite.MODE_OK);
                if(mode == BrowseThemeSite.MODE_CREATE_SKIN){
                    createSkin();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Hands the pressed button's code to the caller and closes the menu; for example, the
     * wallpaper button returns RESULT_OK with MAIN_MENU_INDEX = 2.
     */
    protected void finsh(int menucode) {
        Intent intent = new Intent();
        intent.putExtra(MAIN_MENU_INDEX, menucode);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void createSkin(){
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, MENU_CREATE_SKIN);
    }

    public void showDebugMenu(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // 表示するアイテムの設定 
        CharSequence[] sites = {"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd","\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"};

        // アラートダイアログのタイトルを設定します
        alertDialogBuilder.setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        // アイテムを設定します
        alertDialogBuilder.setItems(sites, new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor mpreferences = PreferenceManager.getDefaultSharedPreferences(MainMenuView.this).edit();
                try{
                    // Stores the tapped row's index, 0 or 1, as a long under "DebugLogin" in the
                    // default shared preferences; commit writes it synchronously.
                    mpreferences.putLong("DebugLogin", which);
                    mpreferences.commit();

                }
                catch (Exception e) {
                    
                }
                
            }
        });
        
        // Not cancelable, so the back key does not close the dialog; it stays until one of its two
        // rows is chosen.
        alertDialogBuilder.setCancelable(false);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // アラートダイアログを表示します
        alertDialog.show();
    }
}

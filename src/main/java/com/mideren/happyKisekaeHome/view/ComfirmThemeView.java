/*
 * Confirmation screen shown before a theme or skin is applied. It reads CONFIRM_TYPE from the
 * launching intent: 0 means a theme named by the "selectedTheme" extra, and any other value means
 * a skin named by "selectedSkin". It paints that item's picture as the layout background. OK hands
 * the same name back with RESULT_OK, cancel returns RESULT_CANCELED and back returns MENU_TOP. In
 * theme mode a delete button removes the theme's folder after a dialog and returns
 * RESULT_DELETE_THEME, so the caller must tell these four codes apart in onActivityResult.
 */
package com.mideren.happyKisekaeHome.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mideren.happyKisekaeHome.R;
import com.mideren.happyKisekaeHome.ThemeManeger;
import com.mideren.happyKisekaeHome.Util.FileUtil;
import com.mideren.happyKisekaeHome.model.ThemeInfo;

import java.io.File;

public class ComfirmThemeView extends Activity {
    /**
     * Result code for the back button; 1 equals Activity.RESULT_FIRST_USER, so it cannot be
     * mistaken for RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int     MENU_TOP               = 1;
    /**
     * Result code sent after the delete dialog is confirmed, distinct from the other three codes
     * this screen returns.
     */
    public static final int     RESULT_DELETE_THEME    = 99;
    /**
     * Intent extra key selecting the mode, where 0 means theme and any other value means skin;
     * ReportThemeView reads the same key.
     */
    public static final String CONFIRM_TYPE    = "confirm_type";

    /**
     * Read once in onCreate; the delete button setup, the background choice and onOk all branch on
     * it.
     */
    private int mMode;

    private ImageView mLogoBackGround;
    private ImageView mMessageBackGround;

    private ImageButton mButtonApplySetting;
    private ImageButton mButtonCancel;
    private ImageButton mButtonBack;
    private ImageButton mButtonDeleteTheme;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.confirm_theme_setting);

        mLogoBackGround = (ImageView) findViewById(R.id.select_theme_logoBackGround);
        if (mLogoBackGround != null) {
            // ImageView.setAlpha(int) takes 0 to 255, so 70 leaves the backdrop about 27% opaque.
            mLogoBackGround.setAlpha(70);
        }

        mMessageBackGround = (ImageView) findViewById(R.id.select_theme_message_background);
        if (mMessageBackGround != null) {
            mMessageBackGround.setAlpha(70);
        }

        // A missing extra yields 0, so a caller that passes only "selectedTheme" gets theme mode.
        mMode = this.getIntent().getIntExtra(CONFIRM_TYPE,0);

        mButtonApplySetting = (ImageButton) findViewById(R.id.menu_setting_apply);
        mButtonApplySetting.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onOk();
            }
        });
        
        mButtonCancel = (ImageButton) findViewById(R.id.menu_cancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        mButtonBack = (ImageButton) findViewById(R.id.menu_button_back);
        mButtonBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setResult(MENU_TOP);
                finish();
            }
        });

        mButtonDeleteTheme = (ImageButton) findViewById(R.id.menu_delete_theme);
        // Deletion is offered only in theme mode; the bundled "DefaultTheme" keeps the button
        // hidden and without a listener.
        if (mMode == 0) {
            if (this.getIntent().getStringExtra("selectedTheme").equals("DefaultTheme")) {
                mButtonDeleteTheme.setVisibility(View.INVISIBLE);
            }
            else{
                mButtonDeleteTheme.setOnClickListener(new View.OnClickListener() {
                    
                    public void onClick(View v) {
                        new AlertDialog.Builder(ComfirmThemeView.this).setTitle( 
                                getResources().getString(R.string.delete_title)).setPositiveButton( 
                                        getResources().getString(R.string.delete_ok), 
                                new DialogInterface.OnClickListener() { 
                                    public void onClick(DialogInterface dialog, int whichButton) { 
                                        // The title is re-read from the intent when the user
                                        // confirms, then resolved through ThemeManeger to build
                                        // the folder path under the app's files directory, for
                                        // example files/Theme/<title>.
                                        String themetitle = ComfirmThemeView.this.getIntent().getStringExtra("selectedTheme");
                                        ThemeInfo themeInfo = ThemeManeger.getInstance().getThemeInfo(themetitle);
                                        // With an empty title the path would name the Theme
                                        // directory itself, so deletion is skipped then; the
                                        // screen still returns RESULT_DELETE_THEME.
                                        if(!TextUtils.isEmpty(themeInfo.title)){
                                            FileUtil.deleteFile(new File(ComfirmThemeView.this.getFilesDir() + "/Theme/" + themeInfo.title));
                                        }
                                        setResult(RESULT_DELETE_THEME);
                                        finish();
                                    } 
                                }).setNegativeButton(getResources().getString(R.string.delete_cancel),
                                        new DialogInterface.OnClickListener() { 
                                    // Choosing the negative button only closes the dialog and
                                    // leaves this screen open unchanged.
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        
                                    } 
                                }) 
                                .show(); 
                    
                    }
                });
            }
        }
        else{
            mButtonDeleteTheme.setVisibility(View.INVISIBLE);
        }

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.confirm_theme_setting_layout); 

        // The background is the theme's thumbnail in mode 0 and the skin image otherwise, both
        // fetched from the ThemeManeger singleton.
        if (mMode == 0) {
            String themetitle = this.getIntent().getStringExtra("selectedTheme");
            ThemeInfo themeInfo = ThemeManeger.getInstance().getThemeInfo(themetitle);
            Drawable drawable = ThemeManeger.getInstance().getThumbnail(themeInfo);
            layout.setBackgroundDrawable(drawable);
        }
        else{
            String skin = this.getIntent().getStringExtra("selectedSkin");
            Drawable drawable = ThemeManeger.getInstance().getSkinImage(skin);
            layout.setBackgroundDrawable(drawable);
        }

    }
    /**
     * Echoes the incoming name back under the same extra key, so the caller applies exactly the
     * item that was previewed here.
     */
    private void onOk(){
        if (mMode == 0) {
            Intent intent = new Intent();
            String themetitle = this.getIntent().getStringExtra("selectedTheme");
            intent.putExtra("selectedTheme", themetitle);
            setResult(RESULT_OK, intent);
            finish();
        }
        else{
            Intent intent = new Intent();
            String skin = this.getIntent().getStringExtra("selectedSkin");
            intent.putExtra("selectedSkin", skin);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}

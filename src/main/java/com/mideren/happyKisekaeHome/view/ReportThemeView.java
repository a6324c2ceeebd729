/*
 * Result screen shown after a theme or skin is applied. It reads the same CONFIRM_TYPE extra as
 * ComfirmThemeView: 0 or a missing extra means the theme named by "selectedTheme", and any other
 * value means the skin named by "selectedSkin". It sets that item's picture as the layout
 * background, and its only button closes it with RESULT_OK.
 */
package com.mideren.happyKisekaeHome.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mideren.happyKisekaeHome.R;
import com.mideren.happyKisekaeHome.ThemeManeger;
import com.mideren.happyKisekaeHome.model.ThemeInfo;

public class ReportThemeView extends Activity {

    ImageView mLogoBackGround;
    ImageView mMessageBackGround;
    ImageButton mButtonBack;
    
    private int mMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.report_theme_setting);

        mLogoBackGround = (ImageView) findViewById(R.id.select_theme_logoBackGround);
        if (mLogoBackGround != null) {
            // Alpha 70 out of 255 gives the same translucent backdrop as the confirm screen.
            mLogoBackGround.setAlpha(70);
        }

        mMessageBackGround = (ImageView) findViewById(R.id.select_theme_message_background);
        if (mMessageBackGround != null) {
            mMessageBackGround.setAlpha(70);
        }

        mButtonBack = (ImageButton) findViewById(R.id.menu_button_back);
        mButtonBack.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        RelativeLayout layout = (RelativeLayout)findViewById(R.id.report_theme_setting_layout); 

        mMode = this.getIntent().getIntExtra(ComfirmThemeView.CONFIRM_TYPE,0);
        if (mMode == 0) {
            // ThemeManeger resolves the title to its ThemeInfo and then to a thumbnail, the same
            // lookup the confirm screen used for its preview.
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
}

/*
 * Previews a skin built from the image that the intent's data Uri points to, and lets the user
 * keep or drop it. onCreate asks ThemeManeger to build a bitmap from the Uri and shows it as the
 * layout background. Apply hands that same bitmap to AddSkin and returns the resulting name under
 * "selectedSkin" with RESULT_OK. Cancel, Back and any failure return RESULT_CANCELED.
 */
package com.mideren.happyKisekaeHome.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.mideren.happyKisekaeHome.R;
import com.mideren.happyKisekaeHome.ThemeManeger;

public class ComfirmSkinView extends Activity {

	public static final String MAIN_MENU_INDEX = "main_menu_index";	
	public static final int MENU_TOP = 1;

	private ImageView mLogoBackGround;
	private ImageView mMessageBackGround;
	
	private ImageButton mButtonHome	;
	private ImageButton mButtonCancel	;
	private ImageButton mButtonApply;
	
	/**
	 * Built once in onCreate and reused by Apply, so the skin that is saved is exactly the bitmap
	 * shown in the preview.
	 */
	private Bitmap mBitmap;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.confirm_skin);
	    
	    // ロゴマークの初期化
        mLogoBackGround = (ImageView)findViewById(R.id.select_theme_logoBackGround); 
        if(mLogoBackGround != null){
            // ImageView.setAlpha(int) takes 0 to 255, so 70 leaves the view about 27% opaque; the
            // null checks let the layout omit either view.
            mLogoBackGround.setAlpha(70);
        }

	    mMessageBackGround = (ImageView)findViewById(R.id.select_theme_message_background);
	    if(mMessageBackGround != null){
	    	mMessageBackGround.setAlpha(70);
	    }
	    
	    Intent selectedIntent = this.getIntent(); 
	    Uri uri = selectedIntent.getData();
	    // finish() does not return from onCreate, so after a failure the button setup below still
	    // runs before the activity closes with RESULT_CANCELED.
	    try {
	    	mBitmap = ThemeManeger.getInstance().createSkin(uri);
	    	
	    	RelativeLayout mainLayout = (RelativeLayout)findViewById(R.id.confirm_skin_layout);
	    	mainLayout.setBackgroundDrawable(new BitmapDrawable(mBitmap));
		} catch (Exception e) {
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED );
			this.finish();
		}
        
        // メニューの初期化
        mButtonApply = (ImageButton)findViewById(R.id.menu_setting_apply);
        mButtonApply.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String skinName = "";
				// If AddSkin throws, the activity closes with RESULT_CANCELED and returns no name,
				// so the empty starting value is never sent.
				try {
					skinName = ThemeManeger.getInstance().AddSkin(mBitmap);
				} catch (Exception e) {
					Toast.makeText(ComfirmSkinView.this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
					ComfirmSkinView.this.setResult(RESULT_CANCELED );
					ComfirmSkinView.this.finish();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra( "selectedSkin", skinName );
			    setResult(Activity.RESULT_OK, intent);
		    	finish();
			}
        	
        });
        
        mButtonCancel = (ImageButton)findViewById(R.id.menu_cancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		    	setResult(RESULT_CANCELED );
		    	finish();
			}
        	
        });
        
        // Bound to menu_button_back and, despite the field name, it behaves exactly like Cancel.
        mButtonHome = (ImageButton)findViewById(R.id.menu_button_back);
        mButtonHome.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
		    	setResult(RESULT_CANCELED );
		    	finish();
			}
        	
        });
        
    }
}

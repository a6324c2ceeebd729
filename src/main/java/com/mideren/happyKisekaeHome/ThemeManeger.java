/*
 * Keeps one shared registry of home-screen themes and of user wallpaper images ("skins") stored
 * under the app's private files directory. It also resolves icons, bitmaps and wallpapers from
 * whichever theme is selected. createInstance builds the instance, which fills three lookup
 * tables, puts the built-in resource theme at index 0 and then scans the Theme and Skin folders;
 * getInstance returns null before that call and after destoryInstance. setTheme stores the
 * selected ThemeInfo and notifies listeners; getWallpaper, setWallpaper and the icon and bitmap
 * getters read selectedTheme, which stays null until setTheme runs. Icons are found by a
 * package:class key or a lowercased title, giving a drawable id that a file theme turns into a PNG
 * path through iconFileMap.
 */
package com.mideren.happyKisekaeHome;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.mideren.happyKisekaeHome.Util.Utilities;
import com.mideren.happyKisekaeHome.model.ThemeInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeManeger {
	private Context mContext;
	/**
	 * Null until setTheme runs and again after release; a file-type selection also decides which
	 * folder every theme path points at.
	 */
	private ThemeInfo selectedTheme = null;
	private ArrayList<ThemeInfo> mListThemes;
	/**
	 * Sole shared instance, replaced by each createInstance call and cleared by destoryInstance.
	 */
	private static ThemeManeger mThis = null;
	/**
	 * Bare file names, not paths, of the images in the Skin folder; enumSkinFolders fills it and
	 * AddSkin appends to it.
	 */
	private ArrayList<String> mSkin;
	/**
	 * Keys are "package:class" in lower case, optionally prefixed with "dmenu:"; values are
	 * drawable ids.
	 */
	private HashMap<String,Integer> replaceIconsFormPackage;
	/**
	 * Keys are app titles in lower case, because getThemeIcon lowercases the title before the
	 * lookup.
	 */
	private HashMap<String,Integer> replaceIconsFromTitle;
	/**
	 * Maps a drawable id to a file name that starts with "/", so it can be appended directly to a
	 * theme folder path.
	 */
	private HashMap<Integer, String> iconFileMap;

	/**
	 * setTheme calls these in the order they were added; adding the same listener twice makes it
	 * run twice.
	 */
	private List<ThemeChangeListener> mListeners = new ArrayList<ThemeChangeListener>();
	public static interface ThemeChangeListener{
		public void OnThemeChanged(String filename);
	}
	public ThemeInfo getThemeInfo(){
		return selectedTheme;
	}
	/**
	 * Each call builds a new instance and rereads both folders from disk.
	 */
	public static void createInstance(Context context){
		mThis = new ThemeManeger(context);
	}
	public static ThemeManeger getInstance(){
		return mThis;
	}
	/**
	 * Must follow createInstance: mThis is dereferenced directly, so a call with no instance
	 * throws NullPointerException.
	 */
	public static void destoryInstance(Context context){
		mThis.release();
		mThis = null;
	}
	public void addThemeChangeListener(ThemeChangeListener listener){
		mListeners.add(listener);
	}
	public void removeThemeChangeListener(ThemeChangeListener listener){
		mListeners.remove(listener);
	}
	private ThemeManeger(Context context){
		mContext = context;
		initatizeThemes();
	}
	/**
	 * After this, methods that read mContext or mListThemes throw, so the instance must not be
	 * used again.
	 */
	private void release(){
		mContext = null;
		mListThemes = null;
		selectedTheme = null;
		mListeners.clear();
	}
	
	/**
	 * The tables are built first and the default theme is added before the folder scan, so index 0
	 * is the built-in theme that the fallbacks in getThemeInfo and setTheme rely on.
	 */
	private void initatizeThemes(){
		replaceIconsFormPackage = createReplaceIconsFormPackage();
		replaceIconsFromTitle = createReplaceIconsFromTitle();
		iconFileMap = createIconFileMap();
		mListThemes = new ArrayList<ThemeInfo>();
		mListThemes.add(createDefaultTheme());
		enumThemeFolders();
		enumSkinFolders();
	}
	
    /**
     * Get Skin folder path
     * 
     * @return Skin folder path
     */
	public String getSkinRootPath(){
		return mContext.getFilesDir().getPath() + "/Skin";
	}
	
	/**
	 * Creates the Skin folder on first use and keeps only regular files, so subfolders are never
	 * offered as skins.
	 */
	private void enumSkinFolders(){
		File skinroot = new File(getSkinRootPath());
		if (!skinroot.exists()) {
			skinroot.mkdir();
		}
		File[] skinfiles = skinroot.listFiles(new FileFilter(){
			public boolean accept(File pathname){
				return pathname.isFile();
			}
		});
		mSkin = new ArrayList<String>();
		for(File skinfile : skinfiles){
			mSkin.add(skinfile.getName());
		}

	}
	
    /**
     * Set Wallpaper
     * 
     * @param uri Skin file name
     */
	public void setSkin(String uri) throws IOException{
		// The name is resolved inside the Skin folder, as for getSkinBitmap.
		Bitmap tmpbitmap = getSkinBitmap(uri);
		mContext.setWallpaper(tmpbitmap);
	}
	
    /**
     * Make new Wallpaper object from Image file.
     * @param uri Uri to Image file
     * @return Wallpaper bitmap
     */
	public Bitmap createSkin(Uri uri) throws IOException{
		Log.d("createSkin","start!");
		// Decoding takes two passes: this one reads only the image bounds, which uses up the
		// stream, so it is closed and the Uri is opened again below for the real decode.
		InputStream in = mContext.getContentResolver().openInputStream(uri);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Rect rectsize = getWallPaperSize();
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		
		// Simple scaling
		float scaleW = (float)options.outWidth / (float)rectsize.height();
		// Example with a 480x800 wallpaper rect and a 1600x1200 image: scaleW = 1600/800 = 2.0 and
		// scaleH = 1200/800 = 1.5.
		float scaleH = (float)options.outHeight / (float)rectsize.height();
		
		if(scaleW > 1.f || scaleH > 1.f){
			// Continuing the example: (int)2.0 and (int)1.5 give iw = 2, so the image decodes at
			// 800x600.
			int iw = Math.max((int)scaleW,(int)scaleH);
			// A ratio between 1 and 2 truncates to 1, so the minimum of 2 still halves the image,
			// e.g. a ratio of 1.5 yields inSampleSize 2.
			options.inSampleSize = Math.max(iw,2);
		}
		
		// Re-open InputStream
		InputStream is = mContext.getContentResolver().openInputStream(uri);
		options.inJustDecodeBounds = false;
		Bitmap tmpBmp = BitmapFactory.decodeStream(is,null,options);
		is.close();
		// decodeStream returns null for data it cannot decode, and this is reported as an
		// IOException instead of a null result.
		if(tmpBmp == null){
			throw new IOException("Not an image: " + uri);
		}
		
		// The result has exactly the wallpaper rect's size; the sampled intermediate is recycled
		// at once because only the copy is returned.
		Bitmap newBmp = RotateAndResize(tmpBmp,rectsize);
		tmpBmp.recycle();
		
		return newBmp;
	}
	
	private File createNewSkinFileName() throws IOException{
		File dir = new File(getSkinRootPath());
		// createTempFile puts a unique number between prefix and suffix, so a new file never
		// overwrites an existing skin; the suffix is used exactly as given.
		return File.createTempFile("skin", "png", dir);
	}
	
	/**
	 * Writes the bitmap into a new Skin file and returns its name, which works as the argument to
	 * setSkin, getSkinImage and getSkinBitmap.
	 */
	public String AddSkin(Bitmap bmp) throws Exception{
		String addedSkinName; 
		OutputStream ost = null;
		try{
			File skinfile = createNewSkinFileName();
			ost = new FileOutputStream(skinfile);
			// PNG is lossless, so the quality argument 0 has no effect on the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 0, ost);
			// The name is registered only after compress returns, so a failed write leaves mSkin
			// unchanged; the finally block closes the stream on every path.
			mSkin.add(skinfile.getName());
			addedSkinName =  skinfile.getName();
		} finally
		{
			if(ost != null){
				ost.close();
			}
		}
		return addedSkinName;
	}
	
	public String getSkinFileName(String name){
		// Expects a bare name as stored in mSkin, not a full path.
		return getSkinRootPath() + "/" + name;
	}
	
	public Drawable getSkinImage(String name){
		Drawable icon = Drawable.createFromPath(getSkinFileName(name));
		return icon;
	}
	public Bitmap getSkinBitmap(String name){
		// BitmapFactory.decodeFile returns null when the file is missing or not an image.
		Bitmap img = BitmapFactory.decodeFile(getSkinFileName(name));
		return img;
	}
	/**
	 * Images taller than wide are scaled to fill the destination width; others, squares included,
	 * are scaled, turned 90 degrees and placed in the portrait rect.
	 */
	private Bitmap RotateAndResize(Bitmap org,Rect destSize){
		boolean isPortrait = org.getHeight() > org.getWidth();
		int dstW = isPortrait ? destSize.width() : destSize.height();
		int dstH = isPortrait ? destSize.height() : destSize.width();
		float scale;
		if(isPortrait){
			scale = (float)dstW / (float)org.getWidth();
		}else{
			// Before the turn, the source height becomes the output width. Example: dest 480x800
			// and source 1200x900 give scale 480/900, about 0.533, so the scaled image is 640x480.
			scale = (float)dstH / (float)org.getHeight();
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale,scale);
		if(!isPortrait){
			// Rotating 90 degrees about the origin sends the image to negative x; the shift by the
			// destination width brings it back to 0..480. In the example it fills y 0..640, and
			// rows 640..800 stay undrawn.
			matrix.postRotate(90);
			matrix.postTranslate(destSize.width(),0);
		}
		// RGB_565 has no alpha channel and uses two bytes per pixel.
		Bitmap newImage = Bitmap.createBitmap(destSize.width(), destSize.height(),Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(newImage);
		Paint pa = new Paint(Paint.ANTI_ALIAS_FLAG);
		cv.drawBitmap(org, matrix, pa);
		
		return newImage;
	}
	private Rect getWallPaperSize(){
		WallpaperManager wpm = (WallpaperManager)mContext.getSystemService(Context.WALLPAPER_SERVICE);
		int w = wpm.getDesiredMinimumWidth();
		int h = wpm.getDesiredMinimumHeight();
		// Orders the desired size so that width is at most height, giving a portrait rect; e.g.
		// desired 960x800 becomes 800x960.
		int lw = (w < h) ? w : h;
		int lh = (w >= h) ? w : h;
		Rect newSize = new Rect(0,0,lw,lh);
		return newSize;
	}
	
    /**
     * Get Theme folder path
     * 
     * @return Theme folder path
     */
	public String getThemeRootPath(){
		return mContext.getFilesDir().getPath() + "/Theme";
	}
	public ArrayList<ThemeInfo> getThemes(){
		return mListThemes;
	}
	public List<String> getSkins(){
		return mSkin;
	}
	/**
	 * Titles must match exactly, case included. A null or unknown name returns the built-in theme,
	 * and the first match wins, so the built-in entry hides a folder named DefaultTheme.
	 */
	public ThemeInfo getThemeInfo(String themeName){
		if(themeName != null){
			for(ThemeInfo info : mListThemes){
				if(info.title.compareTo(themeName) == 0)
					return info;
			}
		}
		return mListThemes.get(0);
	}
	/**
	 * The built-in theme is selected when the name is null or unknown, but listeners still receive
	 * the name as passed, which may be null.
	 */
	public void setTheme(String themeName){
		if(themeName != null){
			for(ThemeInfo info : mListThemes){
				if(info.title.compareTo(themeName) == 0)
				{
					selectedTheme = info;
					for(ThemeChangeListener listener : mListeners){
						listener.OnThemeChanged(themeName);
					}
					return;
				}
			}
		}
		selectedTheme = mListThemes.get(0);
		
		for(ThemeChangeListener listener : mListeners){
			listener.OnThemeChanged(themeName);
		}
	}
	/**
	 * Rescans only the Theme folder; selectedTheme still refers to the ThemeInfo object from the
	 * earlier scan.
	 */
	public void updateTheme(){
		mListThemes.clear();
		mListThemes.add(createDefaultTheme());
		enumThemeFolders();
	}
	private void enumThemeFolders(){
		File themeroot = new File(getThemeRootPath());
		if (!themeroot.exists()) {
			themeroot.mkdir();
		}
		File[] themedirs = themeroot.listFiles(new FileFilter(){
			public boolean accept(File pathname){
				return pathname.isDirectory();
			}
		});
		// Every subdirectory becomes a THEME_TYPE_FILE theme, titled with its directory name. Files
		// directly under the Theme folder are ignored. The order follows listFiles.
		for(File themedir : themedirs){
			ThemeInfo info = new ThemeInfo(themedir.getName(),ThemeInfo.THEME_TYPE_FILE);
			mListThemes.add(info);
		}
	}
	/**
	 * Titled "DefaultTheme" and of resource type, so its images come from the app's bundled
	 * drawables.
	 */
	private ThemeInfo createDefaultTheme(){
		ThemeInfo themeinfo = new ThemeInfo("DefaultTheme",ThemeInfo.THEME_TYPE_RESOURCE);
		return themeinfo;
	}
	/**
	 * The bundled thumbnail is used for THEME_TYPE_RESOURCE, and thumbnail.png inside the theme
	 * folder for any other type.
	 */
	public Drawable getThumbnail(ThemeInfo info){
		Drawable thumbnail = null;
		if(info.themeType == ThemeInfo.THEME_TYPE_RESOURCE)
			thumbnail = mContext.getResources().getDrawable(R.drawable.theme_thumbnail);
		else
			thumbnail = Drawable.createFromPath(getThemePath(info)+"/thumbnail.png");
		// Null when the file theme's folder has no decodable thumbnail.png.
		return thumbnail;
	}
	/**
	 * THEME_TYPE_RESOURCE is the built-in theme from app resources. Other types read
	 * wallpaper_port.png from the selected theme's folder.
	 */
	public Drawable getWallpaper(){
		Drawable wallpaper = null;
		if(selectedTheme.themeType == ThemeInfo.THEME_TYPE_RESOURCE)
			wallpaper = mContext.getResources().getDrawable(R.drawable.wallpaper);
		else
			wallpaper = Drawable.createFromPath(getThemePath()+"/wallpaper_port.png");
		return wallpaper;
	}
	/**
	 * Resource themes set the bundled wallpaper drawable; file themes stream wallpaper_port.png,
	 * and a missing file propagates as an IOException.
	 */
	public void setWallpaper() throws IOException{
		WallpaperManager wpm = (WallpaperManager)mContext.getSystemService(Context.WALLPAPER_SERVICE);
		if(selectedTheme.themeType == ThemeInfo.THEME_TYPE_RESOURCE){
			wpm.setResource(R.drawable.wallpaper);
		}else{
			// The wallpaper manager reads the whole stream, which is then closed.
			FileInputStream fis = new FileInputStream(getThemePath()+"/wallpaper_port.png");
			wpm.setStream(fis);
			fis.close();
		}
	}
	/**
	 * Theme folders are located by title, which matches the folder name because enumThemeFolders
	 * uses that name as the title.
	 */
	private String getThemePath(ThemeInfo info){
		return getThemeRootPath()+"/"+info.title;
	}
	private String getThemePath(){
		return getThemePath(selectedTheme);
	}
	/**
	 * Returns a replacement icon, or null when none applies. Example: package
	 * "com.android.Calculator2" with class "com.android.calculator2.Calculator" gives the key
	 * "com.android.calculator2:com.android.calculator2.calculator", then ic_calculator, which a
	 * file theme reads from "<theme>/ic_calculator.png".
	 */
	public Drawable getThemeIcon(String packageName, String className, String tittle){
		Drawable icon = null;
		Integer replaceIdFromPackage = null;
		String s="";
		if(packageName!=null && className!=null){
			s = s + "tittle["+tittle+"] packageName["+packageName+"] className["+className+"]";
			String key = packageName.toLowerCase() + ":" + className.toLowerCase();
			if(tittle.equals("d\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")){
				// Only the key with this prefix finds the "dmenu:" entry in the package table.
				key = "dmenu:" + key;
			}
			replaceIdFromPackage = replaceIconsFormPackage.get(key);
			
			// With both names present, the resource theme returns null here, before the title
			// table is consulted.
			if(selectedTheme.themeType == ThemeInfo.THEME_TYPE_RESOURCE){
				return icon;
			}
		}
		Integer replaceIdFromTittle = null; 
		// The title table is consulted only when the package lookup missed or was skipped because
		// a name was null.
		if(replaceIdFromPackage == null){
			if(tittle != null){
				s = s + "tittle["+tittle.toLowerCase()+"]";
				replaceIdFromTittle = replaceIconsFromTitle.get(tittle.toLowerCase());
			}
		}
		
		Log.d("kisekae",s);
		// A package match takes priority over a title match; either drawable then goes through
		// Utilities.createIconThumbnail.
		if(replaceIdFromPackage != null){
			icon = getThemeImage(replaceIdFromPackage,tittle);
			icon = Utilities.createIconThumbnail(icon,mContext);
		}else if(replaceIdFromTittle != null){
			icon = getThemeImage(replaceIdFromTittle,tittle);
			icon = Utilities.createIconThumbnail(icon,mContext);
		}
		return icon;
	}
	public Drawable getThemeImage(int resourceid,String title){
		
		// For this title the bundled ic_dmenu is returned whatever the theme type or resourceid.
		if(title.equals("d\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")){
			return mContext.getResources().getDrawable(R.drawable.ic_dmenu);
		}else{
			return getThemeImage(resourceid);
		}
	}
	/**
	 * Resource themes resolve the id directly. File themes append its iconFileMap entry; an id
	 * absent from the map is concatenated as the text "null", so no file is found and the result
	 * is null.
	 */
	public Drawable getThemeImage(int resourceid){
		Drawable icon = null;
		if(selectedTheme.themeType == ThemeInfo.THEME_TYPE_RESOURCE){
			icon = mContext.getResources().getDrawable(resourceid);
		}else{
			icon = Drawable.createFromPath(getThemePath(selectedTheme)+iconFileMap.get(resourceid));
		}
		return icon;
	}
	/**
	 * Works like getThemeImage but decodes a Bitmap; it returns null when a file theme lacks the
	 * mapped PNG.
	 */
	public Bitmap getThemeBitmap(int resouceid){
		Bitmap bmp = null;
		if(selectedTheme.themeType == ThemeInfo.THEME_TYPE_RESOURCE){
			bmp = BitmapFactory.decodeResource(mContext.getResources(), resouceid);
		}else{
			bmp = BitmapFactory.decodeFile(getThemePath(selectedTheme)+iconFileMap.get(resouceid));
		}
		return bmp;
	}
	/**
	 * Keys must stay in lower case, since getThemeIcon lowercases both names before the lookup.
	 */
	private HashMap<String,Integer> createReplaceIconsFormPackage(){
		HashMap<String,Integer> ICONS = new HashMap<String,Integer>();
		ICONS.clear();
		ICONS.put("com.android.browser:com.android.browser.browseractivity", R.drawable.ic_browser);
		ICONS.put("com.sec.android.app.clockpackage:com.sec.android.app.clockpackage.clockpackage", R.drawable.ic_alarmclock);
		ICONS.put("com.android.alarmclock:com.android.alarmclock.alarmclock", R.drawable.ic_alarmclock);
		ICONS.put("jp.co.sharp.android.timerapps:jp.co.sharp.android.timerapps.timerappsactivity", R.drawable.ic_alarmclock);
		
		ICONS.put("com.android.calculator:com.android.calculator.calculator", R.drawable.ic_calculator);
		ICONS.put("com.android.calculator2:com.android.calculator2.calculator", R.drawable.ic_calculator);
		ICONS.put("com.sec.android.app.calculator:com.sec.android.app.calculator.calculator", R.drawable.ic_calculator);
	
		ICONS.put("com.android.settings:com.android.settings.settings", R.drawable.ic_settings);
		ICONS.put("com.pantech.app.skysettings:com.pantech.app.skysettings.skysettings", R.drawable.ic_settings);
		
		ICONS.put("com.android.calendar:com.android.calendar.launchactivity", R.drawable.ic_calendar);
		
		ICONS.put("com.android.email:com.android.email.activity.welcome", R.drawable.ic_email);
		ICONS.put("com.aplixcorp.email:com.aplixcorp.email.activity.welcome", R.drawable.ic_email);
		ICONS.put("jp.co.sharp.android.messaging:jp.co.sharp.android.messaging.box.activity.inbox", R.drawable.ic_email);
	
		ICONS.put("com.android.mms:com.android.mms.ui.conversationlist", R.drawable.ic_sms_mms);
	
		ICONS.put("com.android.camera:com.android.camera.camera", R.drawable.ic_camera);
		ICONS.put("com.sec.android.app.camera:com.sec.android.app.camera.camera", R.drawable.ic_camera);
		ICONS.put("com.sonyericsson.android.camera:com.sonyericsson.android.camera.cameraactivity", R.drawable.ic_camera);
		ICONS.put("com.pantech.app.camera_ef12:com.pantech.app.camera_ef12.camera", R.drawable.ic_camera);
		ICONS.put("jp.co.sharp.android.camera:jp.co.sharp.android.camera.stillimagecamera.camera", R.drawable.ic_camera);
	
		ICONS.put("com.android.voicedialer:com.android.voicedialer.voicedialeractivity", R.drawable.ic_phone);
		ICONS.put("com.sec.android.app.dialertab:com.sec.android.app.dialertab.dialertabactivity", R.drawable.ic_phone);
		ICONS.put("com.sonyericsson.android.socialphonebook:com.sonyericsson.android.socialphonebook.dialerentryactivity", R.drawable.ic_phone);
		ICONS.put("com.android.contacts:com.android.contacts.dialtactsactivity", R.drawable.ic_phone);
		
		ICONS.put("com.android.contacts:com.android.contacts.contactslistactivity", R.drawable.ic_phonebook);
		ICONS.put("com.android.contacts:com.sec.android.app.contacts.phonebooktopmenuactivity", R.drawable.ic_phonebook);
		ICONS.put("jp.co.sharp.android.addressbook.app:jp.co.sharp.android.addressbook.app.contactslistactivity", R.drawable.ic_phonebook);
		ICONS.put("com.sonyericsson.android.socialphonebook:com.sonyericsson.android.socialphonebook.socialphonebookactivity", R.drawable.ic_phonebook);
		
		ICONS.put("dmenu:com.android.browser:com.android.browser.browseractivity", R.drawable.ic_dmenu);
		
		return ICONS;
	}
	/**
	 * Keys must be in lower case to match the lowercased title used in getThemeIcon.
	 */
	private HashMap<String,Integer> createReplaceIconsFromTitle(){
		HashMap<String,Integer> ICONS = new HashMap<String,Integer>();
		ICONS.clear();
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_browser);
		ICONS.put("browser",R.drawable.ic_browser);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_alarmclock);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_alarmclock);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_alarmclock);
		ICONS.put("alarmclock",R.drawable.ic_alarmclock);
		ICONS.put("clock",R.drawable.ic_alarmclock);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_calculator);
		ICONS.put("calculator",R.drawable.ic_calculator);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_settings);
		ICONS.put("settings",R.drawable.ic_settings);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_calendar);
		ICONS.put("calendar",R.drawable.ic_calendar);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_email);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_email);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_email);
		ICONS.put("email",R.drawable.ic_email);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_sms_mms);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_sms_mms);
		ICONS.put("sms",R.drawable.ic_sms_mms);
		ICONS.put("camera",R.drawable.ic_camera);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_camera);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_phone);
		ICONS.put("phone",R.drawable.ic_phone);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_phonebook);
		ICONS.put("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_phonebook);
		ICONS.put("contacts",R.drawable.ic_phonebook);
		ICONS.put("d\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",R.drawable.ic_dmenu);
		
		
		return ICONS;
	}
	/**
	 * Covers the icons plus other launcher images read through getThemeImage and getThemeBitmap. A
	 * file theme must provide these exact file names; for example, ic_sms_mms is read from
	 * ic_mms_sms.png.
	 */
	private HashMap<Integer, String> createIconFileMap(){
		HashMap<Integer,String> ICONFILE = new HashMap<Integer,String>();
		ICONFILE.clear();
		ICONFILE.put(R.drawable.ic_browser,"/ic_browser.png");
		ICONFILE.put(R.drawable.ic_alarmclock,"/ic_alarmclock.png");
		ICONFILE.put(R.drawable.ic_calculator,"/ic_calculator.png");
		ICONFILE.put(R.drawable.ic_settings,"/ic_settings.png");
		ICONFILE.put(R.drawable.ic_calendar,"/ic_calendar.png");
		ICONFILE.put(R.drawable.ic_email,"/ic_email.png");
		ICONFILE.put(R.drawable.ic_sms_mms,"/ic_mms_sms.png");
		ICONFILE.put(R.drawable.ic_camera,"/ic_camera.png");
		ICONFILE.put(R.drawable.ic_phone,"/ic_phone.png");
		ICONFILE.put(R.drawable.ic_phonebook,"/ic_phonebook.png");
		ICONFILE.put(R.drawable.delete_handle,"/delete_handle.png");
		ICONFILE.put(R.drawable.delete_handle_normal,"/delete_handle_normal.png");
		ICONFILE.put(R.drawable.ic_delete,"/ic_delete.png");
		ICONFILE.put(R.drawable.tray_handle_normal,"/tray_handle_normal.png");
		ICONFILE.put(R.drawable.tray_handle_pressed,"/tray_handle_pressed.png");
		ICONFILE.put(R.drawable.tray_handle_selected,"/tray_handle_selected.png");
		ICONFILE.put(R.drawable.ic_tray_collapse,"/ic_tray_collapse.png");
		ICONFILE.put(R.drawable.ic_tray_expand,"/ic_tray_expand.png");
		ICONFILE.put(R.drawable.launcher_background,"/launcher_background.png");
		ICONFILE.put(R.drawable.ic_battery_0,"/ic_battery_0.png");
		ICONFILE.put(R.drawable.ic_battery_1,"/ic_battery_1.png");
		ICONFILE.put(R.drawable.ic_battery_2,"/ic_battery_2.png");
		ICONFILE.put(R.drawable.ic_battery_3,"/ic_battery_3.png");
		ICONFILE.put(R.drawable.ic_battery_charge,"/ic_battery_charge.png");
		ICONFILE.put(R.drawable.ic_signal_0,"/ic_signal_0.png");
		ICONFILE.put(R.drawable.ic_signal_1,"/ic_signal_1.png");
		ICONFILE.put(R.drawable.ic_signal_2,"/ic_signal_2.png");
		ICONFILE.put(R.drawable.ic_signal_3,"/ic_signal_3.png");
		ICONFILE.put(R.drawable.ic_signal_4,"/ic_signal_4.png");
		ICONFILE.put(R.drawable.ic_signal_out,"/ic_signal_out.png");
		ICONFILE.put(R.drawable.ic_dmenu,"/ic_dmenu.png");
		return ICONFILE;
	}
}

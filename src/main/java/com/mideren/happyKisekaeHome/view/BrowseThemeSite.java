/*
 * Hosts the theme site in a full-screen WebView and lets its pages drive the app through a
 * JavaScript bridge named "KisekaeApi". onCreate checks the user's token first, then opens the
 * TAIKAI, QA or top page with the user id as the "id" query parameter. A download request first
 * checks auth, then runs DownloadAsyncTask into one temp file in the files directory. Its listener
 * passes control to installTheme, whose ExtractAsyncTask unpacks that file into the Theme folder
 * and then loads the settings page. Both tasks share the mProgressDialog field and mLastException,
 * which the dialog's dismiss listener reads to decide whether an error dialog follows.
 */
package com.mideren.happyKisekaeHome.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mideren.happyKisekaeHome.Net.DownloadAsyncTask;
import com.mideren.happyKisekaeHome.Net.ExtractAsyncTask;
import com.mideren.happyKisekaeHome.Net.HttpAuth;
import com.mideren.happyKisekaeHome.Net.HttpAuth.HttpResult;
import com.mideren.happyKisekaeHome.ThemeManeger;
import com.mideren.happyKisekaeHome.Util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class BrowseThemeSite extends Activity {

	/**
	 * Intent extra key that picks the first page: TAIKAI or QA select those pages, and any other
	 * or absent value opens the top page.
	 */
	public static final String BROWSE_ACTION = "BROWSE_ACTION";
	public static final String TAIKAI = "TAIKAI";
	public static final String QA = "QA";
	
	static final int DOWNLOAD_PROGRESS_DIALOG = 0;

	public static final String URL_BASE	= "https://theme-site.example";
	static final String URI_TAIKAI			= "/taikai.php";
	static final String URL_TAIKAI			= URL_BASE + URI_TAIKAI;
	/**
	 * Despite the URL_ prefix this is only a path: onBackPressed compares page paths against it,
	 * and it is joined to URL_BASE whenever it is loaded.
	 */
	public static final String URL_TOP		= "/index.php";
	static final String URI_QA				= "/kisefaq.php";
	static final String URL_QA				= URL_BASE + URI_QA;
	
	static final int MODE_OK = 0;
	static final int MODE_CREATE_SKIN = 1;
	static final String RESULT_MODE = "mode";
	/**
	 * The single file in getFilesDir() that holds a downloaded archive until it is extracted,
	 * shared by downloadTheme, installTheme and every cleanup path.
	 */
	static final String DOWNLOAD_TEMP_FILE = "__downloadTemp";
		
	private ThemeSiteEventListener mEventListener;
	private ThemeSiteClient mWebClient;
	private WebView mWebView;
	private ProgressDialog mProgressDialog;
	/**
	 * Empty when the token check fails, so pages are then requested with a bare "?id=" and no
	 * value.
	 */
	private String mUserid;
	
	/**
	 * Kept so a repeat request made while a task is RUNNING can be refused, and so onStop can tell
	 * whether the temp file is still in use.
	 */
	private DownloadAsyncTask mDownloadTask = null;
	private ExtractAsyncTask mExtractTask = null; 	
	/**
	 * Set by a task listener's onError before it dismisses the dialog, and cleared at every new
	 * start; the dismiss listeners show an error only when this is non-null.
	 */
	private Exception mLastException = null;
		
    @Override
    protected void onStop() {
        // A running download or install still needs the temp file; its listener deletes it.
        if((mDownloadTask == null || mDownloadTask.getStatus() != AsyncTask.Status.RUNNING)
                && (mExtractTask == null || mExtractTask.getStatus() != AsyncTask.Status.RUNNING)){
            deleteTempFile();
        }
        super.onStop();
    }
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		// ユースートークンチェック
		HttpResult ret = HttpAuth.checkAuth(this);
		// Any result other than OK leaves the id empty; unlike checkAuth, no toast or registration
		// page is shown at this point.
		if(ret == HttpResult.OK){
			// 認証成功
			mUserid = HttpAuth.getUserId();
		} else {
			mUserid = "";
		}	    

        mWebView = new WebView(this);

        //Webviewの設定
		mWebView.getSettings().setJavaScriptEnabled(true);	// Javascript仕様可に設定
        mWebView.getSettings().setSaveFormData(true);	// Formデータの保存設定
		
	    //cookie同期マネージャのインスタンスを作成し、同期を開始
	    CookieSyncManager webSyncMgr = CookieSyncManager.createInstance(this);
	    webSyncMgr.startSync();

	    //ＣＯＯＫＩＥマネージャからＣＯＯＫＩＥのインスタンスを取得して、cookieを受け入れるようにセットします。
	    CookieManager cookieManager = CookieManager.getInstance();
	    // Accepting cookies lets the site keep its own session across the pages loaded in this
	    // WebView.
	    cookieManager.setAcceptCookie(true);
		
		// Must be created before serListener registers it with the WebView further down.
		mEventListener = new ThemeSiteEventListener();
	    mWebClient = new ThemeSiteClient();
	    mWebView.setWebViewClient(mWebClient);
        
	    	Intent intent = getIntent();
	    	// compareTo(...) == 0 is a plain equality test; the null check must come first because
	    	// getStringExtra returns null when the extra is absent.
	    	if(intent.getStringExtra(BROWSE_ACTION) != null
	    			&& intent.getStringExtra(BROWSE_ACTION).compareTo(TAIKAI) == 0 ){
				mWebView.loadUrl( URL_TAIKAI + "?id=" + mUserid);
	    	} else if(intent.getStringExtra(BROWSE_ACTION) != null
	    			&& intent.getStringExtra(BROWSE_ACTION).compareTo(QA) == 0 ) {
				mWebView.loadUrl( URL_QA + "?id=" + mUserid);
	    	
	    	} else {
				mWebView.loadUrl( URL_BASE + URL_TOP + "?id=" + mUserid);
	    	}
	    
        // Registered here after loadUrl has been issued; onPageFinished registers the bridge again
        // after every page.
        serListener();
        
        this.setContentView(mWebView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }

    
    
	/**
	 * Re-enables JavaScript and adds the event listener under "KisekaeApi"; it runs from onCreate
	 * and again from ThemeSiteClient.onPageFinished.
	 */
	public void serListener(){
		mWebView.getSettings().setJavaScriptEnabled(true);	// Javascript仕様可に設定
		mWebView.addJavascriptInterface(mEventListener, "KisekaeApi");
	}

	
	/**
	 * This and the next four account helpers open an address taken from HttpAuth in an outside
	 * viewer through ACTION_VIEW; nothing here waits for or reads back a result.
	 */
	public void registUser(){
		Uri uri = Uri.parse(HttpAuth.getSettlementPage());
	    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(myIntent);
	}
	
	public void unregistUser(){
		Uri uri = Uri.parse(HttpAuth.getContentsQuitPage());
	    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(myIntent);
	}

	public void login(){
		Uri uri = Uri.parse(HttpAuth.getLogin());
	    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(myIntent);
	}

	public void changePassword(){
		Uri uri = Uri.parse(HttpAuth.getChangePasswordPage());
	    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(myIntent);
	}

	public void changeMailAddress(){
		Uri uri = Uri.parse(HttpAuth.getChangeMail());
	    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
	    startActivity(myIntent);
	}
	
	/**
	 * Returns true only when HttpAuth reports OK, and then also refreshes mUserid. ERR_ONLINE
	 * shows a short toast, and every other result opens the registration page; both of those
	 * return false.
	 */
	public boolean checkAuth(){
		boolean ret = false;
		
		HttpResult httpRet = HttpAuth.checkAuth(this);
		if(httpRet == HttpResult.OK){
			// 認証成功
			mUserid = HttpAuth.getUserId();
			ret = true;
		} else if(httpRet == HttpResult.ERR_ONLINE) {
			Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();			
		} else {
			registUser();
		}
		
		return ret;
	}
	
	/**
	 * On success the caller of this activity gets RESULT_OK with mode MODE_CREATE_SKIN; failed
	 * auth leaves the activity open.
	 */
	public void createSkin( ) {
		if(checkAuth()){
			Intent intent = new Intent();
			intent.putExtra(RESULT_MODE, MODE_CREATE_SKIN);
		    setResult(Activity.RESULT_OK, intent);
	    	finish();
			
		}
	}
	
	
	private void showDownloadError(){
		AlertDialog errDialog = new AlertDialog.Builder(this)
        .setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
        .setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\n\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
        .setPositiveButton("OK",
        		new DialogInterface.OnClickListener(){
        			@Override
		            public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();
		            }
		    	}).create();
		errDialog.show();  
	}
	
	/**
	 * Reads mLastException.getMessage(), so it must only run while that field is non-null, which
	 * the dismiss listener in installTheme checks first.
	 */
	private void showExtractError(){
		AlertDialog errDialog = new AlertDialog.Builder(this)
        .setTitle("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd")
        .setMessage("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd[" + mLastException.getMessage() + "]")
        .setPositiveButton("OK",
        		new DialogInterface.OnClickListener(){
        			@Override
		            public void onClick(DialogInterface dialog, int id) {
		                dialog.dismiss();
		            }
		    	}).create();
		errDialog.show();  
	}
	
	/**
	 * Returns false only when checkAuth fails. It returns true both when a new download starts and
	 * when one is already running, in which case only a toast appears.
	 */
	public boolean downloadTheme(String themeId){
		boolean ret = false;
	
		if(checkAuth()){
			if(mDownloadTask != null && mDownloadTask.getStatus() == AsyncTask.Status.RUNNING){
				Toast.makeText(this, "Dwonloading now...", Toast.LENGTH_SHORT).show();
				ret = true;
				
			} else {
				// Cleared first so an error left by an earlier run cannot bring up the error
				// dialog when this dialog closes.
				mLastException = null;
							
			    // プログレスダイアログの設定
			    mProgressDialog = new ProgressDialog(this);
			    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			    mProgressDialog.setMessage("Now DownLoading...");
			    // Not cancelable, so only the listener's onCompleted, onError or onCanceled close
			    // it.
			    mProgressDialog.setCancelable(false);
			    mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(mLastException != null){
							showDownloadError();
						}
					}
				});
			    mProgressDialog.show();
			
			    // For example, themeId "42" gives URL_BASE + "/download.php?id=42"; the id is
			    // appended without any encoding.
			    String url = URL_BASE + "/download.php?id=" + themeId;
			    
				mDownloadTask = new DownloadAsyncTask(url, 
						getFilesDir(), 
						DOWNLOAD_TEMP_FILE, 
						new DownloadAsyncTaskListener(themeId) );		
				mDownloadTask.execute((Void)null);
				ret = true;
			}
		}
			
		return ret;
	}	
	
	public void downloadComplete(String themeId){
		installTheme(themeId);
	}

	/**
	 * Always returns true. It unpacks whatever temp file downloadTheme left behind, so it has
	 * content only after a completed download.
	 */
	public boolean installTheme(String themeId){
		boolean ret = true;
		
		if(mExtractTask != null && mExtractTask.getStatus() == AsyncTask.Status.RUNNING){
			Toast.makeText(this, "Dwonloading now...", Toast.LENGTH_SHORT).show();
			ret = true;
			
		} else {
			mLastException = null;
						
		    // プログレスダイアログの設定
		    mProgressDialog = new ProgressDialog(this);
		    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    mProgressDialog.setMessage("Now Install...");
		    mProgressDialog.setCancelable(false);
		    mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					if(mLastException != null){
						showExtractError();
					}
				}
			});
		    mProgressDialog.show();

		    File srcFile = new File(getFilesDir() + "/" + DOWNLOAD_TEMP_FILE);
			// Extraction target; on failure deleteTargetFiles removes only Theme/<themeId> from
			// this folder.
			File dstDir = new File(getFilesDir() + "/" + "Theme/");
		    mExtractTask = new ExtractAsyncTask(srcFile, dstDir, new ExtractAsyncTaskListener( themeId ));
		    mExtractTask.execute((Void)null);
			
		}
		return ret;
	}
	
	
	/**
	 * A page at "/" or the top path falls through to goHome. A QA or TAIKAI page reloads the top
	 * page, so "…/kisefaq.php?id=u1" gives path "/kisefaq.php" and returns to the top page rather
	 * than to history. Any other path steps back in history. A missing or unparsable original URL
	 * is logged and also ends in goHome.
	 */
	@Override
	public void onBackPressed() {
		// トップ画面?
		try{
			String orgUrlString = mWebView.getOriginalUrl();
			URL orgUrl = new URL(orgUrlString);
			String path = orgUrl.getPath();
			if(		   path.compareTo("/") == 0 	
					|| path.compareTo(URL_TOP) == 0 
					|| path.compareTo(URI_QA) == 0 
					|| path.compareTo(URI_TAIKAI) == 0 ){
				if(		   path.compareTo(URI_QA) == 0 
						|| path.compareTo(URI_TAIKAI) == 0 ){
					mWebView.loadUrl(URL_BASE + URL_TOP + "?id=" + mUserid);
					return;
				}
			}else{
				mWebView.goBack();
				return;
			}
		}catch( Exception e ){
			Log.e("KISEKAE", e.getMessage());
		}
		
		goHome();
	}

	/**
	 * Returns RESULT_OK with no data, unlike createSkin and onActivityResult, which attach a mode.
	 */
	private void goHome(){
		setResult(RESULT_OK);
    	finish();
	}

	private void goThemeSetting(){
		Intent intent = new Intent(this, SelectThemeView.class);
	
		// Its result comes back through onActivityResult with request code
		// MainMenuView.MENU_THEME_SETTING.
		startActivityForResult(intent, MainMenuView.MENU_THEME_SETTING);
	}
	
	/**
	 * Any result that carries data, whatever its requestCode, is passed on to this activity's
	 * caller with mode MODE_OK, and then the activity closes. A result without data leaves the
	 * browser open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);		

	    if(data != null){
			Bundle in = new Bundle();
			in.putInt(RESULT_MODE, MODE_OK);
			data.putExtras(in);
			
			setResult(resultCode, data);
			finish();	    	
	    }
	}

	/**
	 * Called from ExtractAsyncTaskListener.onCompleted, which calls updateTheme a second time
	 * right after this returns. onPageFinished clears the history again once /settei.php has
	 * finished loading.
	 */
	public void installComplete(String themeId){
		ThemeManeger.getInstance().updateTheme();
		mWebView.loadUrl(URL_BASE + "/settei.php");
		mWebView.clearHistory();
	}
    
	/**
	 * Called from onStop and from the end paths of both task listeners.
	 */
	private void deleteTempFile(){
		File file = new File(getFilesDir() + "/" + DOWNLOAD_TEMP_FILE);
		FileUtil.deleteFile(file);
	}
	
	/**
	 * Keeps navigation to site pages inside the WebView, opens every other address outside, and
	 * re-adds the bridge after each page loads.
	 */
	public class ThemeSiteClient extends WebViewClient {
		
		String loginCookie = "";
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			boolean retbool = false;
			// Pages off the site, mailto: and tel: links open outside, away from the KisekaeApi bridge.
			if (!url.startsWith(URL_BASE + "/")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				retbool = true;
			} else {
				// The base class returns false, so the WebView loads site pages itself.
				retbool = super.shouldOverrideUrlLoading(view,url);
			}
			

			return retbool;
		}
	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			
			serListener();
			
			try{
				URL finishURL = new URL(url);
				
				// Only the path is compared, so "/settei.php?x=1" also matches and clears the Back
				// history.
				if( finishURL.getPath().compareTo("/settei.php") == 0 ){
					mWebView.clearHistory();
				}
			}catch(MalformedURLException e){
				
			}
			
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
	}
	
	/**
	 * Page script can call each public method as KisekaeApi.name(…). downloadTheme, installTheme
	 * and createSkin post their work to the UI thread, while the account and navigation methods
	 * call the activity directly on the calling thread.
	 */
	public class ThemeSiteEventListener {
		// The page calls these on the bridge's own thread: dialogs, toasts and tasks start on the UI thread.
		public void downloadTheme( final String themeId ) {
			runOnUiThread(new Runnable() {
				public void run() {
					BrowseThemeSite.this.downloadTheme(themeId);
				}
			});
		}
		
		public void installTheme( final String themeId ) {
			runOnUiThread(new Runnable() {
				public void run() {
					BrowseThemeSite.this.installTheme(themeId);
				}
			});
		}
		
		
		public void registUser(){
			BrowseThemeSite.this.registUser();
		}

		public void unregistUser(){
			BrowseThemeSite.this.unregistUser();
		}

		public void login(){
			BrowseThemeSite.this.login();
		}

		public void changeMailAddress(){
			BrowseThemeSite.this.changeMailAddress();
		}
		
		public void changePassword(){
			BrowseThemeSite.this.changePassword();
		}
		

		public void goHome(){
			BrowseThemeSite.this.goHome();
		}
		
		public void goThemeSetting(){
			BrowseThemeSite.this.goThemeSetting();
		}
	
		public void createSkin(){
			runOnUiThread(new Runnable() {
				public void run() {
					BrowseThemeSite.this.createSkin();
				}
			});
		}
		
		
	}


	/**
	 * Drives the shared progress dialog. onPrepared sets the maximum to the file size and
	 * onUpdateReadSize sets the amount read, so a maximum of 2,000,000 with 500,000 read shows a
	 * quarter. Only onCompleted passes the theme id on to installation.
	 */
	private class DownloadAsyncTaskListener 
			implements DownloadAsyncTask.IDownloadAsyncTaskListener{
		
		private String mThemeId;

		public DownloadAsyncTaskListener( String themeId ){
			super();
			mThemeId = themeId;
		}
		
		@Override
		public void onUpdateReadSize( int readSize ) {
			mProgressDialog.setProgress(readSize);			
		}

		@Override
		public void onPrepared( int fileSize ) {
			mProgressDialog.setMax(fileSize);
		}

		@Override
		public void onCompleted() {
			mProgressDialog.dismiss();
			downloadComplete(mThemeId);
		}

		@Override
		public void onError(Exception iException) {
			deleteTempFile();
			mLastException = iException;
			mProgressDialog.dismiss();
		}

		@Override
		public void onCanceled() {
			mProgressDialog.dismiss();
			deleteTempFile();
		}
		
	}

	class ExtractAsyncTaskListener 
			implements ExtractAsyncTask.IExtractAsyncTaskListener{
		
		private String mThemeId;

		public ExtractAsyncTaskListener( String themeId ){
			super();
			mThemeId = themeId;
		}
		
		@Override
		public void onUpdateReadSize( int readSize ) {
			mProgressDialog.setProgress(readSize);			
		}

		@Override
		public void onPrepared( int fileSize ) {
			mProgressDialog.setMax(fileSize);
		}

		@Override
		public void onCompleted() {
			// mLastException is still null when this dismiss happens, so no error dialog appears,
			// and the temp archive is removed only after extraction has succeeded.
			mProgressDialog.dismiss();
			deleteTempFile();
			installComplete(mThemeId);
			ThemeManeger.getInstance().updateTheme();
		}

		@Override
		public void onError(Exception ex) {
			// The order matches the download listener: the exception is stored first so the
			// dismiss listener shows the extract error with its message.
			mLastException = ex;
			mProgressDialog.dismiss();
			deleteTempFile();
			deleteTargetFiles();
		}

		@Override
		public void onCanceled() {
			mProgressDialog.dismiss();
			deleteTempFile();
			deleteTargetFiles();
		}
	
	
		void deleteTargetFiles(){
			// Example: themeId "abc" targets files/Theme/abc. An id such as "../x" resolves
			// outside Theme and is left alone. An empty id resolves to Theme itself, which lacks
			// the trailing separator, so nothing is deleted.
			File root = new File(getFilesDir() + "/Theme");
			File file = new File(root, mThemeId);
			try {
				// The id comes from the page: only a folder inside Theme is removed.
				if(file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)){
					FileUtil.deleteFile( file);
				}
			} catch (IOException e) {
				Log.e("KISEKAE", e.toString());
			}
		}
		
	}

}

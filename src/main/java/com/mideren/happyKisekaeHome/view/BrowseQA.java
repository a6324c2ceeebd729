/*
 * Shows the Q&A page in a full-screen WebView with JavaScript on. It exposes a bridge object whose
 * goHome call ends the activity with RESULT_OK. Links are filtered so that only pages under the
 * base URL load inside the view.
 */
package com.mideren.happyKisekaeHome.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowseQA extends Activity {
	static final String URL_BASE = "https://kisekae.example";
	static final String QA_URI = "/kisefaq.php";
	
	private BrowseQAEventListener mEventListener;
	
	/**
	 * Registered with the page as "KisekaeApi"; page script calls goHome to leave this screen.
	 */
	public class BrowseQAEventListener {
		public void goHome() {
			BrowseQA.this.goHome();
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        WebView webView = new WebView(this);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        // Script must run for the page to reach the KisekaeApi bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);
        mEventListener = new BrowseQAEventListener();
        webView.addJavascriptInterface(mEventListener, "KisekaeApi");
        
        webView.setWebViewClient(new WebViewClientEx() );
        webView.loadUrl(URL_BASE + QA_URI);
	}

	class WebViewClientEx extends WebViewClient {
		// Pages off the site open in the browser, away from the KisekaeApi bridge.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith(URL_BASE + "/")) {
				return false;
			}
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}
	}

	// JavaScriptからのコール用
	private void goHome() {
		// Reports success to the launching activity before closing.
		setResult(Activity.RESULT_OK);
		finish();
	}
}

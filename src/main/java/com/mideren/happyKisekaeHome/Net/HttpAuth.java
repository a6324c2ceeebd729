/*
 * Asks an authorisation server whether the user's subscription is settled, and builds web page
 * URLs that carry the same query parameters. Everything is static: checkAuth stores the Context in
 * mContext, picks the base URL from the DebugLogin preference and runs _checkAuth. _checkAuth may
 * fetch and store an open id, then calls checkSettlement and stores any member id the server
 * returns. getParams reads the member id, open id and subscriber id through the stored Context, so
 * checkAuth must run before the page getters or preference helpers are used. The network calls
 * block the calling thread.
 */
package com.mideren.happyKisekaeHome.Net;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpAuth
{
	//デバイス情報の送信を有効にする。
	private static boolean SIM_FLAG = true;
	
	/**
	 * Rewritten by each checkAuth call, so later page URLs follow the last server chosen.
	 */
	private static String URL_BASE = "https://auth.example";
	public static final String URL_BASE_TEST = "https://auth-staging.example";
	private static final String URL_BASE_ORIGINAL = "https://auth.example";
	
	private static final String URL_SETTLEMENT_WEB = "/c/settlement/initial";
	private static final String URL_SERVER_CHECK = "/c/api/settlement/check";

	private static final String URL_LOGIN = "/Login.php";
	private static final String URL_CHANGE_PASSWORD = "/ChangePass.php";
	private static final String URL_CHANGE_MAIL = "/ChangeMail.php";
	
	private static final String URL_GET_OPEN_ID = "/c/api/tranid/get_open_id";
	private static final String URL_CONTENTS_QUIT = "/c/cancellation/initial";

	private static final String KEY_MEMBER_ID = "member_id";
	
	private static final String VALUE_CONTENT_ID = "YOUR_CONTENT_ID";
	private static final String KEY_CONTENT_ID = "content_id";
	
	private static final String VALUE_COURSE_ID = "YOUR_COURSE_ID";
	private static final String KEY_COURSE_ID = "course_id";
	private static final String KEY_SIM_ID = "sim_id";
	private static final String KEY_OPEN_ID = "open_id";

	public enum HttpResult
	{
		OK("OK"),
		NG("NG"),
		LMT("LMT"),
		ERR("ERR"),
		ERR_ONLINE("ERR_ONLINE");
		
		private String value = null;
		
		private HttpResult(String _value)
		{
			value = _value;
		}
		
		public String value()
		{
			return value;
		}
		
		/**
		 * Matches by prefix, so a body such as "NG\nabc" gives NG, and the failure text
		 * "ERR_ONLINE" gives ERR because it starts with ERR. Null or empty text, and text that
		 * starts with none of the four words, gives ERR_ONLINE.
		 */
		public static HttpResult getResultType(String _type)
		{
			HttpResult result = ERR_ONLINE;
			if (_type == null || _type.equals(""))
			{
				return result;
			}
			
			if (_type.startsWith(OK.value()))
			{
				result = OK;
			}
			else if (_type.startsWith(NG.value()))
			{
				result = NG;
			}
			else if (_type.startsWith(LMT.value()))
			{
				result = LMT;
			}
			else if (_type.startsWith(ERR.value()))
			{
				result = ERR;
			}
			
			return result;
		}
	}

	private static final String TAG = "HttpAuth";
	private static final String HTTP_RESULT_TYPES = "OK NG LMT ERR";

	/**
	 * Holds the last Context given to checkAuth; every preference helper and getSimId use it.
	 */
	private static Context mContext = null;

	//----------------------------------------------------------------------------------------------------
	// public
	//----------------------------------------------------------------------------------------------------
	public static String getUserId()
	{
		return getStringPreferencesValue(KEY_MEMBER_ID, "");
	}
	
	public static String getOpenId()
	{
		return getStringPreferencesValue(KEY_OPEN_ID, "");
	}
	
	public static HttpResult checkAuth(Context _context)
	{
		mContext = _context;
		
  	    // Only a stored value of 1 selects the test server; a missing key reads as 0.
  	    Long DebugLogin = getLongPreferencesValue("DebugLogin", 0);
		if(DebugLogin == 1)
		{
        	URL_BASE = URL_BASE_TEST;
		}
	    else
		{
	    	URL_BASE = URL_BASE_ORIGINAL;
		}
	    
		return _checkAuth(_context);
	}

	private static HttpResult _checkAuth(Context _context)
	{
		HttpResult result = HttpResult.NG;

		mContext = _context;
		
		// An open id is requested only when none is stored and a member id is; an empty reply
		// leaves nothing saved, so the next check asks again.
		String openId = getOpenId();
		Log.i("test", "openid set:" + !openId.equals(""));
		if (openId.equals(""))
		{
			String userId = getStringPreferencesValue(KEY_MEMBER_ID, null);
			Log.i("test", "memberid set:" + (userId != null));
			if(userId != null)
			{
				openId = requestOpenId();
				if (!openId.equals(""))
				{
					saveStringPreferencesValue(KEY_OPEN_ID, openId);
				}
			}
		}
		
		String httpResultStr = checkSettlement();
		Log.i("test", "Authresult:" + HttpResult.getResultType(httpResultStr));
		// Any body containing OK anywhere counts as success, before the line format is checked.
		if (httpResultStr.contains("OK"))
		{
			result = HttpResult.OK;
		}
		else
		{
			result = HttpResult.getResultType(httpResultStr);
			// Other answers must be exactly two lines, the result word and a member id: for
			// "NG\nabc" the result stays NG and "abc" is saved as member_id. A failed request
			// yields the single line ERR_ONLINE, which shows a toast and becomes ERR.
			String[] result_values = httpResultStr.split("\n");
			if (result_values.length != 2)
			{
				Toast.makeText(_context, "通信エラーが発生しました。\n" + httpResultStr, Toast.LENGTH_LONG).show();
				result = HttpResult.ERR;
			}
			else
			{
				String userId = result_values[1];
				saveStringPreferencesValue(KEY_MEMBER_ID, userId);
			}
		}

		return result;
	}

	//----------------------------------------------------------------------------------------------------
	// private
	//----------------------------------------------------------------------------------------------------
	private static String checkSettlement()
	{
		// Stays ERR_ONLINE when the status is not 200 or the request throws, so callers always get
		// a non-null string.
		String result = HttpResult.ERR_ONLINE.value();
		
		//note URLの末尾にパラメータを追加する形
		HttpGet httpRequest = new HttpGet(URL_BASE + URL_SERVER_CHECK + getParams());
		
		Log.d(TAG, "HttpRequest:" + httpRequest.getURI().getPath());
		
        try 
        {
        	DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            
            if(httpResponse.getStatusLine().getStatusCode()==200)
            {
                result = EntityUtils.toString(httpResponse.getEntity());
                Log.d(TAG, "Result:" + HttpResult.getResultType(result));
            } 
            else 
            {
                Log.d(TAG, "StatusCode:" + httpResponse.getStatusLine().getStatusCode());
            }
        } 
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch(IOException e) 
        {
            e.printStackTrace();
        } 
        // CRLF is turned into a bare line feed so callers can split on "\n" alone.
        if (result.contains("\r\n")) {
        	result = result.replaceAll("\r\n", "\n");
        }
		return result;
	}

	private static String requestOpenId()
	{
		String result = HttpResult.ERR_ONLINE.value();

		//note URLの末尾にパラメータを追加する形
		HttpGet httpRequest = new HttpGet(URL_BASE + URL_GET_OPEN_ID + getParams());

		Log.d(TAG, "HttpRequest:" + httpRequest.getURI().getPath());

		Log.i("test", "requestOpenId:"+URL_BASE + URL_GET_OPEN_ID);
        try 
        {
        	DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse httpResponse = httpClient.execute(httpRequest);
            
            if(httpResponse.getStatusLine().getStatusCode()==200)
            {
                result = EntityUtils.toString(httpResponse.getEntity());
                Log.d(TAG, "Result:" + HttpResult.getResultType(result));
            } 
            else 
            {
                Log.d(TAG, "StatusCode:" + httpResponse.getStatusLine().getStatusCode());
            }
        } 
        catch(ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch(IOException e) 
        {
            e.printStackTrace();
        } 
        if (result.contains("\r\n")) {
        	result = result.replaceAll("\r\n", "\n");
        }
		// The answer is expected as a result line followed by the id line; any other line count,
		// including a failed request, yields an empty string.
		String[] result_values = result.split("\n");
		if (result_values.length != 2)
		{
			return "";
		}
		else
		{
			return result_values[1];
		}
	}

	private static String getSimId()
	{
		TelephonyManager mTelephonyManager = (TelephonyManager)(mContext.getSystemService(Context.TELEPHONY_SERVICE));
		return mTelephonyManager.getSubscriberId();
	}

	/**
	 * Joins the member id, open id and the fixed content and course ids into a query string.
	 * Without a subscriber id, or with SIM_FLAG false, sim_id is left out, for example
	 * "?member_id=u&content_id=…&course_id=…&open_id=" when no open id is stored.
	 */
	private static String getParams()
	{
		String userId = getUserId();
		String simId = getSimId();
		String openId = getOpenId();
		String params = "";
		if(SIM_FLAG == true && simId != null && simId.length() > 0)
		{
			params = String.format("?%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", 
					KEY_MEMBER_ID, userId, 
					KEY_SIM_ID, simId,
					KEY_CONTENT_ID, VALUE_CONTENT_ID,
					KEY_COURSE_ID, VALUE_COURSE_ID, 
					KEY_OPEN_ID, openId
			);
		}
		else
		{
			params = String.format("?%s=%s&%s=%s&%s=%s&%s=%s", 
					KEY_MEMBER_ID, userId, 
					KEY_CONTENT_ID, VALUE_CONTENT_ID,
					KEY_COURSE_ID, VALUE_COURSE_ID, 
					KEY_OPEN_ID, openId
			);
		}
		
		return params;
	}


	public static String getSettlementPage()
	{
	    Log.i("test", URL_BASE + URL_SETTLEMENT_WEB);
		return URL_BASE + URL_SETTLEMENT_WEB + getParams();
	}
	
	public static String getContentsQuitPage()
	{
		return URL_BASE + URL_CONTENTS_QUIT + getParams();
	}
	
	
	/**
	 * Needs mContext set by checkAuth; before that call there is no Context to find the default
	 * preferences.
	 */
	public static String getStringPreferencesValue(String key, String defValue) 
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		String perference_select = prefs.getString(key, defValue);
		return perference_select;
	}

	public static boolean saveStringPreferencesValue(String key, String value)
	{
		SharedPreferences.Editor mpreferences = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		try {
			mpreferences.putString(key, value);
			// commit writes synchronously; an exception from the edit is reported as false.
			mpreferences.commit();
			return true;
		}catch(Exception e) {
			return false;
		}
	}
	
	/**
	 * The int default is widened to long; getLong throws if the key holds a value of another type.
	 */
	private static Long getLongPreferencesValue(String key, int defValue) 
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		Long perference_select = prefs.getLong(key, defValue);
		return perference_select;
	}
	
	private static boolean saveLongPreferencesValue(String key, long value)
	{
		SharedPreferences.Editor mpreferences = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		try {
			mpreferences.putLong(key, value);
			mpreferences.commit();
			return true;
		}catch(Exception e) {
			return false;
		}
	}
	
	public static String getChangePasswordPage()
	{
		return URL_BASE + URL_CHANGE_PASSWORD + getParams();
	}

	public static String getLogin()
	{
		return URL_BASE + URL_LOGIN + getParams();
	}

	public static String getChangeMail()
	{
		return URL_BASE + URL_CHANGE_MAIL + getParams();
	}
}

/*
 * Bridge object that page JavaScript calls with a colon-separated message. It builds a JSON
 * request holding the scene, the URL and that URL's WebView cookie, closes the web view activity,
 * and hands the JSON to Unity's VegaWebViewObject through CallFromJS.
 */
package net.talveren.android.pf.greeapp58490a;

import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;

import com.unity3d.player.UnityPlayer;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.talveren.asdk.core.GLog;
import net.talveren.vendor.com.google.gson.Gson;
import net.talveren.vendor.com.google.gson.GsonBuilder;

class WebViewPluginInterface {
	private String mGameObject;
	private static String __CLASS__ = "WebViewPluginInterface:";
	private static String TAG = "";
	
	public WebViewPluginInterface(String gameObject) {
		TAG = __CLASS__+"WebViewPluginInterface";
		GLog.e(TAG, gameObject);
		this.mGameObject = gameObject;
	}
	
	@JavascriptInterface
	public void call(String message) {
		
		TAG = __CLASS__+"call";
		GLog.e(TAG, "CallFromJS "+ message);
		
		// Every colon splits, so the URL must arrive encoded: web:shop:a%3Ab gives callerType web,
		// scene shop and url a%3Ab, and any missing parts stay empty.
		String[] parts = message.split(":");
		
		String callerType = parts[0];
		String scene = "";
		String url = "";
    	GLog.e(TAG, "strArr length:::::::::::"+parts.length);
		
		if(parts.length > 1){
			scene = parts[1];
		}
		
		if(parts.length > 2){
			url = parts[2];
		}
		
		CookieManager cookieManager = CookieManager.getInstance();
	    // The cookie is looked up with the decoded URL, a:b in that example, while the JSON keeps
	    // the URL as received.
	    String cookie = cookieManager.getCookie(URLDecoder.decode(url));
		
	    ArrayList<Object> headers = new ArrayList<Object>();
	    HashMap<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("name", "Cookie");
        headersMap.put("value", cookie);
	        
        HashMap<String, Object> dataRequestMap = new HashMap<String, Object>();
	    dataRequestMap.put("url", url);
	    headers.add(headersMap);
        dataRequestMap.put("headers", headers);
        
        HashMap<String, Object> map = new HashMap<String, Object>();
	    map.put("scene", scene);
	    map.put("data_request", dataRequestMap);
	    
	    GsonBuilder gb = new GsonBuilder();
	    // Without this, Gson would write characters such as = and & in the cookie as unicode
	    // escapes.
	    gb.disableHtmlEscaping();
	    Gson gson = gb.create();
	 
	    String json = gson.toJson(map);
	    
	    // the json holds the session cookie, which stays out of the log
	    GLog.e(TAG, "CallFromJS scene "+ scene +" url "+ url);
		GLog.e(TAG, "callerType "+ callerType);
		
		// The activity is finished before Unity is told; this method runs on the WebView's
		// JavaScript bridge thread, not the UI thread.
		VegaWebViewAppActivity.getStaticActivity().finish();
		
		UnityPlayer.UnitySendMessage("VegaWebViewObject", "CallFromJS", json);
	}
}

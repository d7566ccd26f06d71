package net.talveren.asdk.webview;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;
import java.util.regex.Pattern;

import net.talveren.asdk.core.Core;
import net.talveren.asdk.core.util.CoreData;
import net.talveren.asdk.core.util.Url;

/**
 * Information about WebViewAppSDK.
 */
public final class WebViewAppInfo {

    /** The name of WebViewAppSDK. */
    private final static String WEBVIEWAPPSDK_NAME = "WebViewApp";

    /** The key for the exclude url pattern. */
    private final static String WEBVIEWAPPSDK_EXCLUDE_URL_PATTERN_KEY = "webViewAppSdkExcludeUrlPattern";

    /** A pattern for urls that are not wrapped into the pf url. */
    private static Pattern mPattern = null;
    
    /**
     * Gets the key for the exclude url pattern.
     * @return Key for exclude url pattern
     */
    public static String getExcludeUrlPatternKey() {
    	return WEBVIEWAPPSDK_EXCLUDE_URL_PATTERN_KEY;
    }
   
    /**
     * Sets a pattern for urls that are not wrapped into the pf url.
     *
     * @see #getExcludeUrlPatternKey()
     */
    public static void setExcludeUrlPattern(Pattern pattern) {
    	// Passing null turns exclusion off. The pattern must match the whole url, because
    	// matcher().matches() is used.
    	mPattern = pattern;
    }

    /**
     * Gets the url of the pf page.
     */
    public static String getGreePfUrl(){
        // The application id follows the pf url directly, with no separator added.
        StringBuilder urlBuilder = new StringBuilder(String.valueOf(Url.getPfUrl()));
        String appId = CoreData.get("applicationId");
        urlBuilder.append(appId);
        return urlBuilder.toString();
    }

    /**
     * If the url does not match with the exclude pattern 
     * and if it is an http or https scheme,
     * the method returns the pf URL added the url as parameter. 
     * Else If the url is not http or https scheme, 
     * the method does nothing and returns the url request as-is.
     * @param url is. the url to be loaded in WebView via WebViewAppSDK.
     */
    public static String getIframeUrl(String url) {
        // Urls that already start with the pf url come back unchanged, so a url is never wrapped
        // twice.
        if (!url.startsWith(getGreePfUrl()) ) {
        	// Urls with any other scheme come back unchanged.
        	if (checkHttpScheme(url)) {
        		// If it does not match with the exclude pattern
                if (mPattern == null || !mPattern.matcher(url).matches()) {
                	// Pass the url as a parameter of the pf url, encoding it unless already encoded
					if (!url.startsWith("http%3A%2F%2F") && !url.startsWith("https%3A%2F%2F")) {
		        		url = getGreePfUrl() + "?url=" + URLEncoder.encode(url);
					} else {
		        		// Input that starts with an encoded scheme is appended as-is, so it is not
		        		// encoded a second time.
		        		url = getGreePfUrl() + "?url=" + url;
					}
                }
        	}
        }
        return url;
    }

    /**
     * Check if the url is the http scheme.
     * @param url target url
     */
    public static boolean checkHttpScheme(String url) {
		return url.startsWith("http://") ||  url.startsWith("https://")
				|| url.startsWith("http%3A%2F%2F") ||  url.startsWith("https%3A%2F%2F");
	}

    /**
     * Gets the version of WebViewAppSDK.
     */
	public static String getVersion(Context context) {
		return context.getResources().getString(R.string.webviewappsdk_version);
	}

    /**
     * Gets the name of WebViewAppSDK.
     */
    public static String getName() {
    	return WEBVIEWAPPSDK_NAME;
    }

    /**
     * Gets the additional header text for WebView.
     */
    public static String getWebViewAdditionalHeader(Context context) {
    	String model = Build.MODEL;
    	String androidVersion = Build.VERSION.RELEASE;
    	// For example: "GreeWebview/<app sdk version>;<core sdk version> (<model>; Android
    	// <release>)".
    	return "GreeWebview/" + WebViewAppInfo.getVersion(context) + ";" + Core.getSdkVersion() + " (" + model + "; Android " + androidVersion +")";
    }
}

package net.talveren.asdk.webview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebSettings;

import java.util.regex.Pattern;

import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.util.CoreData;

/**
 * The base activity of WebViewAppSDK. It shows the layout of the subclass and loads the url that
 * started it, wrapped into the pf url, in the WebView with id webView.
 */
public abstract class WebViewAppActivity extends Activity {
	/** The intent extra that holds the url to load; base_url is loaded when it is empty. */
	public final static String EXTRA_URL = "url";
	private final static String TAG = "WebViewAppActivity";
	private final static int NAVIGATIONBAR_ANIMATION_TIME = 300;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getWebViewAppLayoutResource());
		WebViewAppWebView webView = (WebViewAppWebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUserAgentString(settings.getUserAgentString() + " " + WebViewAppInfo.getWebViewAdditionalHeader(this));
		String excludeUrlPattern = CoreData.get(WebViewAppInfo.getExcludeUrlPatternKey());
		if (excludeUrlPattern != null) {
			WebViewAppInfo.setExcludeUrlPattern(Pattern.compile(excludeUrlPattern));
		}
		webView.setWebViewClient(getCustomWebViewClient());
		webView.setWebChromeClient(getCustomWebChromeClient());
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (url == null || url.length() == 0) {
			url = CoreData.get("base_url", "");
		}
		url = WebViewAppInfo.getIframeUrl(url);
		GLog.d(TAG, "load " + url);
		webView.loadUrl(url);
	}

	/**
	 * Shows or hides the navigation bar.
	 * @param visible whether the bar is shown
	 * @param animate whether the bar fades in or out
	 */
	public void setNavigationbarVisibility(boolean visible, boolean animate) {
		View navigationbar = findViewById(R.id.navigationbar);
		if (animate) {
			AlphaAnimation fade = visible ? new AlphaAnimation(0, 1) : new AlphaAnimation(1, 0);
			fade.setDuration(NAVIGATIONBAR_ANIMATION_TIME);
			navigationbar.startAnimation(fade);
		}
		navigationbar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** Gets the layout of this activity; it holds a WebViewAppWebView with id webView. */
	protected abstract int getWebViewAppLayoutResource();

	/** Gets the WebViewClient of the WebView. */
	protected abstract WebViewAppWebViewClient getCustomWebViewClient();

	/** Gets the WebChromeClient of the WebView. */
	protected abstract WebViewAppWebChromeClient getCustomWebChromeClient();
}

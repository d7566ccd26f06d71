/*
 * A WebView subclass with the three usual view constructors, each passing its arguments straight
 * to WebView. The two-argument one lets a layout inflate it, as WebViewAppActivity does with id
 * webView.
 */
package net.talveren.asdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of WebViewAppSDK.
 */
public class WebViewAppWebView extends WebView {

	public WebViewAppWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WebViewAppWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebViewAppWebView(Context context) {
		super(context);
	}
}

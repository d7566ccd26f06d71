/*
 * Web view that returns no hit-test result to its callers and reports every long click as
 * unhandled.
 */
package net.talveren.android.pf.greeapp58490a;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import net.talveren.asdk.webview.WebViewAppWebView;

public class VegaWebView extends WebViewAppWebView {

	public VegaWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public VegaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VegaWebView(Context context) {
		super(context);
	}
	@Override
	public WebView.HitTestResult getHitTestResult() {

		return null;
	}

	@Override
	public boolean performLongClick() {
		return false;
	}
}

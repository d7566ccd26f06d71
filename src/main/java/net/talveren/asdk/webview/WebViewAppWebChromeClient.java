/*
 * A WebChromeClient whose constructor takes an activity and a progress bar but keeps neither.
 */
package net.talveren.asdk.webview;

import android.webkit.WebChromeClient;
import android.widget.ProgressBar;

/**
 * The WebChromeClient of WebViewAppSDK.
 */
public class WebViewAppWebChromeClient extends WebChromeClient {

	public WebViewAppWebChromeClient(WebViewAppActivity activity, ProgressBar progressBar) {
	}
}

package net.talveren.asdk.webview;

import android.content.Context;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * The WebViewClient of WebViewAppSDK.
 */
public class WebViewAppWebViewClient extends WebViewClient {

	/**
	 * Listens to the pages loaded by this client.
	 */
	public interface OnWebViewClientListener {
	}

	public WebViewAppWebViewClient(Context context, ProgressBar progressBar) {
	}
}

/*
 * Exposes methods that JavaScript running in the web view can call, and routes each call to static
 * state on VegaWebViewAppActivity, VegaWebViewAppHistory, VegaWebViewAppLoading or the Authorizer.
 * Most methods work directly on the bridge thread, but call() posts its work to the activity's UI
 * thread before it touches the web view. Several methods rewrite the shared static TAG for
 * logging, so the tag shows whichever method ran last.
 */
package net.talveren.android.pf.greeapp58490a;

import android.app.Activity;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.unity3d.player.UnityPlayer;

import net.talveren.asdk.api.auth.Authorizer;
import net.talveren.asdk.webview.WebViewAppWebView;

class VEGAJSInterface {
    private static String __CLASS__ = "VEGAJSInterface:";
    private static String TAG = "";
    /**
     * Web view that call() injects script into, set once in the constructor.
     */
    private WebViewAppWebView mWebView;
	public VEGAJSInterface(WebViewAppWebView webView)
	{
        TAG = __CLASS__ + "VEGAJSInterface";
		net.talveren.asdk.core.GLog.e(TAG, webView.toString());
		mWebView = webView;
	}

	@JavascriptInterface
	public void logout()
	{
    	// Logs out through the web view activity. Only a completed logout does anything: it asks
    	// the current Unity activity, cast to GreeUnityPlayerActivity, to start the Vega activity
    	// with an empty string. The cancel, error, authorize and local-user callbacks are all
    	// empty.
    	net.talveren.asdk.api.auth.Authorizer.logout(VegaWebViewAppActivity.mWebViewAppActivity, new net.talveren.asdk.api.auth.Authorizer.LogoutListener() {
			@Override
			public void onLogout() {
				((GreeUnityPlayerActivity)UnityPlayer.currentActivity).startVegaActivity("");

			}
			@Override
			public void onCancel() { }
			@Override
			public void onError() { }
		}, new net.talveren.asdk.api.auth.Authorizer.AuthorizeListener() {
			@Override
			public void onAuthorized() { }
			@Override
			public void onCancel() { }
			@Override
			public void onError() { }
		}, new Authorizer.UpdatedLocalUserListener() {

			@Override
			public void onUpdateLocalUser() {
			}
		});
	}
	@JavascriptInterface
	public String goback()
	{
        TAG = __CLASS__ + "goback";
		// Returns the entry popped from the shared navigation history to the script, and removes
		// it from that history.
		String href = VegaWebViewAppHistory.pop();
		net.talveren.asdk.core.GLog.e(TAG, " " + href);
		return href;
	}
	@JavascriptInterface
	public void setStatusBar(boolean visible)
	{
		// INVISIBLE hides the bar but keeps its layout space, unlike GONE.
		if(visible)
		{
			VegaWebViewAppActivity.mWebViewStatusBar.setVisibility(View.VISIBLE);
		}
		else
		{
			VegaWebViewAppActivity.mWebViewStatusBar.setVisibility(View.INVISIBLE);
		}

	}
	@JavascriptInterface
	public void setNotification(String url)
	{

	}
	@JavascriptInterface
	public void startBilling(String itemId)
	{
		// itemId is not passed on; billing starts the same way for every item.
		VegaWebViewAppActivity.startBilling();
	}
	@JavascriptInterface
	public void call(final String message)
	{
        TAG = __CLASS__ + "call";
		net.talveren.asdk.core.GLog.e(TAG, "CallFromJS " + message);
		Activity activity = VegaWebViewAppActivity.mWebViewAppActivity;
        // Bridge methods run off the UI thread, and WebView calls must run on it, so loadUrl is
        // posted. The message runs as a javascript: URL, so "foo(1)" becomes "javascript:foo(1)".
        activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                TAG += "----:runOnUiThread run";
                net.talveren.asdk.core.GLog.e(TAG, "");
                mWebView.loadUrl("javascript:" + message);
            }
        });
	}
	@JavascriptInterface
	public int getScreenHeight()
	{
		// Returns the size stored on the activity, not a value measured here.
		return VegaWebViewAppActivity.S_webViewHeight;
	}
	@JavascriptInterface
	public int getScreenWidth()
	{
		return VegaWebViewAppActivity.S_webViewWidth;
	}

	@JavascriptInterface
	public void saveHtml(String href, String content)
	{
		// Keeps only the latest page; each call overwrites the previous href and content.
		VegaWebViewAppActivity.S_WEBHREF = href;
		VegaWebViewAppActivity.S_WEBCONTENT = content;
	}

	@JavascriptInterface
	public void pageLoadFinished()
	{
		// Runs on a new thread so the one-second wait does not block the bridge thread.
		new Thread() {
	        public void run() {
	        	try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	        	// keep stopping the loading indicator until it reports stopped
	        	VegaWebViewAppLoading.loadingStop();
	        	while(VegaWebViewAppLoading.isLoading())
	        	{
	        		VegaWebViewAppLoading.loadingStop();
	        	}
	        }
	    }.start();
	}
}

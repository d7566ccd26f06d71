/*
 * Hooks page and resource loading of the main web view. A page start shows the loading mask and
 * marks a page as loading, and a page finish clears that mark and S_FIRSTLOAD. Resource loads feed
 * an action history and capture the web view's size once it is known.
 */
package net.talveren.android.pf.greeapp58490a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.talveren.asdk.core.GLog;
import net.talveren.asdk.webview.WebViewAppWebViewClient;

public class VegaWebViewAppWebViewClient extends WebViewAppWebViewClient{
	/**
	 * Kept separate from the throttle clock in VegaWebViewAppLoading.
	 */
	private static long startTime=0;
	public static boolean S_FIRSTLOAD=true;
	
	
	public VegaWebViewAppWebViewClient(Context context,ProgressBar progressBar){
		super(context,progressBar);
	}
	
	private String __CLASS__ = "VegaWebViewAppWebViewClient:";
	private String TAG = "";
	
	@Override
	public void onLoadResource(WebView view, String url) {
		TAG = __CLASS__+"onLoadResource";
		long nowTime=System.currentTimeMillis();
		if(nowTime>startTime+900){
			// Only URLs containing ?action after their first character are recorded, at most once
			// per 900 ms; a second action 500 ms later is skipped and does not reset the clock.
			if(url.indexOf("?action")>0){
				System.out.println((nowTime-startTime));
		        startTime=nowTime;
		        VegaWebViewAppHistory.push(url);
			}  
		}
		
		// A zero width means the size has not been read or the view is not laid out yet, so it is
		// read again on a later resource.
		if(VegaWebViewAppActivity.S_webViewWidth==0){
			View webViewContent=VegaWebViewAppActivity.getStaticWebView();
			VegaWebViewAppActivity.S_webViewHeight=webViewContent.getHeight();
			VegaWebViewAppActivity.S_webViewWidth=webViewContent.getWidth();
			GLog.e(TAG, "get WebViewHeight:"+String.valueOf(VegaWebViewAppActivity.S_webViewHeight));
			GLog.e(TAG, "get webViewWidth:"+String.valueOf(VegaWebViewAppActivity.S_webViewWidth));
		}
		super.onLoadResource(view, url);
		GLog.d(TAG, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		TAG = __CLASS__+"onPageStarted";
		VegaWebViewAppLoading.loadingStart();
		VegaWebViewAppLoading.S_page_isLoading=true;
		super.onPageStarted(view, url, favicon);
		GLog.e(TAG, "time:"+CooTimer.count());
		GLog.e(TAG, url);
	}
	
	@Override
	public void onPageFinished(WebView view, String url){
		// Finishing does not hide the mask; the chrome client hides it once progress reaches 90.
		super.onPageFinished(view, url);
		TAG = __CLASS__+"onPageFinished";
		GLog.e(TAG, url);
		CooTimer.count();
		S_FIRSTLOAD=false;
		VegaWebViewAppLoading.S_page_isLoading=false;
  	}

}

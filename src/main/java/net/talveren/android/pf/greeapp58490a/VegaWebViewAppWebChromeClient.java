/*
 * Drives the loading mask from page progress. Below 90 percent it keeps the mask showing. From 90
 * upward it starts a thread that waits 600 ms, hides the mask, and repeats the stop request until
 * VegaWebViewAppLoading reports that loading has ended.
 */
package net.talveren.android.pf.greeapp58490a;

import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import net.talveren.asdk.webview.WebViewAppActivity;
import net.talveren.asdk.webview.WebViewAppWebChromeClient;

public class VegaWebViewAppWebChromeClient extends WebViewAppWebChromeClient{
	private static String __CLASS__ = "WebViewAppWebChromeClient";
	private static String TAG = "";
	   
	public static ProgressBar mProgressBar = null;
	
	public static int ING = 0;
	
	public LinearLayout mIndicatorBg = null;
	
	public VegaWebViewAppWebChromeClient(WebViewAppActivity activity , ProgressBar progress){
		super(activity,progress); 
		TAG = __CLASS__+"WebViewAppWebChromeClient";
		
		// The static progress bar comes from the layout, not from the progress argument passed to
		// the superclass.
		mProgressBar = (ProgressBar) activity.findViewById(net.talveren.vega.unitywebview.R.id.progressBar); 
		this.mIndicatorBg = (LinearLayout)activity.findViewById(net.talveren.vega.unitywebview.R.id.indicator_bg2);
	}
	
	
	@Override
	public void onProgressChanged(WebView view, int progress) {
		if( progress < 90 ) {
			VegaWebViewAppLoading.loadingStart();
		} else {
			    // Each callback at 90 or above starts its own thread, so progress values of 90, 95
			    // and 100 start three.
			    new Thread() {
		            @Override
		            public void run() {
		            	ING = 0;
		             	CooTimer.count();
		             	try {
							Thread.sleep(600);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		             	
		             	VegaWebViewAppLoading.loadingStop();
          	
		             	// loadingStop clears the flag only when its posted runnable runs, so this
		             	// loop keeps posting stop requests until the UI thread has run one.
		             	while(VegaWebViewAppLoading.isLoading()){
		             		VegaWebViewAppLoading.loadingStop();
		             	}
		            }
		        }.start();
		}
	}
	
	private void loadIng(){
	}
	
	private void loadFinished(){
	}
	
}

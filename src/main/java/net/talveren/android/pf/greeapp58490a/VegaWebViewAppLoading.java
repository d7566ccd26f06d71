/*
 * Shows and hides a translucent loading mask over the main web view, and holds the HTML that the
 * mask web view renders. loadingStart and loadingStop post their view changes to the UI thread
 * through VegaWebViewAppActivity.mWebViewAppActivity, so that activity and its S_maskWebView and
 * sAPPMASK must exist first. The mask HTML and its base URL live in shared static fields.
 * getLoadingHtml replaces them with a built-in page that loads an image from the app assets, while
 * getLoadingHtml_online fetches loading.html from the stored base_url. S_isLoading is set when the
 * mask reloads, cleared by loadingStop, and polled by the chrome client.
 */
package net.talveren.android.pf.greeapp58490a;

import android.app.Activity;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.util.CoreData;

public class VegaWebViewAppLoading {

	/**
	 * Plain dark overlay, used until getLoadingHtml or getLoadingHtml_online overwrites it.
	 */
	public static String S_loadingHtml="<html>" +
			"<body style=\"width:100%;height:100%;text-align:center;margin:0;padding:0;\">" +
			"<div style=\"width:100%;height:100%;background:#000000;opacity:0.8;\"></div>" +
			"</body>"+
		"</html>";
	
	
	
	public static String S_baseUrl="";
	private static int S_loadingRefreshed=0;
	/**
	 * Time of the last mask reload in milliseconds; starting at 0 makes the first loadingStart
	 * always reload.
	 */
	private static long startTime=0;
	private static boolean S_isLoading=false;
	public static boolean S_page_isLoading=false;
	
	public static boolean isLoading(){
		return S_isLoading;
	}
	
	/**
	 * Builds the asset-based page first, so the new HTML is in place before loadingStart posts its
	 * UI work.
	 */
	public static void getLoadingHtmlOnThread(){
		new Thread() {
            @Override
            public void run() {
            	getLoadingHtml();
                loadingStart();
            }
        }.start();
	}
	
	public static void loadingStart(){
		try{
			Activity activity =VegaWebViewAppActivity .mWebViewAppActivity ;
		    activity.runOnUiThread(new Runnable() {  
	            public void run() {  
	      			VegaWebViewAppActivity.S_maskWebView .setVisibility (View.VISIBLE);
	      			long nowTime=System.currentTimeMillis();
                    // Reloads the mask page at most once per 900 ms: with calls at 1000 and 1500
                    // ms, only the first reloads, since 1500 is not past 1900, and the second just
                    // makes the views visible again.
                    if(nowTime>startTime+900){
	      				VegaWebViewAppActivity.S_maskWebView.loadDataWithBaseURL (S_baseUrl, 
            					S_loadingHtml, "text/html", "utf-8",null);
	      				// S_isLoading becomes true only on a reload, not on a throttled call.
	      				S_isLoading=true;
                    	startTime=nowTime;
		      		}
                    VegaWebViewAppActivity.sAPPMASK.setVisibility(View.VISIBLE);
	            }  
	        });
		}catch(Exception e){
  			e.printStackTrace();
  		}
	}
	
	public static void sendStopSignal(){
	}
	
	public static int S_loading_Stop_Count=1000;
	public static void loadingStop(){
		Activity activity =VegaWebViewAppActivity .mWebViewAppActivity ;
	    // Unlike loadingStart there is no catch here, so a missing activity throws to the caller;
	    // the flag is cleared only when the posted runnable runs, after this method returns.
	    activity.runOnUiThread(new Runnable() {  
            public void run() {  
      			VegaWebViewAppActivity.S_maskWebView .setVisibility (View.INVISIBLE);
      			VegaWebViewAppActivity.sAPPMASK .setVisibility (View.INVISIBLE);
      			S_isLoading=false;
            }  
        });
	}
	
	public static String getLoadingHtml(){
		//if loading.html in asset , use file://android_asset
		S_baseUrl="file:///android_asset/";
		S_loadingHtml="<html>" +
				"<body style=\"width:100%;height:100%;text-align:center;margin:0;padding:0;\">" +
				"<div style=\"width:100%;height:100%;background:#000000;opacity:0.9;position:absolute;top:0px;\"></div>" +
				"<div style=\"width:100%;padding-top:70%;text-align:center;position:absolute;top:0px;\">"+
					"    <img style=\"width:100%\" src=\"vega_loading480.png\" onerror=\"javascript:this.src='vega_loading480.png';\">"+
				"</div>"+
				"</body>"+
			"</html>";
		return S_loadingHtml;
	}
	
	public static String getLoadingHtml_online(){
		GLog.e("_____VegaWebViewAppLoading::S_loadingRefreshed",String.valueOf(S_loadingRefreshed));
		// The fetch is tried on every call until one succeeds, because the counter rises only
		// after a full read; a failure keeps the old HTML, but S_baseUrl has already been
		// replaced.
		if(S_loadingRefreshed==0){
			HttpURLConnection conn = null;
			try {
				final String cacheUrl=String.valueOf(CoreData.get("base_url", ""));
				S_baseUrl=cacheUrl;
				System.out.println("S_baseUrl:::::::::"+S_baseUrl);
				// base_url is joined directly to loading.html, so it must carry its own trailing
				// slash; this is a blocking network call, so the method must run off the UI
				// thread.
				URL url = new URL(cacheUrl+"loading.html"); 
		        conn =   (HttpURLConnection) url.openConnection();
		        conn.setRequestMethod("GET");
		        conn.setConnectTimeout(5000);
		        InputStream inStream = conn.getInputStream(); 
		        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		        byte[] buffer = new byte[1024];
		        int len = 0;
		        while( (len = inStream.read(buffer)) != -1 ){ 
		             outStream.write(buffer, 0, len);
		        }
		        inStream.close();
		        byte[] data=outStream.toByteArray();	
		        // Bytes are decoded with the platform default charset.
		        S_loadingHtml = new String(data);
		        GLog.e("----------------------",S_loadingHtml);
		        S_loadingRefreshed++;
		        
		        Activity activity =VegaWebViewAppActivity .mWebViewAppActivity ;
		        // The WebView may only be touched on the UI thread, so the fetched page is posted
		        // there with the same base URL.
		        activity.runOnUiThread(new Runnable() {  
		            public void run() {  
		            	VegaWebViewAppActivity.S_maskWebView
        				.loadDataWithBaseURL (cacheUrl, S_loadingHtml, "text/html", "utf-8",null);
		            }  
		        });
		        System.out.println("get loading html::::"+S_loadingHtml);
			}catch(Exception e){ 
				e.printStackTrace(); 
			}finally{
				if(conn != null){
					conn.disconnect();
				}
			}
		}
		
		return S_loadingHtml;
	}
	
}

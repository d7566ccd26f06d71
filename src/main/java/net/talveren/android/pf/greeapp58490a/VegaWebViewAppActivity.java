/*
 * Hosts the main web view screen. onCreate counts the launch, then setView builds the layout: a
 * URL label, a progress bar, a status bar, a transparent mask web view showing loading HTML over
 * the root, and the main VegaWebView. Then setLisener restores any web view state kept in
 * GreeUnityApplication and registers the Unity and VEGAJS JavaScript bridges. Key references live
 * in static fields, so other classes reach the activity and web view through getStaticActivity and
 * getStaticWebView. onResume replays a pending URL after a delay and cancels the scheduled
 * notification, onPause schedules a stamina notification from a server reply on a worker thread,
 * and onDestroy clears the statics and destroys both web views.
 */
package net.talveren.android.pf.greeapp58490a;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.talveren.asdk.api.alarm.ScheduledNotification;
import net.talveren.asdk.api.alarm.ScheduledNotificationListener;
import net.talveren.asdk.billing.PurchaseHistoryActivity;
import net.talveren.asdk.core.GLog;
import net.talveren.asdk.core.util.Url;
import net.talveren.asdk.webview.GeolocationPermissionsPrompt;
import net.talveren.asdk.webview.WebViewAppActivity;
import net.talveren.asdk.webview.WebViewAppNavigationButtonManager;
import net.talveren.asdk.webview.WebViewAppStatusBar;
import net.talveren.asdk.webview.WebViewAppWebViewClient;
import net.talveren.vega.unitywebview.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VegaWebViewAppActivity extends WebViewAppActivity implements
		View.OnCreateContextMenuListener, WebViewAppWebViewClient.OnWebViewClientListener {
	/**
	 * Prefix joined to each method name to build TAG for GLog.
	 */
	private static String __CLASS__ = "VegaWebViewAppActivity:";
	/**
	 * Static and shared, and rewritten at the start of each logged method, so a log line carries
	 * whichever method last set it, including when written from the delayed runnable.
	 */
	private static String TAG = "";
	public static final int NEED_EXIT = -1;
	public static WebViewAppStatusBar mWebViewStatusBar = null;

	/**
	 * Set in onCreate and cleared in onDestroy; startBilling dereferences it, so it must be
	 * non-null when that runs.
	 */
	protected static VegaWebViewAppActivity mWebViewAppActivity = null;
	/**
	 * Assigned in setView from the inflated layout; setLisener, onSaveInstanceState, onKeyDown and
	 * onDestroy all use it afterwards.
	 */
	protected static VegaWebView mWebView = null;
	protected static VEGAJSInterface S_VEGAJS = null;
	protected static String S_WEBCONTENT = "";
	protected static String S_WEBHREF = "";
	protected static int S_TaskId = 0;
	public static int S_webViewHeight = 0;
	public static int S_webViewWidth = 0;
	/**
	 * Passed as notifyId when scheduling the stamina notification.
	 */
	public static String S_notifyId = "58490";
	/**
	 * The mask layout and its web view are built in setView and destroyed in onDestroy.
	 */
	public static RelativeLayout sAPPMASK = null;
	public static WebView S_maskWebView = null;
	/**
	 * Incremented on every onCreate, and never reset because it is static; only logged in
	 * onResume.
	 */
	public static int INIT_COUNT = 0;
	/**
	 * Shared across instances: created lazily, cancelled on resume, set on pause and nulled on
	 * destroy.
	 */
	public static ScheduledNotification notification = null;
	
	public static VegaWebViewAppActivity getStaticActivity(){
		return VegaWebViewAppActivity.mWebViewAppActivity;
	}
	public static VegaWebView getStaticWebView(){
		return VegaWebViewAppActivity.mWebView;
	}
	
	public static int getCurrentTaskId(){
		return VegaWebViewAppActivity.S_TaskId;
	}
	
	private ProgressBar mProgressBar = null;
	protected TextView mCurrentUrlViewer = null;
	protected GeolocationPermissionsPrompt mPrompt = null;
	protected WebViewAppNavigationButtonManager mNaviButtonManager = null;
	private FrameLayout layoutRoot= null;
	/**
	 * Bound to the main looper so posted runnables run on the UI thread; onPause removes
	 * everything pending on it.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs from onCreate after super.onCreate. Each findViewById needs the layout already in
     * place, and mWebView must be set here before setLisener uses it.
     */
    public void setView(){
	    TAG = __CLASS__ + "setView";
    	GLog.e(TAG,"[[[");
	    
			layoutRoot = (FrameLayout) findViewById(R.id.layout_root);
			mCurrentUrlViewer = (TextView) findViewById(R.id.currentUrl);
	    	if (!Url.isProduction()) {
	    		mCurrentUrlViewer.setVisibility(TextView.VISIBLE);
			}
	    	mCurrentUrlViewer.setVisibility(TextView.INVISIBLE);
			mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
			mWebViewStatusBar = (WebViewAppStatusBar) findViewById(R.id.webviewapp_statusbar);
			sAPPMASK = new RelativeLayout(this);
			S_maskWebView = new WebView(this);
			S_maskWebView.setHorizontalScrollBarEnabled(false);
			S_maskWebView.setVerticalScrollBarEnabled(false);
			S_maskWebView.setBackgroundColor(Color.TRANSPARENT);
			// Loads whatever is in S_loadingHtml at this moment; with a null base URL the page's
			// origin is about:blank.
			S_maskWebView.loadDataWithBaseURL(null, VegaWebViewAppLoading.S_loadingHtml, "text/html", "utf-8",null);
			// A failure here is logged and ignored, so the rest of the layout is still built.
			try {
				VegaWebViewAppLoading.getLoadingHtmlOnThread();
			} catch (Exception e) {
				e.printStackTrace();
			}
			RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT
					, LayoutParams.FILL_PARENT);
			fillParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
	
			S_maskWebView.setId(990);
			S_maskWebView.setVisibility(RelativeLayout.VISIBLE);
			sAPPMASK.addView(S_maskWebView, fillParams);
			
			//---float loadingview
			RelativeLayout.LayoutParams maskParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT
					, LayoutParams.FILL_PARENT);
			maskParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			maskParams.addRule(RelativeLayout.ALIGN_BOTTOM,85);
			// Added after the layout's own children, so the mask is drawn above them in the
			// FrameLayout.
			layoutRoot.addView(sAPPMASK ,maskParams); 
			//---float loadingview
			mWebView = (VegaWebView) findViewById(R.id.webView);
			mWebView.setBackgroundColor(Color.BLACK); 
			mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			GLog.e(TAG,"set mWebView:"+mWebView.toString());
		
			GLog.e(TAG,"]]]");
			
    }
    /**
     * Needs mWebView from setView. A failed restore is swallowed, so startup continues with a
     * fresh page.
     */
    public void setLisener(){
		TAG = __CLASS__ + "setLisener";
	    GLog.e(TAG,"[[[");
	    if(GreeUnityApplication.SsavedInstanceState!=null){
	    	GLog.e(TAG,"----mwebview::load SsavedInstanceState");
	    	try {
	    		mWebView.restoreState(GreeUnityApplication.SsavedInstanceState);
			} catch (Exception e) {
			}
	    }
	    setNavigationbarVisibility(false, false);
	    
		
		
		// Page scripts see this object as window.Unity; like any addJavascriptInterface binding,
		// it becomes visible from the next page load.
		mWebView.addJavascriptInterface(new WebViewPluginInterface("VegaWebView"), "Unity");
		
		mWebView.addJavascriptInterface(new VEGAJSInterface(mWebView), "VEGAJS");
		
		GLog.e(TAG,"]]]");
    }
    /**onRestart
     */
    @Override
    public void onRestart(){
		TAG = __CLASS__ + "onRestart";
		GLog.e(TAG+":super","[[[");
		super.onRestart();
		GLog.e(TAG+":super","]]]");
	    GLog.e(TAG,"[[[");
	}
    
	/**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// Also counts re-creations after a destroy, since the counter is static.
    	VegaWebViewAppActivity.INIT_COUNT++;
        // Set before super.onCreate so the window is hardware accelerated when its views are
        // attached.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		TAG = __CLASS__ + "onCreate";
		CooTimer.count();
		GLog.e(TAG +":super","[[[");
        super.onCreate(savedInstanceState);
		GLog.e(TAG +":super","]]]");
	    GLog.e(TAG,"[[[");
	    // Published before setView and setLisener, so code they trigger can already reach the
	    // activity through getStaticActivity.
	    mWebViewAppActivity=this;
	    this.setView();
	    this.setLisener();
	   
	    
	    GLog.e(TAG,"]]]");
    }
    @Override
    public void onResume() {
    	TAG = __CLASS__ +"onResume";
    	GLog.e(TAG +":super","[[[");
    	GLog.e(TAG+"INIT_COUNT",VegaWebViewAppActivity.INIT_COUNT+"");
    	CooTimer.count();
    	super.onResume();
    	// Replays only from the second resume onward, and only when the URL contains "action"
    	// after its first character (indexOf must be above 0). Example: "x?action=1" gives index 2
    	// and is loaded, while "action=1" gives 0 and is skipped.
    	if(GreeUnityApplication.S_WebViewLoadTimes>0&&GreeUnityApplication.SloadURL!=""&&GreeUnityApplication.SloadURL.indexOf("action")>0){
    		GLog.e(TAG+":","GreeUnityApplication.SloadURL::"+GreeUnityApplication.SloadURL);
    		
    		// loads half a second on without holding up the UI thread; onPause drops it, the next onResume posts it again
    		mHandler.postDelayed(new Runnable() {
                public void run() {
                	TAG += "----:runOnUiThread run";
                	GLog.e(TAG,"");
						// Cleared after loading so a later resume does not load it again.
						VegaWebViewAppActivity.getStaticWebView().loadUrl(GreeUnityApplication.SloadURL);
						GreeUnityApplication.SloadURL = "";
                }
            }, 500);
    		
    	}
    	// Cancels whatever onPause scheduled so it does not fire while the screen is in front,
    	// creating the object first if none exists; errors are only logged.
    	if(notification==null){
    		try {
    			notification = new ScheduledNotification();
	   			notification.cancel();
	   		} catch (Exception e) {
	   			e.printStackTrace();
	   		}
    	}else{
    		try {
	   			notification.cancel();
	   		} catch (Exception e) {
	   			e.printStackTrace();
	   		}
    	}
    	// The first resume sees 0 here, which is why the replay above is skipped on launch.
    	GreeUnityApplication.S_WebViewLoadTimes++;
    	GLog.e(TAG +":super","]]]");
    	
    }
    public  void getStaminaRecoverTime(){
    }
    /**
     * Runs sendNotification, which makes a request, on a new thread so onPause does not wait for
     * it.
     */
    public void sendNotificationOnThread() {
    	new Thread() {
	        public void run() {
	        	sendNotification();
	        }
	    }.start();
    }
    /**
     * Starts from built-in texts and overrides each field the server supplies. The reply's
     * "content" is a string that itself holds JSON; e.g.
     * {"content":"{\"recovered_at\":\"3600\",\"title\":\"T\"}"} gives interval 3600, title T and
     * the default message. If recovered_at stays "0" (empty reply, parse error or missing field),
     * nothing is scheduled.
     */
    public void sendNotification() {
    	String stringTitle= "Your stamina has fully recovered.";
    	String stringMessage= "Return to the Dark Abyss and save the Humans from the Darkness!";
    	String stringBarTitle= "Your stamina has fully recovered.";
    	String cbParam = "";
    	String response = VegaWebViewRequest.get("?action_api_stamina=true");
    	System.out.println(response);
    	String recoveredAt="0";
    	if(response!=""){
    		JSONObject object = null;
    		try {
    			object = new JSONObject(response);
    			if(object!=null&&object.has("content")){
					String content = object.getString("content");
					JSONObject contentObject = new JSONObject(content);
					
					if(contentObject.has("recovered_at")){
						recoveredAt = contentObject.getString("recovered_at");
					}
					if(contentObject.has("title")){
						stringTitle = contentObject.getString("title");
					}
					if(contentObject.has("message")){
						stringMessage = contentObject.getString("message");
					}
					if(contentObject.has("bartitle")){
						stringBarTitle = contentObject.getString("bartitle");
					}
					if(contentObject.has("param")){
						cbParam = contentObject.getString("param");
					}
				}
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
       	}
    	
    	if(!recoveredAt.equals("0")){
    			
    		// recovered_at must hold a decimal integer, since Integer.valueOf parses it with no
    		// catch here.
    		Integer interval = Integer.valueOf(recoveredAt);
    		Map<String, Object> params = new HashMap<String, Object>();
    		params.put("title", stringTitle);
    		params.put("message", stringMessage);
    		params.put("barMessage", stringBarTitle);
    		params.put("interval", interval.toString());
    		params.put("notifyId", S_notifyId); // Notification器の識別ID
    		params.put("callbackParam", cbParam);
    		
    		
    		if(notification==null){
    			
    				notification = new ScheduledNotification();
	    		
    		}
    		
    		ScheduledNotificationListener listener = new ScheduledNotificationListener(){
	    			
    			//cbParam` Parameter that was set before.
    			public void onNotified(String cbParam){
    				String message = "Notify ScheduledNotification.";
    				if(cbParam != null) {
    					message += " cbParam=[" + cbParam + "]";
    				}
    			}
    		};
    			
    			// 通知開始をリクエスト
    			notification.set(params, listener);
    	}
    	
    }
    @Override
    public void onPause(){
    	TAG = __CLASS__ +"onPause";
        GLog.e(TAG +":super","[[[");
        super.onPause();
        GLog.e(TAG +":super","]]]");
        // Passing null removes every pending callback on mHandler, not only the delayed load.
        mHandler.removeCallbacksAndMessages(null);
        // Schedules the stamina notification each time the screen leaves the foreground.
        this.sendNotificationOnThread();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Saved into a bundle kept in GreeUnityApplication rather than outState, so setLisener can
        // restore it in a later instance.
        GreeUnityApplication.SsavedInstanceState = new Bundle();
        mWebView.saveState(GreeUnityApplication.SsavedInstanceState);
    }
    @Override
    public void onStop(){
        TAG = __CLASS__ +"onStop";
        GLog.e(TAG +":super","[[[");
        super.onStop();
        GLog.e(TAG +":super","]]]");
    }
    @Override
    public void onDestroy(){
    	TAG = __CLASS__ +"onDestroy";
        // Static references are cleared before teardown so nothing else reaches this instance or
        // its progress bar.
        VegaWebViewAppWebChromeClient.mProgressBar = null;
        mWebViewAppActivity = null;
        notification = null;
        GLog.e(TAG +":super","[[[");
    	super.onDestroy();
    	GLog.e(TAG +":super","]]]");
		GLog.e(TAG,"[[[");
		// Views are detached before destroy is called on both web views, and each stage has its
		// own try so one failure does not skip the rest.
		try {
			layoutRoot.removeView(mWebView);
			layoutRoot.removeView(VegaWebViewAppActivity.S_maskWebView);
			layoutRoot.removeAllViewsInLayout();
			layoutRoot.removeAllViews();
			layoutRoot.destroyDrawingCache();
        } catch (Exception e) {
			e.printStackTrace();
		}
    	try {
    		VegaWebViewAppActivity.S_maskWebView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mWebView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		GLog.e(TAG,"]]]");
    }
    @Override
    protected int getWebViewAppLayoutResource() {
        return R.layout.webviewapp_layout_custom;
    }
    @Override
    protected VegaWebViewAppWebViewClient getCustomWebViewClient() {
        return new VegaWebViewAppWebViewClient(getApplicationContext(), null);
    }
    @Override
    protected VegaWebViewAppWebChromeClient getCustomWebChromeClient() {
    	return new VegaWebViewAppWebChromeClient(this, mProgressBar);
    }

   

    /**
     * The back key navigates back in the web view history and is always consumed.
     */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		TAG = __CLASS__ + "keyCode:"+keyCode;
		GLog.e(TAG,"[[[");
		boolean handled=false;
		// Going back also clears GreeUnityPlayerActivity.needExit. With no history the press is
		// still swallowed, so back never finishes this activity; other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
		{
			mWebView.goBack();
			GreeUnityPlayerActivity.needExit = false;
			handled = true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = true;
		}
		else{
			handled = super.onKeyDown(keyCode, event);
		}
			
		return handled;
		
	}
	/**
	 * Needs a live activity from getStaticActivity. With CLEAR_TOP, an existing
	 * PurchaseHistoryActivity in the task has the activities above it removed.
	 */
	public static void startBilling() {
	   	 TAG = __CLASS__ +"onCreate";
       	 Intent vegaIntent = new Intent(VegaWebViewAppActivity.getStaticActivity() , PurchaseHistoryActivity.class);
         vegaIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
         vegaIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         vegaIntent.putExtra("user_id", "YOUR_USER_ID");
         vegaIntent.putExtra("app_id", "YOUR_APP_ID");
         VegaWebViewAppActivity.getStaticActivity().startActivity(vegaIntent);
   	
	    }
}
// vim: tw=0

/*
 * Entry points that Unity calls on the Java side. Only LoadURL acts: it stores the URL in
 * GreeUnityApplication.SloadURL and asks the current Unity activity to open the Vega web view
 * activity with it. The other methods only log.
 */
package net.talveren.android.pf.greeapp58490a;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import net.talveren.asdk.core.GLog;
import net.talveren.asdk.webview.WebViewAppWebView;

public class WebViewPlugin {
	
	// ** インスタンス変数 **
	private WebViewAppWebView mWebView;
	
	// ** static 変数 **
	private static String __CLASS__ = "WebViewPlugin:";
	/**
	 * Shared by all instances and overwritten at the start of each method with that method's name.
	 */
	private static String TAG = "";
	private static boolean SfromUnity = false;
	
	public WebViewPlugin() {
		TAG = __CLASS__+"construct";
		GLog.e(TAG, "");
	}
	
	public void Init(String gameObject) {
		TAG = __CLASS__+"Init";
		GLog.v(TAG, "WebViewPlugin initial");
	}
	
	public void Destroy() {
		TAG = __CLASS__+"Destroy";
		GLog.e(TAG, "");
	}
	
	public void LoadURL(String url) {
		TAG = __CLASS__+"LoadURL";
		GLog.e(TAG, url);
		GreeUnityApplication.SloadURL=url;
		GLog.e(TAG, "++++++++++++++GreeUnityApplication.SloadURL:"+GreeUnityApplication.SloadURL);
		
		// The current Unity activity must be a GreeUnityPlayerActivity, or this cast throws
		// ClassCastException.
		GreeUnityPlayerActivity unityPlayerActivity = (GreeUnityPlayerActivity)UnityPlayer.currentActivity;
		unityPlayerActivity.startVegaActivity(GreeUnityApplication.SloadURL);
	}
	
	public void SetVisibility(boolean visibility) {
		TAG = __CLASS__+"SetVisibility";
		GLog.e(TAG, "SetVisibility " + String.valueOf(visibility));
	}
	
	public void EvaluateJS(String js) {
		TAG = __CLASS__+"EvaluateJS";
		GLog.e(TAG, "SetVisibility " + js);
	}
	
	public void SetMargins(int left, int top, int right, int bottom) {
		TAG = __CLASS__+"SetMargins";
		new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
	}
}

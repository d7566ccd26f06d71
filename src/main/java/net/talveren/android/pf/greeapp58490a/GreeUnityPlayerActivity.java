/*
 * Unity player activity that can open the web view screen. startVegaActivity logs the url, then
 * starts VegaWebViewAppActivity with the url stored under WebViewAppActivity.EXTRA_URL.
 */
package net.talveren.android.pf.greeapp58490a;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;

import net.talveren.asdk.core.GLog;
import net.talveren.asdk.webview.WebViewAppActivity;

public class GreeUnityPlayerActivity extends UnityPlayerActivity {
	private static String __CLASS__ = "GreeUnityPlayerActivity:";
	public static boolean needExit;

	/**
	 * Opens the web view screen on url; an empty url opens base_url.
	 */
	public void startVegaActivity(String url) {
		GLog.e(__CLASS__ + "startVegaActivity", url);
		Intent intent = new Intent(this, VegaWebViewAppActivity.class);
		intent.putExtra(WebViewAppActivity.EXTRA_URL, url);
		startActivity(intent);
	}
}

package net.talveren.android.pf.greeapp58490a;

import android.app.Application;
import android.os.Bundle;

import net.talveren.asdk.api.GreePlatform;

public class GreeUnityApplication extends Application {
	/** The web view's state, saved by VegaWebViewAppActivity and restored when it is made again. */
	public static Bundle SsavedInstanceState = null;
	/** How many times the web view screen has resumed. */
	public static int S_WebViewLoadTimes = 0;
	/** The url of the last WebViewPlugin.LoadURL. */
	public static String SloadURL = "";

	@Override
	public void onCreate() {
		super.onCreate();
		GreePlatform.initialize(this, net.talveren.vega.unitywebview.R.xml.gree_platform_configuration);
	}
}

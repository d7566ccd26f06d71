package net.talveren.asdk.webview;

import android.content.Context;

/**
 * Utilities of WebViewAppSDK.
 */
public final class WebViewAppUtil {

	/**
	 * Gets the scale of the display (its density).
	 */
	public static float getDisplayScale(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}

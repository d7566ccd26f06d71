package net.talveren.asdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * The status bar of WebViewAppSDK. It holds the info button, WebViewAppNotificationButton, at its
 * right end.
 */
public class WebViewAppStatusBar extends FrameLayout {
	private final static int BUTTON_SIZE = 32;

	public WebViewAppStatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		int size = (int) (BUTTON_SIZE * WebViewAppUtil.getDisplayScale(context));
		addView(new WebViewAppNotificationButton(context),
				new LayoutParams(size, size, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
	}
}

/*
 * Shows the user notification count as a text badge that is hidden when the count is zero or less.
 * It listens to the shared NotificationCounts and reads count type 2 on every update. It registers
 * in its constructors and again each time it is attached to a window, and it unregisters on
 * detach.
 */
package net.talveren.asdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.notifications.NotificationCounts;

public class WebViewAppBudgeCountView extends TextView implements NotificationCounts.Listener {
	/**
	 * Assigned before any constructor body runs, so setUp can already read counts and register.
	 */
	private NotificationCounts mNotificationCounts = Injector.getInstance(NotificationCounts.class);
	
	public WebViewAppBudgeCountView(Context context) {
		super(context);
		setUp();
	}

	public WebViewAppBudgeCountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	public WebViewAppBudgeCountView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUp();
	}
	
    private void setUp() {
    	onUpdate();
    	
		mNotificationCounts.addListener(this);
	}
    public void setNotificationCount(int count){
    	if (0 < count) {
	    	// A width of two pads single digits, so 5 shows as " 5"; from 100 up the text is
	    	// replaced by "99+".
	    	String countString = String.format("%2d", count);
	    	if (100 <= count ) {
	    		countString = "99+";
	    	}
	        setText(countString);
	        setVisibility(View.VISIBLE);
	        // Asks for a new layout because the text width changes between one, two and three
	        // characters.
	        requestLayout();
    	} else {
	        setVisibility(View.GONE);
    	}
    }

	@Override
	public void onUpdate() {
		// 2 is the user notification count type
		int count = mNotificationCounts.getNotificationCount(2);
		setNotificationCount(count);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Listens again after a detach, from the count as it is now.
		mNotificationCounts.addListener(this);
		onUpdate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The shared counts would otherwise keep this view and its screen alive.
		mNotificationCounts.removeListener(this);
		super.onDetachedFromWindow();
	}
}

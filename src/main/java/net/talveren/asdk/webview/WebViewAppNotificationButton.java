/*
 * Notification button made of two stacked image buttons and a number label. When the user
 * notification count (type 2) is above zero, the badge button and the number are shown; otherwise
 * the plain button is shown. The view registers with the shared NotificationCounts when it is
 * built and again on each attach, and removes itself on detach. A click vibrates and may show an
 * error dialog.
 */
package net.talveren.asdk.webview;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import net.talveren.asdk.api.ui.AsyncErrorDialog;
import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.notifications.NotificationCounts;
import net.talveren.asdk.core.util.CoreData;

public final class WebViewAppNotificationButton extends FrameLayout implements NotificationCounts.Listener {
    private final static int VIBRATE_TIME = 100;
    private final static int BADGE_NUMBER_TEXT_SIZE = 7;
    ImageButton mDefaultButton = null;
    ImageButton mBudgeButton = null;
    TextView mBudgeText = null;
    /**
     * Starts at -1, which no count matches, so the first update always sets the visibility,
     * including for a count of 0.
     */
    int mPreviousCount = -1;

    public WebViewAppNotificationButton(Context context) {
        super(context);
        initNotificationListTextView();
    }

    public WebViewAppNotificationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initNotificationListTextView();
    }
    
    private void setCount(int count) {
    	// Views are changed only when the count differs from the last one, so repeated updates
    	// with the same count do nothing.
    	if (mPreviousCount != count) {
    		mPreviousCount = count;
    		
    		if( mPreviousCount <= 0 ) {
    			mDefaultButton.setVisibility(VISIBLE);
    			mBudgeButton.setVisibility(INVISIBLE);
    			mBudgeText.setVisibility(INVISIBLE);
    		} else {
    			mDefaultButton.setVisibility(INVISIBLE);
    			mBudgeButton.setVisibility(VISIBLE);
    			mBudgeText.setVisibility(VISIBLE);
    		}
    		mBudgeText.setText( String.valueOf( mPreviousCount ) );
    	}	
    }
    
    private void updateFontSize() {
    	float density = WebViewAppUtil.getDisplayScale(getContext());
    	float fontscale = Settings.System.getFloat(getContext().getContentResolver(), Settings.System.FONT_SCALE, 1);
    	// TextView.setTextSize uses sp units, which grow with the user's font scale. Dividing by
    	// fontscale cancels that, so a font scale of 1.3 does not enlarge the badge number.
    	float txtSize = BADGE_NUMBER_TEXT_SIZE * density / fontscale;
    	mBudgeText.setTextSize(txtSize);
    }

    private void initNotificationListTextView() {
    	mDefaultButton = new ImageButton(getContext());
    	mBudgeButton = new ImageButton(getContext());
        final Vibrator vib = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        OnClickListener listner = new View.OnClickListener() {
  	        @Override
  	        /*
  	         * If errors occur, it shows an error dialog. Before that it's vibrated. 
  	         */
  	        public void onClick(View view) {
    	        // Vibrates for 100 ms on every click, before any error dialog.
    	        vib.vibrate(VIBRATE_TIME);
    	        if (AsyncErrorDialog.shouldShowErrorDialog(getContext())) {
    	        	AsyncErrorDialog dialog = new AsyncErrorDialog(getContext());
    	        	dialog.show();
    	        }
  	        }
        };
        mDefaultButton.setOnClickListener(listner);
        mBudgeButton.setOnClickListener(listner);
        // Reads statusBarColor and falls back to the status_bar_color key.
        String statusBarColor = CoreData.get("statusBarColor", CoreData.get("status_bar_color"));
        // Any letter case of "white" picks the white selectors. A missing value or any other value
        // picks the other set.
        if (statusBarColor != null && statusBarColor.toLowerCase().equals("white")) {
        	mDefaultButton.setBackgroundResource(R.drawable.webview_sb_w_info_selector);
        	mBudgeButton.setBackgroundResource(R.drawable.webview_sb_w_budge_selector);
        } else {
        	mDefaultButton.setBackgroundResource(R.drawable.webview_sb_b_info_selector);
        	mBudgeButton.setBackgroundResource(R.drawable.webview_sb_b_budge_selector);
        }
        addView(mDefaultButton);
        addView(mBudgeButton);
    	
    	mBudgeText = new TextView(getContext());
    	mBudgeText.setTextColor(getResources().getColor(R.color.status_info_badge_number));
    	mBudgeText.setGravity( Gravity.CENTER );
    	addView(mBudgeText);
    	
		// Registers only after all three child views exist, because onUpdate and setCount use
		// them.
		Injector.getInstance(NotificationCounts.class).addListener(this);
		
		updateFontSize();
	
		// Sets the first state straight away instead of waiting for a change in the counts.
		onUpdate();
    }

	@Override
	public void onUpdate() {
		NotificationCounts n = Injector.getInstance(NotificationCounts.class);
		// 2 is the user notification count type
		setCount(n.getNotificationCount(2));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Listens again after a detach, from the count as it is now.
		Injector.getInstance(NotificationCounts.class).addListener(this);
		onUpdate();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The shared counts would otherwise keep this view and its screen alive.
		Injector.getInstance(NotificationCounts.class).removeListener(this);
		super.onDetachedFromWindow();
	}
}

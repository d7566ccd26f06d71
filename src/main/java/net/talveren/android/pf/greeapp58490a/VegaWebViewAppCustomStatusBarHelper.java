/*
 * Builds a floating dashboard button for a web view screen. Its size comes from the
 * smallStatusBarSize setting, and its position comes from a number 1 to 8 mapped through
 * STATUS_BAR_TYPE to FrameLayout gravity. Tapping it vibrates and opens either an error dialog or
 * the dashboard. Touching the web view fades the button and releasing restores it, and holding the
 * button over a second lets it be dragged within the web view's bounds.
 */
package net.talveren.android.pf.greeapp58490a;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import net.talveren.asdk.api.ui.AsyncErrorDialog;
import net.talveren.asdk.api.ui.Dashboard;
import net.talveren.asdk.core.util.CoreData;
import net.talveren.asdk.webview.WebViewAppWebView;
import net.talveren.vega.unitywebview.R;

public final class VegaWebViewAppCustomStatusBarHelper {
	
	/**
	 * Maps 1 to 8 to gravity values; getStatusButtonView finds a constant by building the name
	 * "TYPE" plus the number.
	 */
	enum STATUS_BAR_TYPE
	{
		TYPE1(Gravity.LEFT),TYPE2(Gravity.CENTER_HORIZONTAL),TYPE3(Gravity.RIGHT),
		TYPE4(Gravity.CENTER_VERTICAL|Gravity.LEFT),TYPE5(Gravity.CENTER_VERTICAL|Gravity.RIGHT),TYPE6(Gravity.BOTTOM|Gravity.LEFT),
		TYPE7(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL),TYPE8(Gravity.BOTTOM|Gravity.RIGHT)
		;
		int mValue;
		
		int getValue(){
			return mValue;
		}
		STATUS_BAR_TYPE(int value)
		{
			mValue = value;
		}
	}

	public static void setViewVisibility(boolean visible){
	}
	/**
	 * Builds the floating dashboard button.
	 * @param use_small_status_bar
	 * 				position type of the button (1 to 8, see STATUS_BAR_TYPE)
	 * @return layout view
	 */
	public static View getStatusButtonView(final Activity activity ,
			int use_small_status_bar, final WebViewAppWebView webView) {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		// Any value other than large or small keeps the middle layout at 60 scaled units.
		final String button_size = CoreData.get("smallStatusBarSize", "middle");
		int layout_rid = R.layout.status_bar_button_middle;
		// scaledDensity includes the user's font scale, so the button grows with it; e.g.
		// scaledDensity 2.0 gives 120 px for middle.
		int layout_width = (int)(60 * metrics.scaledDensity);
		int layout_height = (int)(60 * metrics.scaledDensity);
		if(button_size.toLowerCase().equals("large")) {
			layout_rid = R.layout.status_bar_button_large;
			layout_width = (int)(80 * metrics.scaledDensity);
			layout_height = (int)(80 * metrics.scaledDensity);
		} else if(button_size.toLowerCase().equals("small")) {
			layout_rid = R.layout.status_bar_button_small;
			layout_width = (int)(54 * metrics.scaledDensity);
			layout_height = (int)(54 * metrics.scaledDensity);
		}
		final View result = activity.getLayoutInflater().inflate(layout_rid, null);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(layout_width, layout_height);
		// valueOf throws IllegalArgumentException for a number outside 1 to 8; e.g. 0 asks for
		// TYPE0.
		STATUS_BAR_TYPE statusBarType = STATUS_BAR_TYPE.valueOf("TYPE"+use_small_status_bar);
		lp.gravity = statusBarType.getValue();
		result.setLayoutParams(lp);
		result.findViewById(R.id.dashboardButton).setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Vibrates for 100 ms, which needs the VIBRATE permission.
				Vibrator vibrator = (Vibrator)activity.getSystemService(Activity.VIBRATOR_SERVICE);
				vibrator.vibrate(100);

				if (AsyncErrorDialog.shouldShowErrorDialog(activity)) {
					AsyncErrorDialog dialog = new AsyncErrorDialog(activity);
					dialog.show();
				} else {
					Dashboard.launch(activity);
				}
			}

		});

		webView.setOnTouchListener(new View.OnTouchListener(){
					public boolean onTouch(View v, MotionEvent event) {
					// タッチされ(ている)ているときの処理を書く
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						AlphaAnimation alpha = new AlphaAnimation(1.5f, 0.5f);
						alpha.setStartTime(500);
						alpha.setDuration(1000);
						// Fill-after keeps the button faded once the animation ends, until the
						// release animation replaces it.
						alpha.setFillAfter(true);
						
						result.startAnimation(alpha);
					// タッチを話したときの処理を書く
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						// A zero-length animation that snaps back to full opacity; when it ends,
						// the animation is detached from the button.
						AlphaAnimation alpha = new AlphaAnimation(0.5f, 1.0f);
						alpha.setDuration(0);
						alpha.setFillAfter(true);
						alpha.setAnimationListener(new Animation.AnimationListener()  {
							public void onAnimationEnd(Animation animation){
							     result.setAnimation(null);
							                }
					
							public void onAnimationRepeat(Animation animation)  {
							}
					
							public void onAnimationStart(Animation animation)  {
							}
						});
						
						result.startAnimation(alpha);
					}
					// Returns false so the web view still handles every touch itself.
					return false;
					}
		});
		
		result.findViewById(R.id.dashboardButton).setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					// Moves only once the finger has been down over 1000 ms, so quick drags leave
					// the button in place.
					if((event.getEventTime() - event.getDownTime())>1000){
				        float rawX = event.getRawX();
				        float rawY = event.getRawY();
				        float halfWidth = result.getWidth() / 2;
				        float halfHeight = result.getHeight()/2;
				        // Keeps the centre at least half a button from each edge. Example: width
				        // 120 and rawX 20 gives rawX 20 - (20 - 60) = 60, putting the left edge at
				        // 0.
				        if (rawX - halfWidth < 0) {
				            rawX -= rawX - halfWidth;
				        } else if (rawX + halfWidth > webView.getWidth()) {
				            rawX -= halfWidth + rawX - webView.getWidth();
				        }
				        if (rawY - halfHeight < 0) {
				            rawY -= rawY - halfHeight;
				        } else if (rawY + halfHeight > webView.getHeight()) {
				            rawY -= halfHeight + rawY - webView.getHeight();
				        }
				        // Places the button through layout() alone; lp.gravity is left unchanged.
				        result.layout((int)(rawX - halfWidth), (int)(rawY - halfHeight), (int)(rawX + halfWidth), (int)(rawY + halfHeight));
					}
				        // Returns false so the click listener still receives the tap.
				        return false;
				}
		        
				return false;
			}});
		
		// Consuming the long press stops a click from firing when the finger lifts after it.
		result.findViewById(R.id.dashboardButton).setOnLongClickListener(new View.OnLongClickListener(){

			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}});
		return result;
	}
}
// vim: tw=0

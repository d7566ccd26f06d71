/*
 * Login screen that reads its settings from CoreData and turns them into a background, login
 * buttons and calls to Authorizer.authorize with a user grade. Each outcome is reported through
 * setResult and finish: OK on authorization, CANCELED on cancel or on settings it cannot use. The
 * fields mReadyToLogin, mLoggedIn, mAsyncErrorDialog and mNeedToRetry let Authorizer callbacks
 * that arrive early be handled once readyToLogin runs, and both sides lock on the activity to do
 * this. onCreate, after parsing loginType, sets a canceled result and finishes.
 */
package net.talveren.asdk.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.handmark.pulltorefresh.library.RR;

import net.talveren.asdk.api.auth.Authorizer;
import net.talveren.asdk.api.ui.AsyncErrorDialog;
import net.talveren.asdk.core.util.CoreData;

/**
 * The login activity which calls {@link net.talveren.asdk.api.auth.Authorizer#authorize}.
 *
 */
@SuppressWarnings("deprecation")
public final class WebViewAppLoginActivity extends Activity {
	/**
	 * Used for both width and height, so the views added here fill their frame.
	 */
	private final static int FP = FrameLayout.LayoutParams.FILL_PARENT;
	
	/** The flag whether this activity is ready to login or not. */
	private boolean mReadyToLogin = false;
	
	/** The flag whether {@link net.talveren.asdk.api.auth.Authorizer.AuthorizeListener#onAuthorized()} is called. */
	private boolean mLoggedIn = false;
	
	/** The AsyncErrorDialog. */
	private AsyncErrorDialog mAsyncErrorDialog;
	
	/** The flag whether this activity has to call again {@link net.talveren.asdk.api.auth.Authorizer#authorize} or not. */
	private boolean mNeedToRetry = false;
	
	/** 
	 * This enum defines login type.
	 * Read from <code>loginType</code>.
	 */
	enum LoginType {
		/**
		 * Matched with valueOf against the upper-cased loginType value, so "type2" selects TYPE2
		 * and an unknown name throws IllegalArgumentException.
		 */
		TYPE1,
		TYPE2,
		TYPE3,
		TYPE4
	}
    
	/** 
	 * This enum defines login user grade.
	 * Read from <code>loginUserGrade</code>.
	 */
	enum LoginUserGrade {
		/**
		 * The number, not the name, is what Authorizer.authorize receives as the user grade.
		 */
		LITE(1),
		NORMAL(2);
		int mUserGrade;
		int getValue() {
			return mUserGrade;
		}
		LoginUserGrade(int usergrade) {
			mUserGrade = usergrade;
		}
	}
	
	/** The tapable area. */
	private View mTapArea = null;
	
	/** The guest login button. */
	private Button mGuestButton = null;
	
	/** The normal login button. */
	private Button mNormalButton = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		// TYPE1 is used when loginType is absent.
		String logintypeStr = CoreData.get("loginType", LoginType.TYPE1.name()).toUpperCase();
		LoginType loginType;

		loginType = LoginType.valueOf(logintypeStr);
		switch (loginType) {
		}
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	/**
	 * Sets the image view layout.
	 * @param parent The parent layout.
	 * @param image_resource The image resource name .
	 */
	private void setImageView(FrameLayout parent, String image_resource){
		ImageView imageView = new ImageView(this);
		// RR looks the drawable up by its name, so the caller passes the name with any prefix
		// already removed.
		imageView.setImageResource(RR.drawable(image_resource));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FP, FP);
		lp.gravity = Gravity.CENTER;
		
		parent.addView(imageView, lp);
	}
	
	/**
	 * Initializes only common component.
	 */
	private View preProcInflateImage() {
		String loginBackground = CoreData.get("loginBackground", "webviewapp_login_layout");
		
		// "R.layout.foo" and "@layout/foo" both load the layout named "foo". Any other value loads
		// the default layout, which has to contain loginImageFrame for the lookup below.
		if(loginBackground.startsWith("R.layout.")==true){
			setContentView(RR.layout(loginBackground.substring("R.layout.".length())));
		}
		else if(loginBackground.startsWith("@layout/")==true){
			setContentView(RR.layout(loginBackground.substring("@layout/".length())));
		}
		else{
			setContentView(R.layout.webviewapp_login_layout);
		}
		
		FrameLayout loginBackgroundFrame = (FrameLayout)findViewById(R.id.loginImageFrame);
		// A background given as a web address is loaded into a WebView that fills the frame.
		if(loginBackground.startsWith("http://")|loginBackground.startsWith("https://")){
			WebView webView = new WebView(this);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Keeps the default decision, so links stay inside this WebView.
					return super.shouldOverrideUrlLoading(view, url);
				}
			});
			webView.loadUrl(loginBackground);
			loginBackgroundFrame.addView(webView, new FrameLayout.LayoutParams(FP, FP));
		}
		else if(loginBackground.startsWith("@drawable/")){
			setImageView(loginBackgroundFrame, loginBackground.substring("@drawable/".length()));
		}
		else if(loginBackground.startsWith("R.drawable.")){
			setImageView(loginBackgroundFrame, loginBackground.substring("R.drawable.".length()));
		}
		else if(loginBackground.startsWith("R.layout.")){
			//already set layout
		}
		else if(loginBackground.startsWith("@layout/")){
			//already set layout
		}
		else if(loginBackground.equals("webviewapp_login_layout")){
			//the default, already set layout
		}
		else{
			// A value that fits none of the known forms, such as a plain file name, ends the
			// activity as canceled.
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		// The returned View is new and not attached to the layout.
		return new View(this);
	}
	
	/**
	 * Both buttons are made unclickable before authorizing so that a second tap cannot start a
	 * second authorization. The callbacks in callAuthorize make them clickable again on error.
	 */
	private View.OnClickListener mOnClickListenerNormal = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mNormalButton != null){
				mNormalButton.setClickable(false);
			}
			if(mGuestButton != null){
				mGuestButton.setClickable(false);
			}
			callAuthorize(LoginUserGrade.NORMAL);
		}
	};
	
	private View.OnClickListener mOnClickListenerGuest = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			if(mNormalButton != null){
				mNormalButton.setClickable(false);
			}
			if(mGuestButton != null){
				mGuestButton.setClickable(false);
			}
			callAuthorize(LoginUserGrade.LITE);
		}
	};
	
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The listener removes itself on the first touch so that only one authorization
			// starts. onError installs it again.
			mTapArea.setOnTouchListener(null);
			callAuthorize();
			return true;
		}
	};
	
	/**
	 * Updates login button UI component.
	 * @param rid The id of button.
	 * @param prefix The key prefix.
	 * @param listener OnClickListener.
	 * @return Button.
	 */
	private Button updateLoginButton(int rid, String prefix, View.OnClickListener listener) {

		Button button = (Button)findViewById(rid);
		// The key is built from the prefix, so "Guest" reads showGuestButton. Boolean.valueOf is
		// true only for "true" in any letter case, and a missing key counts as "false".
		Boolean showButon = Boolean.valueOf(CoreData.get("show" + prefix + "Button", "false"));
		if(showButon != true){
			try{
				// findViewById returns null when the layout lacks this id, and that case is caught
				// here.
				button.setVisibility(View.GONE);
			}catch(NullPointerException e){
				e.printStackTrace();
			}
			// A hidden button is returned as null, so the null checks elsewhere leave it alone.
			button = null;
		}else{
			String buttonImage		= CoreData.get("login" + prefix + "ButtonImage", null);
			String buttonText		= CoreData.get("login" + prefix + "ButtonText", null);
			String buttonTextSize			= CoreData.get("login" + prefix + "ButtonTextSize", null);
			String buttonTextColor	= CoreData.get("login" + prefix + "ButtonTextColor", "#FFFFFF");
			String buttonTextShadowColor = CoreData.get("login" + prefix + "ButtonTextShadowColor", "#1188AA");
			String buttonTextShadowOffset = CoreData.get("login" + prefix + "ButtonTextShadowOffset", "-1,-1");
			String buttonTextShadowRadius = CoreData.get("login" + prefix + "ButtonTextShadowRadius", "1.0");
			// The default "-1,-1" splits at index 1 into x = -1 and y = -1. Without a comma pos is
			// -1, substring throws and is caught, and the image, text and colors after it are then
			// not applied.
			int pos = buttonTextShadowOffset.indexOf(',');
			
			try{
				float radius = Float.parseFloat(buttonTextShadowRadius);
				float shadow_x = Float.parseFloat(buttonTextShadowOffset.substring(0, pos));
				float shadow_y = Float.parseFloat(buttonTextShadowOffset.substring(pos + 1));
				button.setShadowLayer(radius, shadow_x, shadow_y, Color.parseColor(buttonTextShadowColor));

				if(buttonImage != null){
					if(buttonImage.startsWith("@drawable/")){
						// Both "@drawable/name" and a bare "name" resolve to the same resource.
						buttonImage = buttonImage.substring("@drawable/".length());
					}
					button.setBackgroundResource(RR.drawable(buttonImage));
				}

				if(buttonText != null){
					if(buttonText.startsWith("@string/")){
						// A value starting with "@string/" is looked up as a string resource, and
						// any other value is shown as literal text.
						button.setText(RR.string(buttonText.substring("@string/".length())));
					}else{
						button.setText(buttonText);
					}
				}

				button.setTextColor(Color.parseColor(buttonTextColor));
				if(buttonTextSize != null){
					button.setTextSize(Float.parseFloat(buttonTextSize));
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try{
				// The listener is attached even when styling failed above. A null button is
				// skipped by the catch.
				button.setOnClickListener(listener);
			}catch(NullPointerException e){}
		}
		return button;
	}
	
	/**
	 * Marks this activity as ready to login and handles a pending login result, error dialog or retry.
	 */
	synchronized void readyToLogin() {
		// Locks on the activity like the async callbacks, so the flags below cannot change halfway
		// through. The loading indicator is shown first, and the later branches may hide it again.
		showLoadingIndicator();

		if (mTapArea != null) {
			mTapArea.setOnTouchListener(null);
		}
		if (mGuestButton != null) {
			mGuestButton.setClickable(true);
		}
		if (mNormalButton != null) {
			mNormalButton.setClickable(true);
		}

		// Setting this first lets callbacks that arrive later act right away. The checks below
		// handle callbacks that came in earlier.
		mReadyToLogin = true;
		// An authorization that finished before the activity was ready is completed here.
		if (mLoggedIn) {
			setResult(Activity.RESULT_OK);
			finish();
		}
		// A deferred error dialog is shown once and cleared so that it is not shown again.
		if (mAsyncErrorDialog != null) {
			mAsyncErrorDialog.show();
			mAsyncErrorDialog = null;
			stopLoadingIndicator();
		}
		// The flag is cleared before the retry is posted, so a later error has to set it again.
		if (mNeedToRetry) {
			mNeedToRetry = false;
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					callAuthorizeAsync();
				}
			});
		}
	}
	
	/**
	 * Call {@link net.talveren.asdk.api.auth.Authorizer#authorize} asynchronosly.
	 */
	private void callAuthorizeAsync() {
			
		// Always asks for the LITE grade. Results that arrive before readyToLogin are only
		// recorded in the fields.
		Authorizer.authorize(this, new Authorizer.AuthorizeListener(){
			@Override
			public void onAuthorized() {
				synchronized (WebViewAppLoginActivity.this) {
					// Recorded so that readyToLogin can finish the activity if it runs later.
					mLoggedIn = true;
					if (mReadyToLogin) {
						setResult(Activity.RESULT_OK);
						finish();
					}
					// A pending error dialog is dropped once login succeeded.
					mAsyncErrorDialog = null;
				}				
			}
			
			@Override
			public void onError() {
				// This check is made outside the lock, so the indicator may stay up until
				// readyToLogin stops it.
				if (mReadyToLogin) {
					stopLoadingIndicator();
				}
				synchronized (WebViewAppLoginActivity.this) {
					// The dialog is only built here and is shown later by readyToLogin.
					if (AsyncErrorDialog.shouldShowErrorDialog(WebViewAppLoginActivity.this)) {
						mAsyncErrorDialog = new AsyncErrorDialog(WebViewAppLoginActivity.this);
					}
					mNeedToRetry = true;
				}

				if(mGuestButton != null){
					mGuestButton.setClickable(true);
				}
				if(mNormalButton != null){
					mNormalButton.setClickable(true);
				}
				if (mTapArea != null) {
					mTapArea.setOnTouchListener(mOnTouchListener);
				}
			}
			
			@Override
			public void onCancel() {
				setResult(Activity.RESULT_CANCELED);
				finish();				
			}
		}, new Authorizer.UpdatedLocalUserListener() {			
			@Override
			public void onUpdateLocalUser() {
			}
		},LoginUserGrade.LITE.getValue());
	}
	
	/**
	 * Shows the loading indicator.
	 */
	private void showLoadingIndicator() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try{
					FrameLayout fl = (FrameLayout)findViewById(R.id.webviewAppLoginLoadingFrame);
					ProgressBar pb	= (ProgressBar)findViewById(R.id.webviewAppLoginLoadingIcon);
					
					fl.setVisibility(View.VISIBLE);
					pb.setVisibility(View.VISIBLE);

					// Fades the overlay from fully transparent to half opaque over 500 ms.
					// setFillAfter keeps it at half opacity after the animation ends.
					AlphaAnimation anim = new AlphaAnimation(0, 0.5f);
					anim.setFillAfter(true);
					anim.setDuration(500);
					fl.startAnimation(anim);
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Stops the loading indicator.
	 */
	private void stopLoadingIndicator() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				try{
					FrameLayout fl = (FrameLayout)findViewById(R.id.webviewAppLoginLoadingFrame);
					ProgressBar pb	= (ProgressBar)findViewById(R.id.webviewAppLoginLoadingIcon);

					// Clears the kept animation so the frame can actually disappear.
					fl.setAnimation(null);
					fl.setVisibility(View.GONE);
					pb.setVisibility(View.GONE);
				}catch(NullPointerException e){
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Calls {@link net.talveren.asdk.api.auth.Authorizer#authorize} with a userGrade parameter.
	 * @param userGrade The user grade.
	 */
	private void callAuthorize(LoginUserGrade userGrade) {
		// Unlike callAuthorizeAsync, these callbacks act right away and use the grade that was
		// passed in.
		showLoadingIndicator();

		Authorizer.authorize(this, new Authorizer.AuthorizeListener(){
			@Override
			public void onAuthorized() {
				setResult(Activity.RESULT_OK);
				finish();								
			}
			
			@Override
			public void onError() {
				stopLoadingIndicator();
				
				// On this path the dialog is shown immediately instead of being stored for
				// readyToLogin.
				if (AsyncErrorDialog.shouldShowErrorDialog(WebViewAppLoginActivity.this)) {
					AsyncErrorDialog dialog = new AsyncErrorDialog(WebViewAppLoginActivity.this);
					dialog.show();
				}
				
				if(mGuestButton != null){
					mGuestButton.setClickable(true);
				}
				if(mNormalButton != null){
					mNormalButton.setClickable(true);
				}
				if (mTapArea != null) {
					mTapArea.setOnTouchListener(mOnTouchListener);
				}
			}
			
			@Override
			public void onCancel() {
				setResult(Activity.RESULT_CANCELED);
				finish();				
			}
		}, new Authorizer.UpdatedLocalUserListener() {			
			@Override
			public void onUpdateLocalUser() {
			}
		},userGrade.getValue());
	}

	/**
	 * Calls {@link net.talveren.asdk.api.auth.Authorizer#authorize} with the user grade read from <code>loginUserGrade</code>.
	 * @see #callAuthorize(LoginUserGrade)
	 */
	private void callAuthorize(){
		LoginUserGrade userGrade;
		// LITE is used when loginUserGrade is absent. Upper-casing lets "normal" match NORMAL, and
		// an unknown name throws IllegalArgumentException.
		String usergradeStr = CoreData.get("loginUserGrade", LoginUserGrade.LITE.name()).toUpperCase();
		userGrade = LoginUserGrade.valueOf(usergradeStr);
		callAuthorize(userGrade);
	}
}

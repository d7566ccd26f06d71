/*
 * Checks the floating dashboard button that
 * VegaWebViewAppCustomStatusBarHelper.getStatusButtonView builds for a type and a web view. The
 * button shows a badge count, and a tap either vibrates and opens pfUrl or shows the platform's
 * error. The size setting picks its dimensions and the type picks its corner, a drag held over one
 * second moves it inside the web view, and touching the web view fades it. tearDown restores the
 * size setting, the error and the count, because each test changes them.
 */
package net.talveren.android.pf.greeapp58490a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.talveren.asdk.api.ui.AsyncErrorDialog;
import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.notifications.NotificationCounts;
import net.talveren.asdk.core.util.CoreData;
import net.talveren.asdk.webview.WebViewAppWebView;
import net.talveren.vega.unitywebview.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatusButtonTest {
	private Activity activity;
	private WebViewAppWebView webView;

	@Before
	public void setUp() {
		// The player activity hosts the button; the web view stays detached, and its bounds are
		// set by hand to 480 by 800 so drags can be limited to them.
		activity = Robolectric.buildActivity(GreeUnityPlayerActivity.class).setup().get();
		webView = new WebViewAppWebView(activity);
		webView.setRight(480);
		webView.setBottom(800);
	}

	@After
	public void tearDown() {
		CoreData.put("smallStatusBarSize", null);
		AsyncErrorDialog.setError(null);
		Injector.getInstance(NotificationCounts.class).setNotificationCount(2, 0);
	}

	private View button(int type) {
		return VegaWebViewAppCustomStatusBarHelper.getStatusButtonView(activity, type, webView);
	}

	@Test
	public void aTapVibratesAndOpensTheDashboardWithTheBadgeCount() {
		// Count type 2 is the one the badge shows; 7 is rendered as " 7", with a leading space.
		Injector.getInstance(NotificationCounts.class).setNotificationCount(2, 7);
		View result = button(1);
		TextView badge = (TextView) result.findViewById(R.id.budgecount);
		assertEquals(" 7", badge.getText().toString());
		assertEquals(View.VISIBLE, badge.getVisibility());

		result.findViewById(R.id.dashboardButton).performClick();
		// A tap vibrates for 100 ms before the dashboard opens.
		assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Intent dashboard = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dashboard.getAction());
		// The dashboard opens as an ACTION_VIEW of pfUrl.
		assertEquals(CoreData.get("pfUrl"), dashboard.getDataString());
	}

	@Test
	public void aTapShowsThePlatformsErrorInsteadOfTheDashboard() {
		// While a platform error is set, a tap shows it in an alert and starts nothing.
		AsyncErrorDialog.setError("offline");
		button(1).findViewById(R.id.dashboardButton).performClick();
		assertEquals("offline", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void sizeSettingPicksTheLayoutAndTypePlacesIt() {
		// Expected sizes scale by scaledDensity, so 60 becomes 60 times that factor.
		float density = activity.getResources().getDisplayMetrics().scaledDensity;
		// No setting gives 60, the same as middle; SMALL gives 54 and Large gives 80, so letter
		// case does not matter. Types 1, 5, 6 and 8 give left, right centre, bottom left and
		// bottom right.
		String[] sizes = {null, "SMALL", "middle", "Large"};
		int[] widths = {60, 54, 60, 80};
		int[] gravities = {Gravity.LEFT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT,
				Gravity.BOTTOM | Gravity.RIGHT};
		int[] types = {1, 5, 6, 8};
		for (int i = 0; i < sizes.length; i++) {
			CoreData.put("smallStatusBarSize", sizes[i]);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) button(types[i]).getLayoutParams();
			// The size setting is the assertion message, so a failure names its case.
			assertEquals(sizes[i], (int) (widths[i] * density), lp.width);
			assertEquals(sizes[i], lp.width, lp.height);
			assertEquals(gravities[i], lp.gravity);
		}
		try {
			// Any other type, such as 9, throws IllegalArgumentException.
			button(9);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void aDragAfterOneSecondMovesTheButtonInsideTheWebView() {
		View result = button(1);
		result.layout(0, 0, 60, 60);
		View dashboardButton = result.findViewById(R.id.dashboardButton);
		long now = SystemClock.uptimeMillis();
		// A move whose down time was only 500 ms ago does not drag, so left stays at 0.
		dashboardButton.dispatchTouchEvent(MotionEvent.obtain(now - 500, now, MotionEvent.ACTION_MOVE, 200, 300, 0));
		assertEquals(0, result.getLeft());
		// A down time 1500 ms ago starts the drag. The top-left corner becomes the touch point
		// minus 30, half the 60-pixel button, so (200, 300) gives (170, 270).
		dashboardButton.dispatchTouchEvent(MotionEvent.obtain(now - 1500, now, MotionEvent.ACTION_MOVE, 200, 300, 0));
		assertEquals(170, result.getLeft());
		assertEquals(270, result.getTop());
		// (470, 10) would give (440, -20), but the button is kept inside the web view: 480 - 60 =
		// 420 for left, and top stops at 0.
		dashboardButton.dispatchTouchEvent(MotionEvent.obtain(now - 1500, now, MotionEvent.ACTION_MOVE, 470, 10, 0));
		assertEquals(420, result.getLeft());
		assertEquals(0, result.getTop());
	}

	@Test
	public void touchingTheWebViewFadesTheButton() {
		View result = button(1);
		long now = SystemClock.uptimeMillis();
		assertNull(result.getAnimation());
		// A touch on the web view starts an animation on the button, and fill-after keeps its
		// faded end state.
		webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertNotNull(result.getAnimation());
		assertTrue(result.getAnimation().getFillAfter());
	}
}

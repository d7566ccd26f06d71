/*
 * Checks the notification button and the badge count view against the NotificationCounts instance
 * that Injector hands out: which of the button's two views shows, the badge text, the drawables
 * chosen by the status bar color setting, the vibration and error dialog on a tap, and that views
 * of a destroyed activity stop following the counts. Because that instance outlives each test,
 * tearDown sets type 2 back to 0 and clears both color settings and the stored error.
 */
package net.talveren.asdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;

import net.talveren.asdk.api.ui.AsyncErrorDialog;
import net.talveren.asdk.core.Injector;
import net.talveren.asdk.core.notifications.NotificationCounts;
import net.talveren.asdk.core.util.CoreData;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotificationBadgeTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Injector gives back the same instance on every call, so counts set here persist across tests
	 * unless tearDown resets them.
	 */
	private final NotificationCounts counts = Injector.getInstance(NotificationCounts.class);

	@After
	public void tearDown() {
		counts.setNotificationCount(2, 0);
		CoreData.put("statusBarColor", null);
		CoreData.put("status_bar_color", null);
		AsyncErrorDialog.setError(null);
	}

	@Test
	public void buttonShowsTheBadgeWithTheUserCountAndATapVibrates() {
		WebViewAppNotificationButton button = new WebViewAppNotificationButton(activity);
		assertEquals(View.VISIBLE, button.mDefaultButton.getVisibility());
		assertEquals(View.INVISIBLE, button.mBudgeButton.getVisibility());

		// Only the type 2 count should appear: type 1 is set to 9, but the badge reads "3".
		counts.setNotificationCount(1, 9);
		counts.setNotificationCount(2, 3);
		assertEquals(View.INVISIBLE, button.mDefaultButton.getVisibility());
		assertEquals(View.VISIBLE, button.mBudgeButton.getVisibility());
		assertEquals("3", button.mBudgeText.getText().toString());

		button.mBudgeButton.performClick();
		// A tap on the badge is expected to vibrate for 100 ms and, with no error set, to open no
		// dialog.
		assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		AsyncErrorDialog.setError("offline");
		// Once an error is set, tapping the default button shows it as the dialog message.
		button.mDefaultButton.performClick();
		assertEquals("offline", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void statusBarColorPicksTheWhiteOrBlackDrawables() {
		CoreData.put("status_bar_color", "WHITE");
		assertEquals(R.drawable.webview_sb_w_info_selector, drawableOf(new WebViewAppNotificationButton(activity).mDefaultButton));
		// Both settings are now present, WHITE under one name and black under the other, and black
		// drawables are expected, so statusBarColor takes precedence over status_bar_color.
		CoreData.put("statusBarColor", "black");
		WebViewAppNotificationButton black = new WebViewAppNotificationButton(activity);
		assertEquals(R.drawable.webview_sb_b_info_selector, drawableOf(black.mDefaultButton));
		assertEquals(R.drawable.webview_sb_b_budge_selector, drawableOf(black.mBudgeButton));
	}

	@Test
	public void aDestroyedScreensButtonAndBadgeNoLongerFollowTheCounts() {
		ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
		WebViewAppNotificationButton button = new WebViewAppNotificationButton(screen.get());
		WebViewAppBudgeCountView badge = new WebViewAppBudgeCountView(screen.get());
		LinearLayout layout = new LinearLayout(screen.get());
		layout.addView(button);
		layout.addView(badge);
		screen.get().setContentView(layout);
		// After destroy, setting a count of 5 must leave the badge button invisible and the count
		// view gone.
		screen.pause().stop().destroy();

		counts.setNotificationCount(2, 5);
		assertEquals(View.INVISIBLE, button.mBudgeButton.getVisibility());
		assertEquals(View.GONE, badge.getVisibility());
	}

	private static int drawableOf(View view) {
		// The id of the drawable resource the background was inflated from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void badgeCountShowsAboveZeroAndCapsAtNinetyNinePlus() {
		WebViewAppBudgeCountView badge = new WebViewAppBudgeCountView(activity);
		assertEquals(View.GONE, badge.getVisibility());
		// Traced: 5 gives " 5" (one digit padded with a space to two characters), 99 gives "99",
		// 100 gives "99+", and 0 has no text to check but must end with the view gone.
		int[] count = {5, 99, 100, 0};
		String[] text = {" 5", "99", "99+"};
		for (int i = 0; i < count.length; i++) {
			counts.setNotificationCount(2, count[i]);
			if (i < text.length) {
				assertEquals(text[i], badge.getText().toString());
				assertEquals(View.VISIBLE, badge.getVisibility());
			}
		}
		assertEquals(View.GONE, badge.getVisibility());
	}
}

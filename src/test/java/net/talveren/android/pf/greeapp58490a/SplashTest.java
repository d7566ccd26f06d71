/*
 * Checks the splash screen, VegaVideoActivity. It plays the vega_start clip, and a touch on the
 * video starts the game through GreeUnityPlayerProxyActivity, which hands over to
 * GreeUnityPlayerActivity. After that touch, neither the clip's end nor a playback error may start
 * another activity.
 */
package net.talveren.android.pf.greeapp58490a;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@Test
	public void splashPlaysTheClipAndATouchStartsTheGameOncePerShowing() {
		VegaVideoActivity splash = Robolectric.buildActivity(VegaVideoActivity.class).setup().get();
		VideoView video = splash.mVideoView;
		// The clip is addressed by the raw resource's numeric id at the end of the URI.
		assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + net.talveren.vega.unitywebview.R.raw.vega_start));
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is enough to leave the splash.
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

		TestApp.follow(GreeUnityPlayerProxyActivity.class);
		GreeUnityPlayerActivity game = TestApp.follow(GreeUnityPlayerActivity.class).get();
		// The Unity player records the running activity in UnityPlayer.currentActivity.
		assertSame(game, UnityPlayer.currentActivity);

		// the clip's end and an error after the touch start nothing more
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		// Returning true tells the player the error was handled, so no further error handling
		// follows.
		assertTrue(shadowOf(video).getOnErrorListener().onError(null, 1, 0));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

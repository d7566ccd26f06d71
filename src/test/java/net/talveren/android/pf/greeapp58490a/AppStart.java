/*
 * Drives the app one screen at a time and prints each screen's view tree. start shows the launcher
 * activity and ends its clip, then drains the queue of started activities twice: once after the
 * splash and once after the plugin's LoadURL. show builds each activity, runs it and hands its
 * content view to print, which walks the tree depth first.
 */
package net.talveren.android.pf.greeapp58490a;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, not a test: runs the app under Robolectric as a phone would and prints what each
 * screen shows. Robolectric makes the manifest's Application; this starts the launcher activity,
 * follows each activity that the app starts, plays the splash clip to its end (the media player's
 * part) and plays the Unity scene script's part: new WebViewPlugin(), Init, LoadURL(-Durl=...).
 * Run: mvn test -Dtest=AppStart -Durl=URL
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	/**
	 * The Application that Robolectric made for this run; its shadow holds the queue of started
	 * activities that follow drains.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void start() throws Exception {
		System.out.println("application: " + app.getClass().getName());
		// The next lines need this screen to hold a VideoView with id videoView.
		Activity splash = show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		VideoView video = (VideoView) splash.findViewById(net.talveren.vega.unitywebview.R.id.videoView);
		System.out.println("the splash clip ends");
		// Calls the clip's completion listener by hand, as the player would at the clip's end;
		// follow then shows whatever activity that starts.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		follow();
		System.out.println("Unity scene script: new WebViewPlugin(), Init, LoadURL(" + System.getProperty("url") + ")");
		WebViewPlugin plugin = new WebViewPlugin();
		plugin.Init("VegaWebViewObject");
		// Without -Durl the line printed above shows null, while LoadURL gets an empty string.
		plugin.LoadURL(System.getProperty("url", ""));
		follow();
	}

	private void follow() throws Exception {
		// Each shown activity may start another one (the proxy starts the player), so the queue is
		// read until it comes back empty.
		for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
			show(next);
		}
	}

	private Activity show(Intent intent) throws Exception {
		// The class comes from the intent's explicit component; an intent with no component would
		// throw a NullPointerException here.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup runs create, start, postCreate, resume and visible, so the printed tree is the
		// resumed screen.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs the tasks posted to the main looper, so posted view changes show up before
		// printing.
		shadowOf(Looper.getMainLooper()).idle();
		// A trampoline such as GreeUnityPlayerProxyActivity finishes inside onCreate and is marked
		// as such here.
		System.out.println("== screen " + type.getSimpleName() + (activity.isFinishing() ? " (finished itself)" : ""));
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
		return activity;
	}

	private void print(View view, String indent) {
		// INVISIBLE and GONE views are skipped along with all of their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
		// Only ids whose top byte is 0x7f (app resources) or 0x01 (android resources) have entry
		// names. NO_ID, which is -1, has top byte 0xff and is left out, because
		// getResourceEntryName would throw on it.
		if (view.getId() >>> 24 == 0x7f || view.getId() >>> 24 == 0x01) {
			line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof WebView) {
			String url = shadowOf((WebView) view).getLastLoadedUrl();
			// A null last url means the page came through loadDataWithBaseURL, so its HTML is
			// printed instead.
			line.append(url != null ? " url=" + url : " html=" + shadowOf((WebView) view).getLastLoadDataWithBaseURL().data);
			line.append(" user-agent=\"").append(((WebView) view).getSettings().getUserAgentString()).append('"');
		}
		System.out.println(line);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level adds two spaces, so the indent shows how deep the view is nested.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}

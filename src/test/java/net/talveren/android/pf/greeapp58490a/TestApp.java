package net.talveren.android.pf.greeapp58490a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import net.talveren.asdk.core.util.CoreData;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: the app's process state, its screens as the app opens them, the game server. */
final class TestApp {
	/** Puts the app's static state back as a new process has it. */
	static void newProcess() {
		GreeUnityApplication.S_WebViewLoadTimes = 0;
		GreeUnityApplication.SloadURL = "";
		GreeUnityApplication.SsavedInstanceState = null;
		VegaWebViewAppActivity.mWebViewAppActivity = null;
	}

	/** Starts the game's activity, plays the scene script's LoadURL(url), and opens the screen that the app starts. */
	static ActivityController<VegaWebViewAppActivity> openWebView(String url) {
		Robolectric.buildActivity(GreeUnityPlayerActivity.class).setup();
		WebViewPlugin plugin = new WebViewPlugin();
		plugin.Init("VegaWebViewObject");
		plugin.LoadURL(url);
		return follow(VegaWebViewAppActivity.class);
	}

	/** Creates and resumes the activity that the app started last, as Android would. */
	static <T extends Activity> ActivityController<T> follow(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Serves folder on this machine and points base_url at it. */
	static HttpServer gameServer(File folder) throws Exception {
		HttpServer server = GameServer.start(folder.getPath(), 0);
		CoreData.put("base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
		return server;
	}

	/** Runs the main looper until condition holds, for at most ten seconds. */
	static void idleUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

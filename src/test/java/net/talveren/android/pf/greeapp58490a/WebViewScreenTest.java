/*
 * Drives, under Robolectric, the web view screen that the game's LoadURL opens, checking which URL
 * it loads, its settings, how it handles the back key, how it treats a later LoadURL, and how the
 * web view state carries into the next screen. Each test starts from the static app state that
 * TestApp.newProcess resets, and the teardown clears the exclude-pattern setting, which newProcess
 * does not touch.
 */
package net.talveren.android.pf.greeapp58490a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import java.time.Duration;

import net.talveren.asdk.core.util.CoreData;
import net.talveren.asdk.webview.WebViewAppInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebViewScreenTest {
	private static final String PF = "http://127.0.0.1:8080/pf/58490?url=";

	@Before
	public void setUp() {
		TestApp.newProcess();
	}

	@After
	public void tearDown() {
		// The pattern lives both as a CoreData setting and inside WebViewAppInfo, so both are
		// cleared or the next test would still see URLs left unwrapped.
		CoreData.put(WebViewAppInfo.getExcludeUrlPatternKey(), null);
		WebViewAppInfo.setExcludeUrlPattern(null);
	}

	@Test
	public void loadUrlOpensTheScreenOnTheWrappedUrlWithTheSdkHeader() {
		VegaWebViewAppActivity screen = TestApp.openWebView("http://127.0.0.1:8080/?action_top=1").get();
		VegaWebView webView = VegaWebViewAppActivity.getStaticWebView();
		// Every reserved character of the target is encoded, including "?" (%3F) and "=" (%3D).
		assertEquals(PF + "http%3A%2F%2F127.0.0.1%3A8080%2F%3Faction_top%3D1", shadowOf(webView).getLastLoadedUrl());
		assertTrue(webView.getSettings().getJavaScriptEnabled());
		// The user agent must end with a space followed by the SDK header, so the header is
		// appended to the default agent.
		assertTrue(webView.getSettings().getUserAgentString().endsWith(" " + WebViewAppInfo.getWebViewAdditionalHeader(screen)));
		assertEquals(View.GONE, screen.findViewById(net.talveren.vega.unitywebview.R.id.navigationbar).getVisibility());
	}

	@Test
	public void anEmptyUrlOpensBaseUrlAndTheExcludePatternSettingLeavesMatchingUrlsUnwrapped() {
		TestApp.openWebView("");
		assertEquals(PF + "http%3A%2F%2F127.0.0.1%3A8080%2F", shadowOf(VegaWebViewAppActivity.getStaticWebView()).getLastLoadedUrl());

		CoreData.put(WebViewAppInfo.getExcludeUrlPatternKey(), "http://help\\..*");
		TestApp.openWebView("http://help.example/faq");
		assertEquals("http://help.example/faq", shadowOf(VegaWebViewAppActivity.getStaticWebView()).getLastLoadedUrl());
	}

	@Test
	public void backKeyGoesBackInTheWebViewAndIsAlwaysConsumed() {
		VegaWebViewAppActivity screen = TestApp.openWebView("http://127.0.0.1:8080/").get();
		VegaWebView webView = VegaWebViewAppActivity.getStaticWebView();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With no history the back key still returns true, yet goBack is not called.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(0, shadowOf(webView).getGoBackInvocations());

		GreeUnityPlayerActivity.needExit = true;
		shadowOf(webView).setCanGoBack(true);
		// Once the web view can go back, the key triggers exactly one goBack and needExit is reset
		// to false.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(GreeUnityPlayerActivity.needExit);
	}

	@Test
	public void aLaterLoadUrlWithAnActionIsLoadedAsItIsOnResume() {
		TestApp.openWebView("http://127.0.0.1:8080/");
		TestApp.openWebView("http://127.0.0.1:8080/?action_battle=1");
		// The second URL is only checked after 500 ms of main looper time, and it must load
		// unwrapped while SloadURL is left empty.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("http://127.0.0.1:8080/?action_battle=1", shadowOf(VegaWebViewAppActivity.getStaticWebView()).getLastLoadedUrl());
		assertEquals("", GreeUnityApplication.SloadURL);
	}

	@Test
	public void theWebViewStateIsSavedAndRestoredInTheNextScreen() {
		ActivityController<VegaWebViewAppActivity> screen = TestApp.openWebView("http://127.0.0.1:8080/");
		VegaWebView first = VegaWebViewAppActivity.getStaticWebView();
		shadowOf(first).pushEntryToHistory("http://127.0.0.1:8080/?action_top=1");
		shadowOf(first).pushEntryToHistory("http://127.0.0.1:8080/?action_shop=1");
		// The bundle holds the state of a history with two pushed entries, and the next screen is
		// expected to get a new web view whose current item is the last pushed entry and which can
		// go back.
		screen.saveInstanceState(new Bundle());

		TestApp.openWebView("http://127.0.0.1:8080/");
		VegaWebView second = VegaWebViewAppActivity.getStaticWebView();
		assertTrue(second != first);
		assertEquals("http://127.0.0.1:8080/?action_shop=1", second.copyBackForwardList().getCurrentItem().getUrl());
		assertTrue(second.canGoBack());
	}
}

/*
 * Checks WebViewAppInfo's static helpers: how getIframeUrl wraps a URL into the pf URL, which URLs
 * it leaves unchanged, and the format of the header string. The exclude pattern is static, so
 * tearDown clears it.
 */
package net.talveren.asdk.webview;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewAppInfoTest {
	private static final String PF = "http://127.0.0.1:8080/pf/58490";

	@After
	public void tearDown() {
		WebViewAppInfo.setExcludeUrlPattern(null);
	}

	@Test
	public void iframeUrlWrapsHttpUrlsIntoThePfUrlOnce() {
		assertEquals(PF, WebViewAppInfo.getGreePfUrl());
		assertEquals(PF + "?url=https%3A%2F%2Fgame.test%2F%3Fa%3D1", WebViewAppInfo.getIframeUrl("https://game.test/?a=1"));
		// Input that is already percent-encoded is not encoded a second time.
		assertEquals(PF + "?url=http%3A%2F%2Fgame.test%2F", WebViewAppInfo.getIframeUrl("http%3A%2F%2Fgame.test%2F"));
		// A URL that already starts with the pf URL is returned unchanged, so wrapping never
		// nests.
		assertEquals(PF + "?url=x", WebViewAppInfo.getIframeUrl(PF + "?url=x"));
		// Non-http schemes such as javascript: and content: pass through unwrapped.
		assertEquals("javascript:go()", WebViewAppInfo.getIframeUrl("javascript:go()"));
		assertEquals("content://a/b.png", WebViewAppInfo.getIframeUrl("content://a/b.png"));

		WebViewAppInfo.setExcludeUrlPattern(Pattern.compile("https://help\\.test/.*"));
		assertEquals("https://help.test/faq", WebViewAppInfo.getIframeUrl("https://help.test/faq"));
		// The exclude pattern must match the whole URL: this one holds a matching part yet is
		// still wrapped.
		assertEquals(PF + "?url=https%3A%2F%2Fx.test%2Fhttps%3A%2F%2Fhelp.test%2Ffaq",
				WebViewAppInfo.getIframeUrl("https://x.test/https://help.test/faq"));
	}

	@Test
	public void headerNamesTheSdkVersionsAndTheDevice() {
		// Expected form: "GreeWebview/2.0.0;" plus the core SDK version, then the device model and
		// Android release in parentheses.
		assertEquals("GreeWebview/2.0.0;core-stub-1.0 (" + Build.MODEL + "; Android " + Build.VERSION.RELEASE + ")",
				WebViewAppInfo.getWebViewAdditionalHeader(RuntimeEnvironment.getApplication()));
	}
}

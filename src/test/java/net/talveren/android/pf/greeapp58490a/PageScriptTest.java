/*
 * Each test starts from fresh process state and opens the web view screen on a local address. It
 * then calls the bridge objects directly and checks what reached the game log, the screen's static
 * fields or the started activities.
 */
package net.talveren.android.pf.greeapp58490a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.talveren.asdk.billing.PurchaseHistoryActivity;
import net.talveren.asdk.webview.WebViewAppActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The page's two script bridges, taken from the web view as the page finds them. */
@RunWith(RobolectricTestRunner.class)
public class PageScriptTest {
	private VegaWebViewAppActivity screen;
	private VegaWebView webView;
	private VEGAJSInterface vegajs;

	@Before
	public void setUp() {
		TestApp.newProcess();
		screen = TestApp.openWebView("http://127.0.0.1:8080/").get();
		webView = VegaWebViewAppActivity.getStaticWebView();
		// Fetched by the name the page script uses; the cast fails if another object is registered
		// as VEGAJS.
		vegajs = (VEGAJSInterface) shadowOf(webView).getJavascriptInterface("VEGAJS");
	}

	@Test
	public void unityCallSendsSceneUrlAndCookieToTheGameAndClosesTheScreen() throws Exception {
		// The cookie is set for the scene url so the Unity call can attach it as a request header.
		CookieManager.getInstance().setCookie("http://127.0.0.1:8080/battle", "sid=42");
		WebViewPluginInterface unity = (WebViewPluginInterface) shadowOf(webView).getJavascriptInterface("Unity");
		// The call string is split on colons: command open, scene battle, then the url-encoded
		// scene url, which stays encoded in the JSON sent to the game.
		unity.call("open:battle:http%3A%2F%2F127.0.0.1%3A8080%2Fbattle");

		// Sending a scene to the game also closes the web view screen.
		assertTrue(screen.isFinishing());
		// What the game receives is the first log entry under tag Unity, in the form
		// VegaWebViewObject.CallFromJS(json).
		String sent = ShadowLog.getLogsForTag("Unity").get(0).msg;
		String prefix = "VegaWebViewObject.CallFromJS(";
		assertTrue(sent, sent.startsWith(prefix));
		// Drops the prefix and the closing parenthesis to leave only the JSON argument.
		JSONObject json = new JSONObject(sent.substring(prefix.length(), sent.length() - 1));
		assertEquals("battle", json.getString("scene"));
		JSONObject request = json.getJSONObject("data_request");
		assertEquals("http%3A%2F%2F127.0.0.1%3A8080%2Fbattle", request.getString("url"));
		// The first header carries the cookie that CookieManager holds for that url.
		JSONObject header = request.getJSONArray("headers").getJSONObject(0);
		assertEquals("Cookie", header.getString("name"));
		assertEquals("sid=42", header.getString("value"));
		// only the engine stand-in, which shows what the game receives, may carry the cookie
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// The tag is the assertion message, so a failure names the log that printed the
			// session value.
			assertTrue(item.tag, item.tag.equals("Unity") || !item.msg.contains("sid=42"));
		}
	}

	@Test
	public void everyBridgeMethodIsReachableFromPageScript() {
		for (Class<?> bridge : new Class<?>[] {VEGAJSInterface.class, WebViewPluginInterface.class}) {
			for (Method method : bridge.getDeclaredMethods()) {
				if (Modifier.isPublic(method.getModifiers())) {
					// Page script can only reach public methods marked @JavascriptInterface, so a
					// public method without it would be unreachable from the page.
					assertTrue(method.getName(), method.isAnnotationPresent(JavascriptInterface.class));
				}
			}
		}
	}

	@Test
	public void gobackReturnsTheActionPageBeforeTheCurrentOne() throws Exception {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		for (String page : new String[] {"top", "shop"}) {
			// Only the action url counts as a page; the image that follows it is a resource and
			// must not replace it as the current or previous page.
			client.onLoadResource(webView, "http://127.0.0.1:8080/?action_" + page + "=1");
			client.onLoadResource(webView, "http://127.0.0.1:8080/img/" + page + ".png");
			Thread.sleep(950);
		}
		// After top and then shop, goback gives top; a second call gives the empty string, since
		// no earlier action page is left.
		assertEquals("http://127.0.0.1:8080/?action_top=1", vegajs.goback());
		assertEquals("", vegajs.goback());
	}

	@Test
	public void statusBarCallAndSavedPageReachTheScreen() {
		vegajs.setStatusBar(false);
		// Hiding sets INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, VegaWebViewAppActivity.mWebViewStatusBar.getVisibility());
		vegajs.setStatusBar(true);
		assertEquals(View.VISIBLE, VegaWebViewAppActivity.mWebViewStatusBar.getVisibility());

		vegajs.call("game.start()");
		// call runs the script in the page by loading it as a javascript: url.
		assertEquals("javascript:game.start()", shadowOf(webView).getLastLoadedUrl());

		// saveHtml keeps the url and the markup in static fields of the screen.
		vegajs.saveHtml("http://127.0.0.1:8080/?action_top=1", "<p>top</p>");
		assertEquals("http://127.0.0.1:8080/?action_top=1", VegaWebViewAppActivity.S_WEBHREF);
		assertEquals("<p>top</p>", VegaWebViewAppActivity.S_WEBCONTENT);
	}

	@Test
	public void screenSizeIsTheWebViewsSizeAtItsFirstResource() {
		// Clearing the stored width makes the next resource load measure again. The bounds are
		// left 0, top 0, right 480 and bottom 700, which gives 480 by 700.
		VegaWebViewAppActivity.S_webViewWidth = 0;
		webView.setRight(480);
		webView.setBottom(700);
		shadowOf(webView).getWebViewClient().onLoadResource(webView, "http://127.0.0.1:8080/a.css");
		assertEquals(480, vegajs.getScreenWidth());
		assertEquals(700, vegajs.getScreenHeight());
	}

	@Test
	public void logoutSignsOutAndStartsTheWebViewAgainOnBaseUrl() {
		vegajs.logout();
		TestApp.follow(VegaWebViewAppActivity.class);
		// The expected url is base_url wrapped into the pf url, with the encoded original as the
		// url parameter.
		assertEquals("http://127.0.0.1:8080/pf/58490?url=http%3A%2F%2F127.0.0.1%3A8080%2F",
				shadowOf(VegaWebViewAppActivity.getStaticWebView()).getLastLoadedUrl());
	}

	@Test
	public void startBillingOpensTheEmptyPurchaseHistoryUnpaid() {
		vegajs.startBilling("gem100");
		// startBilling opens PurchaseHistoryActivity; its user_id and app_id extras are the values
		// checked below.
		PurchaseHistoryActivity billing = TestApp.follow(PurchaseHistoryActivity.class).get();
		assertEquals("YOUR_USER_ID", billing.getIntent().getStringExtra("user_id"));
		assertEquals("YOUR_APP_ID", billing.getIntent().getStringExtra("app_id"));
	}
}

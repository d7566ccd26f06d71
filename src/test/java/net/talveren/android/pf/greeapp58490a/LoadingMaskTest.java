/*
 * Checks the loading mask that covers the game web view. VegaWebViewAppLoading fills the mask's
 * own web view with the loading page and shows the mask while a page starts or loads. It hides the
 * mask once progress reaches the high nineties or the page reports that it has finished. setUp
 * resets the process state, clears the loading throttle's start time and opens the web view
 * screen; mask reads the mask's visibility.
 */
package net.talveren.android.pf.greeapp58490a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import net.talveren.asdk.core.util.CoreData;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoadingMaskTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private VegaWebView webView;

	@Before
	public void setUp() throws Exception {
		TestApp.newProcess();
		// startTime is a private static field, so it is reset by reflection; setLong with a null
		// target writes the static value.
		Field startTime = VegaWebViewAppLoading.class.getDeclaredField("startTime");
		startTime.setAccessible(true);
		startTime.setLong(null, 0); // as a new process has it: the mask's first page isn't throttled
		TestApp.openWebView("http://127.0.0.1:8080/");
		// The screen's web view is read through the activity's static accessor, the same object
		// the clients below act on.
		webView = VegaWebViewAppActivity.getStaticWebView();
	}

	private static int mask() {
		return VegaWebViewAppActivity.sAPPMASK.getVisibility();
	}

	@Test
	public void aNewScreensMaskLoadsTheLoadingPage() throws Exception {
		String page = VegaWebViewAppLoading.getLoadingHtml();
		// The mask page may arrive later, so the check waits until the mask's web view holds
		// exactly the loading page with the asset folder as its base url.
		TestApp.idleUntil(() -> {
			ShadowWebView.LoadDataWithBaseURL shown = shadowOf(VegaWebViewAppActivity.S_maskWebView).getLastLoadDataWithBaseURL();
			return page.equals(shown.data) && "file:///android_asset/".equals(shown.baseUrl);
		});
	}

	@Test
	public void theMaskShowsWhileAPageStartsOrLoadsAndHidesFromNinetyPercent() throws Exception {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
		// Clears any loading state left from opening the screen, so onPageStarted is what turns
		// the mask on.
		VegaWebViewAppLoading.loadingStop();
		client.onPageStarted(webView, "http://127.0.0.1:8080/", null);
		assertEquals(View.VISIBLE, mask());
		// 95 is past the threshold, so the mask must go INVISIBLE and loading must end.
		chrome.onProgressChanged(webView, 95);
		TestApp.idleUntil(() -> mask() == View.INVISIBLE && !VegaWebViewAppLoading.isLoading());

		// A new progress of 40 is below the threshold, so the mask shows again along with its own
		// web view.
		chrome.onProgressChanged(webView, 40);
		assertEquals(View.VISIBLE, mask());
		assertEquals(View.VISIBLE, VegaWebViewAppActivity.S_maskWebView.getVisibility());
		((VEGAJSInterface) shadowOf(webView).getJavascriptInterface("VEGAJS")).pageLoadFinished();
		// The page's pageLoadFinished call through the VEGAJS bridge hides both, even though
		// progress never passed 40 here.
		TestApp.idleUntil(() -> mask() == View.INVISIBLE && VegaWebViewAppActivity.S_maskWebView.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void onlineLoadingHtmlComesFromBaseUrlIntoTheMask() throws Exception {
		// loading.html is placed at the served root, where getLoadingHtml_online fetches it from
		// base_url.
		Files.write(new File(folder.getRoot(), "loading.html").toPath(), "<p>loading</p>".getBytes("UTF-8"));
		HttpServer server = TestApp.gameServer(folder.getRoot());
		try {
			assertEquals("<p>loading</p>", VegaWebViewAppLoading.getLoadingHtml_online());
			assertEquals("<p>loading</p>", shadowOf(VegaWebViewAppActivity.S_maskWebView).getLastLoadDataWithBaseURL().data);
			// The online page is loaded into the mask with base_url as its base, so the page's
			// relative links resolve against the server rather than the assets.
			assertEquals(CoreData.get("base_url"), shadowOf(VegaWebViewAppActivity.S_maskWebView).getLastLoadDataWithBaseURL().baseUrl);
		} finally {
			// Stopped in finally, so the server's port is freed even when an assertion fails.
			server.stop(0);
		}
	}
}

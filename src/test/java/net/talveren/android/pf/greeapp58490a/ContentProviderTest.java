/*
 * Checks the content provider that answers content URIs of the form path@version with a file from
 * the game server, cached through VegaCacheManager. Each test writes files into a temporary folder
 * that TestApp.gameServer serves over HTTP, then reads them back through the ContentResolver.
 * tearDown stops the server and deletes the cache files for both names used, at this run's
 * version.
 */
package net.talveren.android.pf.greeapp58490a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.talveren.asdk.core.util.CoreData;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentProviderTest {
	private static final String PROVIDER = "content://net.talveren.android.pf.greeapp58490a.provider";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private ContentResolver resolver;
	/** A version no earlier run has cached. */
	private final String version = String.valueOf(System.nanoTime());

	@Before
	public void setUp() throws Exception {
		// Any file written into the temporary folder becomes downloadable from this server; one
		// test swaps its handler for a failing one.
		server = TestApp.gameServer(folder.getRoot());
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	@After
	public void tearDown() {
		server.stop(0);
		for (String name : new String[] {"img/a.png", "style/a.css"}) {
			// The cache is keyed by the path with its leading slash and no @version suffix, with
			// the version passed on its own, the same way the assertion in the cut-off test looks
			// it up.
			new VegaCacheManager().getLocalCacheFile("/" + name, version).delete();
		}
	}

	private void serve(String name, String content) throws Exception {
		File file = new File(folder.getRoot(), name);
		// Creates subfolders such as img/ or style/ first, so nested names can be written.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}

	private String read(String path) throws Exception {
		// openInputStream throws FileNotFoundException when the provider cannot give the file,
		// which the failure tests catch; try-with-resources closes the stream.
		try (InputStream in = resolver.openInputStream(Uri.parse(PROVIDER + path))) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void aFileIsDownloadedOnceThenServedFromTheCache() throws Exception {
		serve("img/a.png", "first");
		assertEquals("first", read("/img/a.png@" + version));
		serve("img/a.png", "second");
		// The server now holds "second", but the same path and version must still come from the
		// cache, so "first" is returned again.
		assertEquals("first", read("/img/a.png@" + version));
	}

	@Test
	public void productionFetchesNonCssFilesThroughTheCdnWithTheEncodedOrigin() throws Exception {
		// In production mode non-CSS files are fetched from cdn_base_url with the origin url
		// appended. That is why the CDN copy is written at cdn/ followed by the full origin url.
		CoreData.put("developmentMode", "production");
		String origin = CoreData.get("base_url") + "/img/a.png";
		// Points the CDN back at this server's cdn/ folder, so a CDN download can be told apart by
		// its content.
		CoreData.put("cdn_base_url", CoreData.get("base_url") + "cdn/");
		serve("img/a.png", "origin");
		serve("style/a.css", "css from origin");
		serve("cdn/" + origin, "from cdn");
		assertEquals("from cdn", read("/img/a.png@" + version));
		// CSS keeps coming from the origin even in production.
		assertEquals("css from origin", read("/style/a.css@" + version));
	}

	@Test
	public void aDownloadCutOffMidwayIsNotKeptAsTheCache() throws Exception {
		server.removeContext("/");
		// The replacement handler sends 200 with length 0 (chunked, length unknown), writes half a
		// body, flushes and throws. The client therefore sees the stream break partway through.
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("the first half".getBytes(StandardCharsets.UTF_8));
			exchange.getResponseBody().flush();
			throw new IOException("connection lost");
		});
		try {
			read("/img/a.png@" + version);
			fail();
		} catch (FileNotFoundException expected) {
		}
		// No partial file may remain at the cache path; otherwise the next read would serve the
		// truncated bytes.
		assertFalse(new VegaCacheManager().getLocalCacheFile("/img/a.png", version).exists());
	}

	@Test
	public void parentSegmentsAndFailedDownloadsGiveFileNotFound() throws Exception {
		serve("secret.txt", "secret");
		// A path that climbs out of img/ with .. must not reach secret.txt, even though the server
		// has it. A file the server lacks must also end in FileNotFoundException.
		for (String path : new String[] {"/img/../secret.txt@" + version, "/img/missing.png@" + version}) {
			try {
				read(path);
				fail(path);
			} catch (FileNotFoundException expected) {
			}
		}
	}
}

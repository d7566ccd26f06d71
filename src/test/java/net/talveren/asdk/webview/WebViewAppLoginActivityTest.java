/*
 * Checks that the login activity, when created, finishes with RESULT_CANCELED for an unset or
 * known loginType and throws IllegalArgumentException for an unknown one. tearDown clears
 * loginType.
 */
package net.talveren.asdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import net.talveren.asdk.core.util.CoreData;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewAppLoginActivityTest {
	@After
	public void tearDown() {
		CoreData.put("loginType", null);
	}

	@Test
	public void closesCancelledForAnyKnownLoginTypeInAnyCase() {
		// null stands for the setting being unset, and "type3" is a known type.
		for (String type : new String[] {null, "type3"}) {
			CoreData.put("loginType", type);
			WebViewAppLoginActivity login = Robolectric.buildActivity(WebViewAppLoginActivity.class).create().get();
			assertTrue(login.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
		}
	}

	@Test
	public void anUnknownLoginTypeThrows() {
		CoreData.put("loginType", "type9");
		try {
			Robolectric.buildActivity(WebViewAppLoginActivity.class).create();
			// fail() is reached only if create returns normally, so catching the expected
			// exception is what lets the test pass.
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}
}

// Stand-in for the platform SDK's entry point: it keeps the application context and loads the
// app's settings (an XML resource whose elements name the keys) into CoreData.
package net.talveren.asdk.api;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import net.talveren.asdk.core.util.CoreData;

public final class GreePlatform {
	private static Context sContext;

	public static void initialize(Context context, int settingsResource) {
		sContext = context.getApplicationContext();
		XmlResourceParser parser = sContext.getResources().getXml(settingsResource);
		try {
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					String key = parser.getName();
					CoreData.put(key, parser.nextText().trim());
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read the platform settings", e);
		} finally {
			parser.close();
		}
	}

	public static Context getContext() {
		return sContext;
	}
}

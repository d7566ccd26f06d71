// Stand-in for the platform SDK's settings store: the app's settings, which GreePlatform loads
// from res/xml/gree_platform_configuration.xml at start.
package net.talveren.asdk.core.util;

import java.util.HashMap;
import java.util.Map;

public final class CoreData {
	private static final Map<String, String> sData = new HashMap<String, String>();

	public static synchronized String get(String key) {
		return sData.get(key);
	}

	public static synchronized String get(String key, String defaultValue) {
		String value = sData.get(key);
		return value == null ? defaultValue : value;
	}

	public static synchronized void put(String key, String value) {
		sData.put(key, value);
	}
}

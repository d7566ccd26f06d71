// Stand-in for the platform SDK core's logger: each level goes to android.util.Log.
package net.talveren.asdk.core;

import android.util.Log;

public final class GLog {
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}

// Stand-in for the platform SDK core: only its version string.
package net.talveren.asdk.core;

public final class Core {
	private static final String SDK_VERSION = "core-stub-1.0";

	public static String getSdkVersion() {
		return SDK_VERSION;
	}
}

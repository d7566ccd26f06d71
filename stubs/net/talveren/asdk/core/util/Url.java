// Stand-in for the platform SDK's URL settings, read from CoreData.
package net.talveren.asdk.core.util;

public final class Url {
	public static boolean isProduction() {
		return "production".equals(CoreData.get("developmentMode"));
	}

	/** The platform's page URL (the pfUrl setting). */
	public static String getPfUrl() {
		return CoreData.get("pfUrl");
	}
}

// Stand-in for the resource-name helper: the id of the app's resource of that name and type.
package com.handmark.pulltorefresh.library;

import android.content.Context;

import net.talveren.asdk.api.GreePlatform;

public final class RR {
	public static int drawable(String name) {
		return id(name, "drawable");
	}

	public static int layout(String name) {
		return id(name, "layout");
	}

	public static int string(String name) {
		return id(name, "string");
	}

	private static int id(String name, String type) {
		Context context = GreePlatform.getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

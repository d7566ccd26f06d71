// Stand-in for the SDK's bundled copy of Gson: hands on to com.google.code.gson.
package net.talveren.vendor.com.google.gson;

public final class Gson {
	private final com.google.gson.Gson mGson;

	Gson(com.google.gson.Gson gson) {
		mGson = gson;
	}

	public String toJson(Object src) {
		return mGson.toJson(src);
	}
}

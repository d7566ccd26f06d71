// Stand-in for the platform SDK's dashboard: it opens the platform's page in a browser.
package net.talveren.asdk.api.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.talveren.asdk.core.util.Url;

public final class Dashboard {
	public static void launch(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url.getPfUrl())));
	}
}

// Stand-in for the platform SDK's error dialog: the platform holds no error unless one is set
// (setError is the platform's part), and show() shows it in a plain AlertDialog.
package net.talveren.asdk.api.ui;

import android.app.AlertDialog;
import android.content.Context;

public class AsyncErrorDialog {
	private static String sError;
	private final Context mContext;

	public static boolean shouldShowErrorDialog(Context context) {
		return sError != null;
	}

	public static void setError(String error) {
		sError = error;
	}

	public AsyncErrorDialog(Context context) {
		mContext = context;
	}

	public void show() {
		new AlertDialog.Builder(mContext).setMessage(sError)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}

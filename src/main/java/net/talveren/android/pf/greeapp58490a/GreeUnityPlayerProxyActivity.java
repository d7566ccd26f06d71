/*
 * Launches GreeUnityPlayerActivity and then finishes itself, so only the player activity stays
 * open.
 */
package net.talveren.android.pf.greeapp58490a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GreeUnityPlayerProxyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, GreeUnityPlayerActivity.class));
		finish();
	}
}

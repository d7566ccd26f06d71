// Stand-in for the platform SDK's billing screen (not rebuilt here): it shows an empty purchase
// history for the given user and app, and answers unpaid.
package net.talveren.asdk.billing;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PurchaseHistoryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView history = new TextView(this);
		history.setText("Purchase history of " + getIntent().getStringExtra("user_id") + " in "
				+ getIntent().getStringExtra("app_id") + ": no purchases");
		setContentView(history);
		setResult(RESULT_CANCELED);
	}
}

// Stand-in for the Unity engine's player activity: it shows a plain screen where the game's scene
// would render and makes itself the engine's current activity.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View scene = new View(this);
		scene.setBackgroundColor(Color.DKGRAY);
		setContentView(scene);
		UnityPlayer.currentActivity = this;
	}
}

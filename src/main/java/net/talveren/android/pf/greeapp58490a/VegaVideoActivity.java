/*
 * Plays the bundled start clip and hands off to GreeUnityPlayerProxyActivity when the clip ends,
 * fails or is touched. All three triggers go through startVegaActivity, whose static flag lets
 * only the first one start the next activity for each showing.
 */
package net.talveren.android.pf.greeapp58490a;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

public class VegaVideoActivity extends Activity implements View.OnTouchListener{
	public VideoView mVideoView = null;
	/**
	 * Set by the first hand-off, so later calls do nothing until the splash is shown again.
	 */
	private static boolean s_startVegaActivity = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the videoView id that setView looks up.
		setContentView(net.talveren.vega.unitywebview.R.layout.webviewapp_video);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Set up in onResume so playback starts again when the activity returns, since onPause and
		// onStop stop it; the clip shown again hands off again.
		s_startVegaActivity = false;
		setView();
	}

	public void setView() {
		mVideoView = (VideoView) this.findViewById(net.talveren.vega.unitywebview.R.id.videoView);


		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
		    // Returning true marks the error as handled by this listener.
		    public boolean onError(MediaPlayer mp, int what, int extra) {
	        	startVegaActivity();
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            	startVegaActivity();
            }
        } );

		// Builds an android.resource URI from the package name and the raw clip's resource id.
		String uriPath = "android.resource://" + getPackageName() + "/" + net.talveren.vega.unitywebview.R.raw.vega_start;
		mVideoView.setVideoURI(Uri.parse(uriPath));
	    mVideoView.setOnTouchListener(this);
		mVideoView.start();

	}

	public void startVegaActivity()
	{
		if(!s_startVegaActivity)
		{
			s_startVegaActivity = true;
			// Clears activities above an existing instance and starts it in a new task if needed.
			Intent intent = new Intent(this,  GreeUnityPlayerProxyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any menu items.
		return true;
	}

	public boolean onTouch(View view, MotionEvent event) {
		startVegaActivity();
		// Consumes the touch, so one tap triggers the hand-off.
		return true;
	}
	@Override
    public void onPause() {
        super.onPause();
		// Playback stops in both onPause and onStop, and onResume starts it again.
		mVideoView.stopPlayback();
    }
	@Override
	public void onStop() {
		super.onStop();
		mVideoView.stopPlayback();
	}
}

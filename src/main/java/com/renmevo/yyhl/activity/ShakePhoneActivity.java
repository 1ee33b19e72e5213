/*
 * Shows a shake prompt. On the first detected shake it plays an animation, vibrates, and six
 * seconds later opens the shake result page. onShake stops ShakeListener so that only one timer
 * runs. shakeVibrateTimer sleeps on a background thread and then posts SHAKE_REQUEST_RESULT to
 * shakeHandler, which finishes this screen and starts ShakePhoneResultActivity with a URL built
 * from the cached session.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.ShakeListener;
import com.renmevo.yyhl.util.Tools;

public class ShakePhoneActivity extends Activity implements ShakeListener.OnShakeListener {

	private final static int SHAKE_REQUEST_RESULT = 1;
	private static final long VIBRATE_MILL_SECONDS = 6000;

	private ImageView shakeAnimationView;
	private AnimationDrawable shakeAnimation;
	private ShakeListener shakeListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.shake_animation_dialog);
		shakeAnimationView = (ImageView) findViewById(R.id.shakeAnimationView);
		shakeAnimation = (AnimationDrawable) shakeAnimationView.getBackground();
		shakeListener = new ShakeListener(this);
		shakeListener.setOnShakeListener(this);
		shakeListener.start();
	}

	@Override
	protected void onDestroy() {
		// Stops the listener even if no shake ever happened.
		shakeListener.stop();
		super.onDestroy();
	}

	@Override
	public void onShake() {

		Log.i("摇晃手机", "《《《《《《《《《《《《《《《《《摇晃了手机》》》》》》》》》》》》》");

		// Stopping the listener first keeps further shakes from starting more timers and more
		// result screens.
		shakeListener.stop();
		// 开启动画
		shakeAnimation.start();

		// 开始震动
		Tools.Vibrate(this, new long[] { 1000, 1000, 1000, 1000, 1000, 1000 },
				false);
		new shakeVibrateTimer().execute();
	}

	private class shakeVibrateTimer extends AsyncTask {

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// 持续六秒
				Thread.sleep(VIBRATE_MILL_SECONDS);

				Message message = new Message();
				message.what = SHAKE_REQUEST_RESULT;
				// Sent through the handler so that finishing and starting activities happen on the
				// UI thread.
				shakeHandler.sendMessage(message);
			} catch (Exception ex) {
				publishProgress(ex);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... errors) {
			super.onProgressUpdate(errors);
			Log.e("error shakeVibrateTask", errors.toString());

		}
	}

	/**
	 * Created as a field while the activity is constructed on the UI thread, so handleMessage runs
	 * there.
	 */
	private Handler shakeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == SHAKE_REQUEST_RESULT) {
				shakeAnimation.stop();
				finish();
				Intent intentShakeResultActivity = new Intent();
				intentShakeResultActivity.setClass(ShakePhoneActivity.this,
						ShakePhoneResultActivity.class);
				String url = RenmeVoApplication.getInstance().getSessionInfo().getHostUrl() + "/("
						+ RenmeVoApplication.getInstance().getSessionInfo().getSessionId() + ")/adv_search_result.jwml";
				intentShakeResultActivity.putExtra("url", url);
				startActivity(intentShakeResultActivity);
			}
		}

	};
}

/*
 * Shows a low-price alert with the date, price and route from the launching intent, plays a sound
 * at full music volume and ignores keys until the user confirms or the window loses focus. It
 * checks running process names to tell the two cases apart: isServiceProcessOn looks for the
 * ":priceQueryProcess" process and isActivityProcessOn for the plain package process.
 * onFinishWindow is the single shutdown path, reached from the confirm button, focus loss,
 * onDestroy and the no-service case in init.
 */
package com.spring.assistant;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * If process name is "com.spring.assistant" it mean it is opened in MainActivity
 * otherwise it is open in background of PollingService
 * 
 * 
 */
public class MessageBoxActivity extends Activity {

	private Button comfirm_button;
	private TextView messagebox_springairline_textview,
			messagebox_date_textview, meesagebox_price_textview,
			messagebox_depdst_textview;

	/**
	 * Created in init and started at once; onFinishWindow stops it and onDestroy releases it.
	 */
	private MediaPlayer mMediaPlayer;

	/**
	 * Must be set in init before any process check runs.
	 */
	private ActivityManager mActivityManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_box);
		init();
		setListener();
	}

	/**
	 * 设置Listener
	 */
	private void setListener() {
		comfirm_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onFinishWindow();
			}
		});
	}

	/**
	 * init
	 */
	private void init() {
		Intent intentFromService = getIntent();
		comfirm_button = (Button) findViewById(R.id.messagebox_confirm_button);
		messagebox_springairline_textview = (TextView) findViewById(R.id.messagebox_springairline_textview);
		messagebox_springairline_textview.setText(Html
				.fromHtml("<font color='#93ff33'>春秋航空</font>"));

		messagebox_date_textview = (TextView) findViewById(R.id.messagebox_date_textview);
		messagebox_date_textview.setText(intentFromService
				.getStringExtra(Constants.DATE_STRING));
		meesagebox_price_textview = (TextView) findViewById(R.id.meesagebox_price_textview);
		// The price extra is parsed as HTML so it can carry its own formatting.
		meesagebox_price_textview.setText(Html.fromHtml(intentFromService
				.getStringExtra(Constants.PRICESTRING)));

		messagebox_depdst_textview = (TextView) findViewById(R.id.messagebox_depdst_textview);
		messagebox_depdst_textview.setText(intentFromService
				.getStringExtra(Constants.DEPATURE)
				+ "到"
				+ intentFromService.getStringExtra(Constants.DESTINATION));
		/**
		 * 播放声音,同时将音量设置成最大
		 */
		mMediaPlayer = MediaPlayer.create(getApplicationContext(),
				R.raw.lowprice);
		mMediaPlayer.start();
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Raises the music stream to its maximum level; FLAG_PLAY_SOUND plays the system feedback
		// tone for the change.
		am.setStreamVolume(AudioManager.STREAM_MUSIC,
				am.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				AudioManager.FLAG_PLAY_SOUND);

		/**
		 * Get ActivityManager instance
		 */
		mActivityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);
		Log.e("窗口初始化", "=" + isServiceProcessOn());
		
		/**
		 * If process is not running,then start MainActivity
		 */
		if(!isServiceProcessOn()){
			onFinishWindow();
			// start MainActivity
			Intent i = new Intent(this,MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}

	

	/**
	 * 1. 关闭通知栏 2. 同时关闭UI 3. 关闭音频
	 * 
	 *  If process is Activity instance kill current process

	 */
	private void onFinishWindow() {
		/**
		 * 关闭声音文件
		 */
		mMediaPlayer.stop();
		/**
		 * 关闭通知
		 */
		if (isActivityProcessOn()) {
			Intent intent = new Intent(Constants.CLOSE_NOTICE);
			this.sendBroadcast(intent);
			// kill current process
			
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			/**
			 * 1. 关闭服务  2. 关闭进程
			 */
			Intent i = new Intent(this,PollingService.class);
			// Otherwise the polling service is stopped and the package's background processes are
			// killed.
			this.stopService(i);	
			mActivityManager.killBackgroundProcesses(Constants.PACKAGE_NAME);

		}
		finish();
	}
	
	@Override
	protected void onDestroy() {
		Log.e("TAG", "destroy");
		// Runs the full shutdown again before releasing the player, so the player is stopped
		// before it is released.
		onFinishWindow();
		mMediaPlayer.release();
		super.onDestroy();
	}

	/**
	 * If press a key ,do nothing
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key, including Back, so keys never dismiss the alert.
		return true;
	}

	/**
	 * 失去焦点则关闭
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Losing focus, for example when another window comes on top, closes the alert.
		if (!hasFocus) {
			onFinishWindow();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Judge is Activity process is running?
	 */
	private boolean isActivityProcessOn() {
		List<RunningAppProcessInfo> apps = mActivityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo app : apps) {
			// Matches the exact package name, which is the app's default process name.
			if (app.processName.equals(Constants.PACKAGE_NAME)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Judge is Service process is running?
	 */
	private boolean isServiceProcessOn() {
		List<RunningAppProcessInfo> apps = mActivityManager
				.getRunningAppProcesses();
		for (RunningAppProcessInfo app : apps) {
			if (app.processName.equals(Constants.PACKAGE_NAME + ":priceQueryProcess")) {
				return true;
			}
		}
		return false;
	}

}

/*
 * Main screen that collects a route and a date, asks the bound PollingService for the fare, and
 * starts or stops the price alarm. CitySelectActivity and DatePickerActivity return their choices
 * through onActivityResult into the code, name and date fields. A query goes through the
 * IPollingService binder, and its outcome comes back as broadcasts, which the receiver turns into
 * the price text and a chart. The alarm can only be set once a query has finished; the chosen
 * frequency goes to the service and an ongoing notification is shown. onCreate registers the
 * receiver and binds the service, and onDestroy undoes both in the same order.
 */
package com.spring.assistant;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 主界面：选择航线和日期，查询价格，设置降价提醒
 */
public class MainActivity extends FragmentActivity {

	/**
	 * The id given to notify when the alarm starts and to cancel in closeNotice; both must use the
	 * same value, or the ongoing notification stays up.
	 */
	private final static int NOTIFICATION_ID = 1;

	private ImageView main_dep_imgview, main_dst_imgview;
	private TextView main_date_textview, main_alarm_textview, price_textview;
	private LinearLayout main_price_layout;
	private ProgressBar main_progressbar;

	/**
	 * Codes and names are null until a city comes back. The codes pick the pictures and go to the
	 * service; the names are only passed along for display.
	 */
	private String depCodeStr, dstCodeStr, depNameStr, dstNameStr, dateStr;
	/**
	 * Year, month as Calendar counts it (from 0) and day. It goes to DatePickerActivity so the
	 * picker opens on the current choice, and it is replaced whole by the picker's result.
	 */
	private ArrayList<Integer> dateArrayList = new ArrayList<Integer>(3);
	/** 查询成功后才能设置降价提醒 */
	private boolean hasQueried = false;
	/**
	 * Chooses what the alarm button does: stop when true, otherwise start once a query has
	 * finished.
	 */
	private boolean isAlarmOn = false;

	private NotificationManager notificationManager;
	/**
	 * Package-private and null until onServiceConnected runs; the tests read it to check the bind.
	 */
	IPollingService iPollingService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// On re-creation the fragment manager restores the fragment itself, so adding it again
		// would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_illustration_layout, new illustrationFragment()).commit();
		}
		// Must run before the receiver is registered, since onReceive writes to the views that
		// init looks up.
		init();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.QUERY_FINISH);
		intentFilter.addAction(Constants.QUERY_NETWORKERROR);
		intentFilter.addAction(Constants.WIFIOFF);
		intentFilter.addAction(Constants.WIFION);
		intentFilter.addAction(Constants.CLOSE_NOTICE);
		registerReceiver(receiver, intentFilter);

		Intent intent = new Intent(this, PollingService.class);
		// Started as well as bound, so the service outlives the unbind in onDestroy and can keep
		// polling for the alarm.
		startService(intent);
		bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 初始化控件，日期默认为今天
	 */
	private void init() {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		main_dep_imgview = (ImageView) findViewById(R.id.main_dep_imgview);
		main_dst_imgview = (ImageView) findViewById(R.id.main_dst_imgview);
		main_date_textview = (TextView) findViewById(R.id.main_date_textview);
		main_alarm_textview = (TextView) findViewById(R.id.main_alarm_textview);
		price_textview = (TextView) findViewById(R.id.price_textview);
		main_price_layout = (LinearLayout) findViewById(R.id.main_price_layout);
		main_progressbar = (ProgressBar) findViewById(R.id.main_progressbar);

		// The date defaults to today.
		Calendar calendar = Calendar.getInstance();
		dateArrayList.add(calendar.get(Calendar.YEAR));
		dateArrayList.add(calendar.get(Calendar.MONTH));
		dateArrayList.add(calendar.get(Calendar.DAY_OF_MONTH));
		dateStr = Utils.getInstance().getDateStr(dateArrayList.get(0), dateArrayList.get(1),
				dateArrayList.get(2));
		main_date_textview.setText(dateStr);

		main_dep_imgview.setOnClickListener(clickListener);
		main_dst_imgview.setOnClickListener(clickListener);
		main_date_textview.setOnClickListener(clickListener);
		main_alarm_textview.setOnClickListener(clickListener);
		findViewById(R.id.transfer_imgbtn).setOnClickListener(clickListener);
		findViewById(R.id.main_query_textview).setOnClickListener(clickListener);
	}

	/**
	 * One listener serves the six clickable views and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_dep_imgview:
				startActivityForResult(new Intent(MainActivity.this, CitySelectActivity.class),
						Constants.CITYSELECT_DEP_REQUESTCODE);
				break;
			case R.id.main_dst_imgview:
				startActivityForResult(new Intent(MainActivity.this, CitySelectActivity.class),
						Constants.CITYSELECT_DST_REQUESTCODE);
				break;
			case R.id.transfer_imgbtn:
				// 交换出发地和目的地
				String temp = depCodeStr;
				depCodeStr = dstCodeStr;
				dstCodeStr = temp;
				temp = depNameStr;
				depNameStr = dstNameStr;
				dstNameStr = temp;
				Drawable pic = main_dep_imgview.getDrawable();
				main_dep_imgview.setImageDrawable(main_dst_imgview.getDrawable());
				main_dst_imgview.setImageDrawable(pic);
				break;
			case R.id.main_date_textview:
				Intent intent = new Intent(MainActivity.this, DatePickerActivity.class);
				intent.putIntegerArrayListExtra(Constants.DATE_ARRAYLIST, dateArrayList);
				startActivityForResult(intent, Constants.DATEPICK_REQUESTCODE);
				break;
			case R.id.main_query_textview:
				// Only the two codes are checked; the date always holds a value from init.
				if (TextUtils.isEmpty(depCodeStr) || TextUtils.isEmpty(dstCodeStr)) {
					Toast.makeText(MainActivity.this, R.string.select_flight, Toast.LENGTH_SHORT).show();
					break;
				}
				// Stays visible until a QUERY_FINISH or QUERY_NETWORKERROR broadcast hides it.
				main_progressbar.setVisibility(View.VISIBLE);
				try {
					iPollingService.pollingServiceQueryPrice(depCodeStr, dstCodeStr, depNameStr,
							dstNameStr, dateStr, 0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
			case R.id.main_alarm_textview:
				// Three states: a running alarm is stopped with frequency 0, a screen with no
				// finished query gets a toast, and otherwise the frequency list opens.
				if (isAlarmOn) {
					setAlarm(0);
					closeNotice();
				} else if (!hasQueried) {
					Toast.makeText(MainActivity.this, R.string.queryfirst, Toast.LENGTH_SHORT).show();
				} else {
					new AlertDialog.Builder(MainActivity.this).setTitle(R.string.spinner_query)
							.setItems(R.array.query_frequency, frequencyListener).show();
				}
				break;
			}
		}
	};

	/**
	 * 选择每分钟查询次数后开始监听价格，并显示通知
	 */
	private DialogInterface.OnClickListener frequencyListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The tapped list item's text is parsed as the frequency, so every entry of
			// query_frequency must be a plain integer or parseInt throws.
			setAlarm(Integer.parseInt(getResources().getStringArray(R.array.query_frequency)[which]));
			// The ongoing flag keeps the notification from being swiped away; only closeNotice
			// removes it.
			isAlarmOn = true;
			main_alarm_textview.setText(R.string.stop_price_listener);
			notificationManager.notify(NOTIFICATION_ID, new Notification.Builder(MainActivity.this)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(getString(R.string.app_name))
					.setContentText(getString(R.string.listening)).setOngoing(true).build());
		}
	};

	/**
	 * Hands the frequency to the service; the stop path passes 0.
	 */
	private void setAlarm(int frequency) {
		try {
			iPollingService.pollingServiceSetAlarm(frequency);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭通知，恢复降价提醒按钮
	 */
	private void closeNotice() {
		// Only resets the screen and the notification. The stop button calls setAlarm(0) first,
		// while the CLOSE_NOTICE broadcast calls this alone.
		isAlarmOn = false;
		main_alarm_textview.setText(R.string.alarm_when_price_change);
		notificationManager.cancel(NOTIFICATION_ID);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// All three requests share one success code. Any other result returns before data is read,
		// leaving the earlier choice in place.
		if (resultCode != Constants.CITYSELECT_SUCC_RESULTCODE) {
			return;
		}
		switch (requestCode) {
		case Constants.CITYSELECT_DEP_REQUESTCODE:
			depCodeStr = data.getStringExtra(Constants.RESULT_STRING_CODE);
			depNameStr = data.getStringExtra(Constants.RESULT_STRING_NAME);
			// The picture is found by the lower-cased code, e.g. SHA gives the sha drawable.
			main_dep_imgview.setImageResource(Utils.getInstance().getPicResourceId(
					depCodeStr.toLowerCase(Locale.getDefault()), this));
			break;
		case Constants.CITYSELECT_DST_REQUESTCODE:
			dstCodeStr = data.getStringExtra(Constants.RESULT_STRING_CODE);
			dstNameStr = data.getStringExtra(Constants.RESULT_STRING_NAME);
			main_dst_imgview.setImageResource(Utils.getInstance().getPicResourceId(
					dstCodeStr.toLowerCase(Locale.getDefault()), this));
			break;
		case Constants.DATEPICK_REQUESTCODE:
			// The picker's list and its formatted string are taken as they come; the string is not
			// rebuilt here.
			dateArrayList = data.getIntegerArrayListExtra(Constants.DATE_ARRAYLIST);
			dateStr = data.getStringExtra(Constants.DATE_STRING);
			main_date_textview.setText(dateStr);
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A finished query hides the progress bar, enables the alarm, shows the price string
			// and rebuilds the chart.
			if (Constants.QUERY_FINISH.equals(action)) {
				main_progressbar.setVisibility(View.GONE);
				hasQueried = true;
				price_textview.setText(intent.getStringExtra(Constants.PRICESTRING));
				// Clears the old chart so the layout holds only the newest one.
				main_price_layout.removeAllViews();
				// The chart is drawn from the date and price list and from the two-value array
				// that holds the maximum, then the minimum.
				main_price_layout.addView(new PriceChart(intent
						.getIntegerArrayListExtra(Constants.DATE_AND_PRICE), intent
						.getIntArrayExtra(Constants.MAX_MIN_PRICE)).execute(MainActivity.this));
			} else if (Constants.QUERY_NETWORKERROR.equals(action)) {
				main_progressbar.setVisibility(View.GONE);
				Toast.makeText(MainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
			} else if (Constants.WIFIOFF.equals(action)) {
				// The WiFi actions only show a toast; the service decides whether polling runs.
				Toast.makeText(MainActivity.this, "WiFi未开启,开启WiFi后开始降价提醒", Toast.LENGTH_LONG).show();
			} else if (Constants.WIFION.equals(action)) {
				Toast.makeText(MainActivity.this, "WiFi已开启,继续降价提醒", Toast.LENGTH_LONG).show();
			} else if (Constants.CLOSE_NOTICE.equals(action)) {
				// Sent when the alarm ends elsewhere, e.g. after the message box is confirmed, so
				// the screen's button and notification reset too.
				closeNotice();
			}
		}
	};

	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			iPollingService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Wraps the binder so that calls on it go to the service.
			iPollingService = IPollingService.Stub.asInterface(service);
		}
	};

	@Override
	protected void onDestroy() {
		// The receiver must be unregistered here, since it was registered on this activity.
		unregisterReceiver(receiver);
		unbindService(serviceConnection);
		super.onDestroy();
	}
}

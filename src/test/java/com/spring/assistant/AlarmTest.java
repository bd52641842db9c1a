/*
 * Robolectric tests of the price alarm across MainActivity, PollingService and MessageBoxActivity.
 * Each test starts the service before the activity so that the bind receives its binder.
 * queryAndSetAlarm runs one query on FARES and picks a frequency, and poll moves the clock until
 * the service loads the page again, answers it, and opens any alert it starts. WiFi is faked
 * through the shadow ConnectivityManager plus a connectivity broadcast, and running processes
 * through the shadow ActivityManager.
 */
package com.spring.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Matches QueryTest.FARES except the marked cell at index 3, which falls from 800 to 500, so
	 * the box reads 500.
	 */
	private static final String[] LOWER = { "¥700", "¥650", "¥900", "¥500", "¥760", "¥720", "¥990", "¥880", "¥600" };

	private final Application app = RuntimeEnvironment.getApplication();
	private PollingService service;
	private MainActivity main;
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void start() {
		// The info provider lets any data source load, and the create listener records each player
		// so the test can check that the alert sound started.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		service = LaunchMain.startService();
		main = LaunchMain.launch();
	}

	@Test
	public void alarmAfterQueryAlertsOnLowerFare() {
		setWifi(true);
		queryAndSetAlarm();
		assertEquals(main.getString(R.string.stop_price_listener), alarmText());
		assertEquals(1, notifications().getActiveNotifications().length);

		// The alarm fires 5 seconds after it is set, so the 6 seconds in poll reach the first
		// check.
		MessageBoxActivity box = poll(LOWER);
		assertEquals("上海到曼谷", text(box, R.id.messagebox_depdst_textview));
		assertEquals(LaunchMain.dateShown(main), text(box, R.id.messagebox_date_textview));
		assertEquals("现在为:500元", text(box, R.id.meesagebox_price_textview));
		// The first recorded player is the alert sound that the message box started.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

		box.findViewById(R.id.messagebox_confirm_button).performClick();
		// Runs the broadcast that the confirm button sends, which resets the main screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(box.isFinishing());
		assertEquals(main.getString(R.string.alarm_when_price_change), alarmText());
		assertEquals(0, notifications().getActiveNotifications().length);
	}

	@Test
	public void fareNotLowerOrNotAboveMinPriceOpensNothing() {
		setWifi(true);
		queryAndSetAlarm();
		// A higher fare, 900 against 800, opens nothing, and neither does 90, although it is
		// lower.
		assertNull(poll("¥700", "¥650", "¥900", "¥900", "¥760", "¥720", "¥990", "¥880", "¥600"));
		assertNull(poll("¥700", "¥650", "¥900", "¥90", "¥760", "¥720", "¥990", "¥880", "¥600"));
	}

	@Test
	public void alarmWaitsForWifi() {
		// Before any query the button gives a toast and no frequency dialog.
		main.findViewById(R.id.main_alarm_textview).performClick();
		assertEquals(main.getString(R.string.queryfirst), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		queryAndSetAlarm();
		// WiFi was never turned on, so setting the alarm brings the WiFi-off toast.
		assertEquals("WiFi未开启,开启WiFi后开始降价提醒", ShadowToast.getTextOfLatestToast());
		// With WiFi off a whole minute passes without a load, while turning it on loads at once;
		// two off broadcasts in a row still leave polling paused.
		assertFalse(loadsPage(() -> idleFor(Duration.ofMinutes(1))));
		assertTrue(loadsPage(() -> setWifi(true)));
		setWifi(false);
		setWifi(false);
		assertFalse(loadsPage(() -> idleFor(Duration.ofMinutes(1))));
		assertTrue(loadsPage(() -> setWifi(true)));
	}

	@Test
	public void savedAlarmIsRestoredAndStopClearsIt() {
		setWifi(true);
		queryAndSetAlarm();
		// A fresh service instance stands for a restart. The field is replaced so that loadsPage
		// and the URL check read the new WebView, which polls the saved route once WiFi comes
		// back.
		service = Robolectric.buildService(PollingService.class).create().get();
		idleFor(Duration.ofSeconds(1));
		setWifi(false);
		assertTrue(loadsPage(() -> setWifi(true)));
		assertTrue(shadowOf(service.webView).getLastLoadedUrl().contains("OriCityCode=SHA&DestCityCode=BKK"));

		main.findViewById(R.id.main_alarm_textview).performClick();
		// Stopping the alarm leaves an empty string under queryInfo.
		assertEquals("", app.getSharedPreferences("queryInfo", Context.MODE_PRIVATE).getString("queryInfo", null));
		assertEquals(main.getString(R.string.alarm_when_price_change), alarmText());
		assertEquals(0, notifications().getActiveNotifications().length);
	}

	@Test
	public void messageBoxWithoutMainOrServiceProcess() {
		Intent intent = new Intent(app, MessageBoxActivity.class).putExtra(Constants.PRICESTRING, "800");
		// With only the service's process running, confirming stops PollingService; with only the
		// main process, the box finishes at once and starts MainActivity.
		setProcesses(Constants.PACKAGE_NAME + ":priceQueryProcess");
		MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, intent).setup().get();
		box.findViewById(R.id.messagebox_confirm_button).performClick();
		assertEquals(PollingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		setProcesses(Constants.PACKAGE_NAME);
		box = Robolectric.buildActivity(MessageBoxActivity.class, intent).setup().get();
		assertTrue(box.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(box).getNextStartedActivity().getComponent().getClassName());
	}

	private void queryAndSetAlarm() {
		LaunchMain.chooseRoute(main, "上海(SHANGHAI)", "曼谷(BANGKOK)");
		LaunchMain.query(main);
		LaunchMain.finishPage(service, LaunchMain.page(3, QueryTest.FARES));
		main.findViewById(R.id.main_alarm_textview).performClick();
		// 10 queries a minute: the first poll comes 5 seconds after the alarm is set
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// Lets the dialog's item click reach frequencyListener.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the alarm's next poll load the page, answers it, and opens the alert that it starts. */
	private MessageBoxActivity poll(String... fares) {
		assertTrue(loadsPage(() -> idleFor(Duration.ofSeconds(6))));
		LaunchMain.finishPage(service, LaunchMain.page(3, fares));
		Intent alert = shadowOf(app).getNextStartedActivity();
		// Null when the page brought no alert.
		if (alert == null) {
			return null;
		}
		// Both processes are reported running so the box takes its normal path rather than the
		// ones that messageBoxWithoutMainOrServiceProcess checks.
		setProcesses(Constants.PACKAGE_NAME, Constants.PACKAGE_NAME + ":priceQueryProcess");
		return Robolectric.buildActivity(MessageBoxActivity.class, alert).setup().get();
	}

	/** Whether the service loads the fare page again while the step runs. */
	private boolean loadsPage(Runnable step) {
		// Loading a blank page first makes any later load by the service show up as a different
		// last URL.
		service.webView.loadUrl("about:blank");
		step.run();
		return !"about:blank".equals(shadowOf(service.webView).getLastLoadedUrl());
	}

	private static void idleFor(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	private void setWifi(boolean on) {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Set by reflection so the fake network reports its type name as WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		// A null active network stands for no connection at all.
		shadowOf(manager).setActiveNetworkInfo(on ? wifi : null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setProcesses(String... names) {
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		for (String name : names) {
			RunningAppProcessInfo info = new RunningAppProcessInfo();
			info.processName = name;
			processes.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private String alarmText() {
		return text(main, R.id.main_alarm_textview);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}

package com.spring.assistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app in Robolectric as the launcher would: {@code mvn -q test -Dtest=LaunchMain}.
 * Prints the texts of the main screen and writes its picture to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchMain {

	/** The system's part of binding: creates PollingService and hands its binder to every bind. */
	static PollingService startService() {
		// Robolectric does not bind services itself; registering this binder for the component
		// makes every bindService connect to this instance.
		Application app = RuntimeEnvironment.getApplication();
		PollingService service = Robolectric.buildService(PollingService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, PollingService.class), service.onBind(null));
		return service;
	}

	/** Starts the activity of the manifest's launcher intent, and lets the binds connect. */
	static MainActivity launch() {
		// Going through the manifest's launcher intent makes the test fail if MainActivity stops
		// being the launcher activity.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(Constants.PACKAGE_NAME);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent)
				.setup().get();
		// lets the binds connect and the service make its WebView
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity;
	}

	/** Hands a finished activity's result back to the activity that started it, as the system does. */
	static void returnResult(Activity caller, Activity finished) {
		// The original request intent lets receiveResult find the matching request code.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	static View findText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Only the first match is used; a missing text throws IndexOutOfBoundsException.
		return found.get(0);
	}

	/** Picks both ends of the route in CitySelectActivity by the labels that its list shows. */
	static void chooseRoute(MainActivity main, String departure, String destination) {
		chooseCity(main, R.id.main_dep_imgview, departure);
		chooseCity(main, R.id.main_dst_imgview, destination);
	}

	private static void chooseCity(MainActivity main, int viewId, String label) {
		main.findViewById(viewId).performClick();
		Activity cities = Robolectric.buildActivity(CitySelectActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		findText(cities, label).performClick();
		returnResult(main, cities);
	}

	static String dateShown(MainActivity main) {
		return ((TextView) main.findViewById(R.id.main_date_textview)).getText().toString();
	}

	static void query(MainActivity main) {
		main.findViewById(R.id.main_query_textview).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A fare page: one cell for each fare, the one at index on marked as the chosen date. */
	static String page(int on, String... fares) {
		StringBuilder html = new StringBuilder("<div>");
		for (int i = 0; i < fares.length; i++) {
			// For example page(1, "¥700", "¥650") gives cells 12/10 and 12/11 with the second
			// marked; an index of -1 marks none.
			html.append(i == on ? "<a class=\"on\">" : "<a>").append("<font><span>12/")
					.append(10 + i).append("</span><br>").append(fares[i]).append("</font></a>");
		}
		return html.append("</div>").toString();
	}

	/**
	 * The browser's part: the page's script hands the HTML of each of its divs to the service, and
	 * the page finishes loading more than the one second after the request that the service checks.
	 */
	static void finishPage(PollingService service, String... divs) {
		ShadowWebView webView = shadowOf(service.webView);
		for (String html : divs) {
			((PollingService.InJavaScriptLocalObj) webView.getJavascriptInterface("local_obj"))
					.showSource(html);
		}
		// 1001 ms lies just past the one second that the service waits for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
		// The shadow WebView loads nothing, so the finish callback is made by hand.
		webView.getWebViewClient().onPageFinished(service.webView, webView.getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Prints the texts that the screen shows and writes its picture to target/NAME.png. */
	static void show(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		printTexts(root);
		// The root must already be laid out; createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen written to target/" + name + ".png");
	}

	private static void printTexts(View view) {
		// Hidden subtrees are skipped, so only what the screen shows is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	@Test
	public void start() throws IOException {
		startService();
		show(launch(), "main");
	}
}

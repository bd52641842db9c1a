/*
 * Robolectric tests of one fare query from click to screen. After choosing a route, the query
 * loads the fare page in the service's WebView; LaunchMain.finishPage plays the page's script and
 * its load end, and the test then checks the price text, the chart, the max and min sent with the
 * broadcast, or the error toast. Each test starts the service and then launches the activity.
 */
package com.spring.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueryTest {

	/**
	 * The cell at index 3 is the one page(3, ...) marks as the chosen date, so its 800 is the fare
	 * shown; 990 and 600 are the extremes.
	 */
	static final String[] FARES = { "¥700", "¥650", "¥900", "¥800", "¥760", "¥720", "¥990", "¥880", "¥600" };

	private PollingService service;
	private MainActivity main;

	@Before
	public void start() {
		service = LaunchMain.startService();
		main = LaunchMain.launch();
	}

	@Test
	public void queryShowsFareAndChart() throws IOException {
		LaunchMain.chooseRoute(main, "上海(SHANGHAI)", "曼谷(BANGKOK)");
		LaunchMain.query(main);
		String date = LaunchMain.dateShown(main);
		String url = shadowOf(service.webView).getLastLoadedUrl();
		// The query goes over https and carries both codes and the date shown on screen.
		assertTrue(url, url.startsWith("https://")
				&& url.contains("OriCityCode=SHA&DestCityCode=BKK&FlightDate=" + date + "&"));
		// a link that the page follows over cleartext http stays unloaded
		shadowOf(service.webView).getWebViewClient()
				.shouldOverrideUrlLoading(service.webView, "http://www.china-sss.com/");
		assertEquals(url, shadowOf(service.webView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_progressbar).getVisibility());

		// the page's later div holds no fares
		LaunchMain.finishPage(service, LaunchMain.page(3, FARES), "<div></div>");
		// The price comes from the marked cell only.
		assertEquals("机票价格:800元", priceText());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent is the finished query, carrying the maximum and then the minimum
		// of all nine cells.
		int[] maxMin = sent.get(sent.size() - 1).getIntArrayExtra(Constants.MAX_MIN_PRICE);
		assertArrayEquals(new int[] { 990, 600 }, maxMin);
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.main_price_layout)).getChildCount());
		assertEquals(View.GONE, main.findViewById(R.id.main_progressbar).getVisibility());
		LaunchMain.show(main, "query");
	}

	@Test
	public void pagesWithoutFareGiveErrorOrWord() {
		LaunchMain.query(main);
		assertEquals(main.getString(R.string.select_flight), ShadowToast.getTextOfLatestToast());
		// With no route chosen, the toast appears and the WebView loads nothing.
		assertNull(shadowOf(service.webView).getLastLoadedUrl());

		LaunchMain.chooseRoute(main, "上海(SHANGHAI)", "曼谷(BANGKOK)");
		// A page with no marked cell is an error, and so is one with only eight cells.
		assertNetworkError(LaunchMain.page(-1, FARES));
		assertNetworkError(LaunchMain.page(0, "¥700", "¥650", "¥900", "¥800", "¥760", "¥720", "¥990", "¥880"));

		LaunchMain.query(main);
		// A word in the marked cell is shown as it stands, while a dash is replaced by the
		// service's own text.
		LaunchMain.finishPage(service, LaunchMain.page(0, "已售完", "¥650", "¥900", "¥800", "¥760", "¥720", "¥990", "¥880", "¥600"));
		assertEquals("已售完", priceText());
		LaunchMain.query(main);
		LaunchMain.finishPage(service, LaunchMain.page(8, "¥700", "¥650", "¥900", "¥800", "¥760", "¥720", "¥990", "¥880", "-"));
		assertEquals("没有航班", priceText());
		// the page's script hands over no div
		assertNetworkError();
	}

	private void assertNetworkError(String... divs) {
		// Clears earlier toasts so the check sees only this query's toast.
		ShadowToast.reset();
		LaunchMain.query(main);
		LaunchMain.finishPage(service, divs);
		assertEquals(main.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}

	private String priceText() {
		return ((TextView) main.findViewById(R.id.price_textview)).getText().toString();
	}
}

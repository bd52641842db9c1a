/*
 * Robolectric tests of the main screen's own steps: binding to the service, picking cities,
 * swapping the ends and picking a date. Each test starts the service and launches the activity
 * through LaunchMain, opens the next activity from the intent the screen started, and hands its
 * result back with returnResult, as the system would.
 */
package com.spring.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private PollingService service;
	private MainActivity main;

	@Before
	public void start() {
		service = LaunchMain.startService();
		main = LaunchMain.launch();
	}

	@Test
	public void startsFromLauncherAndBindsService() {
		// The binder is set once launch has idled long enough for the bind to connect.
		assertNotNull(main.iPollingService);
	}

	@Test
	public void cityChosenInListComesBackWithCodeNameAndPicture() {
		CitySelectActivity cities = openCitySelect(R.id.main_dep_imgview, Constants.CITYSELECT_DEP_REQUESTCODE);
		// The label picks code SHA, name 上海 and the sha picture.
		LaunchMain.findText(cities, "上海(SHANGHAI)").performClick();
		Intent result = returnResult(cities);
		assertEquals("SHA", result.getStringExtra(Constants.RESULT_STRING_CODE));
		assertEquals("上海", result.getStringExtra(Constants.RESULT_STRING_NAME));
		assertPicture(R.drawable.sha, R.id.main_dep_imgview);
	}

	@Test
	public void headingLineIsNoCity() {
		CitySelectActivity cities = openCitySelect(R.id.main_dst_imgview, Constants.CITYSELECT_DST_REQUESTCODE);
		// A heading row in the list is no city: the list stays open and sets no result.
		LaunchMain.findText(cities, "华东").performClick();
		assertFalse(cities.isFinishing());
		assertNull(shadowOf(cities).getResultIntent());
	}

	@Test
	public void transferSwapsDepartureAndDestination() {
		LaunchMain.chooseRoute(main, "上海(SHANGHAI)", "曼谷(BANGKOK)");
		main.findViewById(R.id.transfer_imgbtn).performClick();
		// The swap moves both pictures, and the query built next uses BKK as origin and SHA as
		// destination, with the service's names swapped to match.
		assertPicture(R.drawable.bkk, R.id.main_dep_imgview);
		assertPicture(R.drawable.sha, R.id.main_dst_imgview);
		LaunchMain.query(main);
		String url = shadowOf(service.webView).getLastLoadedUrl();
		assertTrue(url, url.contains("OriCityCode=BKK&DestCityCode=SHA"));
		assertEquals("曼谷", service.getDepNameStr());
		assertEquals("上海", service.getDstNameStr());
	}

	@Test
	public void pastDateIsRefusedAndLaterDateComesBack() {
		TextView dateView = (TextView) main.findViewById(R.id.main_date_textview);
		dateView.performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Constants.DATEPICK_REQUESTCODE, request.requestCode);
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, request.intent)
				.setup().get();
		DatePicker datePicker = (DatePicker) picker.findViewById(R.id.datapicker_datePicker);
		int year = datePicker.getYear();

		// January 1st of last year is in the past, so the picker refuses it with a toast and stays
		// open.
		datePicker.updateDate(year - 1, 0, 1);
		picker.findViewById(R.id.datapicker_confirm_btn).performClick();
		assertEquals("请选择有效的日期", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());

		// Month index 1 stays 1 in the returned list but shows as 02 in the text, so the list
		// counts months from 0.
		datePicker.updateDate(year + 1, 1, 3);
		picker.findViewById(R.id.datapicker_confirm_btn).performClick();
		Intent result = returnResult(picker);
		assertEquals(Arrays.asList(year + 1, 1, 3), result.getIntegerArrayListExtra(Constants.DATE_ARRAYLIST));
		assertEquals((year + 1) + "-02-03", dateView.getText().toString());
	}

	private CitySelectActivity openCitySelect(int viewId, int requestCode) {
		main.findViewById(viewId).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, request.requestCode);
		return Robolectric.buildActivity(CitySelectActivity.class, request.intent).setup().get();
	}

	/** Hands the finished activity's result to the main screen, as the system does. */
	private Intent returnResult(Activity finished) {
		// The activity must have finished, or its result is not final.
		assertTrue(finished.isFinishing());
		Intent result = shadowOf(finished).getResultIntent();
		LaunchMain.returnResult(main, finished);
		return result;
	}

	private void assertPicture(int drawableId, int viewId) {
		ImageView view = (ImageView) main.findViewById(viewId);
		// Compares the resource id that the picture was loaded from.
		assertEquals(drawableId, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}

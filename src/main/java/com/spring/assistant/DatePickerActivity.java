/*
 * Lets the user pick a travel date, starting from the year, month and day passed in, and returns
 * it only if it is not earlier than today. init reads the incoming date list and binds the views.
 * setListener wires confirm, which validates the date and sends the list and a formatted string
 * back, and cancel, which just closes.
 */
package com.spring.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePickerActivity extends Activity {

	ImageButton confirm_btn, cancle_btn;
	DatePicker datePicker;
	Toast toast;
	Context context;
	/**
	 * Captured once in init, so "today" is the date when the screen opened.
	 */
	Calendar calendar;

	ArrayList<Integer> dateArrayList = new ArrayList<Integer>(3);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 显示日期(日历)选择器

		setContentView(R.layout.datepicker);
		init();
		setListener();
	}

	/**
	 * 初始化
	 */
	private void init() {

		Intent intent = this.getIntent();
		context = this;
		calendar = Calendar.getInstance();

		// The caller must pass DATE_ARRAYLIST with at least three entries; the field's initial
		// list is replaced by the caller's.
		dateArrayList = intent.getIntegerArrayListExtra(Constants.DATE_ARRAYLIST);
		datePicker = (DatePicker) findViewById(R.id.datapicker_datePicker);
		datePicker.init(dateArrayList.get(0), dateArrayList.get(1),
				dateArrayList.get(2), null);
		confirm_btn = (ImageButton) findViewById(R.id.datapicker_confirm_btn);
		cancle_btn = (ImageButton) findViewById(R.id.datapicker_cancle_btn);

	}

	/**
	 * 确认时校验日期不早于今天，取消时直接关闭
	 */
	private void setListener() {
		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Compares year, then month, then day against today, and today itself passes; for
				// example, the same year and month with a day one less than today's shows the
				// toast and keeps the screen open.
				if (datePicker.getYear() < calendar.get(Calendar.YEAR)
						|| (datePicker.getYear() == calendar.get(Calendar.YEAR) && datePicker
								.getMonth() < calendar.get(Calendar.MONTH))
						|| (datePicker.getYear() == calendar.get(Calendar.YEAR)
								&& datePicker.getMonth() == calendar.get(Calendar.MONTH) && datePicker
								.getDayOfMonth() < calendar
								.get(Calendar.DAY_OF_MONTH))) {
					toast = Toast.makeText(context, "请选择有效的日期",
							Toast.LENGTH_SHORT);
					toast.show();

				} else {
					/**
					 * 返回选择后结果
					 */
					Intent intent = new Intent();
					// The list is cleared and refilled in the order year, month, day, so the
					// caller reads it back the same way it sent it.
					dateArrayList.clear();
					dateArrayList.add(datePicker.getYear());
					// 月份为0~11(代表1~12月)
					dateArrayList.add(datePicker.getMonth());
					dateArrayList.add(datePicker.getDayOfMonth());

					intent.putIntegerArrayListExtra(Constants.DATE_ARRAYLIST,
							dateArrayList);
					intent.putExtra(Constants.DATE_STRING,
							Utils.getInstance().getDateStr(datePicker.getYear(),
									datePicker.getMonth(),
									datePicker.getDayOfMonth()));

					// Uses the city picker's success code (1); cancelling sets no result, so the
					// caller gets Activity.RESULT_CANCELED.
					setResult(Constants.CITYSELECT_SUCC_RESULTCODE, intent);
					finish();
				}
			}
		});

		cancle_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}

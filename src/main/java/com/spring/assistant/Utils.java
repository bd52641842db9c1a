/*
 * Holds one eagerly created instance with two helpers: a zero-padded year-month-day string builder
 * and a lookup of drawable resource ids by name.
 */
package com.spring.assistant;

import android.content.Context;
import android.content.res.Resources;

public class Utils {
	private static Utils instance = new Utils();
	
	private Utils(){
		//do nothing
	}
	
	public static Utils getInstance() {
		return instance;
	}
	
	protected String getDateStr(int year, int month,int dayOfMonth) {
		String dateStrTemp = String.valueOf(year);

		// Month is zero-based: 8 becomes "09", 11 becomes "12".
		if (month < 9) {
			dateStrTemp += "-" + "0" + String.valueOf(month + 1);
		} else {
			dateStrTemp += "-" + String.valueOf(month + 1);
		}
		if (dayOfMonth < 10) {
			dateStrTemp += "-" + "0" + String.valueOf(dayOfMonth);
		} else {
			dateStrTemp += "-" + String.valueOf(dayOfMonth);
		}

		return dateStrTemp;
	}
	
	public int getPicResourceId(String picName, Context context) {
		Resources resources = context.getResources();
		// Returns 0 when no drawable of that name exists in the package.
		int resourceId = resources.getIdentifier(picName, "drawable",
				"com.spring.assistant");

		return resourceId;
	}
}

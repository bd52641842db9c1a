/*
 * Builds a scrollable list of cities from the raw city_code resource and returns the tapped city's
 * code and name to the caller. onCreate places a vertical LinearLayout inside a ScrollView, opens
 * the resource as GBK text and hands the reader to readFile. readFile turns each line into either
 * a green heading or a clickable white city entry. Each entry carries its name, code and lowercase
 * English name as view tags, so the click listener reads them back instead of parsing the line
 * again.
 */
package com.spring.assistant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * 选择城市
 * 
 */
public class CitySelectActivity extends Activity{

	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Shared between onCreate, which opens it, and readFile, which consumes it line by line.
	 */
	BufferedReader bufferedReader;
	/**
	 * Scratch slots reused for every line: 0 holds the city name, 1 the code after "=", 2 the
	 * English name.
	 */
	String[] lineContentArray = new String[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout lLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		lLayout.setOrientation(LinearLayout.VERTICAL);
		ScrollView sv = new ScrollView(this);
		sv.addView(lLayout, lLayoutParams);
		this.setContentView(sv, lLayoutParams);

		ImageView iv = new ImageView(this);
		iv.setImageDrawable(getResources().getDrawable(R.drawable.fill_blank));
		lLayout.addView(iv);
		// Invisible but still laid out, so it reserves blank space above the list.
		iv.setVisibility(View.INVISIBLE);

		InputStream is = getResources().openRawResource(R.raw.city_code);

		// The stream is closed in finally whether or not parsing throws; on an IOException the
		// rows built so far stay on screen.
		try {
			bufferedReader = new BufferedReader(new InputStreamReader(is,
					"GBK"));
			readFile(lLayout, lLayoutParams);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取city_code文件
	 * @throws IOException
	 */
	private void readFile(LinearLayout lLayout,
			LinearLayout.LayoutParams lLayoutParams) throws IOException {

		LinearLayout temp = new LinearLayout(this);
		// pos counts entries still allowed in the current row; it starts at 1 and every branch
		// leaves it at 0, so after the first entry each later line closes the current row and
		// starts a new one.
		int pos = 1;
		String strFromFile = "", strToSet = "";

		LinearLayout.LayoutParams lLayoutParams2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lLayoutParams2.setMargins(20, 10, 10, 0);
		
		strFromFile = bufferedReader.readLine();

		// Reading stops at end of file (null) or at the first blank line, since isEmpty is true
		// for both.
		while (!TextUtils.isEmpty(strFromFile)) {
			// Only lines with "=" after their first character are city entries; every other line
			// becomes a heading.
			if (strFromFile.indexOf("=") > 0) {
				
				String[] lineContentArrayTemp = strFromFile.split("=");
				lineContentArray[0] = lineContentArrayTemp[0];
				lineContentArray[1] = lineContentArrayTemp[1];
				// Worked example with made-up text "Name(X:abc)=CODE": key "Name(X:abc)", code
				// "CODE", display text "Name(Xabc)", English name "abc" (from after ":" up to but
				// excluding the last character), city name "Name" (everything before "(").
				strToSet = lineContentArray[0].replace(":", "");
				TextView tv = new TextView(this);
				// 记录机场英文全拼
				lineContentArray[2] = lineContentArray[0].substring(
						lineContentArray[0].indexOf(":") + 1,
						lineContentArray[0].length() - 1);
				// 记录机场城市中文名称
				lineContentArray[0] = lineContentArray[0].substring(0,
						lineContentArray[0].indexOf("("));

				// 设置tag
				tv.setTag(R.id.tag_name, lineContentArray[0]);
				tv.setTag(R.id.tag_code, lineContentArray[1]);
				//添加小写英文
				tv.setTag(R.id.tag_eng_name, lineContentArray[2].toLowerCase(Locale.getDefault()));
				tv.setTextColor(Color.WHITE);
				tv.setTextSize(20);
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						// Only the code and name tags are returned; result code 1 tells the caller
						// a city was chosen.
						intent.putExtra(Constants.RESULT_STRING_CODE, (String) v.getTag(R.id.tag_code));
						intent.putExtra(Constants.RESULT_STRING_NAME, (String) v.getTag(R.id.tag_name));
						Log.e(TAG, "返回值="+v.getTag(R.id.tag_code));
						setResult(Constants.CITYSELECT_SUCC_RESULTCODE, intent);
						finish();
					}
				});

				tv.setText(strToSet.replace("_", "-"));
				if (pos != 0) {
					temp.addView(tv, lLayoutParams2);
					pos--;
				} else {// 本行结束，设为下一行
					lLayout.addView(temp, lLayoutParams);
					temp = new LinearLayout(this);
					temp.addView(tv, lLayoutParams2);
					pos = 0;
				}
			} else {
				// 跳转至新一行
				lLayout.addView(temp, lLayoutParams);
				// The previous row has just been added above, so the heading opens a fresh row of
				// its own.
				TextView tv = new TextView(this);
				
				String tempStr = "<font color='#7ddb29'>"+strFromFile+"</font>";
				
				tv.setText(Html.fromHtml(tempStr));
				temp = new LinearLayout(this);
				temp.addView(tv, lLayoutParams2);
				pos = 0;
			}
			strFromFile = bufferedReader.readLine();
		}
		// The last row is still pending when the loop ends and is added here.
		lLayout.addView(temp, lLayoutParams);

	}
	
	@Override
	protected void onDestroy() {
		Log.e("浮动窗口", "关闭");
		super.onDestroy();
	}
}

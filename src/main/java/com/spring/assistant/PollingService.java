/*
 * Keeps a background poll of one flight route's fare. A hidden WebView loads the search page, and
 * injected JavaScript hands page fragments back to showSource. onPageFinished waits on lock for
 * that result before broadcasting it. Clients use the IPollingService binder: the query call runs
 * one load, and the alarm call saves the route, last price and frequency to SharedPreferences so
 * onCreate can resume polling. queryRunnable repeats queryPrice(false, 0) on the main Handler
 * while queryFrequency is positive. When a poll of the saved route finds a lower price above
 * MINPRICE, playSound stops polling and opens an alert screen.
 */
package com.spring.assistant;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PollingService extends Service {

	final String TAG = this.getClass().getSimpleName();

	Context context;
	WebView webView;
	Handler handler;
	private ConnectivityReveiver connectivityReveiver;

	final String TRACE = "tracing";
	/**
	 * A fall below the saved price raises the alert only if the new price is also above this
	 * floor.
	 */
	final int MINPRICE = 90;
	/**
	 * Prefix for the search URL, and the only URLs MyWebViewClient lets the WebView follow.
	 */
	final String SITE = "https://www.china-sss.com/";
	/**
	 * Monitor shared by the JavaScript-bridge thread (showSource) and the main thread
	 * (onPageFinished), guarding priceFound and priceStr.
	 */
	public String lock = "lock";

	private String depCodeStr;
	private String dstCodeStr;
	private String depNameStr;
	private String dstNameStr;

	private String dateStr;
	/** queryFrequency 为0时表示禁止Query */
	private int queryFrequency = 0;
	/**
	 * Frequency from the last alarm request, kept apart from queryFrequency, which polling and
	 * playSound reset.
	 */
	private int tempQueryFrequency = 0;

	/**
	 * Raw price text from the page, with its first character dropped; also compared with the saved
	 * price in slot 5.
	 */
	private String lastPrice = "";
	public String priceStr;
	// 本次页面加载中是否已找到价格
	private boolean priceFound;
	public StringBuffer sb;
	/**
	 * Saved alarm fields: 0 dep code, 1 dst code, 2 dep name, 3 dst name, 4 date, 5 last price, 6
	 * frequency; blank or null slots mean no alarm.
	 */
	public String[] originalPriceInfoStrArray;

	/**
	 * Filled by parserWebStr with a day number, then its price, for each day parsed.
	 */
	private ArrayList<Integer> arrayListDateAndPrice = new ArrayList<Integer>(2 * Constants.PRICE_PARSER_TIMES);
	/**
	 * Index 0 holds the highest parsed price and index 1 the lowest non-zero one; both are reset
	 * at the start of each parse.
	 */
	private int maxAndMin[] = new int[2];

	/**
	 * Set when a load starts; onPageFinished treats a load under one second as a failure.
	 */
	private long startTimeStamp = 0;

	// 用来提示用户wifi关闭的标记,true表示已经打开
	private boolean isWifiOn = false;
	private boolean hasNoticeWifiOff = false;

	private SharedPreferences queryInfo;

	@Override
	public void onCreate() {
		handler = new Handler();
		// Binding to itself with BIND_AUTO_CREATE keeps the service running while that connection
		// lasts; onDestroy unbinds it.
		this.bindService(new Intent(this, PollingService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
		Log.e("log", "服务初始化");
		context = this;
		connectivityReveiver = new ConnectivityReveiver(PollingService.this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(connectivityReveiver, intentFilter);
		queryInfo = getSharedPreferences("queryInfo", MODE_PRIVATE);
		String queryInfoStr = queryInfo.getString("queryInfo", "");
		
		// The WebView is built half a second later on the main looper, so webViewLoadRunnable
		// checks it for null.
		handler.postDelayed(webViewInitRunnable, 500);
		//如果有值，那么就重新设置并且发出请求
		if (TextUtils.isEmpty(queryInfoStr)) {
			// Seven empty slots keep the alarm checks in onPageFinished and pollingServiceSetAlarm
			// from indexing past the end.
			originalPriceInfoStrArray = new String[7];
		} else {
			// A saved value such as "A B nameA nameB date 500 3" restores the route and resumes
			// polling at frequency 3.
			originalPriceInfoStrArray = queryInfoStr.split(" ");
			this.setDepCodeStr(originalPriceInfoStrArray[0]);
			this.setDstCodeStr(originalPriceInfoStrArray[1]);

			this.setDepNameStr(originalPriceInfoStrArray[2]);
			this.setDstNameStr(originalPriceInfoStrArray[3]);

			this.setDateStr(originalPriceInfoStrArray[4]);
			int tempFrequency = Integer.parseInt(originalPriceInfoStrArray[6]);
			this.setTempQueryFrequency(tempFrequency);
			if (this.isWifiOn()) {
				queryPrice(true, tempFrequency);
			}
		}
	}

	// 让一个Runnable无限循环运行
	Runnable queryRunnable = new Runnable() {
		@Override
		public void run() {
			Log.e(TAG, "queryFrequency=" + queryFrequency);
			if (getQueryFrequency() > 0) {
				queryPrice(false, 0);
				Log.e(TAG, (60 / queryFrequency) + "秒后发送请求 queryFre=" + queryFrequency);
				handler.removeCallbacks(queryRunnable);
				// The delay is 60000 / queryFrequency ms, so frequency 3 gives one load every 20
				// seconds. Removing the callback first keeps extra posts from runRunnable from
				// stacking into parallel loops.
				handler.postDelayed(queryRunnable, 60 * 1000 / queryFrequency);
			}
		}
	};

	// 将WebView的创建放入PollingService来做
	@SuppressLint("SetJavaScriptEnabled")
	Runnable webViewInitRunnable = new Runnable() {
		@Override
		public void run() {
			webView = new WebView(context);
			WebSettings websettings = webView.getSettings();
			websettings.setJavaScriptEnabled(true); // 允许支持JavaScript
			// Images are skipped because only the page's HTML text is read.
			websettings.setLoadsImagesAutomatically(false);
			// showSource runs under the name local_obj, which the JavaScript in onPageFinished
			// calls.
			webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
			webView.setWebViewClient(new MyWebViewClient());
		}
	};
	
	Runnable webViewLoadRunnable = new Runnable() {
		@Override
		public void run() {
			if (webView != null) {
				webView.loadUrl(SITE + "AirFlights/SearchFlights?"
						+ "OriCityCode=" + getDepCodeStr() + "&DestCityCode="
						+ getDstCodeStr() + "&FlightDate=" + getDateStr()
						+ "&FlightDateReturn=&IsReturn=False&MoneyType=0&AdultNum=0&ChildNum=0&InfantNum=0");
			}
		}
	};

	/**
	 * With first true, this only sets up polling and Wi-Fi notices: frequencies 1 to 10 start the
	 * loop after 5 seconds, 0 stops it and clears the saved alarm, and other values leave
	 * queryFrequency as it was. With first false, it starts one page load.
	 */
	private void queryPrice(boolean first, int tempFrequency) {
		if (first) {
			if (isWifiOn) {
				if (tempFrequency > 0 && tempFrequency <= 10) {
					setQueryFrequency(tempFrequency);
					handler.postDelayed(queryRunnable, 5000);
				} else if (tempFrequency == 0) {
					setQueryFrequency(tempFrequency);
					queryInfo.edit().putString("queryInfo", "").commit();
				}
				// WIFION is sent only after an earlier WIFIOFF, so the UI hears of recovery once.
				if (isHasNoticeWifiOff()) {
					Intent intent = new Intent(Constants.WIFION);
					sendBroadcast(intent);
					setHasNoticeWifiOff(false);
				}
			} else {
				Intent intent = new Intent(Constants.WIFIOFF);
				sendBroadcast(intent);
				setHasNoticeWifiOff(true);
			}
		} else {
			startTimeStamp = System.currentTimeMillis();
			// Clearing the result under the lock makes showSource accept the first fragment of
			// this new load.
			synchronized (lock) {
				priceFound = false;
				priceStr = null;
			}
			// Removing before posting drops a load that is still queued, so only one runs.
			handler.removeCallbacks(webViewLoadRunnable);
			handler.post(webViewLoadRunnable);
		}
	}

	/**
	 * Reads a strip of days from the fragment, once per PRICE_PARSER_TIMES, each step continuing
	 * from the last match. When the date is not numeric, it stops early, and the short list then
	 * fails the size check in onPageFinished.
	 */
	private void parserWebStr(String webStr) throws XmlPullParserException, IOException {
		int j = Constants.PRICE_PARSER_TIMES;
		int m = 0;
		int n = 0;
		int priceTemp = 0;

		arrayListDateAndPrice.clear();

		while (j > 0) {
			// <span>12/03<br>（周六）</span><br>①
			// <span>08/10<br>（四）</span>
			m = webStr.indexOf("<span>", n);
			n = webStr.indexOf("</span>", m);
			// For "<span>12/03</span>" the gap is 11, and substring(m + 9, n) gives "03", stored
			// as 3. A gap of 12 also drops one trailing character. Other gaps add no date, which
			// shifts the pairs.
			if ((n - m) == 11) {
				try {
					arrayListDateAndPrice.add(Integer
							.parseInt(webStr.substring(m + 9, n)));
				} catch (NumberFormatException e) {
					return;
				}
			} else if ((n - m) == 12) {
				try {
					arrayListDateAndPrice.add(Integer.parseInt(webStr.substring(
							m + 9, n - 1)));
				} catch (NumberFormatException e) {
					return;
				}
			}

			m = webStr.indexOf("<br>", n);
			n = webStr.indexOf("</font>", m);
			//每次解析都先初始化值
			if(j == Constants.PRICE_PARSER_TIMES){
				this.maxAndMin[0] = 0;
				this.maxAndMin[1] = 0;
			}
			//<font color="red">-<br>已售完</font>
			//<font color="red">-<br>没有航班</font>
			try {
				// Skips "<br>" plus one more character, so "<br>¥480</font>" gives 480; text such
				// as sold out fails to parse and is stored as 0.
				priceTemp = Integer.parseInt(webStr.substring(m + "<br>-".length(), n));
				this.arrayListDateAndPrice.add(priceTemp);
				if (priceTemp > maxAndMin[0]) {
					maxAndMin[0] = priceTemp;
				}
				// The zero check lets the first real price set the minimum, since both slots start
				// at 0.
				if (maxAndMin[1] == 0 || priceTemp < maxAndMin[1]) {
					maxAndMin[1] = priceTemp;
				}
			} catch (NumberFormatException e) {
				arrayListDateAndPrice.add(0);
			}
			j--;
		}
	}

	private void setNetworkErrorBroadcast() {
		Intent intent = new Intent(Constants.QUERY_NETWORKERROR);
		sendBroadcast(intent);
	}

	/**
	 * Zeroing queryFrequency makes the next queryRunnable run stop without reposting, and clearing
	 * the preference keeps onCreate from restoring the alarm.
	 */
	private void playSound() {
		this.setQueryFrequency(0);
		queryInfo.edit().putString("queryInfo", "").commit();
		Intent intent = new Intent(context, MessageBoxActivity.class);
		// Needed because the activity is started from a Service context rather than an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Constants.PRICESTRING, "现在为:<font color='white'>" + lastPrice + "</font>元");
		intent.putExtra(Constants.NOTICE_DATE, originalPriceInfoStrArray[4]);
		intent.putExtra(Constants.DATE_STRING, this.getDateStr());
		intent.putExtra(Constants.DEPATURE, this.getDepNameStr());
		intent.putExtra(Constants.DESTINATION, this.getDstNameStr());
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		Log.e("log", "服务回收");
		this.unregisterReceiver(connectivityReveiver);
		this.unbindService(serviceConnection);
		// Passing null removes every pending runnable, including the poll loop and queued page
		// loads.
		handler.removeCallbacksAndMessages(null);
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public int getQueryFrequency() {
		return queryFrequency;
	}

	public void setQueryFrequency(int queryFrequency) {
		this.queryFrequency = queryFrequency;
	}

	// 给运行Query线程的方法
	public void runQueryRunnable() {
		// Runs one poll at once; the runnable then reschedules itself while queryFrequency is
		// positive.
		handler.post(queryRunnable);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new IPollingServiceImpl();
	}

	/**
	 * Binder handed to clients; its methods fill the route fields and then call queryPrice.
	 */
	public class IPollingServiceImpl extends IPollingService.Stub {

		@Override
		public void pollingServiceQueryPrice(String depCodeStr, String dstCodeStr,
				String depNameStr, String dstNameStr, String dateStr, int frequency)
				throws RemoteException {
			PollingService.this.setDepNameStr(depNameStr);
			PollingService.this.setDstNameStr(dstNameStr);
			PollingService.this.setDateStr(dateStr);
			PollingService.this.setDepCodeStr(depCodeStr);
			PollingService.this.setDstCodeStr(dstCodeStr);
			// Runs a single load right away; the frequency argument plays no part here.
			queryPrice(false, 0);
		}

		@Override
		public void pollingServiceSetAlarm(int frequency) throws RemoteException {
			// Index 6 goes only into the saved string, not the array; onCreate reads it back from
			// there.
			if (frequency > 0) {
				originalPriceInfoStrArray[0] = PollingService.this.getDepCodeStr();
				originalPriceInfoStrArray[1] = PollingService.this.getDstCodeStr();
				originalPriceInfoStrArray[2] = PollingService.this.getDepNameStr();
				originalPriceInfoStrArray[3] = PollingService.this.getDstNameStr();
				originalPriceInfoStrArray[4] = PollingService.this.getDateStr();
				originalPriceInfoStrArray[5] = lastPrice;
				queryInfo = getSharedPreferences("queryInfo", MODE_PRIVATE);
				queryInfo.edit().putString(
						"queryInfo",
						originalPriceInfoStrArray[0] + " " + originalPriceInfoStrArray[1]
								+ " " + originalPriceInfoStrArray[2] + " "
								+ originalPriceInfoStrArray[3] + " "
								+ originalPriceInfoStrArray[4] + " "
								+ originalPriceInfoStrArray[5] + " " + frequency).commit();
				PollingService.this.setTempQueryFrequency(frequency);
			} else {
				// Blanking slot 0 turns off the price-drop check in onPageFinished.
				for (int i = 0; i < originalPriceInfoStrArray.length; i++) {
					originalPriceInfoStrArray[i] = "";
				}
			}
			// A frequency of 0 also clears the saved preference inside queryPrice.
			queryPrice(true, frequency);
		}

		@Override
		public String[] pollingServiceSetTempData(String depNameStr, String dstNameStr,
				String dateStr) throws RemoteException {
			return null;
		}
	}

	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			iPollingService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			iPollingService = IPollingService.Stub.asInterface(service);
		}
	};

	IPollingService iPollingService;

	public String getDstCodeStr() {
		return dstCodeStr;
	}

	public void setDstCodeStr(String dstCodeStr) {
		this.dstCodeStr = dstCodeStr;
	}

	public String getDepCodeStr() {
		return depCodeStr;
	}

	public void setDepCodeStr(String depCodeStr) {
		this.depCodeStr = depCodeStr;
	}

	public String getDepNameStr() {
		return depNameStr;
	}

	public void setDepNameStr(String depNameStr) {
		this.depNameStr = depNameStr;
	}

	public String getDstNameStr() {
		return dstNameStr;
	}

	public void setDstNameStr(String dstNameStr) {
		this.dstNameStr = dstNameStr;
	}

	public boolean isWifiOn() {
		return isWifiOn;
	}

	public void setWifiOn(boolean isWifiOn) {
		this.isWifiOn = isWifiOn;
	}

	public boolean isHasNoticeWifiOff() {
		return hasNoticeWifiOff;
	}

	public void setHasNoticeWifiOff(boolean hasNoticeWifiOff) {
		this.hasNoticeWifiOff = hasNoticeWifiOff;
	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			// Three fragments are sent for each load, and only the first one that holds a price is
			// kept because of priceFound.
			synchronized (lock) {
				if (priceFound) {
					return;
				}
				Log.e(TAG, "执行showSource");
				sb = new StringBuffer(html);
				if(!TextUtils.isEmpty(sb)){
					// The selected day's cell is marked class="on"; its price lies between the
					// next "<br>" and "</font>".
					int index = sb.indexOf("class=\"on\"");
					int endindex = sb.indexOf("</font>", index);
					int startindex = sb.indexOf("<br>", index) + 4;

					if (index > 0 && startindex > 0) {
						lastPrice = sb.substring(startindex, endindex);
						if (lastPrice.equals("没有航班") || lastPrice.equals("已售完")
								|| lastPrice.equals("-")) {
							// "-" is shown as no flight; the other two status texts are shown as
							// they are.
							if (lastPrice.equals("-")) {
								lastPrice = "没有航班";
								priceStr = "没有航班";
							} else
								priceStr = lastPrice;
						} else {
							// Drops the leading character before the number, so "¥480" becomes
							// "480" and priceStr reads "机票价格:480元".
							lastPrice = lastPrice.substring(1);
							priceStr = "机票价格:" + lastPrice + "元";
						}
						try {
							parserWebStr(sb.toString());
						} catch (XmlPullParserException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						priceFound = true;
						// Wakes onPageFinished, which may be waiting on lock for up to 3 seconds.
						lock.notifyAll();
					} else {
						// Not marked found, so a later fragment of the same load can still
						// succeed.
						priceStr = Constants.CLASSONNOTFOUND;
					}
				} else {
					priceStr = getResources().getString(R.string.error_empty);
				}
			}
		}
	}
	
	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 只在WebView内部加载本站的https网址
			if (url.startsWith(SITE)) {
				view.loadUrl(url);
			}
			return true;
		}
	
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	
		@Override
		public void onPageFinished(WebView view, String url) {
			long endTimeStamp = System.currentTimeMillis();
			
			// 可执行多段,执行多段js
			if ((endTimeStamp - startTimeStamp) > 1000) {
				Log.e(TRACE, "time=" + (endTimeStamp - startTimeStamp));
				// The page's div elements 32, 33 and 35 are each passed to showSource, and the
				// first one that yields a price wins.
				view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('div')[32].innerHTML);");
				view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('div')[33].innerHTML);");
				view.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('div')[35].innerHTML);");
	
				// 在这里wait阻塞主线程
				synchronized (lock) {
					try {
						if (!priceFound) {
							// wait releases the lock, so showSource can run on the bridge thread
							// meanwhile; after 3 seconds the code goes on with whatever priceStr
							// holds.
							lock.wait(3000);
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
				Log.e(TAG, "priceStr=" + priceStr);
				// The result is a failure unless a price text exists and the strip holds exactly
				// one day and one price per parse step.
				if (TextUtils.isEmpty(priceStr)
						|| arrayListDateAndPrice.size() != 2 * Constants.PRICE_PARSER_TIMES
						|| Constants.CLASSONNOTFOUND.equals(priceStr)) {
					Log.e(TRACE, "数组为空");
					setNetworkErrorBroadcast();
				} else {
					// 主界面查询发送的广播
					Intent intent = new Intent(Constants.QUERY_FINISH);
					intent.putExtra(Constants.PRICESTRING, priceStr);
					intent.putExtra(Constants.MAX_MIN_PRICE, maxAndMin);
					intent.putIntegerArrayListExtra(Constants.DATE_AND_PRICE,
							arrayListDateAndPrice);
					sendBroadcast(intent);

					// 轮询中价格有变化时检查是否需要提醒
					if (!TextUtils.isEmpty(originalPriceInfoStrArray[0])
							&& originalPriceInfoStrArray[0].equals(depCodeStr)
							&& originalPriceInfoStrArray[1].equals(dstCodeStr)
							&& originalPriceInfoStrArray[4].equals(dateStr)
							&& !originalPriceInfoStrArray[5].equals(lastPrice)) {
						int tempPrice = 0;
						int originalPrice = 0;
						try {
							// A non-numeric current price such as no flight becomes 0, which is
							// never above MINPRICE, so it raises no alert.
							tempPrice = Integer.parseInt(lastPrice);
						} catch (NumberFormatException e) {
							tempPrice = 0;
						}
						try {
							originalPrice = Integer.parseInt(originalPriceInfoStrArray[5]);
						} catch (NumberFormatException e) {
							// A saved price that is not numeric (for example no flight) alerts on
							// any change.
							playSound();
							return;
						}

						// With 500 saved, 450 alerts; 80 does not, since it is not above 90.
						if (tempPrice < originalPrice
								&& tempPrice > MINPRICE) {
							playSound();
						}
					}
	
				}
	
			} else {
				Log.e(TRACE, "时间过短,time=" + (endTimeStamp - startTimeStamp));
				// A load finishing within one second of its start is reported as a network error.
				setNetworkErrorBroadcast();
			}
			super.onPageFinished(view, url);
		}
	}

	public int getTempQueryFrequency() {
		Log.e(TAG, "getTempQueryFrequency=" + tempQueryFrequency);
		return tempQueryFrequency;
	}

	public void setTempQueryFrequency(int tempQueryFrequency) {
		Log.e(TAG, "setTempQueryFrequency=" + tempQueryFrequency);
		this.tempQueryFrequency = tempQueryFrequency;
	}
}

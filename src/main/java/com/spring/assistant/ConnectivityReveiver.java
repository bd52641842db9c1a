/*
 * Pauses and resumes the PollingService's price queries as connectivity changes. On Wi-Fi it
 * restores a saved query frequency and restarts querying; on anything else it saves the current
 * frequency once and sets it to -1.
 */
package com.spring.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 作用：处理wifi变化的通知
 *
 */
public class ConnectivityReveiver extends BroadcastReceiver {

	private PollingService pollingService;
	
	public ConnectivityReveiver(PollingService pollingService) {
		this.pollingService = pollingService;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		/**
		 * 广播，处理网络变化
		 */
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = manager.getActiveNetworkInfo();
		// Matches only when the active network's type name is exactly "WIFI"; no network or any
		// other type takes the else branch.
		if (mNetworkInfo != null
				&& mNetworkInfo.getTypeName().equals("WIFI")) {
			// 开启询价
			Log.e("Service", mNetworkInfo.getTypeName());
			pollingService.setWifiOn(true);

			int tempQueryFrequency = pollingService.getTempQueryFrequency();
			// 启动询价
			if (tempQueryFrequency != 0) {
				Log.e("Service", "开启询价");
				pollingService.setQueryFrequency(tempQueryFrequency);
				pollingService.setTempQueryFrequency(0);
				pollingService.runQueryRunnable();
			}
		} else {
			if (mNetworkInfo != null) {
				Log.e("Service", mNetworkInfo.getTypeName());
			}
			Log.e("Service", "networkInfo为空");
			// 关闭询价
			// 临时保存查询频率,只在wifi断开时保存一次
			if (pollingService.isWifiOn()) {
				pollingService.setTempQueryFrequency(pollingService
						.getQueryFrequency());
			}
			pollingService.setWifiOn(false);
			pollingService.setQueryFrequency(-1);
		}

	}
}

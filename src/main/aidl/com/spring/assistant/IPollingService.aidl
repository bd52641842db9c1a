package com.spring.assistant;

interface IPollingService {
	void pollingServiceQueryPrice(String depCodeStr, String dstCodeStr, String depNameStr,
			String dstNameStr, String dateStr, int frequency);

	void pollingServiceSetAlarm(int frequency);

	String[] pollingServiceSetTempData(String depNameStr, String dstNameStr, String dateStr);
}

/*
 * Shared keys and codes that connect the activities, the polling service and the connectivity
 * receiver: intent extra names, broadcast actions, request and result codes, and the package name
 * used to match process names.
 */
package com.spring.assistant;

/**
 * 作用：系统常量类
 *
 */

public class Constants {
	/**
	 * 系统默认值
	 */
	public final static String WIFION = "wifion";
	public final static String WIFIOFF = "wifioff";
	public final static String QUERY_NETWORKERROR = "querynetworkerror";
	/**
	 * MessageBoxActivity compares process names against this, alone for the main process and with
	 * ":priceQueryProcess" appended for the service process.
	 */
	public final static String PACKAGE_NAME = "com.spring.assistant";
	/**
	 * Broadcast action sent by MessageBoxActivity when it closes while the main process is
	 * running.
	 */
	public static final String CLOSE_NOTICE = "com.example.vortex.close_notice";
	/**
	 * 表示价格解析的次数
	 */
	public static final int PRICE_PARSER_TIMES = 9;
	/**
	 * cityselectactivity返回数据需要
	 */
	public static final int CITYSELECT_FAIL_RESULTCODE = 0;
	/**
	 * Also used by DatePickerActivity as its success result code.
	 */
	public static final int CITYSELECT_SUCC_RESULTCODE = 1;
	/**
	 * Request codes 1, 2 and 3 stay distinct so results from the city and date pickers can be told
	 * apart.
	 */
	public static final int CITYSELECT_DEP_REQUESTCODE = 1;
	public static final int CITYSELECT_DST_REQUESTCODE = 2;
	
	public static final String RESULT_STRING_CODE = "resultStrCode";
	public static final String RESULT_STRING_NAME = "resultStrName";
	public static final String RESULT_STRING_ENG_NAME = "resultStrEngName";
	
	/**
	 * 日期选择
	 */
	public static final int DATEPICK_REQUESTCODE = 3;
	public static final String DATE_STRING = "dateString";
	/**
	 * Extra holding a list of year, month (0 to 11) and day, read and written by
	 * DatePickerActivity.
	 */
	public static final String DATE_ARRAYLIST = "dateArrayList";
    
	/**
	 * messageBox传递数据时使用
	 */
	public static final String NOTICE_DATE = "noticedate";
	/**
	 * MessageBoxActivity renders this extra as HTML.
	 */
	public static final String PRICESTRING = "pricestring";
	public static final String DEPATURE = "noticedepature";
	public static final String DESTINATION ="noticedestination";
	public static final String DATE_AND_PRICE = "arraylistDateAndPrice";

	public static final String NOTICEWIFIOFFAGAIN = "noticewifioffagain";
	public final static String CLASSONNOTFOUND = "异常:没有找到class-on";
	public static final String QUERY_FINISH = "com.example.vortex.query_finish";
	public static final String MAX_MIN_PRICE = "max&minPrice";
	
	/**
	 * 发布者id
	 */
	public static final String PUBLISHER_ID = "YOUR_PUBLISHER_ID";


}

/*
 * Turns a timestamp string into a day label. It compares the first ten characters with today's,
 * yesterday's and the day before yesterday's dates in yyyy-MM-dd form, returns the matching
 * Chinese word, and otherwise returns the date part unchanged.
 */
package com.mirevik.xiaowei.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateCompare {
	public static SimpleDateFormat dateformat0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
	
	public static String getDateCompare(String time){
		String timedate = time.substring(0,10);
		Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        Calendar calendar3 = Calendar.getInstance();
        calendar2.add(Calendar.DATE, -1);
        calendar3.add(Calendar.DATE, -2);
        String today = dateformat1.format(calendar1.getTime());
        String yesterday = dateformat1.format(calendar2.getTime());
        String theDayBeforeYesterday = dateformat1.format(calendar3.getTime());
        // Takes the yyyy-MM-dd part; an input shorter than ten characters throws
        // StringIndexOutOfBoundsException.
        String logdate = time.substring(0,10);
        // Comparison is by exact text, so the input's date part must use the same zero-padded
        // yyyy-MM-dd form.
        if (logdate.equals(today)) {
        	logdate = "今天";
       	} else if (logdate.equals(yesterday)) {
       		logdate = "昨天";
       	} else if (logdate.equals(theDayBeforeYesterday)) {
       		logdate = "前天";
       	}
		
		return logdate;
	}
}

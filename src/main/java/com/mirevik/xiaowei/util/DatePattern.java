/*
 * Names date and time pattern strings in SimpleDateFormat syntax; getFormat returns the pattern
 * stored with each constant.
 */
package com.mirevik.xiaowei.util;

public enum DatePattern {
	
	/** 长日期时间 */
	LongDate("yyyy-MM-dd HH:mm:ss"),
	/** 短日期 */
	ShortDate("yyyy-MM-dd"),
	/** 短时间 */
	ShortTime("HH:mm:ss"),
	
	/**
	 * Compact forms without separators, 14, 8 and 6 characters long.
	 */
	YYYYMMDDHHMMSS("yyyyMMddHHmmss"),
	YYYYMMDD("yyyyMMdd"),
	HHMMSS("HHmmss");
	
	private String format;
	
	private DatePattern(String format) {
		this.format = format;
	}

	public String getFormat() {
		return format;
	}
}

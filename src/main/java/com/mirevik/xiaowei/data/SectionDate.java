/*
 * Plain holder for one album day group: the day as text, the same day as a Date, and its item
 * count. Each has a getter and setter, and none is validated.
 */
package com.mirevik.xiaowei.data;

import java.util.Date;

/**
 * 相册中一天的分组：日期("yyyy-MM-dd")及当天的条目数。
 */
public class SectionDate {
	private String stringDate;
	private Date date;
	private int count;

	public String getStringDate() {
		return stringDate;
	}

	public void setStringDate(String stringDate) {
		this.stringDate = stringDate;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

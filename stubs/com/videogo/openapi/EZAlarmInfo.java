/*
 * Stand-in for the camera SDK, which cannot be had: one alarm a camera raised.
 */
package com.videogo.openapi;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EZAlarmInfo {

	private final String alarmId;
	private final int alarmType;
	private final Calendar startTime;
	private final String picUrl;

	public EZAlarmInfo(String alarmId, int alarmType, Calendar startTime, String picUrl) {
		this.alarmId = alarmId;
		this.alarmType = alarmType;
		this.startTime = (Calendar) startTime.clone();
		this.picUrl = picUrl;
	}

	public String getAlarmId() {
		return alarmId;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public String getAlarmPicUrl() {
		return picUrl;
	}

	public Calendar getStartTime() {
		return startTime;
	}

	/** The start time as "yyyy-MM-dd HH:mm:ss". */
	public String getAlarmStartTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(startTime.getTime());
	}
}

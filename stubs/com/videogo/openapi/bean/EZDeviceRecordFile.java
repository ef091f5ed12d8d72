/*
 * Stand-in for the camera SDK, which cannot be had: one recording on a camera's memory card.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {

	private Calendar startTime;
	private Calendar stopTime;

	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	public Calendar getStopTime() {
		return stopTime;
	}

	public void setStopTime(Calendar stopTime) {
		this.stopTime = stopTime;
	}
}

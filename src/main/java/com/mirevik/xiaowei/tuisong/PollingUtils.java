/*
 * Schedules a service through AlarmManager. startPollingService sets one RTC_WAKEUP alarm, either
 * now or one INTERVAL later, and stopPollingService cancels the alarm and stops the service. Both
 * build the same PendingIntent from class and action, which lets cancel find the alarm that was
 * set earlier.
 */
package com.mirevik.xiaowei.tuisong;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * 用闹钟定时启动轮询服务。每次只排一次，服务每次运行后再排下一次。
 */
public class PollingUtils {

	/** 两次轮询的间隔(毫秒) */
	public static final long INTERVAL = 60 * 1000;

	private static PendingIntent pendingIntent(Context context, Class<?> cls, String action) {
		Intent intent = new Intent(context, cls).setAction(action);
		// With request code 0 and FLAG_UPDATE_CURRENT there is one pending intent per class and
		// action, so scheduling again replaces the earlier alarm instead of adding one.
		return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** first 为 true 时立即轮询，否则间隔之后 */
	public static void startPollingService(Context context, Class<?> cls, String action, boolean first) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// With first false the alarm fires 60,000 ms from now.
		long triggerAt = System.currentTimeMillis() + (first ? 0 : INTERVAL);
		manager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent(context, cls, action));
	}

	public static void stopPollingService(Context context, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent(context, cls, action));
		context.stopService(new Intent(context, cls).setAction(action));
	}
}

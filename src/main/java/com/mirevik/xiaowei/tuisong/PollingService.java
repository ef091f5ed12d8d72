/*
 * Each start of the service runs a background thread that first reloads the notification
 * preferences. It then copies the stored camera list and, if the list is not empty, launches a
 * task. For each camera, the task asks EZOpenSDK for alarms since that camera's stored sync time,
 * saves every alarm as a LogData row and moves the sync time past the newest alarm. The thread
 * then asks PollingUtils to schedule the next start. When the task finds alarms, it sends an
 * update broadcast and may post a status-bar notification. isNotify, isSound, mEZOpenSDK and
 * mNotification are fields shared between the thread, the task and showNotification.
 */
package com.mirevik.xiaowei.tuisong;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.baojingxiaoxi.BaojingxiaoxiActivity;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.util.NetworkUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.EZOpenSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PollingService extends Service {

	/**
	 * Action string passed back to PollingUtils when the service reschedules itself.
	 */
	public static final String ACTION = "com.mirevik.service.PollingService";
	private NotificationManager mManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Builds the notification template before any start request, because showNotification
		// copies its icon and ticker.
		initNotifiManager();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Every start request gets a new thread, so the SDK and database work stay off the main
		// thread.
		new PollingThread().start();
	}

	private EZOpenSDK mEZOpenSDK = null;
	private Notification mNotification;
	private void initNotifiManager() {
		mManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification = new Notification();
		mNotification.icon = R.drawable.icon;
		mNotification.tickerText = "活动检测消息";
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		// These defaults and flags last only until the first notification is built, which replaces
		// mNotification.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
	}

	/**
	 * Reloaded from preferences on each poll; both default to true.
	 */
	boolean isNotify = true;
	boolean isSound = true;

	private void showNotification(int alarmNum) {

		// The broadcast goes out whenever there are alarms. The status-bar notification is shown
		// only while push is on and the app is in the background.
		if (alarmNum > 0) { // 通知主界面更新报警数量
			Intent intent = new Intent();
			intent.setAction("com.mirevik.xiaowei.update");
			sendBroadcast(intent);

			if (isNotify && isBackground(this)) { // 在后台再发通知
				mNotification.when = System.currentTimeMillis();
				Intent i = new Intent(this, BaojingxiaoxiActivity.class);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across polls.
				// Tapping the notification opens BaojingxiaoxiActivity.
				PendingIntent pendingIntent = PendingIntent.getActivity(this,
						0, i, PendingIntent.FLAG_UPDATE_CURRENT);
				// After this line mNotification holds the built notification, so the next round
				// reuses its icon and ticker.
				mNotification = new Notification.Builder(this).setSmallIcon(mNotification.icon)
						.setTicker(mNotification.tickerText).setWhen(mNotification.when).setAutoCancel(true)
						.setContentTitle(getResources().getString(R.string.app_name))
						.setContentText("收到" + alarmNum + "条报警消息!").setContentIntent(pendingIntent).build();
				// Replaces the builder's defaults: with sound on, lights and sound are used; with
				// sound off, vibrate and lights.
				if (isSound) // 通知声
					mNotification.defaults = Notification.DEFAULT_LIGHTS
							| Notification.DEFAULT_SOUND;
				else
					mNotification.defaults = Notification.DEFAULT_VIBRATE
							| Notification.DEFAULT_LIGHTS;
				// Uses id 0 every time, so a new notification replaces the previous one instead of
				// stacking.
				mManager.notify(0, mNotification);
			}
		}
	}

	/**
	 * 根据context 判断当前应用处于前台还是后台
	 * 
	 * @param context
	 * @return true 后台 false 前台
	 */
	public static boolean isBackground(Context context) {

		// If no process matches the package name, the app is reported as being in the foreground.
		boolean isBackground = false;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();

		for (RunningAppProcessInfo appProcess : appProcesses) {

			if (appProcess.processName.equals(context.getPackageName())) {
				Log.i(context.getPackageName(), "此appimportace ="
						+ appProcess.importance + ",context.getClass().getName()="
						+ context.getClass().getName());
				// Any importance other than IMPORTANCE_FOREGROUND counts as background.
				if (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					Log.i(context.getPackageName(),
							"处于后台" + appProcess.processName);
					isBackground = true;
				} else {
					Log.i(context.getPackageName(),
							"处于前台" + appProcess.processName);
					isBackground = false;
				}
				break;
			}
		}

		return isBackground;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}

	class PollingThread extends Thread {
		@Override
		public void run() {
			System.out.println("Polling...");
			// The SDK instance is fetched once and then read by the alarm task.
			if (mEZOpenSDK == null) {
				mEZOpenSDK = EZOpenSDK.getInstance();
			}

			// 获取是否通知
			SharedPreferences pre = getSharedPreferences(
					XiaoweiApplication.APP_SHARE, Context.MODE_PRIVATE);
			isNotify = pre.getBoolean("xiaoxituisong", true);
			isSound = pre.getBoolean("msgnoticesound", true);

			List<CameraData> cameraDatas = new ArrayList<CameraData>();
			try {
				// The camera entries are copied into a new list that the task keeps for its whole
				// run.
				Object[] objs = CameraData.getCameraDataList().toArray();
				for (int i = 0; i < objs.length; i++) {
					cameraDatas.add((CameraData) objs[i]);
				}
				if (cameraDatas.size() > 0) { // 萤石云
					new GetAlarmMessageTask(cameraDatas)
							.execute(new String[] {});
				}
			} catch (Exception e) {
			}

			System.out.println("New message!");
			// Rescheduling happens whatever the outcome, since the exception is caught above. It
			// does not wait for the task, which runs on its own.
			PollingUtils.startPollingService(PollingService.this,
					PollingService.class, ACTION,false);

		}
	}

	public SimpleDateFormat dateformat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	private class GetAlarmMessageTask extends AsyncTask<String, Void, Integer> {

		private int mErrorCode = 0;
		/**
		 * Alarm count summed over every camera in this run.
		 */
		private int alarmNum = 0;
		/** Each task formats with its own, since SimpleDateFormat is not thread-safe. */
		private final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		/**
		 * Captured once when the task is created, so every row saved in one run carries the same
		 * storage time.
		 */
		private String storageTime = dateformat.format(Calendar.getInstance()
				.getTime());

		private List<CameraData> cameraDatas;

		public GetAlarmMessageTask(List<CameraData> cameraDatas) {
			this.cameraDatas = cameraDatas;
		}

		private void qryAlarmList(CameraData cameraData) {
			Calendar mStartTime = Calendar.getInstance();
			try {
				// If the sync time does not parse, the start stays at the current moment, so the
				// query covers almost no time.
				mStartTime.setTime(dateformat.parse(cameraData.getSyncTime()));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			Calendar mEndTime = Calendar.getInstance();
			try {
				// Fetches up to 1000 alarms on page 0, from the sync time until now.
				List<EZAlarmInfo> result = mEZOpenSDK.getAlarmList(
						cameraData.getCameraID(), 0, 1000, mStartTime, mEndTime);

				if (result != null) {
					alarmNum += result.size();

					String lastTime = null;

					// Walks the result from last to first, so rows are saved in reverse of the
					// returned order.
					for (int i = result.size() - 1; i > -1; i--) {
						EZAlarmInfo alarmData = result.get(i);
						LogData logData = new LogData();
						logData.setDeviceID(cameraData.getCameraID());
						logData.setDeviceName(cameraData.getCameraName());
						logData.setDeviceType(DataDefines.DeviceType.AlarmBox);
						logData.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
						// Type 10000 maps to ActivityDetection and 10002 to HumanInduction; any
						// other type leaves the log type unset.
						if (alarmData.getAlarmType() == 10000) {
							logData.setLogType(DataDefines.LogType.ActivityDetection);
						} else if (alarmData.getAlarmType() == 10002) {
							logData.setLogType(DataDefines.LogType.HumanInduction);
						}
						logData.setReadStatus(DataDefines.ReadStatus.NotRead);
						logData.setSourceID(alarmData.getAlarmId());
						logData.setUrl(alarmData.getAlarmPicUrl());
						logData.setUrlType(DataDefines.UrlType.WebUrl);
						logData.setOccurTime(alarmData.getAlarmStartTime());
						logData.setStorageTime(storageTime);
						logData.saveToDB();

						if (lastTime == null) {
							lastTime = alarmData.getAlarmStartTime();
						} else {
							// For zero-padded yyyy-MM-dd HH:mm:ss strings, which the parse below
							// expects, string order equals time order, so lastTime ends up as the
							// newest alarm.
							if (lastTime.compareTo(alarmData.getAlarmStartTime()) < 0) {
								lastTime = alarmData.getAlarmStartTime();
							}
						}
					}

					if (lastTime != null) {
						try {
							// Adds one second, so the next poll starts after the newest alarm. For
							// example, a newest alarm at 12:00:05 is stored as 12:00:06, and that
							// alarm is not fetched again.
							lastTime = dateformat.format(new Date(dateformat
									.parse(lastTime).getTime() + 1000));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The sync time changes only when at least one alarm came back.
						CameraData.updateSyncTime(cameraData.getCameraID(),
								DataDefines.VideoDeviceFactory.Yingshi, lastTime);
					}

				}
			} catch (BaseException e) {
				e.printStackTrace();
				// Records the SDK's error code. Both catches stay inside this method, so the loop
				// still goes on to the next camera.
				mErrorCode = e.getErrorCode();
				Log.d(mErrorCode + "", "");
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Integer doInBackground(String... params) {
			// 检测网络
			if (!NetworkUtil.getInstance().isNetworkAvailable(PollingService.this)) {
				// Without a network the task returns 0, so no broadcast or notification follows.
				mErrorCode = 20006;
				return 0;
			}

			for (CameraData cameraData : cameraDatas) {
				qryAlarmList(cameraData);
			}

			return alarmNum;
		}

		@Override
		protected void onPostExecute(Integer alarmCount) {
			System.out.println("New message====" + alarmCount);
			// alarmCount is the value returned by doInBackground, which equals alarmNum.
			if (alarmCount > 0) { // 有新报警信息消息
				// 发通知
				showNotification(alarmNum);
			}
		}

		@SuppressWarnings("unused")
		protected void onError(int errorCode) {
		}

		@SuppressWarnings("unused")
		private void showError(CharSequence error) {
		}
	}
}

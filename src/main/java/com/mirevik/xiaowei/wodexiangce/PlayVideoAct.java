/*
 * Plays one recorded clip described by a LogData extra, with a header, a play/pause and
 * full-screen control bar, and a seek bar measured in whole seconds of the clip's stored length.
 * Once the player is prepared, playback starts and a position thread posts the current position in
 * milliseconds to the UI handler once a second; the handler moves the seek bar and the time label
 * unless the user is dragging. A MyTimerTask on a fixed-rate Timer shares its monitor and
 * condition flag with that thread: each tick waits while the flag is false, and the flag is reset
 * once playback stops. Dragging the seek bar pauses playback, then seeks and restarts playback and
 * the position thread. Completion closes the screen a second later.
 */
package com.mirevik.xiaowei.wodexiangce;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.data.LogData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;

public class PlayVideoAct extends Activity implements View.OnClickListener,
		MediaPlayer.OnCompletionListener, View.OnTouchListener, MediaPlayer.OnPreparedListener {

	private RelativeLayout rl_control, rl_video_head;

	private FullScreenVideoView video_view = null;
	private TextView tv_xc_video_title, tv_current_time, tv_whenlong;
	private ImageView iv_xc_video_back, iv_xc_video_download,
			iv_xc_video_delete, iv_video_start_or_stop, iv_quanping;
	private int currentPosition;

	private SeekBar seekbar_video;

	/**
	 * True while the user drags the seek bar; the handler skips its updates then so they don't
	 * fight the drag.
	 */
	private boolean isTouchProgress;
	private int screenWidth;
	private float moveStep = 0;
	/**
	 * duration is the player's length in milliseconds; time is the clip length in whole seconds,
	 * parsed from the stored time, and is also the seek bar maximum.
	 */
	private int duration, currentProgress, time;
	private LogData data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_play_video);

		// The title, length label, URL and progress arithmetic all come from this extra.
		data = (LogData) getIntent().getSerializableExtra("data");
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		initView();
		initData();
	}

	private void initData() {
		if (isPortrait()) {
			rl_video_head.setBackgroundColor(getResources().getColor(
					R.color.green_video));
		} else {
			rl_video_head.setBackgroundColor(getResources().getColor(
					R.color.transparent_little));
		}

		tv_xc_video_title.setText(data.getOccurTime());
		tv_whenlong.setText(data.getStorageTime());

		video_view.setVideoPath(data.getUrl());
		video_view.requestFocus();
		// Seek bar units are seconds: a stored time of 00:01:30 gives 90, so the bar runs from 0
		// to 90.
		time = totalSeconds("00:00:00", data.getStorageTime());
		seekbar_video.setMax(time);
		seekbar_video.setProgress(0);

		// Pixels per second of clip, scaled to 80% of the width: a 1080-pixel screen and a
		// 90-second clip give 1080 / 90 * 0.8 = 9.6.
		moveStep = (float) ((float) screenWidth / time * 0.8);

	}

	private void initView() {
		iv_xc_video_back = (ImageView) this.findViewById(R.id.iv_xc_video_back);
		iv_xc_video_download = (ImageView) this
				.findViewById(R.id.iv_xc_video_download);
		iv_xc_video_delete = (ImageView) this
				.findViewById(R.id.iv_xc_video_delete);
		iv_video_start_or_stop = (ImageView) this
				.findViewById(R.id.iv_video_start_or_stop);
		iv_quanping = (ImageView) this.findViewById(R.id.iv_quanping);
		tv_xc_video_title = (TextView) this.findViewById(R.id.tv_xc_video_title);

		tv_current_time = (TextView) this.findViewById(R.id.tv_current_time);
		tv_whenlong = (TextView) this.findViewById(R.id.tv_whenlong);

		video_view = (FullScreenVideoView) this.findViewById(R.id.video_view);
		seekbar_video = (SeekBar) this.findViewById(R.id.seekbar_video);

		rl_control = (RelativeLayout) this.findViewById(R.id.rl_control);
		rl_video_head = (RelativeLayout) this.findViewById(R.id.rl_video_head);

		iv_xc_video_back.setOnClickListener(this);
		iv_xc_video_download.setOnClickListener(this);
		iv_xc_video_delete.setOnClickListener(this);
		iv_quanping.setOnClickListener(this);
		iv_video_start_or_stop.setOnClickListener(this);

		video_view.setOnCompletionListener(this);
		video_view.setOnTouchListener(this);
		video_view.setOnPreparedListener(this);

		seekbar_video.setOnSeekBarChangeListener(new seekBarListener());

	}

	private TimerTask finishTask = new TimerTask() {

		@Override
		public void run() {
			finish();
			finishTask.cancel();
		}

	};

	@Override
	public void onCompletion(MediaPlayer player) {
		// Stops further Timer ticks. finishTask then runs on a daemon timer thread one second
		// later.
		task.cancel();
		Timer t = new Timer(true);
		t.schedule(finishTask, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_xc_video_back:
			if (isPortrait()) {
				finish();
			} else {
				// In landscape, back first returns to portrait instead of leaving.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			break;
		case R.id.iv_video_start_or_stop:
			setVideoStartOrStop();
			break;
		case R.id.iv_quanping:
			if (isPortrait()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				// The header colour follows the orientation being requested, matching what
				// initData sets for that orientation.
				rl_video_head.setBackgroundColor(getResources().getColor(
						R.color.transparent_little));

			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				rl_video_head.setBackgroundColor(getResources().getColor(
						R.color.green_video));
			}

			break;

		}

	}

	private void setVideoStartOrStop() {
		// Resuming also calls resumeTask, because the position thread leaves its loop once
		// playback stops.
		if (video_view.isPlaying()) {
			video_view.pause();
			//设置视频播放按钮背景
			iv_video_start_or_stop
					.setImageResource(R.drawable.baojingxiaoxi_kaishibofang);
		} else {
			video_view.requestFocus();
			video_view.start();
			iv_video_start_or_stop
					.setImageResource(R.drawable.baojingxiaoxi_zantingbofang);
			resumeTask();
		}
	}

	/** After a pause the position thread may have ended; a resume starts it again. */
	private void resumeTask() {
		// task is null until onPrepared, so before preparation this does nothing.
		if (task != null && !positionThread.isAlive()) {
			setTask();
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.video_view:

			// Only landscape hides the header together with the controls; in portrait the header
			// stays.
			if (!isPortrait()) {

				if (rl_video_head.getVisibility() == View.VISIBLE) {
					rl_video_head.setVisibility(View.GONE);
				} else {
					rl_video_head.setVisibility(View.VISIBLE);
				}
			}
			if (rl_control.getVisibility() == View.VISIBLE) {
				rl_control.setVisibility(View.GONE);
			} else {
				rl_control.setVisibility(View.VISIBLE);
			}

			break;
		}
		// Returning false leaves the touch event unconsumed.
		return false;
	}

	/** 判断当前方向 */
	private boolean isPortrait() {
		// Any orientation other than landscape, including undefined, counts as portrait.
		boolean portrait = true;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			portrait = false;
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			portrait = true;
		}
		return portrait;
	}

	protected void onSaveInstanceState(Bundle outState) {
		// Stores the playback position in milliseconds so that onRestoreInstanceState can seek
		// back to it when the activity is recreated.
		outState.putLong("time", video_view.getCurrentPosition());
		super.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		video_view.seekTo((int) savedInstanceState.getLong("time"));
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.i("txq", "预加载完毕");
		// 取得视频的长度(单位为毫秒)
		duration = video_view.getDuration();
		// 播放
		video_view.start();
		iv_video_start_or_stop
		.setImageResource(R.drawable.baojingxiaoxi_zantingbofang);

		// The Timer and the position thread start only here, after the player knows its length.
		task = new MyTimerTask();
		timer = new Timer();
		timer.scheduleAtFixedRate(task, 0, 1000);
		setTask();

	}

	class MyTimerTask extends TimerTask {

		/** 是否运行 */
		public volatile boolean condition = false;

		public MyTimerTask() {
			super();
		}

		@Override
		public void run() {
			// The Timer thread waits on this task's monitor while condition is false. The position
			// thread sets it true and notifies each second, and sets it false when playback stops,
			// so later ticks wait again.
			synchronized (this) {
				// 线程等待
				while (!condition) {
					try {
						// wait releases the monitor, so the position thread can enter its
						// synchronized block.
						wait();
					} catch (InterruptedException e) {
						// 清除中断状态
						Thread.interrupted();
					}
				}
			}

		}
	}

	private MyTimerTask task;
	private Timer timer;
	private Thread positionThread;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer ends with the screen; its task is woken so its thread can stop.
		if (task != null) {
			timer.cancel();
			// notifyAll needs the monitor held. Setting condition first lets the waiting Timer
			// thread leave its loop.
			synchronized (task) {
				task.condition = true;
				task.notifyAll();
			}
		}
	}
	/**
	 * Created on the main thread while the activity is built, so handleMessage runs there and may
	 * touch views; arg1 carries the position in milliseconds.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Log.i("aaa", "handler isTouchProgress=" + isTouchProgress);
			if (!isTouchProgress) {
				// For example, arg1 45000 with a 90-second clip gives progress 45 and the label
				// 00:00:45.
				seekbar_video.setProgress(getCurrProgress(msg.arg1 + ""));
				tv_current_time.setText(longParseString(Long.parseLong(msg.arg1 + "")));
			}

		}

	};

	private void setTask() {
		positionThread = new Thread() {
			public void run() {
				Log.i("txq", "while==" + video_view.isPlaying());
				// Loops only while playing, so a pause, a seek-bar drag or completion ends the
				// thread; resumeTask starts a new one.
				while (video_view.isPlaying()) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// This is the same monitor MyTimerTask.run waits on.
					synchronized (task) {
						Log.i("txq", "while开始");
						task.condition = true;
						Message msg = new Message();
						msg.arg1 = video_view.getCurrentPosition();
						handler.sendMessage(msg);
						task.notifyAll();
					}

				}

				// Back to false, so the next Timer tick waits again.
				task.condition = false;
				Log.i("txq", "while循环停止");
			}
		};
		positionThread.start();
	}

	/**
	 * 
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return
	 */
	private int totalSeconds(String startTime, String endTime) {
		// Both arguments need three colon-separated numeric fields, or this throws. For example,
		// 00:00:00 to 00:01:30 gives 0*3600 + 1*60 + 30 = 90.
		String[] st = startTime.split(":");
		String[] et = endTime.split(":");
		int st_h = Integer.valueOf(st[0]);
		int st_m = Integer.valueOf(st[1]);
		int st_s = Integer.valueOf(st[2]);

		int et_h = Integer.valueOf(et[0]);
		int et_m = Integer.valueOf(et[1]);
		int et_s = Integer.valueOf(et[2]);

		int totalSeconds = (et_h - st_h) * 3600 + (et_m - st_m) * 60
				+ (et_s - st_s);
		return totalSeconds;
	}

	/**
	 * 
	 * @param progress
	 *            //需要添加的时间秒数
	 * @param startTime
	 *            //添加到什么时间
	 * @return 时间变化
	 */
	private String getCheckTimeBySeconds(int progress, String startTime) {
		String[] st = startTime.split(":");
		int st_h = Integer.valueOf(st[0]);
		int st_m = Integer.valueOf(st[1]);
		int st_s = Integer.valueOf(st[2]);

		// Splits progress into hours, minutes and seconds and adds them to startTime with carries.
		// For example, 65 seconds onto 00:00:58 gives seconds 5 + 58 = 63, shown as 03 with one
		// minute carried, so the result is 00:02:03. Hours are not wrapped.
		int h = progress / 3600;
		int m = (progress % 3600) / 60;
		int s = (progress % 3600) % 60;

		String return_s, return_m;
		if (s + st_s >= 60) {
			int tmpSecond =  (s + st_s) % 60;
			m++;
			return_s = tmpSecond >= 10 ? tmpSecond + "" :"0"+ tmpSecond ;
		} else {
			return_s = s + st_s >= 10 ? (s + st_s) + "" :"0"+ (s + st_s) ;
		}

		if (m + st_m >= 60) {
			int tmpMin =  (m + st_m) % 60;
			h++;
			return_m = tmpMin >= 10 ? tmpMin + "" :"0"+ tmpMin ;
		} else {
			return_m = m + st_m >= 10 ? (m + st_m) + "" : "0"+(m + st_m) ;
		}

		String return_h = st_h+h >= 10 ? (st_h+h)+"" :"0"+ (st_h+h) ;

		return return_h + ":" + return_m + ":" + return_s;
	}

	private class seekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekbar, int progress,
				boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
			isTouchProgress = true;
			video_view.pause();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {

			// Progress is in seconds of the stored length.
			currentProgress = seekbar.getProgress();
			tv_current_time.setText(getCheckTimeBySeconds(currentProgress,"00:00:00"));
			tv_current_time.setText(getCheckTimeBySeconds(currentProgress,"00:00:00"));
			
			Log.i("aaa", "seekbar max=" + seekbar_video.getMax());
			
			// A clip under a second has max 0, and then progress 0.
			Log.i("aaa",
					"视频总时长=" + video_view.getDuration() + ",计算前的拉动进度="
							+ currentProgress + ",计算后的拉动进度="
							+ getSeekTo(currentProgress) +",最终跳转="+(video_view.getDuration()/Math.max(1, seekbar_video.getMax())*currentProgress));
			
			//各种计算后得到的,目前跳转的毫秒
			int targetPosition = (video_view.getDuration()/Math.max(1, seekbar_video.getMax())*currentProgress);

			video_view.seekTo(targetPosition);
			video_view.start();
			isTouchProgress = false;
			// Restarts position updates if the thread ended during the drag's pause.
			resumeTask();

			// Setting condition and notifying release the Timer thread waiting in MyTimerTask.run.
			task.condition = true;
			synchronized (task) {
				task.notify();
			}
		}
	}

	/**
	 * 显示的样式为 hh:mm:ss
	 * 
	 * @param longTime
	 * @return
	 */
	private String longParseString(long longTime) {
		// For example, 3723000 ms is 1 h, 2 min and 3 s, giving 01:02:03. Hours wrap at 24, and
		// each field is zero-padded to two digits.
		long hours = (longTime % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (longTime % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (longTime % (1000 * 60)) / 1000;
		String h = hours + "";
		String m = minutes + "";
		String s = seconds + "";
		if (hours < 10) {
			h = "0" + hours;
		}
		if (minutes < 10) {
			m = "0" + minutes;
		}
		if (seconds < 10) {
			s = "0" + seconds;
		}
		return h + ":" + m + ":" + s;
	}

	/**
	 * @param second
	 *            秒数，按 HH:mm:ss 格式解析后得到毫秒值
	 * @return
	 */
	private long getSeekTo(int second) {

		// The string is parsed with no date, so the result is that time of day on 1 January 1970
		// in the default time zone, as epoch milliseconds; a parse failure returns 0.
		int hours = second / 3600;
		int minutes = (second % 3600) / 60;
		int seconds = (second % 3600) % 60;
		String h = hours + "", m = minutes + "", s = seconds + "";
		if (hours < 10) {
			h = "0" + hours;
		}
		if (minutes < 10) {
			m = "0" + minutes;
		}
		if (seconds < 10) {
			s = "0" + seconds;
		}

		String res = h + ":" + m + ":" + s;
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		long time = 0;
		try {
			time = sdf.parse(res).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * 
	 * @param time
	 * @return 返回动态计算后应该走到的长度
	 */
	private int getCurrProgress(String time) {
		// Both times are parsed with the same format, so the time-zone offset cancels in their
		// difference. For example, a stored time of 00:01:30 and a position of 45000 ms give
		// 00:00:45; the difference is 45 s and 90 - 45 = 45. A parse failure returns -1.
		String changTime = longParseString(Long.parseLong(time));
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		int i = -1;  
		try {
			long curMill = sdf.parse(changTime).getTime();
			long countMill = sdf.parse(data.getStorageTime()).getTime();
			
			long result = (countMill - curMill) / 1000;
			
			i = (int) (this.time - result);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return i;
	}

}

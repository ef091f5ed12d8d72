/*
 * Plays back the stored device recording around an alarm time in an EZPlayer over a 45-second
 * window, with pause and resume, a seek bar, screenshots and local recording to an mp4 file.
 * onCreate builds the views, then initData reads the intent, works out the window and starts
 * playback. Player messages and the activity's own timer ticks both go through mHandler to
 * handleMessage, which drives the state in mStatus. A recording is chosen on click (videoPath),
 * filled chunk by chunk by mLocalRecordCb, confirmed by a player message and closed and logged in
 * stopRemotePlayBackRecord. isLuxiang, mRecordFilePath and mOs carry the recording state between
 * these steps.
 */
package com.mirevik.xiaowei.baojingxiaoxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hik.streamconvert.StreamConvertCB;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LYUUID;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.data.SaveFile;
import com.mirevik.xiaowei.util.AudioPlayUtil;
import com.mirevik.xiaowei.util.MathUtil;
import com.mirevik.xiaowei.wodexiangce.WodexiangceActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Baojingxiaoxi_luxiang_Activity extends Activity implements SurfaceHolder.Callback, Handler.Callback {

	/**
	 * What the timer task sends each second so that the UI update runs in handleMessage on
	 * mHandler's thread rather than on the Timer thread.
	 */
	public static final int MSG_PLAY_UI_UPDATE = 100;
	/**
	 * Playback states held in mStatus; the click listener picks resume, pause or a fresh start
	 * from them, and STATUS_INIT leaves the play button doing nothing.
	 */
	public static final int STATUS_STOP = 2;
	public static final int STATUS_INIT = 0;
	public static final int STATUS_START = 1;
	public static final int STATUS_PLAY = 3;
	public static final int STATUS_PAUSE = 4;
	/**
	 * Length in seconds of the playback window after its start; it is the seek bar maximum and
	 * sets mAlarmStopTime.
	 */
	public static final int ALARM_MAX_DURATION = 45;
	private AudioPlayUtil mAudioPlayUtil = null;
	/*
	 * 播放器
	 */
	private EZPlayer mEZMediaPlayer = null;
	/*
	 * EZOpenSDK 单例模式，提供与播放器，设备相关的API。
	 */
	private EZOpenSDK mEZOpenSDK = null;
	/*
	 * 播放呈现控件
	 */
	private SurfaceHolder mRemotePlayBackSh = null;
	private SurfaceView mRealPlaySv = null;
	private Handler mHandler = null;
	/**
	 * The raw alarm time from the intent, parsed with dateformat0 ("yyyy-MM-dd HH:mm:ss").
	 */
	private String alarmStartTime = null;
	private String cameraId;
	private String cameraName;

	/**
	 * 录像文件信息
	 */
	private EZDeviceRecordFile deviceRecordFile;
	private RelativeLayout shipinjiankong_show_success_layout_port;
	private RelativeLayout shipinjiankong_show_success_layout_land;
	private TextView shipinjiankong_show_success_text_port;
	private TextView shipinjiankong_show_success_text_land;
	private ImageView baojingxiaoxi_luxiang_btn_land;
	private ImageView baojingxiaoxi_tingzhiluxiang_btn_land;
	/**
	 * Posts save_success_runnable, which fades out both success banners three seconds after
	 * show_save_success shows them.
	 */
	private Handler save_success_handler;
	private Runnable save_success_runnable;

	private ImageView luxiang_back_btn;
	private LinearLayout luxiang_layout_port;
	private RelativeLayout luxiang_top_layout_land;
	private RelativeLayout luxiang_top_port;
	private RelativeLayout huifangluxiang_jieping_layout_port;
	private RelativeLayout baojingxiaoxi_luxiang_layout_port;
	private SeekBar luxiang_seekbar;
	private ImageView baojingxiaoxi_luxiang_image_port;
	private ImageView baojingxiaoxi_tingzhiluxiang_image_port;
	private ImageView huifangluxiang_jieping_btn_land;
	private ImageView luxiang_quanping_image;
	private ImageView huifangluxiang_bofang_quanping;
	private ImageView luxiang_kaishibofang_image;
	private RelativeLayout baojingxiaoxi_luxiang_time_layout;
	private TextView baojingxiaoxi_luxiang_time_textview;
	private TextView luxiang_bofangshijian_text;
	private TextView luxiang_zongshijian_text;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Frame taken when the record button is pressed; handleStartRecordSuccess saves it as the
	 * recording's thumbnail.
	 */
	private Bitmap luxiang_bitmap;
	/**
	 * Log entry prepared when recording starts and written to the database only when it stops with
	 * a non-empty file.
	 */
	LogData luxiang_logData;

	public SimpleDateFormat dateformat0 = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Used to show elapsed seconds as HH:mm:ss by adding them to a midnight calendar, so values up
	 * to 23:59:59 show correctly.
	 */
	public SimpleDateFormat dateformat1 = new SimpleDateFormat("HH:mm:ss");

	/**
	 * Set to STATUS_PLAY only by handlePlaySuccess and resumes, to STATUS_STOP by
	 * handlePlayFinish, to STATUS_PAUSE by pausing.
	 */
	private int mStatus = STATUS_INIT;
	private Calendar mStartTime = null;
	private Calendar mEndTime = null;
	/**
	 * Start and end of the playback window; the seek bar, the elapsed label and the end-of-window
	 * check all measure from mAlarmStartTime.
	 */
	private Calendar mAlarmStartTime = null;
	private Calendar mAlarmStopTime = null;

	/**
	 * 记录当前回放的时间
	 */
	private long mPlayTime = 0;

	/**
	 * 是否在录像
	 */
	private boolean isLuxiang = false;

	/**
	 * Locks the orientation and builds the views before initData, because initData writes to the
	 * seek bar and labels and starts playback.
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baojingxiaoxi_luxiang_activity);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		initView();
		initData();
	}

	/**
	 * Finds every view and attaches the one shared click listener; the surface callback registered
	 * last supplies the holder that startRealPlay hands to the player.
	 */
	private void initView() {

		// ==================上面的布局===============================
		luxiang_back_btn = (ImageView) findViewById(R.id.luxiang_back_btn);
		luxiang_back_btn.setOnClickListener(mOnClickListener);
		luxiang_kaishibofang_image = (ImageView) findViewById(R.id.luxiang_kaishibofang_image);
		luxiang_kaishibofang_image.setOnClickListener(mOnClickListener);

		luxiang_top_port = (RelativeLayout) findViewById(R.id.luxiang_top_port);
		luxiang_layout_port = (LinearLayout) findViewById(R.id.luxiang_layout_port);
		luxiang_quanping_image = (ImageView) findViewById(R.id.luxiang_quanping_image);
		luxiang_quanping_image.setOnClickListener(mOnClickListener);
		luxiang_top_layout_land = (RelativeLayout) findViewById(R.id.luxiang_top_layout_land);

		shipinjiankong_show_success_layout_port = (RelativeLayout) findViewById(R.id.shipinjiankong_show_success_layout_port);
		shipinjiankong_show_success_layout_land = (RelativeLayout) findViewById(R.id.shipinjiankong_show_success_layout_land);
		shipinjiankong_show_success_layout_port
				.setOnClickListener(mOnClickListener);
		shipinjiankong_show_success_layout_land
				.setOnClickListener(mOnClickListener);
		shipinjiankong_show_success_text_port = (TextView) findViewById(R.id.shipinjiankong_show_success_text_port);
		shipinjiankong_show_success_text_land = (TextView) findViewById(R.id.shipinjiankong_show_success_text_land);

		// =========================截屏和录像==========
		huifangluxiang_jieping_layout_port = (RelativeLayout) findViewById(R.id.huifangluxiang_jieping_layout_port);
		huifangluxiang_jieping_btn_land = (ImageView) findViewById(R.id.huifangluxiang_jieping_btn_land);
		huifangluxiang_jieping_layout_port
				.setOnClickListener(mOnClickListener);
		huifangluxiang_jieping_btn_land.setOnClickListener(mOnClickListener);

		baojingxiaoxi_luxiang_layout_port = (RelativeLayout) findViewById(R.id.baojingxiaoxi_luxiang_layout_port);
		baojingxiaoxi_luxiang_layout_port.setOnClickListener(mOnClickListener);
		baojingxiaoxi_luxiang_image_port = (ImageView) findViewById(R.id.baojingxiaoxi_luxiang_image_port);
		baojingxiaoxi_tingzhiluxiang_image_port = (ImageView) findViewById(R.id.baojingxiaoxi_tingzhiluxiang_image_port);

		baojingxiaoxi_luxiang_btn_land = (ImageView) findViewById(R.id.baojingxiaoxi_luxiang_btn_land);
		baojingxiaoxi_tingzhiluxiang_btn_land = (ImageView) findViewById(R.id.baojingxiaoxi_tingzhiluxiang_btn_land);
		baojingxiaoxi_luxiang_btn_land.setOnClickListener(mOnClickListener);
		baojingxiaoxi_tingzhiluxiang_btn_land
				.setOnClickListener(mOnClickListener);
		baojingxiaoxi_luxiang_time_layout = (RelativeLayout) findViewById(R.id.baojingxiaoxi_luxiang_time_layout);
		baojingxiaoxi_luxiang_time_textview = (TextView) findViewById(R.id.baojingxiaoxi_luxiang_time_textview);

		// ===============播放全屏键===================
		huifangluxiang_bofang_quanping = (ImageView) findViewById(R.id.huifangluxiang_bofang_quanping);
		huifangluxiang_bofang_quanping.setOnClickListener(mOnClickListener);
		luxiang_seekbar = (SeekBar) findViewById(R.id.luxiang_seekbar);
		luxiang_bofangshijian_text = (TextView) findViewById(R.id.luxiang_bofangshijian_text);
		luxiang_zongshijian_text = (TextView) findViewById(R.id.luxiang_zongshijian_text);

		// ==============Handler===========================
		save_success_handler = new Handler();
		// Fades both success banners out; show_save_success removes any pending run before posting
		// a new one, so each banner restarts its three-second countdown.
		save_success_runnable = new Runnable() {

			@Override
			public void run() {
				setHideAnimation(shipinjiankong_show_success_layout_port, 500);
				setHideAnimation(shipinjiankong_show_success_layout_land, 500);
			}
		};

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 播放呈现控件
		mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
		mRealPlaySv.getHolder().addCallback(this);

	}

	/**
	 * Reads the camera, its name and the alarm time from the intent, builds the window and the
	 * record file times, sets up the seek bar and starts playback. With no intent the activity
	 * just finishes.
	 */
	private void initData() {
		mEZOpenSDK = EZOpenSDK.getInstance();
		Application application = getApplication();
		mAudioPlayUtil = AudioPlayUtil.getInstance(application);
		mHandler = new Handler(this);
		Intent intent = getIntent();
		if (intent != null) {
			cameraId = intent.getExtras().get("cameraId").toString();
			cameraName = intent.getExtras().get("cameraName").toString();
			alarmStartTime = intent.getExtras().get("alarmStartTime")
					.toString();
			deviceRecordFile = XiaoweiApplication.xiaoxi_luxiang;
			// If parsing fails the calendar keeps the current time, so the window is built around
			// the moment the screen opened.
			mAlarmStartTime = Calendar.getInstance();
			try {
				mAlarmStartTime.setTime(dateformat0.parse(alarmStartTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (mAlarmStartTime != null) {
				// The window opens 5 s before the alarm and closes ALARM_MAX_DURATION later: an
				// alarm at 12:00:00 gives 11:59:55 to 12:00:40.
				mAlarmStartTime.add(Calendar.SECOND, -5);
				mAlarmStopTime = (Calendar) mAlarmStartTime.clone();
				mAlarmStopTime.add(Calendar.SECOND, ALARM_MAX_DURATION);
			} else {
				mStartTime = Calendar.getInstance();
				mStartTime.set(Calendar.AM_PM, 0);
				mStartTime.set(mStartTime.get(Calendar.YEAR),
						mStartTime.get(Calendar.MONTH),
						mStartTime.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
				mEndTime = Calendar.getInstance();
				mEndTime.set(Calendar.AM_PM, 0);
				mEndTime.set(mEndTime.get(Calendar.YEAR),
						mEndTime.get(Calendar.MONTH),
						mEndTime.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
			}
			setOrientation(Configuration.ORIENTATION_PORTRAIT);
			// The player is asked for 10 s more than the window, so for the example above the
			// record file runs 11:59:55 to 12:00:50; updateRemotePlayBackUI ends playback at the
			// window's own stop.
			deviceRecordFile.setStartTime(mAlarmStartTime);
			Calendar stopCalendar = (Calendar) mAlarmStopTime.clone();
			stopCalendar.add(Calendar.SECOND, 10);
			deviceRecordFile.setStopTime(stopCalendar);
			luxiang_bofangshijian_text.setText("00:00:00");
			// The total label and ALARM_MAX_DURATION describe the same 45 s window. Change them
			// together.
			luxiang_zongshijian_text.setText("00:00:45");
			// One seek bar step is one second of the window, from 0 to 45.
			luxiang_seekbar.setMax(ALARM_MAX_DURATION);
			luxiang_seekbar.setProgress(0);
			luxiang_seekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// A seek is applied only when the finger lifts; before seeking it
							// stops the UI timer and any running recording so the saved clip does
							// not span the jump.
							int progress = seekBar.getProgress();
							if (mStatus != STATUS_STOP) {
								stopUpdateTimer();

								if (mEZMediaPlayer != null) {
									stopRemotePlayBackRecord();
								}
							}
							// Progress 20 selects window start plus 20 s (11:59:55 becomes
							// 12:00:15) and the label shows 00:00:20 by adding the same 20 s to
							// today's midnight.
							Calendar selectedTime = (Calendar) mAlarmStartTime
									.clone();
							selectedTime.add(Calendar.SECOND, progress);
							Calendar temp = Calendar.getInstance();
							temp.set(Calendar.HOUR_OF_DAY, 0);
							temp.set(Calendar.MINUTE, 0);
							temp.set(Calendar.SECOND, 0);
							temp.add(Calendar.SECOND, progress);
							luxiang_bofangshijian_text.setText(dateformat1
									.format(temp.getTime()));
							// mPlayTime is updated at once so the position is known before the
							// player reports a new on-screen time.
							mPlayTime = selectedTime.getTimeInMillis();
							if (mEZMediaPlayer != null) {
								mEZMediaPlayer.seekPlayback(selectedTime);
							}
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {

						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

						}
					});
			// Playback starts here; the surface may not exist yet, in which case surfaceCreated
			// attaches it later.
			startRealPlay();
		} else {
			finish();
		}

	}

	/**
	 * 停止录像
	 * 
	 */
	private void stopRemotePlayBackRecord() {

		// A recording is closed only when all three hold: a player exists, the record-success
		// message has set mRecordFilePath, and isLuxiang is set.
		if (mEZMediaPlayer != null && mRecordFilePath != null && isLuxiang) {
			isLuxiang = false;

			mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);

			// Recording is stopped on the player before the stream is flushed and closed, so mOs
			// gets the last chunks it receives before the stop.
			mEZMediaPlayer.stopLocalRecord();
			try {
				if (mOs != null) {
					mOs.flush();
					mOs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Clearing mOs makes the next recording's first chunk open a new file in
			// mLocalRecordCb.
			mOs = null;
			File f = new java.io.File(videoPath);
			baojingxiaoxi_luxiang_image_port.setVisibility(View.VISIBLE);
			baojingxiaoxi_tingzhiluxiang_image_port.setVisibility(View.GONE);
			baojingxiaoxi_luxiang_btn_land.setVisibility(View.VISIBLE);
			baojingxiaoxi_tingzhiluxiang_btn_land.setVisibility(View.GONE);
			baojingxiaoxi_luxiang_time_layout.setVisibility(View.GONE);
			// The log entry and the success banner come only when at least one byte reached
			// videoPath. A missing file has length 0.
			if (f.length() >= 1) {

				if (luxiang_logData != null) {
					luxiang_logData
							.setStorageTime(baojingxiaoxi_luxiang_time_textview
									.getText().toString());
					luxiang_logData.saveToDB();
				}
				show_save_success(1);
			}
			luxiang_logData = null;
			mRecordFilePath = null;
		} else {
			// A recording that never started (it failed, or playback ended first) leaves the
			// button free to start a new one.
			isLuxiang = false;
		}
	}

	/**
	 * 开始录像按钮事件
	 * 
	 */
	private void onRecordBtnClick() {
		// Recording can only start during active playback; the card must be usable and have at
		// least 10 MiB (10,485,760 bytes) free.
		if (mStatus == STATUS_PLAY) {
			if (!SDCardUtil.isSDCardUseable()) {
				Utils.showToast(Baojingxiaoxi_luxiang_Activity.this,
						R.string.remoteplayback_SDCard_disable_use);
			} else if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
				Utils.showToast(Baojingxiaoxi_luxiang_Activity.this,
						R.string.remoteplayback_record_fail_for_memory);
			} else {
				if (mEZMediaPlayer != null) {
					// The frame taken here becomes the thumbnail once the player confirms the
					// recording.
					luxiang_bitmap = mEZMediaPlayer.capturePicture();
					mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
					// The file is chosen before the recording starts, because its data may arrive
					// before the record-success message.
					videoPath = Environment.getExternalStorageDirectory()
							+ "/xiaowei/" + cameraId + System.currentTimeMillis() + ".mp4";
					// Creates the xiaowei folder on external storage if needed, so the
					// FileOutputStream opened on the first chunk can be created.
					new File(videoPath).getParentFile().mkdirs();
					mEZMediaPlayer.startLocalRecord(mLocalRecordCb);
					// isLuxiang is set before the player confirms, so a second click in between
					// goes to stopRemotePlayBackRecord, which then only clears the flag because
					// mRecordFilePath is still null.
					isLuxiang = true;
				}
			}
		}
	}

	/**
	 * Type 0 sets the screenshot text, type 1 the recording text; any other type shows the banners
	 * with their previous text. Both banners fade in to 60% opacity over 500 ms.
	 */
	private void show_save_success(int type) {
		save_success_handler.removeCallbacks(save_success_runnable);
		switch (type) {
		case 0:
			shipinjiankong_show_success_text_port
					.setText("截屏成功，您可以在＂我的相册＂中查看截图");
			shipinjiankong_show_success_text_land
					.setText("截屏成功，您可以在＂我的相册＂中查看截图");
			break;
		case 1:
			shipinjiankong_show_success_text_port
					.setText("录像成功，您可以在＂我的相册＂中查看录像");
			shipinjiankong_show_success_text_land
					.setText("录像成功，您可以在＂我的相册＂中查看录像");
			break;
		default:
			break;
		}
		shipinjiankong_show_success_layout_port.setVisibility(View.VISIBLE);
		shipinjiankong_show_success_layout_land.setVisibility(View.VISIBLE);
		setShowAnimation(shipinjiankong_show_success_layout_port, 500);
		setShowAnimation(shipinjiankong_show_success_layout_land, 500);
		save_success_handler.postDelayed(save_success_runnable, 1000 * 3);

	}

	/**
	 * One listener for every clickable view, dispatched on the view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		/**
		 * 按钮点击事件
		 * 
		 * @param v
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.luxiang_back_btn:
				// Leaving stops a running recording first, so its file is closed and logged, then
				// stops playback; when already stopped it only finishes.
				if (mStatus != STATUS_STOP) {
					if (isLuxiang) {
						stopRemotePlayBackRecord();
					}
					if (mEZMediaPlayer != null) {
						mEZMediaPlayer.stopPlayback();
					}

				}
				finish();
				break;
			case R.id.luxiang_kaishibofang_image:
			case R.id.huifangluxiang_bofang_quanping:
				// The play button toggles by state: paused resumes, playing pauses, stopped starts
				// a new playback with a new player.
				if (mStatus == STATUS_PAUSE) {
					resumeRemotePlayBack();// 继续播放
				} else if (mStatus == STATUS_PLAY) {
					pausePlay();
				} else if (mStatus == STATUS_STOP) {
					startRealPlay();
				}
				break;
			case R.id.baojingxiaoxi_luxiang_btn_land:
			case R.id.baojingxiaoxi_tingzhiluxiang_btn_land:
			case R.id.baojingxiaoxi_luxiang_layout_port:
				// The same record buttons both start and stop, depending on isLuxiang.
				if (isLuxiang) {
					stopRemotePlayBackRecord();
				} else {
					onRecordBtnClick();
				}
				break;
			case R.id.huifangluxiang_jieping_btn_land:
			case R.id.huifangluxiang_jieping_layout_port:
				onCapturePicBtnClick();
				break;
			case R.id.luxiang_quanping_image:
				// Passes the ActivityInfo landscape constant, which is the value setOrientation
				// tests for landscape.
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case R.id.shipinjiankong_show_success_layout_port:
			case R.id.shipinjiankong_show_success_layout_land:
				Intent intent_wodexiangce = new Intent();
				intent_wodexiangce.setClass(Baojingxiaoxi_luxiang_Activity.this,
						WodexiangceActivity.class);
				// Request code 1 brings control back to onActivityResult, which resumes playback
				// if this click paused it.
				startActivityForResult(intent_wodexiangce, 1);
				if (mStatus == STATUS_PLAY) {
					if (mEZMediaPlayer != null) {
						mEZMediaPlayer.pausePlayback();
						mStatus = STATUS_PAUSE;
					}

				}
			default:
				break;
			}
		}

	};

	/**
	 * 截图按钮事件
	 * 
	 */
	@SuppressLint("ShowToast")
	private void onCapturePicBtnClick() {
		// Saves a frame as a jpg, logs it as a screenshot and shows the success banner; the card
		// checks match those for recording.
		if (!SDCardUtil.isSDCardUseable()) {
			Utils.showToast(Baojingxiaoxi_luxiang_Activity.this,
					R.string.remoteplayback_SDCard_disable_use);
		} else if (SDCardUtil.getSDCardRemainSize() < 10 * 1024 * 1024) {
			Utils.showToast(Baojingxiaoxi_luxiang_Activity.this,
					R.string.remoteplayback_capture_fail_for_memory);
		} else {
			if (mEZMediaPlayer != null) {
				Bitmap bmp = mEZMediaPlayer.capturePicture();
				if (bmp != null) {
					try {
						mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
						Calendar tempCalendar = Calendar.getInstance();
						long time = tempCalendar.getTimeInMillis();
						// The same timestamp is used as the log's occur and storage time; the
						// milliseconds make the file name cameraId followed by the time and
						// ".jpg".
						String saveTime = SaveFile.dateformat0
								.format(tempCalendar.getTime());
						// 生成jpg
						String path = cameraId + time + ".jpg";
						// Any exception from here to the banner shows the save-failed toast; the
						// bitmap is recycled in finally on both paths.
						SaveFile.saveCapture(Baojingxiaoxi_luxiang_Activity.this,
								path, bmp);

						// 生成log
						LogData logData = new LogData();
						logData.setDeviceID(cameraId);
						logData.setDeviceName(cameraName);
						logData.setDeviceType(DataDefines.DeviceType.Camera);
						logData.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
						logData.setLogType(DataDefines.LogType.ScreenShot);
						logData.setUrlType(DataDefines.UrlType.LocalUrl);
						logData.setOccurTime(saveTime);
						logData.setStorageTime(saveTime);
						logData.setUrl(path);
						logData.setReadStatus(DataDefines.ReadStatus.Readed);
						logData.setSourceID(LYUUID.randomUUID());
						logData.saveToDB();
						
						show_save_success(0);

					} catch (Exception e) {
						Utils.showToast(Baojingxiaoxi_luxiang_Activity.this,
								"保存图片失败");
					} finally {
						if (bmp != null) {
							bmp.recycle();
							bmp = null;
						}
					}
				}
			}
		}
	}

	/** 开始录像保存的路径 */
	String videoPath;
	/**
	 * Set only by handleStartRecordSuccess and cleared when a recording stops; while it is
	 * non-null the timer counts recording seconds.
	 */
	private String mRecordFilePath = null;
	private String mRecordTime = null;
	/**
	 * Counts changes of the player's on-screen time while recording, so it follows video time, not
	 * wall-clock time.
	 */
	private int mRecordSecond = 0;

	/**
	 * Receives the converted stream during local recording and appends each chunk to videoPath,
	 * opening the file on the first chunk.
	 */
	private StreamConvertCB.OutputDataCB mLocalRecordCb = new StreamConvertCB.OutputDataCB() {

		@Override
		public void onOutputData(byte[] data, int length, int type, byte[] header) {
			// The stream is opened lazily because chunks can arrive before the record-success
			// message; a new FileOutputStream replaces any earlier content of that file.
			if (mOs == null) {
				File f = new File(videoPath);
				try {
					mOs = new FileOutputStream(f);
				} catch (FileNotFoundException e) {
					// No file to write to: the chunk is dropped.
					e.printStackTrace();
					return;
				}
			}
			try {
				// A failed write is printed and that chunk is lost; later chunks are still
				// written.
				mOs.write(data, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	private TimerTask mUpdateTimerTask = null;
	private Timer mUpdateTimer = null;
	/**
	 * Shared between the stream callback, which opens and writes it, and stopRemotePlayBackRecord,
	 * which closes and clears it.
	 */
	FileOutputStream mOs;

	/**
	 * Updated only by onConfigurationChanged; setOrientation requests a change but reads this
	 * value to lay out the views.
	 */
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;// 默认为竖屏

	/**
	 * 设置屏幕方向
	 * 
	 * @param orientation
	 *            根据屏幕方向,分别call setRequestedOrientation(0) or
	 *            setRequestedOrientation(1)
	 */
	private void setOrientation(int orientation) {

		// For portrait the final request is UNSPECIFIED, which replaces the portrait request; for
		// landscape the final request is LANDSCAPE. Other values request nothing.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// Lays out the views for mOrientation as it is now; the new orientation is applied when
		// onConfigurationChanged runs.
		onOrientationChanged();
	}

	/**
	 * 横竖屏切换处理
	 * 
	 * @param newConfig
	 */
	@SuppressLint("ShowToast")
	public void onConfigurationChanged(Configuration newConfig) {
		// The orientation is stored before the layout is redone so onOrientationChanged sees the
		// new value.
		mOrientation = newConfig.orientation;
		onOrientationChanged();
		super.onConfigurationChanged(newConfig);
	}

	private void onOrientationChanged() {
		// Landscape hides the portrait bars and the full-screen button and places the recording
		// time 70 dp from the top; portrait does the reverse at 20 dp.
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			luxiang_top_port.setVisibility(View.GONE);
			luxiang_layout_port.setVisibility(View.GONE);
			luxiang_top_layout_land.setVisibility(View.VISIBLE);
			luxiang_quanping_image.setVisibility(View.GONE);
			baojingxiaoxi_luxiang_time_layout.setY(MathUtil.dip2px(this, 70));
		} else {
			luxiang_top_port.setVisibility(View.VISIBLE);
			luxiang_layout_port.setVisibility(View.VISIBLE);
			luxiang_top_layout_land.setVisibility(View.GONE);
			luxiang_quanping_image.setVisibility(View.VISIBLE);
			baojingxiaoxi_luxiang_time_layout.setY(MathUtil.dip2px(this, 20));
		}

		// Screen size in pixels is read again after each switch because width and height swap.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels; // 屏幕宽度（像素）
		screenHeight = metric.heightPixels; // 屏幕高度（像素）

	}

	// 定时更新播放进度及录像时长
	private void startUpdateTimer() {
		// Stops any previous timer first, so repeated play-success messages never leave two timers
		// running.
		stopUpdateTimer();

		mUpdateTimer = new Timer();
		mUpdateTimerTask = new TimerTask() {
			@Override
			public void run() {

				// Runs on the Timer thread; it only counts recording seconds and posts
				// MSG_PLAY_UI_UPDATE, leaving view updates to handleMessage.
				if (mRecordFilePath != null) {
					Calendar OSDTime = mEZMediaPlayer.getOSDTime();
					if (OSDTime != null) {
						final String playtime = Utils.OSD2Time(OSDTime);
						if (!TextUtils.equals(playtime, mRecordTime)) {
							mRecordSecond++;
							mRecordTime = playtime;
						}
					}
				}

				sendMessage(MSG_PLAY_UI_UPDATE, 0);
			}
		};

		// The first tick is after one second, then one tick each second.
		mUpdateTimer.schedule(mUpdateTimerTask, 1000, 1000);
	}

	private void updateRecordTime() {
		// Splits the counted seconds into hours, minutes and seconds: 3725 gives 125 left over,
		// hour 1, minute 2, second 5, shown as 01:02:05.
		int leftSecond = mRecordSecond % 3600;

		int hour = mRecordSecond / 3600;
		int minute = leftSecond / 60;
		int second = leftSecond % 60;
		String recordTime = String
				.format("%02d:%02d:%02d", hour, minute, second);
		baojingxiaoxi_luxiang_time_textview.setText(recordTime);

	}

	private void stopUpdateTimer() {
		// Removes queued update messages as well as the timer, so no UI update runs after playback
		// stops.
		mHandler.removeMessages(MSG_PLAY_UI_UPDATE);

		if (mUpdateTimer != null) {
			mUpdateTimer.cancel();
			mUpdateTimer = null;
		}
		if (mUpdateTimerTask != null) {
			mUpdateTimerTask.cancel();
			mUpdateTimerTask = null;
		}
	}

	/**
	 * 更新播放时间条
	 */
	private void updateRemotePlayBackUI() {
		// Runs on each tick: refreshes the recording time, moves the seek bar and label to the
		// player's on-screen time, and ends playback near the window's close.
		if (!isFinishing()) {
			if (isLuxiang) {
				updateRecordTime();
			}

			// 更新最新播放时间
			Calendar OSDTime = mEZMediaPlayer.getOSDTime();
			if (OSDTime != null) {
				// 更新播放时间
				mPlayTime = OSDTime.getTimeInMillis();
				if (mAlarmStartTime != null) {

					// The cast applies to the millisecond difference before the division:
					// on-screen 12:00:10.500 with start 11:59:55 gives 15,500 ms, progress 15 and
					// the label 00:00:15.
					luxiang_seekbar.setProgress((int) (mPlayTime - mAlarmStartTime
							.getTimeInMillis()) / 1000);
					int progress = (int) (mPlayTime - mAlarmStartTime
							.getTimeInMillis());
					Calendar temp = Calendar.getInstance();
					temp.set(Calendar.HOUR_OF_DAY, 0);
					temp.set(Calendar.MINUTE, 0);
					temp.set(Calendar.SECOND, 0);
					temp.add(Calendar.MILLISECOND, progress);
					luxiang_bofangshijian_text
							.setText(dateformat1.format(temp.getTime()));

					// Playback ends once the on-screen time passes one second before the window's
					// stop: with stop 12:00:40, a reading of 12:00:39.500 ends it.
					if (mPlayTime + 1000 > mAlarmStopTime.getTimeInMillis()) {
						handlePlayFinish();
					}
				}
			}
		}
	}

	/**
	 * Converts the seek bar position to a time in the window: progress 10 gives start plus 10 s.
	 */
	private Calendar getTimeBarSeekTime() {
		int progress = luxiang_seekbar.getProgress();
		Calendar selectedTime = (Calendar) mAlarmStartTime.clone();
		// Progress of ALARM_MAX_DURATION or more returns the window start itself.
		if (progress < ALARM_MAX_DURATION) {
			selectedTime.add(Calendar.SECOND, progress);
		}
		return selectedTime;
	}

	/**
	 * Wraps a code and argument in a pooled Message for mHandler; nothing is sent before initData
	 * creates the handler.
	 */
	public void sendMessage(int msg, int arg1) {
		if (mHandler != null) {
			Message message = Message.obtain();
			message.what = msg;
			message.arg1 = arg1;
			mHandler.sendMessage(message);
		}
	}

	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// However the screen is left, a running recording is saved and the player and its timer
		// stop.
		handlePlayFinish();
		super.onDestroy();
	}

	/**
	 * A new player is created only when none exists; handlePlayFinish clears it, so each restart
	 * after a stop builds a fresh one.
	 */
	private void startRealPlay() {
		if (mEZMediaPlayer == null) {
			mEZMediaPlayer = mEZOpenSDK.createPlayer(this, cameraId);
			mEZMediaPlayer.openSound();
		}

		// Pointing the player at mHandler makes its status messages arrive in handleMessage.
		mEZMediaPlayer.setHandler(mHandler);
		mEZMediaPlayer.setSurfaceHold(mRemotePlayBackSh);
		// Plays the file whose start and stop times initData set.
		mEZMediaPlayer.startPlayback(deviceRecordFile);
		huifangluxiang_bofang_quanping.setVisibility(View.GONE);

	}

	/**
	 * Resumes only if playback was paused, as the banner click leaves it before opening the album.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mStatus == STATUS_PAUSE) {
			if (mEZMediaPlayer != null) {
				mStatus = STATUS_PLAY;
				mEZMediaPlayer.resumePlayback();
			}
		}
	}

	/**
	 * Dispatches player status messages and the timer's UI ticks; returning false leaves the
	 * Handler's own handleMessage to run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 205:// 播放成功
			handlePlaySuccess(msg);
			break;
		case 212:// 开始录像成功
			handleStartRecordSuccess((String) msg.obj);
			break;
		case 201:// 播放结束
			handlePlayFinish();
			break;
		// Both codes stop any recording in progress and show the playback-error toast.
		case 206:
		case 215:// 播放失败
			stopRemotePlayBackRecord();
			Utils.showToast(Baojingxiaoxi_luxiang_Activity.this, "视频播放出错");
			break;
		case 213:// 录像失败
			stopRemotePlayBackRecord();
			Utils.showToast(Baojingxiaoxi_luxiang_Activity.this, "录像出错");
			break;
		case 203:// 截图失败
			Utils.showToast(Baojingxiaoxi_luxiang_Activity.this, "截图出错");
			break;
		// Codes 209 and 210 show the same toast.
		case 209:
			Utils.showToast(Baojingxiaoxi_luxiang_Activity.this, "密码错误");
			break;
		case 210:
			Utils.showToast(Baojingxiaoxi_luxiang_Activity.this, "密码错误");
			break;
		case MSG_PLAY_UI_UPDATE:
			updateRemotePlayBackUI();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Marks playback running, shows the pause icon and starts the one-second update timer.
	 */
	private void handlePlaySuccess(Message msg) {
		mStatus = STATUS_PLAY;
		luxiang_kaishibofang_image
				.setImageResource(R.drawable.baojingxiaoxi_zantingbofang);
		startUpdateTimer();

	}

	/**
	 * Sets STATUS_STOP and stops the timer before tearing down, so no tick runs against a player
	 * that is gone.
	 */
	private void handlePlayFinish() {
		mStatus = STATUS_STOP;
		stopUpdateTimer();
		// The recording is stopped before the player is cleared because stopRemotePlayBackRecord
		// does nothing without a player.
		if (mEZMediaPlayer != null) {
			stopRemotePlayBackRecord();
			mEZMediaPlayer.stopPlayback();
			mEZMediaPlayer = null;
		}
		luxiang_bofangshijian_text.setText("00:00:00");
		luxiang_seekbar.setProgress(0);
		huifangluxiang_bofang_quanping.setVisibility(View.VISIBLE);
		luxiang_kaishibofang_image
				.setImageResource(R.drawable.baojingxiaoxi_kaishibofang);

	}

	/**
	 * Reached only from the click listener while mStatus is STATUS_PLAY.
	 */
	private void pausePlay() {
		mStatus = STATUS_PAUSE;
		mEZMediaPlayer.pausePlayback();
		huifangluxiang_bofang_quanping.setVisibility(View.VISIBLE);
		luxiang_kaishibofang_image
				.setImageResource(R.drawable.baojingxiaoxi_kaishibofang);
	}

	/**
	 * The holder is stored so a player created later gets it in startRealPlay, and passed at once
	 * to a player that already exists.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mEZMediaPlayer != null) {
			mEZMediaPlayer.setSurfaceHold(holder);
		}
		mRemotePlayBackSh = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * The player is detached from the surface before it goes away, and the stored holder is
	 * cleared so later starts do not use it.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mEZMediaPlayer != null) {
			mEZMediaPlayer.setSurfaceHold(null);
		}
		mRemotePlayBackSh = null;
	}

	/**
	 * Sets STATUS_PLAY before resuming and switches back to the pause icon.
	 */
	private void resumeRemotePlayBack() {
		mStatus = STATUS_PLAY;
		if (mEZMediaPlayer != null) {
			mEZMediaPlayer.resumePlayback();
		}
		huifangluxiang_bofang_quanping.setVisibility(View.GONE);
		luxiang_kaishibofang_image
				.setImageResource(R.drawable.baojingxiaoxi_zantingbofang);
	}

	/**
	 * Restores the play icons and stops local recording and playback on the player, leaving
	 * mStatus and the player object as they are.
	 */
	private void resetRealPlay() {
		huifangluxiang_bofang_quanping.setVisibility(View.VISIBLE);
		luxiang_kaishibofang_image
				.setImageResource(R.drawable.baojingxiaoxi_kaishibofang);
		if (mEZMediaPlayer != null) {
			mEZMediaPlayer.stopLocalRecord();
			mEZMediaPlayer.stopPlayback();
		}

	}

	/**
	 * 启动录像成功处理
	 * 
	 * @param recordFilePath
	 */
	@SuppressLint("SimpleDateFormat")
	private void handleStartRecordSuccess(String recordFilePath) {

		if (mEZMediaPlayer != null) {
			baojingxiaoxi_luxiang_image_port.setVisibility(View.GONE);
			baojingxiaoxi_tingzhiluxiang_image_port.setVisibility(View.VISIBLE);

			baojingxiaoxi_luxiang_btn_land.setVisibility(View.GONE);
			baojingxiaoxi_tingzhiluxiang_btn_land.setVisibility(View.VISIBLE);

			baojingxiaoxi_luxiang_time_layout.setVisibility(View.VISIBLE);
			baojingxiaoxi_luxiang_time_textview.setText("00:00");

			mRecordSecond = 0;
			isLuxiang = true;
			mRecordFilePath = recordFilePath;

			try {
				Calendar tempCalendar = Calendar.getInstance();
				String saveTime = SaveFile.dateformat0.format(tempCalendar
						.getTime());
				// The time is parsed back from its formatted text so the thumbnail name uses the
				// same precision as the log's occur time.
				tempCalendar.setTime(SaveFile.dateformat0.parse(saveTime));
				long time = tempCalendar.getTimeInMillis();
				// The thumbnail is the frame taken at the record click, saved under cameraId and
				// the time with ".jpg".
				String path = cameraId + time + ".jpg";
				SaveFile.saveCapture(Baojingxiaoxi_luxiang_Activity.this,
						path, luxiang_bitmap);
				
				// This entry is saved only when the recording stops, in
				// stopRemotePlayBackRecord(). Its URL is videoPath, the file the stream goes to.
				luxiang_logData = new LogData();
				// If anything above throws, the entry may not be created; stopRemotePlayBackRecord
				// then skips the database save but still shows the banner.
				luxiang_logData.setDeviceID(cameraId);
				luxiang_logData.setDeviceName(cameraName);
				luxiang_logData.setDeviceType(DataDefines.DeviceType.Camera);
				luxiang_logData.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
				luxiang_logData.setLogType(DataDefines.LogType.RecordVideo);
				luxiang_logData.setUrlType(DataDefines.UrlType.LocalUrl);
				luxiang_logData.setOccurTime(saveTime);
				luxiang_logData.setUrl(videoPath);
				luxiang_logData.setReadStatus(DataDefines.ReadStatus.Readed);
				luxiang_logData.setSourceID(LYUUID.randomUUID());
				

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 设置隐藏动画
	 * 
	 * @param view
	 */
	private void setHideAnimation(final View view, int duration) {
		// A null view or negative duration does nothing; otherwise fades from 60% to fully clear.
		if (null == view || duration < 0) {
			return;
		}
		view.clearAnimation();
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.6f, 0.0f);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillAfter(true);

		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the fade ends the banner is removed from layout and stops taking clicks, so
				// it no longer opens the album.
				view.setVisibility(View.GONE);
				view.setClickable(false);

			}
		});
		view.startAnimation(alphaAnimation);
	}

	/**
	 * Makes the view clickable again and fades it from clear to 60%, the level setHideAnimation
	 * starts from.
	 */
	private void setShowAnimation(View view, int duration) {
		if (null == view || duration < 0) {
			return;
		}
		view.clearAnimation();
		view.setClickable(true);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 0.6f);
		alphaAnimation.setDuration(duration);
		alphaAnimation.setFillAfter(true);
		view.startAnimation(alphaAnimation);

	}

	/**
	 * Back in landscape returns to portrait instead of leaving; in portrait or any other
	 * orientation it finishes, which in onDestroy saves any recording and stops the player.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				finish();
			} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				setOrientation(Configuration.ORIENTATION_PORTRAIT);
			} else {
				finish();
			}
		}
		return false;
	}

}

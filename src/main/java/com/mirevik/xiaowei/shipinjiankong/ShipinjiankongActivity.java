/*
 * Shows a live camera stream from the EZOpenSDK player on a SurfaceView and lets the user mute,
 * take screenshots, record to a local MP4, hold a voice talk, pick one of three quality levels and
 * switch between portrait and full-screen landscape controls. initData reads the camera id from
 * the launching intent, checks the cached online status and, for an online camera, restores the
 * saved quality and calls startRealPlay. The player reports progress, success and failure as
 * messages to mHandler, and handleMessage acts on them on the main thread; a one-second Timer
 * feeds recording time back through the same handler. The int mStatus is shared by the play, stop,
 * lifecycle and screen-off paths and gates restarts: startRealPlay sets 1, play success sets 3,
 * stopRealPlay sets 2, onStop and screen-off set 4, and onResume restarts only from 0, 4 or 5.
 */
package com.mirevik.xiaowei.shipinjiankong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LYUUID;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.data.RecordOutputDataCB;
import com.mirevik.xiaowei.data.SaveFile;
import com.mirevik.xiaowei.util.AudioPlayUtil;
import com.mirevik.xiaowei.util.MathUtil;
import com.mirevik.xiaowei.util.NetworkUtil;
import com.mirevik.xiaowei.util.WaitDialog;
import com.mirevik.xiaowei.wodexiangce.WodexiangceActivity;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.cameramgt.CameraMgtCtrl;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;
import com.videogo.util.RotateViewUtil;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 实时预览界面
 */

@SuppressLint("NewApi")
public class ShipinjiankongActivity extends Activity implements SurfaceHolder.Callback, Callback {

	// 播放界面更新
	public static final int MSG_PLAY_UI_UPDATE = 200;
	// 自动播放
	public static final int MSG_AUTO_START_PLAY = 202;
	// 隐藏云台方向提示
	public static final int MSG_HIDE_PTZ_DIRECTION = 204;
	// 关闭云台提示
	public static final int MSG_CLOSE_PTZ_PROMPT = 203;
	// 隐藏动画
	public static final int MSG_HIDE_PAGE_ANIM = 205;
	// 播放状态UI刷新
	public static final int MSG_PLAY_UI_REFRESH = 206;
	// 预览开始播放
	public static final int MSG_PREVIEW_START_PLAY = 207;
	// 设置视频模式失败
	public static final int MSG_SET_VIDEOMODE_FAIL = 106;
	// 设置视频模式成功
	public static final int MSG_SET_VIDEOMODE_SUCCESS = 105;
	// 宽屏宽高比
	public static final float BIG_SCREEN_RATIO = 1.6f;

	private static final String TAG = "RealPlayerActivity";
	/**
	 * Length in milliseconds of the fade-in and fade-out of the save-success banners.
	 */
	private static final int ANIMATION_DURING_TIME = 500;
	
	private SharedPreferences prefs;
	/**
	 * Log entry for the recording in progress, built in onRecordBtnClick and written to the
	 * database by stopRealPlayRecord, which then sets it back to null.
	 */
	volatile LogData luxiang_logData;
	/**
	 * File name of the recording's thumbnail, in the form cameraId plus the start time in
	 * milliseconds plus ".jpg", so it shares its stem with the video file.
	 */
	private volatile String mRecordImagePath;

	// 实时视频播放状态
	private int mStatus = 0;

	private AudioPlayUtil mAudioPlayUtil = null;
	private CameraData mCameraInfo;
	private LocalInfo mLocalInfo;

	private Handler mHandler = null;

	private RotateViewUtil mRecordRotateViewUtil;

	private RealPlayBroadcastReceiver mBroadcastReceiver = null;

	// RTSP 地址
	private String mRtspUrl = null;

	/**
	 * Holds values parsed from the RTSP query by getRealPlaySquareInfo; setRealPlaySound reads
	 * mSoundType from it when playing by URL.
	 */
	private RealPlaySquareInfo mRealPlaySquareInfo;

	private EZPlayer mEZPlayer;
	private EZOpenSDK mEZOpenSDK = EZOpenSDK.getInstance();

	/**
	 * Holds camera and device info looked up on a background thread each time startRealPlay
	 * creates a camera player.
	 */
	private StubPlayer mStub = new StubPlayer();
	private SurfaceView mRealPlaySv = null;
	private SurfaceHolder mRealPlaySh = null;

	// 加载动画
	private Shipinjiankong_loading_canvasView loading_canvas = null;
	
	
	/**
	 * Online flag copied from XiaoweiApplication.cameraStatus in initData; 1 means online, and a
	 * missing entry becomes 0. onResume stops play while it is not 1.
	 */
	private int OnlineStatus;
	private String cameraId;
	private ImageView shipinjiankong_fanhui_port_btn = null;
	private ImageView shipinjiankong_fanhui_land_btn = null;
	private ImageView shipinjiankong_qingxidu_land_btn = null;
	private LinearLayout shipinjiankong_layout;
	private LinearLayout shipinjiankong_qingxidu_menu;
	private ImageView shipinjiankong_qingxidu_image;
	/**
	 * Selected quality level: 0 fluent, 1 balanced, 2 HD. It is static, so a new instance of this
	 * activity in the same process starts from the last choice until initData reads the saved
	 * preference.
	 */
	private static int qingxidu_index=0;
	
	private RelativeLayout shipinjiankong_menu_liuchang;
	private RelativeLayout shipinjiankong_menu_junheng;
	private RelativeLayout shipinjiankong_menu_gaoqing;
	private TextView shipinjiankong_menu_liuchang_text;
	private TextView shipinjiankong_menu_junheng_text;
	private TextView shipinjiankong_menu_gaoqing_text;
	private RelativeLayout shipinjiankong_show_success_layout_port;
	private RelativeLayout shipinjiankong_show_success_layout_land;
	private TextView shipinjiankong_show_success_text_port;
	private TextView shipinjiankong_show_success_text_land;
	private ImageView shipinjiankong_yinliang_image_port;
	private ImageView shipinjiankong_yinliang_image_land;
	private RelativeLayout shipinjiankong_yinliang_btn_port;
	private RelativeLayout shipinjiankong_quanping_btn;
	private ImageView shipinjiankong_fenxiang_port_btn;
	private RelativeLayout shipinjiankong_jieping;
	private RelativeLayout shipinjiankong_duijiang_port_btn;
	private ImageView shipinjiankong_duijiang_land_btn;
	private ImageView shipinjiankong_jieping_land_btn;
	private RelativeLayout shipinjiankong_luxiang_btn_port;
	private ImageView shipinjiankong_luxiang_land_btn;
	private RelativeLayout shipinjiankong_luxiangzhong_btn_port;
	private ImageView shipinjiankong_luxiangzhong_land_btn;
	private RelativeLayout shipinjiankong_duijiangzhong_port_btn;
	private RelativeLayout shipinjiankong_qingxidu_port_btn;
	private ImageView shipinjiankong_duijiangzhong_land_btn;
	private RelativeLayout shipinjiankong_luxiang_time_layout;

	private TextView shipinjiankong_luxiang_time_textview;
	private RelativeLayout shipinjiankong_downscreen_default;
	private RelativeLayout shipinjiankong_duijiangzhong_port;
	private RelativeLayout shipinjiankong_duijiangzhong_land;
	private RelativeLayout shipinjiankong_loading_relativelayout;
	private TextView shipinjiankong_title_port_textview;
	private TextView shipinjiankong_title_land_textview;
	
	private RelativeLayout shipinjiankong_port_top_layout;
	private RelativeLayout shipinjiankong_port_bottom_layout;
	private View shipinjiankong_port_bottom_layout_huise;
	private RelativeLayout shipinjiankong_shebeibuzaixian_port_layout;
	private RelativeLayout shipinjiankong_shebeibuzaixian_land_layout;
	
	private RelativeLayout shipinjiankong_qingchongshi_port_layout;
	private RelativeLayout shipinjiankong_qingchongshi_land_layout;
	
	private LinearLayout shipinjiankong_port_bottom_layout_zhengchang;
	private RelativeLayout shipinjiankong_port_bottom_layout_wuwangluo;
	
	private RelativeLayout shipinjiankong_land_top_layout;
	private RelativeLayout shipinjiankong_land_bottom_layout;
	private RelativeLayout shipinjiankong_land_layout;
	
	private RelativeLayout shipinjiankong_port_layout;
	private ImageView shipinjiankong_duijiangzhong_port_image;
	
	
	
	/**
	 * Set as soon as a talk is requested, before the SDK confirms it; the back button and
	 * handleVoiceTalkStoped use it to decide whether a talk must be torn down.
	 */
	private boolean mIsOnTalk = false;
	private TextView shipinjiankong_qiehuan_textview;
	private RelativeLayout shipinjiankong_qiehuan_relativelayout;
	/**
	 * Configuration orientation constant (1 portrait, 2 landscape); it changes only in
	 * onConfigurationChanged, and onOrientationChanged and the click handlers read it.
	 */
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	private boolean isOnline = false;
	
	/**
	 * Schedules the hiding of the save-success banners three seconds after show_save_success shows
	 * them.
	 */
	private Handler save_success_handler;
	private Runnable save_success_runnable;
	
	
	/**
	 * Handles only the two quality buttons, opening the quality menu over the video; every other
	 * control uses mOnClickListener.
	 */
	@SuppressLint("NewApi")
	private OnClickListener mOnClickListener1 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shipinjiankong_qingxidu_land_btn:
			case R.id.shipinjiankong_qingxidu_port_btn:
				// 弹出清晰度菜单
				if(mOrientation==2){
					// In landscape (2 is ORIENTATION_LANDSCAPE) the menu sits 100 dp in from the
					// right edge of the video and 47 dp from its top, so it hangs below the
					// landscape top bar.
					float ani_x=mRealPlaySv.getWidth()-MathUtil.dip2px(ShipinjiankongActivity.this, 100);
					float ani_y=MathUtil.dip2px(ShipinjiankongActivity.this, 47);
					shipinjiankong_qingxidu_menu.setX(ani_x);
					shipinjiankong_qingxidu_menu.setY(ani_y);
					shipinjiankong_qingxidu_menu.setVisibility(View.VISIBLE);
					shipinjiankong_qingxidu_menu.bringToFront();
					if(translateAnimation!=null){
						translateAnimation.cancel();
					}
					// Landscape slide starts one menu height above the final spot and drops into
					// place over 400 ms; the previous slide is cancelled first so a quick second
					// tap restarts it cleanly.
					translateAnimation = new TranslateAnimation(0,0,-shipinjiankong_qingxidu_menu.getHeight(),0);
					translateAnimation.setDuration(400);
					shipinjiankong_qingxidu_menu.startAnimation(translateAnimation);
				}else{
					// Portrait centres the menu horizontally and aligns its bottom with the video
					// bottom; for a 1080 px wide video and a 600 px menu, x = (1080 - 600) * 0.5 =
					// 240.
					float ani_x=(float) ((mRealPlaySv.getWidth()-shipinjiankong_qingxidu_menu.getWidth())*0.5);
					float ani_y=mRealPlaySv.getHeight()-shipinjiankong_qingxidu_menu.getHeight();
					shipinjiankong_qingxidu_menu.setX(ani_x);
					shipinjiankong_qingxidu_menu.setY(ani_y);
					shipinjiankong_qingxidu_menu.setVisibility(View.VISIBLE);
					shipinjiankong_qingxidu_menu.bringToFront();
					if(translateAnimation!=null){
						translateAnimation.cancel();
					}
					// Portrait slide starts one menu height below and rises into place, the mirror
					// of the landscape case.
					translateAnimation = new TranslateAnimation(0,0,shipinjiankong_qingxidu_menu.getHeight(),0);
					translateAnimation.setDuration(400);
					shipinjiankong_qingxidu_menu.startAnimation(translateAnimation);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Shared listener for almost every control; a tap on any of them first hides the quality menu,
	 * so the menu closes whatever the user does next.
	 */
	private OnClickListener mOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			shipinjiankong_qingxidu_menu.setVisibility(View.GONE);
			switch (v.getId()) {
			case R.id.shipinjiankong_show_success_layout_land:
			case R.id.shipinjiankong_show_success_layout_port:
				// Opening the album stops the stream, which also saves a recording in progress;
				// onActivityResult restarts play when the album closes.
				Intent intent_wodexiangce=new Intent();
				intent_wodexiangce.setClass(ShipinjiankongActivity.this, WodexiangceActivity.class);
				startActivityForResult(intent_wodexiangce, 1);
				stopRealPlay();
				break;
			case R.id.shipinjiankong_fanhui_port_btn:
				// Back from portrait tears down in order: talk, then recording (so the file is
				// finished and logged), then the stream unless it is already stopped (status 2).
				if (mEZPlayer != null) {
					if (mIsOnTalk) {
						stopVoiceTalk(true);
					}
					if (isRecorded) {
						stopRealPlayRecord();
					}
					if (mStatus != 2)
						mEZPlayer.stopRealPlay();
				}
				ShipinjiankongActivity.this.finish();
				break;
			case R.id.shipinjiankong_fenxiang_port_btn:
				ShareMyVideo();
				break;
			case R.id.realplay_sv:
				// Tapping the video toggles the landscape top and bottom bars; in portrait the tap
				// does nothing except close the quality menu.
				if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					isFullHideMode = !isFullHideMode;
					setFullHideMode(isFullHideMode);
				} 
				break;
			case R.id.shipinjiankong_fanhui_land_btn:
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case R.id.shipinjiankong_yinliang_image_land:
			case R.id.shipinjiankong_yinliang_btn_port:
				onSoundBtnClick();
				break;
			case R.id.shipinjiankong_duijiang_land_btn:
			case R.id.shipinjiankong_duijiang_port_btn:
				startVoiceTalk();
				break;
			case R.id.shipinjiankong_jieping_land_btn:
			case R.id.shipinjiankong_jieping:
				onCapturePicBtnClick();
				break;
			case R.id.shipinjiankong_luxiang_land_btn:
			case R.id.shipinjiankong_luxiang_btn_port:
				onRecordBtnClick();
				break;
			case R.id.shipinjiankong_luxiangzhong_land_btn:
			case R.id.shipinjiankong_luxiangzhong_btn_port:
				if (isRecorded)
					stopRealPlayRecord();
				break;
			case R.id.shipinjiankong_duijiangzhong_land_btn:
			case R.id.shipinjiankong_duijiangzhong_port_btn:
				stopVoiceTalk(true);
				break;
			case R.id.shipinjiankong_menu_liuchang:
				// The index is set before setQualityMode because setQiehuanWeit picks its text
				// from it and the background thread saves it on success.
				qingxidu_index=0;
				setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
				break;
			case R.id.shipinjiankong_menu_junheng:
				qingxidu_index=1;
				setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
				break;
			case R.id.shipinjiankong_menu_gaoqing:
				qingxidu_index=2;
				setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
				break;
			case R.id.shipinjiankong_quanping_btn:
				// Clears hide mode before rotating, so landscape always opens with its bars
				// visible.
				isFullHideMode = false;
				setFullHideMode(isFullHideMode);
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				break;
			}
		}

		// Lives inside the anonymous listener, so only this listener reads or flips the hide state
		// of the landscape bars.
		private boolean isFullHideMode = false;
		
		private void setFullHideMode(boolean isHideMode) {
			if (isHideMode) {
				shipinjiankong_land_top_layout.setVisibility(View.GONE);
				shipinjiankong_land_bottom_layout.setVisibility(View.GONE);
			} else {
				shipinjiankong_land_top_layout.setVisibility(View.VISIBLE);
				shipinjiankong_land_bottom_layout.setVisibility(View.VISIBLE);
			}
		}

	};
	
	/**
	 * True from the start of a local recording until stopRealPlayRecord; it guards double stops
	 * and tells the timer task to count seconds.
	 */
	private boolean isRecorded = false;

	private WaitDialog waitDialog = null;
	/**
	 * Twenty-five talk animation frames for portrait; the land array below must hold the same
	 * count, since both are indexed by duijiangzhong_t % 25.
	 */
	private int[] duijiangzhong_images_resource_port=new int[]{R.drawable.duijiang_shuping_001,R.drawable.duijiang_shuping_002,R.drawable.duijiang_shuping_003,R.drawable.duijiang_shuping_004,R.drawable.duijiang_shuping_005
		,R.drawable.duijiang_shuping_006,R.drawable.duijiang_shuping_007,R.drawable.duijiang_shuping_008,R.drawable.duijiang_shuping_009,R.drawable.duijiang_shuping_010
		,R.drawable.duijiang_shuping_011,R.drawable.duijiang_shuping_012,R.drawable.duijiang_shuping_013,R.drawable.duijiang_shuping_014,R.drawable.duijiang_shuping_015
		,R.drawable.duijiang_shuping_016,R.drawable.duijiang_shuping_017,R.drawable.duijiang_shuping_018,R.drawable.duijiang_shuping_019,R.drawable.duijiang_shuping_020
		,R.drawable.duijiang_shuping_021,R.drawable.duijiang_shuping_022,R.drawable.duijiang_shuping_023,R.drawable.duijiang_shuping_024,R.drawable.duijiang_shuping_025};
	private int[] duijiangzhong_images_resource_land=new int[]{R.drawable.duijiang_hengping_001,R.drawable.duijiang_hengping_002,R.drawable.duijiang_hengping_003,R.drawable.duijiang_hengping_004,R.drawable.duijiang_hengping_005
		,R.drawable.duijiang_hengping_006,R.drawable.duijiang_hengping_007,R.drawable.duijiang_hengping_008,R.drawable.duijiang_hengping_009,R.drawable.duijiang_hengping_010
		,R.drawable.duijiang_hengping_011,R.drawable.duijiang_hengping_012,R.drawable.duijiang_hengping_013,R.drawable.duijiang_hengping_014,R.drawable.duijiang_hengping_015
		,R.drawable.duijiang_hengping_016,R.drawable.duijiang_hengping_017,R.drawable.duijiang_hengping_018,R.drawable.duijiang_hengping_019,R.drawable.duijiang_hengping_020
		,R.drawable.duijiang_hengping_021,R.drawable.duijiang_hengping_022,R.drawable.duijiang_hengping_023,R.drawable.duijiang_hengping_024,R.drawable.duijiang_hengping_025};
	/**
	 * Frame counter of the talk animation, reset to 0 when a talk succeeds and advanced every 100
	 * ms.
	 */
	private int duijiangzhong_t=0;
	private Handler duijiangzhong_image_handle;
	private Runnable duijiangzhong_image_runnable;


	/**
	 * Ticks once a second while the stream plays; started in handlePlaySuccess and cancelled in
	 * stopRealPlay.
	 */
	private Timer mUpdateTimer = null;
	private TimerTask mUpdateTimerTask = null;
	
	private String mRecordTime = null;
	/**
	 * Recording length in seconds, advanced only when the device OSD time string changes, so it
	 * follows device time rather than timer ticks.
	 */
	private int mRecordSecond = 0;

	/**
	 * Drives the loading animation: the runnable posts itself every 100 ms until play succeeds or
	 * stops.
	 */
	private Handler loading_handler;
	private Runnable loading_runnable;
	
	/**
	 * Thumbnail for the current recording, filled by a background thread; stopRealPlayRecord needs
	 * it to be non-null to keep the video.
	 */
	private Bitmap luxiang_bitmap;
	
	private String luxiang_img_path;
	/**
	 * Absolute path of the MP4 in the app's files directory; it is set when recording starts and
	 * cleared after a successful save.
	 */
	volatile String videoPath;
	
	/** 清晰度菜单弹出动画 */
	Animation translateAnimation;

	/**
	 * initView must run before initData, because initData sets icons, titles and visibilities on
	 * the views it finds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shipinjiankong_activity);
		initView();
		initData();
	}

	/**
	 * Switches window flags and the requested orientation together; portrait drops full-screen and
	 * no-limits layout, landscape adds both so the video fills the display.
	 */
	private void setOrientation(int orientation) {
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(lp);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// Requesting portrait and then UNSPECIFIED performs the rotation and then hands the
			// choice back to the system.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			// NOSENSOR followed by LANDSCAPE forces the landscape rotation regardless of how the
			// device is held.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Runs with the current mOrientation; the layout for the new rotation is applied again
		// when onConfigurationChanged delivers it.
		onOrientationChanged();
	}

	/**
	 * Keeps mOrientation in step with the real rotation and swaps the portrait and landscape
	 * control sets.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mOrientation = newConfig.orientation;
		onOrientationChanged();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Exactly one of the two control sets is visible after this runs; the quality menu is hidden
	 * because its position was computed for the old layout.
	 */
	private void onOrientationChanged() {
		// 隐藏清晰度菜单
		shipinjiankong_qingxidu_menu.setVisibility(View.GONE);
		if (mOrientation == 2) {
			shipinjiankong_port_top_layout.setVisibility(View.GONE);
			shipinjiankong_port_bottom_layout.setVisibility(View.GONE);
			shipinjiankong_land_layout.setVisibility(View.VISIBLE);
			shipinjiankong_port_layout.setVisibility(View.GONE);
			// The recording-time overlay moves lower in landscape (70 dp versus 20 dp) so it
			// clears the landscape top bar.
			shipinjiankong_luxiang_time_layout.setY(MathUtil.dip2px(this, 70));
		} else {
			shipinjiankong_port_top_layout.setVisibility(View.VISIBLE);
			shipinjiankong_port_bottom_layout.setVisibility(View.VISIBLE);
			shipinjiankong_land_layout.setVisibility(View.GONE);
			shipinjiankong_port_layout.setVisibility(View.VISIBLE);
			shipinjiankong_luxiang_time_layout.setY(MathUtil.dip2px(this, 20));
		}
	}

	/**
	 * Finds views and wires click listeners; it also builds the two self-posting runnables for the
	 * loading animation and the banner hide.
	 */
	private void initView() {
		shipinjiankong_fenxiang_port_btn=(ImageView) findViewById(R.id.shipinjiankong_fenxiang_port_btn);
		shipinjiankong_fenxiang_port_btn.setOnClickListener(mOnClickListener);
		//预览界面
		mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
		// Registers this activity for surface events so surfaceCreated can hand the holder to the
		// player.
		mRealPlaySv.getHolder().addCallback(this);
		mRealPlaySv.setOnClickListener(mOnClickListener);
		//加载界面
		shipinjiankong_loading_relativelayout = (RelativeLayout) findViewById(R.id.shipinjiankong_loading_relativelayout);

		//返回
		shipinjiankong_fanhui_port_btn = (ImageView) findViewById(R.id.shipinjiankong_fanhui_port_btn);
		shipinjiankong_fanhui_port_btn.setOnClickListener(mOnClickListener);
		
		shipinjiankong_fanhui_land_btn = (ImageView) findViewById(R.id.shipinjiankong_fanhui_land_btn);
		shipinjiankong_fanhui_land_btn.setOnClickListener(mOnClickListener);
		shipinjiankong_layout = (LinearLayout) findViewById(R.id.shipinjiankong_layout);
		//清晰度菜单布局
		shipinjiankong_qingxidu_menu = (LinearLayout) findViewById(R.id.shipinjiankong_qingxidu_menu);
		//清晰度图片 切换
		shipinjiankong_qingxidu_image = (ImageView) findViewById(R.id.shipinjiankong_qingxidu_image);
		//清晰度菜单流畅
		shipinjiankong_menu_liuchang = (RelativeLayout) findViewById(R.id.shipinjiankong_menu_liuchang);
		shipinjiankong_menu_junheng = (RelativeLayout) findViewById(R.id.shipinjiankong_menu_junheng);
		shipinjiankong_menu_gaoqing = (RelativeLayout) findViewById(R.id.shipinjiankong_menu_gaoqing);
		shipinjiankong_menu_liuchang_text = (TextView) findViewById(R.id.shipinjiankong_menu_liuchang_text);
		shipinjiankong_menu_junheng_text = (TextView) findViewById(R.id.shipinjiankong_menu_junheng_text);
		shipinjiankong_menu_gaoqing_text = (TextView) findViewById(R.id.shipinjiankong_menu_gaoqing_text);
		shipinjiankong_menu_liuchang.setOnClickListener(mOnClickListener);
		shipinjiankong_menu_junheng.setOnClickListener(mOnClickListener);
		shipinjiankong_menu_gaoqing.setOnClickListener(mOnClickListener);
		
		
		shipinjiankong_jieping = (RelativeLayout) findViewById(R.id.shipinjiankong_jieping);
		shipinjiankong_duijiang_port_btn = (RelativeLayout) findViewById(R.id.shipinjiankong_duijiang_port_btn);
		shipinjiankong_duijiang_land_btn = (ImageView) findViewById(R.id.shipinjiankong_duijiang_land_btn);
		shipinjiankong_luxiang_land_btn = (ImageView) findViewById(R.id.shipinjiankong_luxiang_land_btn);
		shipinjiankong_luxiang_btn_port = (RelativeLayout) findViewById(R.id.shipinjiankong_luxiang_btn_port);
		shipinjiankong_luxiangzhong_btn_port = (RelativeLayout) findViewById(R.id.shipinjiankong_luxiangzhong_btn_port);
		shipinjiankong_luxiangzhong_land_btn = (ImageView) findViewById(R.id.shipinjiankong_luxiangzhong_land_btn);
		shipinjiankong_duijiangzhong_port_btn = (RelativeLayout) findViewById(R.id.shipinjiankong_duijiangzhong_port_btn);
		shipinjiankong_duijiangzhong_land_btn = (ImageView) findViewById(R.id.shipinjiankong_duijiangzhong_land_btn);
		shipinjiankong_jieping.setOnClickListener(mOnClickListener);
		shipinjiankong_duijiang_port_btn.setOnClickListener(mOnClickListener);
		shipinjiankong_duijiang_land_btn.setOnClickListener(mOnClickListener);
		shipinjiankong_luxiang_btn_port.setOnClickListener(mOnClickListener);
		shipinjiankong_luxiang_land_btn.setOnClickListener(mOnClickListener);
		shipinjiankong_duijiangzhong_port_btn.setOnClickListener(mOnClickListener);
		shipinjiankong_duijiangzhong_land_btn.setOnClickListener(mOnClickListener);
		shipinjiankong_luxiangzhong_btn_port.setOnClickListener(mOnClickListener);
		shipinjiankong_luxiangzhong_land_btn.setOnClickListener(mOnClickListener);


		//纪录时间
		shipinjiankong_luxiang_time_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_luxiang_time_layout);
		shipinjiankong_luxiang_time_textview = (TextView) findViewById(R.id.shipinjiankong_luxiang_time_textview);

		//对讲中显示
		shipinjiankong_downscreen_default=(RelativeLayout) findViewById(R.id.shipinjiankong_downscreen_default);
		shipinjiankong_duijiangzhong_port=(RelativeLayout) findViewById(R.id.shipinjiankong_duijiangzhong_port);
		shipinjiankong_duijiangzhong_land=(RelativeLayout) findViewById(R.id.shipinjiankong_duijiangzhong_land);

		shipinjiankong_duijiangzhong_port_image = (ImageView) findViewById(R.id.shipinjiankong_duijiangzhong_port_image);
		shipinjiankong_title_port_textview=(TextView) findViewById(R.id.shipinjiankong_title_port_textview);
		shipinjiankong_title_land_textview=(TextView) findViewById(R.id.shipinjiankong_title_land_textview);
		
		shipinjiankong_port_top_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_port_top_layout);
		shipinjiankong_port_bottom_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_port_bottom_layout);
		shipinjiankong_land_top_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_land_top_layout);  
		shipinjiankong_land_top_layout.setOnClickListener(mOnClickListener);
		shipinjiankong_land_bottom_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_land_bottom_layout);    
		shipinjiankong_land_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_land_layout);   
		shipinjiankong_port_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_port_layout);
		
		shipinjiankong_port_bottom_layout_huise=findViewById(R.id.shipinjiankong_port_bottom_layout_huise);
		shipinjiankong_port_bottom_layout_zhengchang=(LinearLayout) findViewById(R.id.shipinjiankong_port_bottom_layout_zhengchang);
		shipinjiankong_port_bottom_layout_wuwangluo=(RelativeLayout) findViewById(R.id.shipinjiankong_port_bottom_layout_wuwangluo);
		loading_canvas=(Shipinjiankong_loading_canvasView) findViewById(R.id.shipinjiankong_loading_canvas);
		
		//设备不在线
		shipinjiankong_shebeibuzaixian_port_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_shebeibuzaixian_port_layout);
		shipinjiankong_shebeibuzaixian_land_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_shebeibuzaixian_land_layout);
		//请重试
		shipinjiankong_qingchongshi_port_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_qingchongshi_port_layout);
		shipinjiankong_qingchongshi_land_layout=(RelativeLayout) findViewById(R.id.shipinjiankong_qingchongshi_land_layout);
		shipinjiankong_qingxidu_land_btn = (ImageView) findViewById(R.id.shipinjiankong_qingxidu_land_btn);
		shipinjiankong_qingxidu_port_btn = (RelativeLayout) findViewById(R.id.shipinjiankong_qingxidu_port_btn);
		shipinjiankong_qingxidu_port_btn.setOnClickListener(mOnClickListener1);
		shipinjiankong_qingxidu_land_btn.setOnClickListener(mOnClickListener1);
		shipinjiankong_qiehuan_relativelayout = (RelativeLayout) findViewById(R.id.shipinjiankong_qiehuan_relativelayout);
		shipinjiankong_qiehuan_textview = (TextView) findViewById(R.id.shipinjiankong_qiehuan_textview);
		
		shipinjiankong_quanping_btn = (RelativeLayout) findViewById(R.id.shipinjiankong_quanping_btn);
		shipinjiankong_quanping_btn.setOnClickListener(mOnClickListener);
		
		shipinjiankong_yinliang_btn_port = (RelativeLayout) findViewById(R.id.shipinjiankong_yinliang_btn_port);
		shipinjiankong_yinliang_image_port = (ImageView) findViewById(R.id.shipinjiankong_yinliang_image_port);
		shipinjiankong_yinliang_image_land = (ImageView) findViewById(R.id.shipinjiankong_yinliang_image_land);
		shipinjiankong_yinliang_btn_port.setOnClickListener(mOnClickListener);
		shipinjiankong_yinliang_image_land.setOnClickListener(mOnClickListener);
		
		shipinjiankong_jieping_land_btn = (ImageView) findViewById(R.id.shipinjiankong_jieping_land_btn);
		shipinjiankong_jieping_land_btn.setOnClickListener(mOnClickListener);
		
		shipinjiankong_show_success_layout_port = (RelativeLayout) findViewById(R.id.shipinjiankong_show_success_layout_port);
		shipinjiankong_show_success_layout_land = (RelativeLayout) findViewById(R.id.shipinjiankong_show_success_layout_land);
		shipinjiankong_show_success_layout_port.setOnClickListener(mOnClickListener);
		shipinjiankong_show_success_layout_land.setOnClickListener(mOnClickListener);
		shipinjiankong_show_success_text_port = (TextView) findViewById(R.id.shipinjiankong_show_success_text_port);
		shipinjiankong_show_success_text_land = (TextView) findViewById(R.id.shipinjiankong_show_success_text_land);
		
		loading_handler=new Handler();
		loading_runnable=new Runnable(){
			@Override
			public void run() {
				// Each tick advances the canvas view's type counter and redraws it, giving a 100
				// ms animation step.
				loading_canvas.type=loading_canvas.type+1;
				loading_canvas.invalidate();
				loading_handler.postDelayed(loading_runnable, 100);
			}
		};
		
		// The hide runnable fades both banners; they stay VISIBLE, and setHideAnimation makes them
		// unclickable once faded.
		save_success_handler=new Handler();
		save_success_runnable=new Runnable(){
			@Override
			public void run() {
				setHideAnimation(shipinjiankong_show_success_layout_port,ANIMATION_DURING_TIME);
				setHideAnimation(shipinjiankong_show_success_layout_land,ANIMATION_DURING_TIME);
			}
		};
		
		
	}
	
	/**
	 * Takes 0 for a screenshot or 1 for a recording and sets the matching banner text; any other
	 * value keeps the previous text.
	 */
	private void show_save_success(int saveType){
		// Removing the pending hide first means a second save within three seconds restarts the
		// full three-second display.
		save_success_handler.removeCallbacks(save_success_runnable);
		switch (saveType) {
		case 0:
			shipinjiankong_show_success_text_port.setText("截屏成功，您可以在＂我的相册＂中查看截图");
			shipinjiankong_show_success_text_land.setText("截屏成功，您可以在＂我的相册＂中查看截图");
			break;
		case 1:
			shipinjiankong_show_success_text_port.setText("录像成功，您可以在＂我的相册＂中查看录像");
			shipinjiankong_show_success_text_land.setText("录像成功，您可以在＂我的相册＂中查看录像");
			break;
		default:
			break;
		}
		shipinjiankong_show_success_layout_port.setVisibility(View.VISIBLE);
		shipinjiankong_show_success_layout_land.setVisibility(View.VISIBLE);
		
		setShowAnimation(shipinjiankong_show_success_layout_port,ANIMATION_DURING_TIME);
		setShowAnimation(shipinjiankong_show_success_layout_land,ANIMATION_DURING_TIME);
		save_success_handler.postDelayed(save_success_runnable, 3000);
		
		// Sends a broadcast so other screens can reload their lists after a new capture or
		// recording is logged.
		Intent intent = new Intent("com.mirevik.xiaowei.update");
		this.sendBroadcast(intent);
	}
	
	/**
	 * Reads the display and sound settings, registers for screen events, then reads the camera
	 * from the intent and, only for an online camera, restores the quality and starts the stream.
	 */
	private void initData() {
		Application application = getApplication();
		mAudioPlayUtil = AudioPlayUtil.getInstance(application);
		mLocalInfo = LocalInfo.getInstance();

		// Stores the screen size in LocalInfo and a navigation bar height of ceil(25 * density)
		// px, e.g. 75 px at density 3.0.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
		// 导航栏高度
		mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));

		// 声音
		if (mLocalInfo.isSoundOpen()) {
			shipinjiankong_yinliang_image_land.setImageResource(R.drawable.shipinjiankong_quanping_yinliang);
			shipinjiankong_yinliang_image_port.setImageResource(R.drawable.shipinjiankong_yinliang);
		} else {
			shipinjiankong_yinliang_image_land.setImageResource(R.drawable.shipinjiankong_quanping_jingyin);
			shipinjiankong_yinliang_image_port.setImageResource(R.drawable.shipinjiankong_jingyin);
		}
		// Handler(this) sends player and timer messages to handleMessage on the main thread, where
		// the views may be touched.
		mHandler = new Handler(this);
		mRecordRotateViewUtil = new RotateViewUtil();
		// 注册广播监听
		mBroadcastReceiver = new RealPlayBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mBroadcastReceiver, filter);

		mRealPlaySquareInfo = new RealPlaySquareInfo();

		Intent intent = getIntent();
		if (intent != null) {
			// The extras bundle must carry "cameraId"; it keys both the CameraData lookup and the
			// cached online status.
			cameraId = intent.getExtras().getString("cameraId");
			mCameraInfo= CameraData.getCameraData(cameraId, DataDefines.VideoDeviceFactory.Yingshi);
			mRtspUrl = intent.getStringExtra("com.videogo.EXTRA_RTSP_URL");
			LogUtil.debugLog(TAG, "rtspUrl" + ":" + mRtspUrl);

			shipinjiankong_title_port_textview.setText(mCameraInfo.getCameraName());
			shipinjiankong_title_land_textview.setText(mCameraInfo.getCameraName());
		
			
			// A camera with no cached status is treated as offline (0), so no player is created
			// and the offline layouts show.
			Integer status=XiaoweiApplication.cameraStatus.get(cameraId);
			if(status==null)
			{
				OnlineStatus=0;
			}
			else
			{
				OnlineStatus=status.intValue();
			}
			if(OnlineStatus==1)
			{
				//在线
				isOnline=true;
				setOnline();
				getRealPlaySquareInfo();
				
			 prefs = getSharedPreferences(XiaoweiApplication.APP_SHARE, Activity.MODE_PRIVATE);
			 // Saved quality defaults to 2 (HD) when nothing was stored; the layout is forced to
			 // portrait and the menu highlighted before play starts.
			 qingxidu_index = prefs.getInt("qingxidu", 2);
				setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setQingxiduLayout(); 
				startRealPlay();
			}
			else
			{
				//不在线
				isOnline=false;
				setOnline();
			}
		}
	}

	/**
	 * Switches between normal and device-offline layouts for both orientations; when offline the
	 * landscape bottom bar is hidden and a grey cover lies over the portrait bottom bar.
	 */
	private void setOnline()
	{
		if(isOnline)
		{
			shipinjiankong_shebeibuzaixian_port_layout.setVisibility(View.GONE);
			shipinjiankong_port_bottom_layout_huise.setVisibility(View.GONE);
			shipinjiankong_land_bottom_layout.setVisibility(View.VISIBLE);
			shipinjiankong_shebeibuzaixian_land_layout.setVisibility(View.GONE);
		}
		else{
			shipinjiankong_shebeibuzaixian_port_layout.setVisibility(View.VISIBLE);
			shipinjiankong_port_bottom_layout_huise.setVisibility(View.VISIBLE);
			shipinjiankong_land_bottom_layout.setVisibility(View.GONE);
			shipinjiankong_shebeibuzaixian_land_layout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Any return from a started activity, whatever the result code, restarts play; startRealPlay
	 * ignores the call if play is already starting or running.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		startRealPlay();
	}
	/**
	 * Shows a centred custom toast, raised 50 px, telling the user that sharing is not available
	 * yet.
	 */
	private void ShareMyVideo(){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.loyotoast,null);
		TextView text = (TextView) layout.findViewById(R.id.infotext);
		text.setText("该功能尚未开通，尽情期待！");
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0,-50);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * Flips the stored sound setting, swaps both mute icons to match, then applies the setting to
	 * the running player.
	 */
	private void onSoundBtnClick() {
		if (mLocalInfo.isSoundOpen()) {
			mLocalInfo.setSoundOpen(false);
			shipinjiankong_yinliang_image_land.setImageResource(R.drawable.shipinjiankong_quanping_jingyin);
			shipinjiankong_yinliang_image_port.setImageResource(R.drawable.shipinjiankong_jingyin);
		} else {
			mLocalInfo.setSoundOpen(true);
			shipinjiankong_yinliang_image_land.setImageResource(R.drawable.shipinjiankong_quanping_yinliang);
			shipinjiankong_yinliang_image_port.setImageResource(R.drawable.shipinjiankong_yinliang);
		}
		setRealPlaySound();
	}

	/**
	 * Camera play follows the user's sound setting; play by RTSP URL follows the stream's
	 * soundtype instead, where 0 mutes and any other value opens sound.
	 */
	private void setRealPlaySound() {
		if (mEZPlayer != null) {
			if (mRtspUrl == null) {
				if (mLocalInfo.isSoundOpen()) {
					mEZPlayer.openSound();
				} else {
					mEZPlayer.closeSound();
				}
			} else {
				if (mRealPlaySquareInfo.mSoundType == 0) {
					mEZPlayer.closeSound();
				} else {
					mEZPlayer.openSound();
				}
			}
		}
	}

	/**
	 * Needs usable storage and at least 10485760 bytes (10 MiB) free; either failure shows a toast
	 * and leaves the recording state untouched.
	 */
	private void onRecordBtnClick() {
		if (!SDCardUtil.isSDCardUseable()) {
			Utils.showToast(this, R.string.remoteplayback_SDCard_disable_use);
			return;
		}
		if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
			Utils.showToast(this, R.string.remoteplayback_record_fail_for_memory);
			return;
		}
		if (mEZPlayer != null) {
			Calendar tempCalendar = Calendar.getInstance();
			String saveTime = SaveFile.dateformat0.format(tempCalendar.getTime());
			// Formatting and parsing back makes the millisecond stamp carry only what dateformat0
			// keeps, so it matches the saved occur time; if parsing fails the unrounded current
			// time is used.
			try {
				tempCalendar.setTime(SaveFile.dateformat0.parse(saveTime));
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			long time = tempCalendar.getTimeInMillis();
			mRecordImagePath=cameraId + time + ".jpg";
			// Video and thumbnail share the stem cameraId + time, e.g. camera "C1" at
			// 1700000000000 gives C1...000.mp4 and C1...000.jpg.
			videoPath=this.getFilesDir()+"/"+cameraId + time + ".mp4";
			luxiang_logData=new LogData();
			luxiang_logData.setDeviceID(cameraId);
			luxiang_logData.setDeviceName(mCameraInfo.getCameraName());
			luxiang_logData.setDeviceType(DataDefines.DeviceType.Camera);
			luxiang_logData.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
			luxiang_logData.setLogType(DataDefines.LogType.RecordVideo);
			luxiang_logData.setUrlType(DataDefines.UrlType.LocalUrl);
			luxiang_logData.setOccurTime(saveTime);
			luxiang_logData.setUrl(videoPath);
			luxiang_logData.setReadStatus(DataDefines.ReadStatus.Readed);
			luxiang_logData.setSourceID(LYUUID.randomUUID());
			shipinjiankong_luxiang_btn_port.setVisibility(View.GONE);
			shipinjiankong_luxiang_land_btn.setVisibility(View.GONE);
			shipinjiankong_luxiangzhong_btn_port.setVisibility(View.VISIBLE);
			shipinjiankong_luxiangzhong_land_btn.setVisibility(View.VISIBLE);
			shipinjiankong_luxiang_time_layout.setVisibility(View.VISIBLE);
			shipinjiankong_luxiang_time_textview.setText("00:00:00");
			mRecordSecond = 0;
			mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
			// The toggle buttons and counter are reset before recording starts so the first timer
			// tick shows 00:00:01 from a clean zero.
			mEZPlayer.startLocalRecord(new RecordOutputDataCB(videoPath));
			isRecorded = true;
			// The thumbnail is captured on a separate thread into luxiang_bitmap. If it is still
			// null when recording stops, the video is deleted as failed; an earlier recording's
			// thumbnail is not reused.
			luxiang_bitmap = null;
			new Thread(){
				@Override
				public void run() {
					luxiang_bitmap=mEZPlayer.capturePicture();
				}
			}.start();
		}
	}

	// 视频录制成功
	private void handleRecordSuccess(String recordFilePath) {
		// Stores the current OSD time as mRecordTime so the timer task counts the first second
		// only once the device clock moves past it.
		if (mCameraInfo != null) {
			if (mEZPlayer != null) {
				Calendar OSDTime = mEZPlayer.getOSDTime();
				if (OSDTime != null) {
					String playtime = Utils.OSD2Time(OSDTime);
					mRecordTime = playtime;
				}
			}
		}
	}

	/**
	 * Plays the record sound, stops the SDK recording, restores the buttons, then keeps the video
	 * only if the file exists, is non-empty, and both the log entry and thumbnail are present.
	 */
	private void stopRealPlayRecord() {
		if (mEZPlayer != null && isRecorded) {
			mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
			mEZPlayer.stopLocalRecord();
			isRecorded = false;
			shipinjiankong_luxiang_btn_port.setVisibility(View.VISIBLE);
			shipinjiankong_luxiang_land_btn.setVisibility(View.VISIBLE);
			shipinjiankong_luxiangzhong_land_btn.setVisibility(View.GONE);
			shipinjiankong_luxiangzhong_btn_port.setVisibility(View.GONE);
			shipinjiankong_luxiang_time_layout.setVisibility(View.GONE);
			File videoFile=new File(videoPath);
			// Three outcomes: a good file with thumbnail is logged and announced; a good file
			// without log or thumbnail is deleted with "录像失败"; a missing or empty file is deleted
			// if present with "录像未完成".
			if(videoFile.exists()&&videoFile.isFile()&&videoFile.length()>0)
			{
				if(luxiang_logData!=null&&luxiang_bitmap!=null){
					try {
						// If the thumbnail cannot be written the video is deleted and the method
						// returns before anything is logged, so no log row points at a missing
						// image.
						SaveFile.saveCapture(this,mRecordImagePath, luxiang_bitmap);
					} catch (IOException e) {
						e.printStackTrace();
						videoFile.delete();
						Utils.showToast(this, "保存录像数据失败！");
						return;
					}
					// Storage time is the "hh:mm:ss" string shown on screen when recording
					// stopped.
					luxiang_logData.setStorageTime(shipinjiankong_luxiang_time_textview.getText().toString());
					luxiang_logData.saveToDB();
					luxiang_logData=null;
					videoPath=null;
					show_save_success(1);
				}else{
					videoFile.delete();
					Utils.showToast(this, "录像失败！");
				}
			}else{
				if(videoFile.exists()){
					videoFile.delete();
				}
				Utils.showToast(this, "录像未完成！");
			}
		}
	}

	/**
	 * Applies the same storage checks as recording, grabs one frame and, if it is non-null, saves
	 * it, logs it and shows the screenshot banner.
	 */
	private void onCapturePicBtnClick() {
		if (!SDCardUtil.isSDCardUseable()) {
			Utils.showToast(this, R.string.remoteplayback_SDCard_disable_use);
			return;
		}
		if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
			Utils.showToast(this, R.string.remoteplayback_capture_fail_for_memory);
			return;
		}
		if (mEZPlayer != null) {
			Bitmap bmp = null;
			try {
				// Any exception from the capture leaves bmp null and ends in the "截图失败" toast.
				bmp = mEZPlayer.capturePicture();
			} catch (Exception e) {
			}
			if (bmp != null) {
				try {
					mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
					Calendar tempCalendar = Calendar.getInstance();
					long time = tempCalendar.getTimeInMillis();
					String saveTime = SaveFile.dateformat0.format(tempCalendar.getTime());
					String path = cameraId + time + ".jpg";
					// 保存图片
					SaveFile.saveCapture(this,path, bmp);
					// 保存图片到数据库
					LogData logData=new LogData();
					
					logData.setDeviceID(cameraId);
					logData.setDeviceName(mCameraInfo.getCameraName());
					
					logData.setDeviceType(DataDefines.DeviceType.Camera);
					logData.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
					logData.setLogType(DataDefines.LogType.ScreenShot);
					logData.setUrlType(DataDefines.UrlType.LocalUrl);
					logData.setOccurTime(saveTime);
					// This stores whatever text the recording-time view holds at that moment, not
					// a value of the screenshot itself.
					logData.setStorageTime(shipinjiankong_luxiang_time_textview.getText().toString());
					logData.setUrl(path);
					logData.setReadStatus(DataDefines.ReadStatus.Readed);
					logData.setSourceID(LYUUID.randomUUID());
					logData.saveToDB();
					show_save_success(0);
				} catch (Exception e) {
					Utils.showToast(this, "保存图片失败");
				} finally {
					// The bitmap is recycled on both success and failure, so it must not be used
					// after this block.
					if (bmp != null) {
						bmp.recycle();
						bmp = null;
					}
				}

			} else {
				Utils.showToast(this, "截图失败");
			}
		}
	}

	/**
	 * Marks the talk active, mutes the stream, shows a wait dialog and asks the SDK to start
	 * talking; success or failure comes back later as a message.
	 */
	private void startVoiceTalk() {
		LogUtil.debugLog(TAG, "startVoiceTalk");
		if (mCameraInfo != null) {
			mIsOnTalk = true;
			if (mEZPlayer != null) {
				// 开启对讲时关闭声音
				mEZPlayer.closeSound();
			}
			waitDialog = new WaitDialog(this);
			waitDialog.show();

			// Closes the wait dialog after 30 s if no talk result has arrived by then.
			mHandler.postDelayed(new Runnable() {

				private WaitDialog w = waitDialog;

				@Override
				public void run() {

					if (waitDialog != null) {
						// The runnable remembers the dialog it was made for, so it closes only
						// that one and leaves alone a newer dialog from a later tap.
						if (w == waitDialog) {
							waitDialog.dismiss();
							waitDialog = null;
						}
					}
				}
			}, 30000);
			// 开启对讲
			mEZPlayer.startVoiceTalk();
		}
	}

	/**
	 * Stops the SDK talk and then resets the views; nothing happens when there is no camera info.
	 */
	private void stopVoiceTalk(boolean startAnim) {
		if (mCameraInfo != null) {
			LogUtil.debugLog(TAG, "stopVoiceTalk");
			mEZPlayer.stopVoiceTalk();
			handleVoiceTalkStoped(startAnim);
		}
	}

	private void handleVoiceTalkStoped(boolean startAnim) {
		// The frame animation is removed only when a talk was marked active and it had started.
		if (mIsOnTalk) {
			mIsOnTalk = false;
			if (duijiangzhong_image_handle != null) {
				duijiangzhong_image_handle.removeCallbacks(duijiangzhong_image_runnable);
			}
		}
		shipinjiankong_downscreen_default.setVisibility(View.VISIBLE);
		shipinjiankong_land_bottom_layout.setVisibility(View.VISIBLE);
		shipinjiankong_duijiangzhong_port.setVisibility(View.GONE);
		shipinjiankong_duijiangzhong_land.setVisibility(View.GONE);
		// Sound comes back from the user setting only while the stream is playing (status 3);
		// otherwise the muted state stays until play succeeds.
		if (mStatus == 3) {
			if (mEZPlayer != null) {
				if (mLocalInfo.isSoundOpen()) {
					mEZPlayer.openSound();
				} else {
					mEZPlayer.closeSound();
				}
			}
		}
	}

	/**
	 * Runs on the talk success message: closes the wait dialog, shows the talking views on both
	 * orientations and starts the frame animation.
	 */
	private void handleVoiceTalkSucceed() {
		if (waitDialog != null) {
			waitDialog.dismiss();
			waitDialog = null;
		}
		shipinjiankong_downscreen_default.setVisibility(View.GONE);
		shipinjiankong_land_bottom_layout.setVisibility(View.GONE);
		shipinjiankong_duijiangzhong_port.setVisibility(View.VISIBLE);
		shipinjiankong_duijiangzhong_land.setVisibility(View.VISIBLE);
		// A fresh handler and runnable are built on each success, and the counter restarts at 0,
		// so the first frame shown has index 1.
		duijiangzhong_t=0;
		duijiangzhong_image_handle=new Handler();
		
			duijiangzhong_image_runnable=new Runnable(){
				@Override
				public void run() {
					duijiangzhong_t++;
					// Frames cycle every 100 ms through 25 images, one loop per 2.5 s; both
					// orientations show the same index.
					shipinjiankong_duijiangzhong_port_image.setImageResource(duijiangzhong_images_resource_port[duijiangzhong_t%25]);
					shipinjiankong_duijiangzhong_land_btn.setImageResource(duijiangzhong_images_resource_land[duijiangzhong_t%25]);
					duijiangzhong_image_handle.postDelayed(this, 100);
				}
			};
		
		duijiangzhong_image_handle.postDelayed(duijiangzhong_image_runnable, 100);
	}

	/**
	 * Parses the RTSP URL only when one was passed; fields that fail to parse keep their previous
	 * values.
	 */
	private void getRealPlaySquareInfo() {
		if (!TextUtils.isEmpty(mRtspUrl)) {
			// Turning the first "&" into "?" lets Uri read the rest as a query, e.g.
			// "x&squareid=5&soundtype=1" becomes "x?squareid=5&soundtype=1".
			Uri uri = Uri.parse(mRtspUrl.replaceFirst("&", "?"));
			try {
				// Integer.parseInt throws NumberFormatException for a missing (null) parameter as
				// well, so an absent key is caught here.
				mRealPlaySquareInfo.mSquareId = Integer.parseInt(uri.getQueryParameter("squareid"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			try {
				// Channel number is cut from the raw URL between "channelno=" and the next "&"
				// rather than read through Uri.
				mRealPlaySquareInfo.mChannelNo = Integer.parseInt(Utils.getUrlValue(mRtspUrl, "channelno=", "&"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			mRealPlaySquareInfo.mCameraName = uri.getQueryParameter("cameraname");
			try {
				mRealPlaySquareInfo.mSoundType = Integer.parseInt(uri.getQueryParameter("soundtype"));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			mRealPlaySquareInfo.mCoverUrl = uri.getQueryParameter("md5Serial");
			if (!TextUtils.isEmpty(mRealPlaySquareInfo.mCoverUrl)) {
				// A non-empty md5Serial becomes a cover URL: server address + md5Serial +
				// "_mobile.jpeg".
				mRealPlaySquareInfo.mCoverUrl = mLocalInfo.getServAddr() + mRealPlaySquareInfo.mCoverUrl + "_mobile.jpeg";
			}
		}
	}

	/**
	 * Entry point for every (re)start; it checks status and network, swaps in a new player,
	 * applies the quality level and starts the stream with the loading animation.
	 */
	private void startRealPlay() {
		LogUtil.debugLog(TAG, "startRealPlay");
		// Status 1 (starting) or 3 (playing) means a stream already exists, so repeated calls from
		// onResume, onActivityResult or messages do nothing.
		if (mStatus == 1 || mStatus == 3) {
			return;
		}
		// Without network the retry layouts show and mStatus keeps its old value, so a later
		// onResume or retry can try again.
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			shipinjiankong_port_bottom_layout_wuwangluo.setVisibility(View.VISIBLE);
			shipinjiankong_qingchongshi_port_layout.setVisibility(View.VISIBLE);
			shipinjiankong_qingchongshi_land_layout.setVisibility(View.VISIBLE);
			return;
		}else{
			shipinjiankong_port_bottom_layout_wuwangluo.setVisibility(View.GONE);
			shipinjiankong_qingchongshi_port_layout.setVisibility(View.GONE);
			shipinjiankong_qingchongshi_land_layout.setVisibility(View.GONE);
		}
		// Status is set to starting before the player is created, so a re-entrant call during
		// setup returns at the guard.
		mStatus = 1;
		// The previous player is released before a new one takes its place.
		if (mEZPlayer != null) {
			mEZOpenSDK.releasePlayer(mEZPlayer);
		}
		if (mCameraInfo != null) {
			// Camera info takes precedence; the RTSP branch is used only when no camera data was
			// found.
			mEZPlayer = mEZOpenSDK.createPlayer(this, cameraId);
			// mStub.setCameraId blocks until its lookup ends, so it runs off the main thread.
			new Thread() {
				public void run() {
					mStub.setCameraId(cameraId);
				}
			}.start();
			if (mEZPlayer == null) {
				return;
			}
			mEZPlayer.setHandler(mHandler);
			mEZPlayer.setSurfaceHold(mRealPlaySh);
		}else if (mRtspUrl != null) {
			mEZPlayer = mEZOpenSDK.createPlayerWithUrl(this, mRtspUrl);

			if (mEZPlayer == null) {
				return;
			}
			mEZPlayer.setHandler(mHandler);
			mEZPlayer.setSurfaceHold(mRealPlaySh);
		}
		// Each index from 0 to 2 sets one level; any other index leaves the player's own default.
		try {
			//播放前按当前清晰度设置视频质量
			if(qingxidu_index==0){
				mEZPlayer.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
			}
			if(qingxidu_index==1){
				mEZPlayer.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
			}
			if(qingxidu_index==2){
				mEZPlayer.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
			}
		} catch (BaseException e) {
			e.printStackTrace();
		}
		// Playing is not reported here; mStatus moves to 3 only when the success message reaches
		// handleMessage.
		mEZPlayer.startRealPlay();
		updateLoadingProgress(0);
		shipinjiankong_loading_relativelayout.setVisibility(View.VISIBLE);
		loading_handler.postDelayed(loading_runnable, 100);
	}
	
	/**
	 * Shared stop path for failures, lifecycle stops, the album tap and quality switches; it
	 * always sets status 2, which onResume does not restart from.
	 */
	private void stopRealPlay() {
		LogUtil.debugLog(TAG, "stopRealPlay");
		mStatus = 2;
		// The loading loop and the update timer end with the stream.
		loading_handler.removeCallbacks(loading_runnable);
		shipinjiankong_loading_relativelayout.setVisibility(View.GONE);
		stopUpdateTimer();
		if (mEZPlayer != null) {
			// Recording is stopped before the stream so the MP4 is closed and logged while the
			// player is still running.
			stopRealPlayRecord();
			mEZPlayer.stopRealPlay();
		}
	}
	private void updateLoadingProgress(int progress){
	}
	
	// 播放成功
	private void handlePlaySuccess(Message msg) {
		// Status 3 lets handleVoiceTalkStoped restore sound and handleSetVideoModeSuccess restart
		// playback.
		mStatus = 3;
		shipinjiankong_loading_relativelayout.setVisibility(View.GONE);
		loading_handler.removeCallbacks(loading_runnable);
		setRealPlaySound();
		startUpdateTimer();
	}

	/**
	 * Creates a single one-second timer, dropping any previous one first so two tasks never count
	 * the same recording.
	 */
	private void startUpdateTimer() {
		stopUpdateTimer();
		mUpdateTimer = new Timer();
		mUpdateTimerTask = new TimerTask() {
			@Override
			public void run() {
				if (mEZPlayer != null) {
					if(isRecorded){
						// Runs on the Timer thread; a second is counted only when the OSD time
						// string changes, so a stalled stream does not advance the counter.
						Calendar OSDTime = mEZPlayer.getOSDTime();
						if (OSDTime != null) {
							String playtime = Utils.OSD2Time(OSDTime);
							if (!TextUtils.equals(playtime, mRecordTime)) {
								mRecordSecond++;
								mRecordTime = playtime;
							}
						}
					}
				}
				// mHandler is null after onDestroy, which stops the UI update from being posted
				// then.
				if (mHandler != null)
					mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
			}
		};
		mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
	}

	/**
	 * Pending UI updates are removed before cancelling so no update arrives after the stop.
	 */
	private void stopUpdateTimer() {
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

	// 播放中需要更新的状态
	private void updateRealPlayUI() {
		if (isRecorded) {
			// 录像中更新录像时间
			updateRecordTime();
		}

	}

	/**
	 * Splits mRecordSecond into hours, minutes and seconds; 3725 gives leftSecond 125, minute 2,
	 * second 5, hour 1, shown as "01:02:05".
	 */
	private void updateRecordTime() {
		int leftSecond = mRecordSecond % 3600;
		int minute = leftSecond / 60;
		int second = leftSecond % 60;
		int hour = mRecordSecond / 3600;
		String recordTime = String.format("%02d:%02d:%02d", hour, minute, second);
		shipinjiankong_luxiang_time_textview.setText(recordTime);
	}

	/**
	 * A restart is needed because startRealPlay applies qingxidu_index to the new player before
	 * playing; when not playing, only the menu highlight changes.
	 */
	private void handleSetVideoModeSuccess() {
		setQingxiduLayout();
		shipinjiankong_qiehuan_relativelayout.setVisibility(View.GONE);
		// 如果处于播放状态则重播
			if (mStatus == 3) {
				stopRealPlay();
				startRealPlay();
			}
	}

	/**
	 * Handles player, timer and quality-switch messages on the main thread; returning false also
	 * lets the base Handler handle the message, which does nothing for a plain Handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Messages arriving while the activity finishes are ignored so they cannot restart play or
		// touch views being torn down.
		if (isFinishing()) {
			return false;
		}
		switch (msg.what) {
		// Resets status to 0 first so the startRealPlay guard cannot skip the restart.
		case MSG_PREVIEW_START_PLAY:
			// 重新开始取流
			mStatus = 0;
			startRealPlay();
			break;
		case MSG_PLAY_UI_UPDATE:
			// 预览播放UI消息
			updateRealPlayUI();
			break;
		// Unlike the preview restart this keeps mStatus, so it does nothing while the stream is
		// starting or playing.
		case MSG_AUTO_START_PLAY:
			// 开始播放
			startRealPlay();
			break;
		case MSG_HIDE_PAGE_ANIM:
			if (mEZPlayer != null) {
				if (mStub.getPrivacyStatus() == 1) {
				}
			}
			break;
		case 102:
			// 播放成功
			handlePlaySuccess(msg);
			break;
		// Failure stops the stream (status 2) and shows the retry layouts; play stays stopped
		// until an explicit restart.
		case 103:
			// 播放失败
			Utils.showToast(this, "视频播放出现错误");
			stopRealPlay();
			shipinjiankong_port_bottom_layout_wuwangluo.setVisibility(View.VISIBLE);
			shipinjiankong_qingchongshi_port_layout.setVisibility(View.VISIBLE);
			shipinjiankong_qingchongshi_land_layout.setVisibility(View.VISIBLE);
			break;
		case 100:
			updateLoadingProgress(20);
			break;
		case 125:
			updateLoadingProgress(40);
			break;
		case 126:
			updateLoadingProgress(60);
			break;
		case 127:
			updateLoadingProgress(80);
			break;
		case 114:
			// 对讲失败
			if (waitDialog != null) {
				waitDialog.dismiss();
				waitDialog = null;
			}
			if (mLocalInfo.isSoundOpen()) {
				mEZPlayer.openSound();
			} else {
				mEZPlayer.closeSound();
			}
			Utils.showToast(this, "对讲失败");
			break;
		case 113:
			// 对讲成功
			handleVoiceTalkSucceed();
			break;
		// Carries the record path in msg.obj, but only the OSD time is stored.
		case 107:
			handleRecordSuccess((String) msg.obj);
			break;
		case 108:
			// 录像失败时重置录像状态
			stopRealPlayRecord();
			Utils.showToast(this, "录像失败");
			break;
		case 115:
			// 对讲结束
			handleVoiceTalkStoped(false);
			break;
		case MSG_SET_VIDEOMODE_SUCCESS:
			handleSetVideoModeSuccess();
			break;
		case MSG_SET_VIDEOMODE_FAIL:
			shipinjiankong_qiehuan_relativelayout.setVisibility(View.GONE);
			Utils.showToast(this, "切换失败");
			break;
		case 111:
			Utils.showToast(this, "密码不对");
			if (mCameraInfo != null && mCameraInfo.isShared()) {
			}
			break;
		case 112:
			Utils.showToast(this, "密码不对");
			if (mCameraInfo != null && mCameraInfo.isShared()) {
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Hides the soft keyboard after 200 ms, shows the surface again and decides from online status
	 * and mStatus whether to restart.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mRealPlaySv != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mRealPlaySv.getWindowToken(), 0);
				}
			}
		}, 200);
		mRealPlaySv.setVisibility(View.VISIBLE);
		LogUtil.infoLog(TAG, "onResume real play status:" + mStatus);
		// An offline camera is stopped rather than played, unless it is already stopped.
		if (mCameraInfo != null && OnlineStatus!=1) {
			if (mStatus != 2) {
				stopRealPlay();
			}
		} else if (mEZPlayer != null && mStub.getPrivacyStatus() == 1) {
			if (mStatus != 2) {
				stopRealPlay();
			}
		} else {
			// Restarts only from 0 (new), 4 (stopped by onStop or screen-off) or 5; status 2 from
			// failures or the album tap stays stopped.
			if (mStatus == 0 || mStatus == 4 || mStatus == 5) {
				startRealPlay();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Stopping here and then setting status 4 tells onResume to restart the stream when the
	 * activity returns.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		mHandler.removeMessages(MSG_AUTO_START_PLAY);
		if (mCameraInfo != null || mRtspUrl != null) {
			if (mStatus != 2) {
				stopRealPlay();
				// Set after stopRealPlay, which had just set 2, so this stop is told apart from a
				// user-visible failure.
				mStatus = 4;
			}
			mRealPlaySv.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Drops pending delayed messages, nulls the handler so timer ticks stop posting, releases the
	 * player and unregisters the receiver.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeMessages(MSG_AUTO_START_PLAY);
		mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
		mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
		mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
		mHandler = null;
		if (mEZPlayer != null) {
			mEZOpenSDK.releasePlayer(mEZPlayer);
		}
		if (null != mBroadcastReceiver) {
			unregisterReceiver(mBroadcastReceiver);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * The holder is kept so a player created later can attach to it, and a current player gets it
	 * at once.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(holder);
		}
		mRealPlaySh = holder;
	}

	/**
	 * Detaching the holder keeps the player from drawing to a destroyed surface; startRealPlay
	 * then passes null until a new surface exists.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mEZPlayer != null) {
			mEZPlayer.setSurfaceHold(null);
		}
		mRealPlaySh = null;
	}

	/**
	 * Marks a playing or starting stream as status 4 when the screen turns off, so onResume
	 * restarts it; a stopped stream (2) is left as is.
	 */
	private class RealPlayBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				if (mStatus != 2) {
					mStatus = 4;
				}
			}
		}

	}

	/**
	 * Checks the network, shows the switching notice and sets the level on a background thread.
	 */
	private void setQualityMode(final EZConstants.EZVideoLevel mode) {
		if (!NetworkUtil.getInstance().isNetworkAvailable(this)) {
			shipinjiankong_port_bottom_layout_wuwangluo.setVisibility(View.VISIBLE);
			shipinjiankong_qingchongshi_port_layout.setVisibility(View.VISIBLE);
			shipinjiankong_qingchongshi_land_layout.setVisibility(View.VISIBLE);
			return;
		}else{
			shipinjiankong_port_bottom_layout_wuwangluo.setVisibility(View.GONE);
			shipinjiankong_qingchongshi_port_layout.setVisibility(View.GONE);
			shipinjiankong_qingchongshi_land_layout.setVisibility(View.GONE);
		}
		if (mEZPlayer != null) {
			// 显示切换提示
			setQiehuanWeit();
			// 设置清晰度
			Thread thr = new Thread() {
				public void run() {
					try {
						// Runs off the main thread. The outcome returns to the main thread as
						// MSG_SET_VIDEOMODE_SUCCESS or MSG_SET_VIDEOMODE_FAIL, and the preference
						// is written only on success.
						mEZPlayer.setVideoLevel(mode);
						Message msg = Message.obtain();
						msg.what = MSG_SET_VIDEOMODE_SUCCESS;
						mHandler.sendMessage(msg);
						LogUtil.i(TAG, "setQualityMode success");
						// The choice is saved only after the SDK accepted it, so a failed switch
						// leaves the stored level as it was.
						prefs.edit().putInt("qingxidu", qingxidu_index).commit();
					} catch (BaseException e) {
						e.printStackTrace();
						// 切换提示由主线程处理失败消息时隐藏
						Message msg = Message.obtain();
						msg.what = MSG_SET_VIDEOMODE_FAIL;
						mHandler.sendMessage(msg);
						LogUtil.i(TAG, "setQualityMode fail");
					}
				}
			};

			thr.start();

		}
	}
	/**
	 * Highlights the chosen level in darker grey, dims the other two, and sets matching icons on
	 * the portrait and landscape buttons.
	 */
	private void setQingxiduLayout() {
		switch (qingxidu_index) {
		case 0:
			shipinjiankong_menu_liuchang_text.setTextColor(0xff555555);
			shipinjiankong_menu_junheng_text.setTextColor(0xff999999);
			shipinjiankong_menu_gaoqing_text.setTextColor(0xff999999);
			shipinjiankong_qingxidu_image.setImageResource(R.drawable.shipinjiankong_liuchang);
			shipinjiankong_qingxidu_land_btn.setImageResource(R.drawable.shipinjiankong_quanping_liuchang);
			break;
		case 1:
			shipinjiankong_menu_liuchang_text.setTextColor(0xff999999);
			shipinjiankong_menu_junheng_text.setTextColor(0xff555555);
			shipinjiankong_menu_gaoqing_text.setTextColor(0xff999999);
			shipinjiankong_qingxidu_image.setImageResource(R.drawable.shipinjiankong_junheng);
			shipinjiankong_qingxidu_land_btn.setImageResource(R.drawable.shipinjiankong_quanping_junheng);
			break;
		case 2:
			shipinjiankong_menu_liuchang_text.setTextColor(0xff999999);
			shipinjiankong_menu_junheng_text.setTextColor(0xff999999);
			shipinjiankong_menu_gaoqing_text.setTextColor(0xff555555);
			shipinjiankong_qingxidu_image.setImageResource(R.drawable.shipinjiankong_gaoqing);
			shipinjiankong_qingxidu_land_btn.setImageResource(R.drawable.shipinjiankong_quanping_gaoqing);
			break;

		default:
			break;
		}
	}
	/**
	 * Shows the switching notice with text for the level being applied; it stays up until the
	 * success or failure message hides it.
	 */
	private void setQiehuanWeit() {
		shipinjiankong_qiehuan_relativelayout.setVisibility(View.VISIBLE);
		switch (qingxidu_index) {
		case 0:
			shipinjiankong_qiehuan_textview.setText("正在切换流畅模式");
			break;
		case 1:
			shipinjiankong_qiehuan_textview.setText("正在切换均衡模式");
			break;
		case 2:
			shipinjiankong_qiehuan_textview.setText("正在切换高清模式");
			break;

		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In landscape, back returns to portrait instead of leaving; in portrait or an undefined
		// orientation it finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				ShipinjiankongActivity.this.finish();
			} else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				this.setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				ShipinjiankongActivity.this.finish();
			}
		}
		return false;
	}
	/**
	 * Keeps the camera and device info found by setCameraId; both stay null if that lookup ended
	 * early, and several getters return a constant 0 without reading them.
	 */
	private class StubPlayer {
		private DeviceInfoEx mDeviceInfoEx = null;
		private CameraInfoEx mCameraInfoEx = null;

		/**
		 * Looks up camera and device info on a worker thread and blocks the caller until that
		 * thread ends. The fields are set, or left as they were, by the time this returns.
		 * startRealPlay calls it on a thread of its own, so the main thread never waits.
		 */
		public void setCameraId(final String cameId) {

			final Object lock = new Object();
			// 工作线程结束标记，避免通知早于等待或未通知而一直阻塞
			final boolean[] done = {false};

			Runnable run = new Runnable() {
				public void run() {
					try {
						String cameraId = Utils.getCameraId(cameId);
						CameraInfoEx cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
						// A camera not yet known locally is fetched once from the server and
						// looked up again; a fetch error returns early, and the finally block
						// still wakes the waiting caller.
						if (cameraInfoEx == null) {
							try {
								CameraMgtCtrl.getCameraDetail(cameraId);
								cameraInfoEx = CameraManager.getInstance().getAddedCameraById(cameraId);
							} catch (BaseException e1) {
								e1.printStackTrace();
								LogUtil.infoLog(TAG, "startRealPlayTask:  Thread exist!");
								return;
							}
						}
						setCameraInfo(cameraInfoEx);
						DeviceInfoEx deviceInfoEx = null;
						try {
							// A failed device lookup stores null, replacing any earlier device
							// info.
							deviceInfoEx = DeviceManager.getInstance().getDeviceInfoExById(cameraInfoEx.getDeviceID());
						} catch (InnerException e) {
							e.printStackTrace();
						}
						setDeviceInfo(deviceInfoEx);
					} finally {
						// Setting done inside the lock before notifyAll means the caller cannot
						// miss the signal, even if the worker ends before the caller starts
						// waiting.
						synchronized (lock) {
							done[0] = true;
							lock.notifyAll();
						}
					}
				}
			};

			Thread thread = new Thread(run);
			thread.start();

			synchronized (lock) {
				try {
					// The loop waits again after a wake-up without done set; an interrupt ends the
					// wait before the worker has finished.
					while (!done[0]) {
						lock.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		public void setCameraInfo(CameraInfoEx cameraInfo) {
			mCameraInfoEx = cameraInfo;
		}

		public void setDeviceInfo(DeviceInfoEx deviceInfo) {
			mDeviceInfoEx = deviceInfo;
		}

		public String getCapability() {
			return mCameraInfoEx.getCapability();
		}

		public int getSupportTalk() {
			return mDeviceInfoEx.getSupportTalk();
		}

		public long getStreamFlow() {
			return 0;
		}

		public int getSupportPtzLeftRight() {
			return mDeviceInfoEx.getSupportPtzLeftRight();
		}

		public int getVideoLevel() {
			return mCameraInfoEx.getVideoLevel();
		}

		public int getSupportPtzTopBottom() {
			return mDeviceInfoEx.getSupportPtzTopBottom();
		}

		public int getSupportPtzZoom() {
			return mDeviceInfoEx.getSupportPtzZoom();
		}

		public void switchOperateTask(Handler handler, int status, int enType) {
		}

		public int getPrivacyStatus() {
			return 0;
		}

		public int getSupportSsl() {
			return 0;
		}
	}
	
    /**
     * Fades the view from transparent to 0.6 alpha and makes it clickable; fillAfter keeps the 0.6
     * alpha after the animation.
     */
    private void setShowAnimation(View view,int duration) {
    	if(view==null||duration<0)
    	{
    		return;
    	}
    	view.clearAnimation();
		view.setClickable(true);
		AlphaAnimation mShowAnimation = new AlphaAnimation(0.0f, 0.6f);
		mShowAnimation.setDuration(duration);
		mShowAnimation.setFillAfter(true);
		view.startAnimation(mShowAnimation);
    }
    
    /**
     * Fades from 0.6 alpha to transparent; the view stays VISIBLE, so clicks are turned off at the
     * end to keep the faded banner from catching taps.
     */
    private void setHideAnimation(final View view,int duration) {
    	if(view==null||duration<0)
    	{
    		return;
    	}
    	view.clearAnimation();
		AlphaAnimation mHideAnimation = new AlphaAnimation(0.6f, 0.0f);
		mHideAnimation.setDuration(duration);
		mHideAnimation.setFillAfter(true);
		mHideAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setClickable(false);
			}
		});
		view.startAnimation(mHideAnimation);
	}
	

}

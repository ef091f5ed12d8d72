/*
 * Plays back a camera's recordings stored on the device through the EZ Open SDK on a draggable
 * 24-hour timeline, and can take stills and record the playing stream locally. Touch moves on the
 * timeline change shijianzhou_move, and setMoveLayoutX turns that offset into the pointer time. On
 * release, resetMoveLayoutX picks the nearest record file and, after a 600 ms delay, startRealPlay
 * starts it; the player reports back through mHandler into handleMessage. GetSDcardLuxiangListTask
 * fetches one day's file list into XiaoweiApplication.huifangluxiang_map under camera id plus
 * yyyy-MM-dd, then redraws the timeline canvas. A recording runs from startRecord through message
 * 212 and the one-second timer to stopRecord, which saves the video, its cover and a LogData row.
 */
package com.mirevik.xiaowei.huifangluxiang;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LYUUID;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.data.RecordOutputDataCB;
import com.mirevik.xiaowei.data.SaveFile;
import com.mirevik.xiaowei.shipinjiankong.RealPlaySquareInfo;
import com.mirevik.xiaowei.shipinjiankong.Shipinjiankong_loading_canvasView;
import com.mirevik.xiaowei.util.AudioPlayUtil;
import com.mirevik.xiaowei.util.MathUtil;
import com.mirevik.xiaowei.wodexiangce.WodexiangceActivity;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频监控回放录像  @HuifangluxiangActivity
 * 
 * Here are a list of controls and their respective functions in this
 * page
 * 
 * @Record:
 *     Record video stream, saved in local storage.
 * 
 * */

@SuppressLint("NewApi")
public class HuifangluxiangActivity extends Activity implements SurfaceHolder.Callback,Handler.Callback{
	//设备信息
	private DeviceInfoEx deviceInfoEx=null;
	/**
	 * 时间类
	 * */
	public static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Formats showDate_calendar as month/day for the TheVideoData labels shown while the timeline
	 * is dragged; dateFormat instead builds the yyyy-MM-dd part of the record-list cache key.
	 */
	public static SimpleDateFormat datefirmat= new SimpleDateFormat("MM/dd");
	/**
	 * 关键数值
	 * */
	public static final int MSG_PLAY_UI_UPDATE = 200;
	/**
	 * Playback states held in mStatus. The play button maps PAUSE to resume, PLAY to pause and
	 * STOP to a fresh start; INIT and START make that button do nothing.
	 */
	public static final int STATUS_INIT = 0;
	public static final int STATUS_START = 1;
	public static final int STATUS_STOP = 2;
	public static final int STATUS_PLAY = 3;
	public static final int STATUS_PAUSE = 4;
	/**
	 * Set when startPlayback is issued and cleared by the player's result messages (205, 206, 209,
	 * 210, 215). While it is set, startRealPlay issues no second start, so a repeated tap or a
	 * queued delayed start during connection is ignored.
	 */
	private volatile boolean isBusyInPlay = false;
	/**
	 * EZ数据类
	 * */
	private String mCameraId="";//相机的id
	private String mCameraName="";//相机的名字
	private LocalInfo mLocalInfo = null;//设备相关的信息
	private AudioPlayUtil mAudioPlayUtil = null;//音频
	private EZPlayer mEZMediaPlayer = null;//播放流
	private EZOpenSDK mEZOpenSDK = null;
	private SurfaceHolder mRemotePlayBackSh = null;//回放画面的SurfaceHolder
	private SurfaceView mRealPlaySv = null;//需要在Surface被创建之后才能开始渲染，在Surface被摧毁之前停止渲染。
	private Handler mHandler = null;//接收播放器的回调消息
	private Handler playbackHandler=new Handler();//延时播放使用
	/**
	 * Written on the main thread by the play handlers and read from the Timer thread in
	 * startUpdateTimer's task, hence volatile.
	 */
	private volatile int mStatus = STATUS_INIT;
	public volatile boolean isRecorded=false;//是否录像的个状态
	private SimpleDateFormat timeFormat= new SimpleDateFormat("HH:mm:ss");
	/**
	 * Horizontal pixel offset of the timeline from its noon position. The time under the pointer
	 * is noon minus shijianzhou_move * 86400 / dip2px(pianyiliang) seconds, so a positive offset
	 * (dragged right) means an earlier time; resetMoveLayoutX keeps it within half a day width by
	 * moving showDate_calendar by a day.
	 */
	private float shijianzhou_move=0;//时间轴移动距离
	/**
	 * Start of the chosen record file in epoch milliseconds, or 0 when the pointer has no file.
	 * resetMoveLayoutX compares it with the new choice, so a release on the same file does not
	 * restart playback, and the play button does nothing while it is 0.
	 */
	private long movieId = 0;//当前播放的录像的开始时间
	/**
	 * The record file handed to startPlayback; taken from the one-shot
	 * XiaoweiApplication.xiaoxi_luxiang at start-up, or from the nearest file after a drag.
	 */
	private EZDeviceRecordFile show_file =null;
	/**
	 * 界面展示用到的组件
	 * */
	//屏幕的宽高
	private int screenWidth;//宽
	private int screenHeight;//高
	//常用到的一些组件
	private RealPlaySquareInfo mRealPlaySquareInfo = null;//放大后正方形的位置和大小类
	/**
	* 视频监控回放录像组件
	* @param  
	* huifangluxiang_bofang_quanping           播放按钮全屏（左上角按钮）
	* huifangluxiang_bofang_btn_port 		   播放按钮（竖屏播放按钮）
	* huifangluxiang_fanhui_btn_land 		   返回按钮（横着返回 最左侧）
	* huifangluxiang_fanhui_btn_port 		   返回按钮 （竖屏 左侧返回）
	* huifangluxiang_yinliang_btn_port 	       音量按钮 （全屏左上角音量）
	* huifangluxiang_yinliang_btn_land          音量按钮（横着音量）
	* huifangluxiang_quanping_btn_port  	       全屏
	* huifangluxiang_jieping_layout_port        截屏 竖屏
	* huifangluxiang_luxiang_btn_land           录像 横着
	*/
	//常量数值
	public static float pianyiliang=2403;//每24小时的偏移量
	//常用到的组件
	private TextView huifangluxiang_title_textview;//竖屏的标题
	private TextView huifangluxiang_title_text_land;//横屏的标题
	private RelativeLayout huifangluxiang_shijianzhou_move_layout;//移动的时间轴
	private Huifangluxiang_shijianzhou_views_canvasView huifangluxiang_shijianzhou_views_canvas;//展示每个段有录像的时间轴
	private TextView huifangluxiang_shijianzhou_zhizhen_textview;//时间轴指针指向的时间
	private Huifangluxiang_shijianzhou_kedu_canvasView huifangluxiang_shijianzhou_kedu_canvas;//展示时间轴刻度的类
	private TextView TheVideoData_P;//有录像的时间 竖屏
	private TextView TheVideoData_L;//有录像的时间 横屏
	private ScrollView bottom;//竖屏时下面的部分
	private View bottom_bai;//竖屏时下方两边的白色部分
	private RelativeLayout bottom_time;//竖屏时下方带时间的那一排
	//公共组件
	private RelativeLayout huifangluxiang_top_layout_port;//竖屏时上面的部分
	private RelativeLayout huifangluxiang_top_layout_land;//横屏时上面的部分
	private LinearLayout huifangluxiang_layout_port;//竖屏时的录像界面（第二个工具栏）
	private LinearLayout huifangluxiang_layout;
	private ImageView huifangluxiang_rili;//日历
	//播放界面的组件
	private RelativeLayout huifangluxiang_bofang_btn_port;//播放按钮（竖屏播放按钮）
	private ImageView huifangluxiang_bofang_image_port;//竖屏播放按钮的image
	private ImageView huifangluxiang_bofang_quanping;//中央播放按钮
	private ImageView  huifangluxiang_fanhui_btn_land;//返回按钮（横着返回 最左侧）
	private ImageView huifangluxiang_fanhui_btn_port;//返回按钮 （竖屏 左侧返回）
	private ImageView huifangluxiang_yinliang_btn_land;//音量按钮（横着音量）
	private RelativeLayout huifangluxiang_yinliang_btn_port;//竖屏音量按钮（第二个工具栏）
	private ImageView huifangluxiang_yinliang_image_port;//竖屏音量按钮Image（第二个工具栏）
	private RelativeLayout huifangluxiang_quanping_btn_port;//竖屏全屏按钮（第二个工具栏）截图前面
	/**
	 * 截图到我的相册提示界面显示的两个布局（竖屏的和横屏的）
	 * */
	private RelativeLayout shipinjiankong_show_success_layout_port;//竖屏的保存成功提示布局
	private RelativeLayout shipinjiankong_show_success_layout_land;//横屏的保存成功提示布局
	private TextView shipinjiankong_show_success_text_port;//竖屏提示内容
	private TextView shipinjiankong_show_success_text_land;//横屏提示内容
	/**
	 * 拍照  横竖屏的按钮
	 * */
	private RelativeLayout huifangluxiang_jieping_layout_port;//竖屏第二个导航出现的截屏的按钮
	private ImageView huifangluxiang_jieping_btn_land;//截屏 横屏
	/**
	 * 录像界面一大堆组件
	 * */
	private RelativeLayout huifangluxiang_luxiang_time_layout;//录像时间层
	private TextView huifangluxiang_luxiang_time_textview;//录像时间
	private ImageView huifangluxiang_luxiang_image_port;//竖屏录像按钮（开始录像）
	private ImageView huifangluxiang_luxiang_btn_land;//录像 横着
	private ImageView huifangluxiang_tingzhiluxiang_image_port;//竖屏停止录像按钮
	private ImageView huifangluxiang_tingzhiluxiang_btn_land;//停止录像 横着
	/**
	 * 设置loading的样式的组件
	 * */
	private RelativeLayout huifangluxiang_loading_relativelayout;//loading大框
	private Shipinjiankong_loading_canvasView loading_canvas=null;//loading框内显示的小圆点的view
	private Handler loading_handler;//loading的小圆点的handler
	private Runnable loading_runnable;
	/**
	 * 设置保存相册成功后的提示框的样式
	 * */
	private Handler save_success_handler;//提示框3s后消失
	private Runnable save_success_runnable;
	/**
	 * Looked up by camera id in initData on both intent paths; startRecord reads its camera name,
	 * and handleRecordSuccess does nothing while it is null.
	 */
	CameraData mCameraInfo=null;//相机数据
	private String deviceSerial;
	private int channelNo;
	/**
	 * Day whose recordings are shown. resetMoveLayoutX also writes the pointer's hour, minute and
	 * second into it, and its yyyy-MM-dd text forms the cache key with mCameraId.
	 */
	private Calendar showDate_calendar;//选择的日期决定下面时间轴上展示有录像的段的timeMillis的来源
	/**
	 * Scratch calendars, set to a fixed reference noon and offset by seconds to read the pointer
	 * time or detect a day change. They are also passed to GetSDcardLuxiangListTask, which copies
	 * the Date at construction, so later reuse does not change a query.
	 */
	private Calendar mathTime_calendar=Calendar.getInstance();//计算用的时间
	private Calendar mathTime_calendar0=Calendar.getInstance();//计算用的时间
	//屏幕方向
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	//按钮事件监听
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves every button; views that share a case are the portrait and
			// landscape versions of the same control.
			switch (v.getId()){
			//显示或者关闭底端的按钮
			case R.id.realplay_sv:
				// In landscape a tap on the video toggles the top bar and the timeline area:
				// isHide is 1 while they are shown and 0 while hidden. In portrait the tap does
				// nothing.
				if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					switch (isHide) {
					case 0:
						huifangluxiang_top_layout_land.setVisibility(View.VISIBLE);
						bottom.setVisibility(View.VISIBLE);
						bottom_time.setVisibility(View.VISIBLE);
						isHide=1;
						break;
					case 1:
						huifangluxiang_top_layout_land.setVisibility(View.GONE);
						if (mOrientation!=Configuration.ORIENTATION_PORTRAIT) {
							bottom.setVisibility(View.GONE);
							bottom_time.setVisibility(View.GONE);
						}
						isHide=0;
						break;
					default:
						break;
					}
				}
				
				break;
				//播放状态变化按钮  
			case R.id.huifangluxiang_bofang_quanping:
			case R.id.huifangluxiang_bofang_btn_port:
				//判断一下现在是什么样的状态
				if (movieId > 0) {
					// Only acts once a file has been chosen (movieId > 0). From STOP it starts a
					// fresh playback of show_file rather than resuming.
					if (mStatus == STATUS_PAUSE) {
						resumeRemotePlayBack();
					} else if (mStatus == STATUS_PLAY) {
						pausePlay();
					} else if (mStatus == STATUS_STOP) {
						startRealPlay();
					}
				}
				break;
				//横屏返回竖屏按钮
			case R.id.huifangluxiang_fanhui_btn_land:
				setOrientation(Configuration.ORIENTATION_PORTRAIT);
				break;
				//截屏
			case R.id.huifangluxiang_jieping_btn_land:
			case R.id.huifangluxiang_jieping_layout_port:
				//主要还是这边播放之前的检测
				onCapturePicBtnClick();
				break;
			case R.id.shipinjiankong_show_success_layout_land:
			case R.id.shipinjiankong_show_success_layout_port:
					  // 跳到我的相册页面
				      Intent intent_wodexiangce = new Intent();
					  // Opening the album pauses a playing stream; onActivityResult resumes it on
					  // return, whatever request or result code comes back.
					  intent_wodexiangce.setClass(HuifangluxiangActivity.this, WodexiangceActivity.class);
					  startActivityForResult(intent_wodexiangce, 1);
					 // 视频暂停
					 if (mStatus == STATUS_PLAY && mEZMediaPlayer != null) {
							mEZMediaPlayer.pausePlayback();
							mStatus = STATUS_PAUSE;
					  }
					  break;
				//播放时的返回按钮
			case R.id.huifangluxiang_fanhui_btn_port:
				// Recording is stopped before the stream, so the local recording is closed and its
				// file checked and saved before playback ends; onKeyDown runs the same sequence
				// for the back key.
				if (mStatus != STATUS_STOP) {
					//如果有录像先停止录像再其他
					if (isRecorded) {
						stopRecord();
					}
					//如果播放流不为空也就是进入过就把播放流停掉
					if (mEZMediaPlayer != null) {
						mEZMediaPlayer.stopPlayback();
						mStatus = STATUS_STOP;
					}
				}
				finish();
				break;
				//选择日子
			case R.id.huifangluxiang_rili:
				// The dialog opens on showDate_calendar's current day and is capped at now, so no
				// future day can be chosen. Picking a day resets the offset to noon and redraws or
				// reloads that day through setViewsDate; playback is not changed until the next
				// drag release.
				datePickerDialog =new DatePickerDialog(HuifangluxiangActivity.this,new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						showDate_calendar.set(year, monthOfYear, dayOfMonth);
						String TheVideoData= new StringBuilder()
						.append(showDate_calendar.get(Calendar.YEAR)).append("-")
						.append(addZero((showDate_calendar.get(Calendar.MONTH) + 1))).append("-")
						.append(addZero(showDate_calendar.get(Calendar.DAY_OF_MONTH))).toString();
						
						//把下面的时间轴时间的是日期置换成选中的日期
						shijianzhou_move=0;
						setMoveLayoutX(0);//时间轴的移动到初始位置
						//此方法中加入日期的置换
						setViewsDate();
					}
				},showDate_calendar.get(Calendar.YEAR),showDate_calendar.get(Calendar.MONTH),showDate_calendar.get(Calendar.DAY_OF_MONTH));
				datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
				datePickerDialog.show();
				break;
				//录像
			case R.id.huifangluxiang_luxiang_btn_land:
			case R.id.huifangluxiang_luxiang_image_port:
				startRecord(); //录像开始
				break;
				//停止录像
			case R.id.huifangluxiang_tingzhiluxiang_btn_land:
			case R.id.huifangluxiang_tingzhiluxiang_image_port:
				stopRecord();//录像结束
				break;
			case R.id.huifangluxiang_yinliang_btn_land:
			case R.id.huifangluxiang_yinliang_btn_port:
				onSoundBtnClick(); //声音
				break;
			case R.id.huifangluxiang_quanping_btn_port:
				// 0 selects the landscape branch of setOrientation. isHide=1 records that the
				// landscape bars start visible, so the first tap on the video hides them.
				setOrientation(0);//横屏
				isHide=1;
				break;
			default:
				break;
			}
			 
			
		}
	};
	/**
	 * 其他常用组件类
	 * */
	private DatePickerDialog datePickerDialog; //挑选时间的弹出框
	/**
	 * 1 while the landscape top bar and timeline area are visible, 0 while hidden; onKeyDown shows
	 * the bottom views again on return to portrait when it is 0.
	 */
	private int isHide=1;//是否隐藏底端
	/**
	 * Armed on each ACTION_DOWN and cleared by every GetSDcardLuxiangListTask constructor, so a
	 * single drag requests at most one neighbouring day's list.
	 */
	private boolean isFasong=false;//是否可以发送请求
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏屏幕标题栏
		setContentView(R.layout.huifangluxiang_activity);		
		// initView must run before initData, which writes titles and icons into the views found
		// there and calls setOrientation, which reads them.
		initView();//控件赋值
		initData();//数据的赋值
	}
	
	
	/**
	 * 
	 * 控件赋值
	 * 
	 * 播放公共 huifangluxiang_fanhui_btn
	 * ① 分 竖屏 有 标题 huifangluxiang_title_text_land， 他没有  , 按钮 huifangluxiang_fanhui_btn_port huifangluxiang_fanhui_btn_land
	 * ② 时间间距左侧 实时间距  没有
	 * ③ 播放 播放按钮 时间
	 * ④  竖屏有全屏按钮
	 * ⑤ 左下角音量键 音量按钮 下面的截屏按钮 横竖屏的 
	 *                       录像键 录像中的 和停止按钮
	 */
	
	private void initView() {
		//加上这行代码可以让屏幕保持常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//播放回放流的SurfaceView
		mRealPlaySv = (SurfaceView) findViewById(R.id.realplay_sv);
		// The activity receives surface callbacks so the player's surface holder follows the
		// surface's lifetime; clicks on the video toggle the landscape bars.
		mRealPlaySv.getHolder().addCallback(this);
		mRealPlaySv.setOnClickListener(mOnClickListener);
		//回放界面的赋值等操作
		//竖屏界面
		huifangluxiang_fanhui_btn_port=(ImageView) findViewById(R.id.huifangluxiang_fanhui_btn_port);
		huifangluxiang_fanhui_btn_port.setOnClickListener(mOnClickListener);
		huifangluxiang_title_textview=(TextView) findViewById(R.id.huifangluxiang_title_textview);//文字
		huifangluxiang_title_text_land=(TextView) findViewById(R.id.huifangluxiang_title_text_land);//文字
		huifangluxiang_shijianzhou_move_layout=(RelativeLayout) findViewById(R.id.huifangluxiang_shijianzhou_move_layout);//时间轴移动的布局
		huifangluxiang_shijianzhou_views_canvas=(Huifangluxiang_shijianzhou_views_canvasView) findViewById(R.id.huifangluxiang_shijianzhou_views_canvas);//时间轴上有录像数据的展示绘图
		huifangluxiang_shijianzhou_zhizhen_textview=(TextView) findViewById(R.id.huifangluxiang_shijianzhou_zhizhen_textview);
		huifangluxiang_shijianzhou_kedu_canvas=(Huifangluxiang_shijianzhou_kedu_canvasView) findViewById(R.id.huifangluxiang_shijianzhou_kedu_canvas);
		TheVideoData_P=(TextView) findViewById(R.id.TheVideoData_P);//竖屏时有录像的那天的时间
		TheVideoData_L=(TextView) findViewById(R.id.TheVideoData_L);//横屏时有录像的那天的时间
		huifangluxiang_top_layout_port=(RelativeLayout) findViewById(R.id.huifangluxiang_top_layout_port);
		huifangluxiang_top_layout_land=(RelativeLayout) findViewById(R.id.huifangluxiang_top_layout_land);
		huifangluxiang_top_layout_land.setOnClickListener(mOnClickListener);
		huifangluxiang_layout_port=(LinearLayout) findViewById(R.id.huifangluxiang_layout_port);
		huifangluxiang_rili=(ImageView) findViewById(R.id.huifangluxiang_rili);//日历
		huifangluxiang_rili.setOnClickListener(mOnClickListener);
		huifangluxiang_bofang_quanping=(ImageView) findViewById(R.id.huifangluxiang_bofang_quanping);//全屏播放
		huifangluxiang_bofang_quanping.setOnClickListener(mOnClickListener);
		huifangluxiang_bofang_btn_port=(RelativeLayout) findViewById(R.id.huifangluxiang_bofang_btn_port);//播放或停止的按钮
		huifangluxiang_bofang_btn_port.setOnClickListener(mOnClickListener);
		huifangluxiang_bofang_image_port=(ImageView) findViewById(R.id.huifangluxiang_bofang_image_port);//播放或停止的按钮里面的图标
		huifangluxiang_quanping_btn_port=(RelativeLayout) findViewById(R.id.huifangluxiang_quanping_btn_port);//下面的全屏播放
		huifangluxiang_quanping_btn_port.setOnClickListener(mOnClickListener);
		//横屏界面
		huifangluxiang_fanhui_btn_land=(ImageView) findViewById(R.id.huifangluxiang_fanhui_btn_land);
		huifangluxiang_fanhui_btn_land.setOnClickListener(mOnClickListener);
		huifangluxiang_yinliang_btn_port=(RelativeLayout) findViewById(R.id.huifangluxiang_yinliang_btn_port);
		huifangluxiang_yinliang_btn_port.setOnClickListener(mOnClickListener);
		huifangluxiang_yinliang_btn_land=(ImageView) findViewById(R.id.huifangluxiang_yinliang_btn_land);
		huifangluxiang_yinliang_btn_land.setOnClickListener(mOnClickListener);
		huifangluxiang_yinliang_image_port=(ImageView) findViewById(R.id.huifangluxiang_yinliang_image_port);
		//截图跳转到我的相册的实现
		shipinjiankong_show_success_layout_port=(RelativeLayout) findViewById(R.id.shipinjiankong_show_success_layout_port);
		shipinjiankong_show_success_layout_land=(RelativeLayout) findViewById(R.id.shipinjiankong_show_success_layout_land);
		shipinjiankong_show_success_layout_port.setOnClickListener(mOnClickListener);
		shipinjiankong_show_success_layout_land.setOnClickListener(mOnClickListener);
		shipinjiankong_show_success_text_port=(TextView) findViewById(R.id.shipinjiankong_show_success_text_port);
		shipinjiankong_show_success_text_land=(TextView) findViewById(R.id.shipinjiankong_show_success_text_land);
		//截屏
		huifangluxiang_jieping_layout_port=(RelativeLayout) findViewById(R.id.huifangluxiang_jieping_layout_port);
		huifangluxiang_jieping_btn_land=(ImageView) findViewById(R.id.huifangluxiang_jieping_btn_land);
		huifangluxiang_jieping_layout_port.setOnClickListener(mOnClickListener);
		huifangluxiang_jieping_btn_land.setOnClickListener(mOnClickListener);
		//录像
		huifangluxiang_luxiang_time_layout=(RelativeLayout) findViewById(R.id.huifangluxiang_luxiang_time_layout);
		huifangluxiang_luxiang_time_textview=(TextView) findViewById(R.id.huifangluxiang_luxiang_time_textview);
		huifangluxiang_luxiang_image_port=(ImageView) findViewById(R.id.huifangluxiang_luxiang_image_port);
		huifangluxiang_luxiang_image_port.setOnClickListener(mOnClickListener);
		huifangluxiang_luxiang_btn_land=(ImageView) findViewById(R.id.huifangluxiang_luxiang_btn_land);
		huifangluxiang_luxiang_btn_land.setOnClickListener(mOnClickListener);
		huifangluxiang_tingzhiluxiang_image_port=(ImageView) findViewById(R.id.huifangluxiang_tingzhiluxiang_image_port);
		huifangluxiang_tingzhiluxiang_image_port.setOnClickListener(mOnClickListener);
		huifangluxiang_tingzhiluxiang_btn_land=(ImageView) findViewById(R.id.huifangluxiang_tingzhiluxiang_btn_land);
		huifangluxiang_tingzhiluxiang_btn_land.setOnClickListener(mOnClickListener);
		
		//拖动下方的时间轴
		huifangluxiang_shijianzhou_move_layout.setOnTouchListener(new View.OnTouchListener() {
			// Raw x of the previous event. MOVE events pass only the step since that event to
			// setMoveLayoutX, which adds it into shijianzhou_move.
			int startX = 0;
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// The month/day label is refreshed on every touch event, because the last release
				// may have moved showDate_calendar by a day.
				String date=datefirmat.format(showDate_calendar.getTime());
				TheVideoData_P.setText(date);
				TheVideoData_L.setText(date);
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					//定界点的x方向
					startX = (int) event.getRawX();
					// A new drag re-arms the neighbour-day fetch and, through removeCallbacks
					// below, cancels a start still waiting from the previous release
					// (delayStartRealPlay posts it 600 ms late).
					isFasong=true;
					//拖动时取消待执行的延时播放
					playbackHandler.removeCallbacks(replayTask);
					break;
				// On release the pointer time picks the day and the record file, and the date
				// labels are hidden again.
				case MotionEvent.ACTION_UP:
					//松开后根据时间轴的位置选择要播放的录像
					resetMoveLayoutX();
					TheVideoData_L.setVisibility(View.GONE);
					TheVideoData_P.setVisibility(View.GONE);
					break;
				case MotionEvent.ACTION_MOVE:
					int newX = (int) event.getRawX();
					//求这一下滑动开始到现在的x轴数值
					int dX = newX - startX;
					
					/*
					 * 滑动到相邻的一天时加载那一天的录像列表
					 * */
					if(isFasong){  //判断isfasong标志位
						//向左滑动的标志
						if (dX < 0) {                                       //横向移动
							// Time at the right screen edge after this step, since that edge lies
							// screenWidth/2 right of the pointer. Example with screenWidth 1080
							// and a day width of 4806 px: math_x of -2000 gives 2540 * 86400 /
							// 4806, about 45663 s past noon, which is 00:41 the next day, so that
							// day's list is requested unless today is shown.
							float math_x = shijianzhou_move + dX;
							// Month index 1 is February in Calendar. The fixed noon reference lets
							// a day change be found by comparing DAY_OF_MONTH alone, and the
							// lenient Calendar rolls a negative or large SECOND value into hours
							// and days.
							mathTime_calendar0.set(2016, 1, 1, 12, 0, 0);                           
							mathTime_calendar.set(2016, 1, 1, 12, 0, 0);
							mathTime_calendar.set(Calendar.SECOND,-(int) (((math_x-(screenWidth*0.5f)) * 86400 / dip2px(pianyiliang))));
							if (mathTime_calendar0.get(Calendar.DAY_OF_MONTH) != mathTime_calendar.get(Calendar.DAY_OF_MONTH)) {//到增加的那一天了
								//增加的那一天 有没有数据
								if (!DateUtils.isToday(showDate_calendar.getTimeInMillis())) {
									// The next day is fetched when it is not cached, or when
									// showDate_calendar plus DataDefines.PERDAYMILLSECONDS is
									// still in the future, the same freshness test setViewsDate
									// uses.
									mathTime_calendar.setTime(showDate_calendar.getTime());
									mathTime_calendar.add(Calendar.DAY_OF_MONTH,1);
									// 向前扩展
									if (XiaoweiApplication.huifangluxiang_map.get(mCameraId
											+ dateFormat.format(mathTime_calendar.getTime()))==null||
											(showDate_calendar.getTime().getTime()+DataDefines.PERDAYMILLSECONDS)>System.currentTimeMillis())	{
										// 网络请求
										(new GetSDcardLuxiangListTask(mCameraId,mathTime_calendar)).execute();
									}
								}
							}
						}
						//向右滑动的标志
						if(dX>0){
							float math_x = shijianzhou_move + dX;
							//看看是否到了前一天
							mathTime_calendar0.set(2016, 1, 1, 12, 0, 0);
							mathTime_calendar.set(2016, 1, 1, 12, 0, 0);
							// Time at the left screen edge, screenWidth/2 left of the pointer;
							// when it falls on the previous day, that day's list is requested.
							mathTime_calendar.set(Calendar.SECOND,-(int) (((screenWidth*0.5f+math_x) * 86400 / dip2px(pianyiliang))));
							if (mathTime_calendar0.get(Calendar.DAY_OF_MONTH) != mathTime_calendar.get(Calendar.DAY_OF_MONTH)) {
								mathTime_calendar.setTime(showDate_calendar.getTime());
								mathTime_calendar.add(Calendar.DAY_OF_MONTH,-1);
								// 向后扩展
								(new GetSDcardLuxiangListTask(mCameraId,mathTime_calendar)).execute();
							}
						}
					}

					//最后设置移动的路径
					setMoveLayoutX(dX);
					// startX moves to this event so the next MOVE reports only the new step; which
					// date label is shown depends on orientation.
					startX = (int) event.getRawX();//将此时事件给开始事件
					if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
						TheVideoData_L.setVisibility(View.VISIBLE);
						TheVideoData_P.setVisibility(View.GONE);
					} else {
						TheVideoData_L.setVisibility(View.GONE);
						TheVideoData_P.setVisibility(View.VISIBLE);
					}
					break;
				}
				return true;
			}
		});
		//加载动画等
		huifangluxiang_loading_relativelayout=(RelativeLayout) findViewById(R.id.huifangluxiang_loading_relativelayout);
		loading_canvas=(Shipinjiankong_loading_canvasView) findViewById(R.id.huifangluxiang_loading_canvas);
		loading_handler=new Handler();
		// Loading-dots animation: each run advances loading_canvas.type and reposts itself every
		// 100 ms until endLoading removes it; startRealPlay schedules the first run.
		loading_runnable=new Runnable() {
			public void run() {
				//改变model 改变画面
				loading_canvas.type=loading_canvas.type+1;
				loading_canvas.invalidate();
				loading_handler.postDelayed(this, 100);
			}
		};
		save_success_handler=new Handler();
		// Fades both save prompts out; show_save_success posts it 3000 ms after a prompt appears.
		save_success_runnable=new Runnable() {
			@Override
			public void run() {
				setHideAnimation(shipinjiankong_show_success_layout_port, 500);//淡出效果
				setHideAnimation(shipinjiankong_show_success_layout_land, 500);
			}
		};
		bottom=(ScrollView) findViewById(R.id.bottom);
		bottom_bai=findViewById(R.id.bottom_bai);
		bottom_time=(RelativeLayout) findViewById(R.id.bottom_time);
	}
	
	//此处使用关于截屏保存成功后的页面显示
	private void show_save_success(int type){
		//替换掉上一个的定时效果
		save_success_handler.removeCallbacks(save_success_runnable);
		// type 0 sets the screenshot text and 1 the recording text; any other value keeps the
		// previous text. Removing the pending fade first means each new prompt stays up the full 3
		// s.
		switch (type) {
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
		//显示截屏成功布局
		shipinjiankong_show_success_layout_port.setVisibility(View.VISIBLE);
		shipinjiankong_show_success_layout_land.setVisibility(View.VISIBLE);
		//淡入效果
		setShowAnimation(shipinjiankong_show_success_layout_port, 500);
		setShowAnimation(shipinjiankong_show_success_layout_land, 500);
		// Both callers save their LogData row before calling, so the com.mirevik.xiaowei.update
		// broadcast goes out after the data exists.
		save_success_handler.postDelayed(save_success_runnable, 3000);
		//发送广播 主要是我的相册
		Intent intent=new Intent("com.mirevik.xiaowei.update");
		sendBroadcast(intent);
	}
	
	/**
	 * 数据的赋值
	 * */

	@SuppressWarnings("unchecked")
	private void initData() {
		// Two start paths: a serialized cameraData HashMap carrying deviceSerial, channelNo,
		// cameraId and cameraName, or a plain cameraId extra whose other details come from
		// CameraData.
		Intent intent=getIntent();//获取播放监控详情的相机详情
		//①相机基本信息
		if (intent != null) {
			HashMap<String,String> cameradata=(HashMap<String,String>) intent.getSerializableExtra("cameraData");
			//将信息付给相机基本信息
			if (cameradata==null) {
				mCameraId=intent.getExtras().getString("cameraId");
				mCameraInfo = CameraData.getCameraData(mCameraId,
						DataDefines.VideoDeviceFactory.Yingshi);
				deviceSerial=mCameraInfo.getDeviceSN();
				channelNo=mCameraInfo.getChannelNO();
				showDate_calendar=Calendar.getInstance();
				
				mCameraName = mCameraInfo.getCameraName();
				huifangluxiang_title_textview.setText(mCameraName);
				huifangluxiang_title_text_land.setText(mCameraInfo.getCameraName());
			} else {
				deviceSerial=cameradata.get("deviceSerial");
				// channelNo must arrive as a decimal string here, or parseInt throws.
				channelNo=Integer.parseInt(cameradata.get("channelNo"));
				showDate_calendar=Calendar.getInstance();
				
				mCameraId=cameradata.get("cameraId");
				mCameraInfo = CameraData.getCameraData(mCameraId,
						DataDefines.VideoDeviceFactory.Yingshi);
				
				mCameraName =cameradata.get("cameraName");
				huifangluxiang_title_textview.setText(cameradata.get("cameraName"));
				huifangluxiang_title_text_land.setText(cameradata.get("cameraName"));
			}
			
			// 设备信息
			try {
				// A lookup failure is only logged, and deviceInfoEx then stays null.
				deviceInfoEx=DeviceManager.getInstance().getDeviceInfoExById(deviceSerial);
			} catch (InnerException e1) {
				e1.printStackTrace();
			}
		}

		// 音频
		Application application = getApplication();
		mAudioPlayUtil = AudioPlayUtil.getInstance(application);
		
		mEZOpenSDK = EZOpenSDK.getInstance();
		
		
		mLocalInfo = LocalInfo.getInstance();
		//声音的确定
		if (mLocalInfo.isSoundOpen()) {
			huifangluxiang_yinliang_image_port.setImageResource(R.drawable.huifangluxiang_yinliang);
			huifangluxiang_yinliang_btn_land.setImageResource(R.drawable.huifangluxiang_quanping_yinliang);
		} else {
			huifangluxiang_yinliang_image_port.setImageResource(R.drawable.huifangluxiang_jingyin);
			huifangluxiang_yinliang_btn_land.setImageResource(R.drawable.huifangluxiang_quanping_jingyin);
		}
		
		
		// 放大后正方形的位置和大小
		mRealPlaySquareInfo = new RealPlaySquareInfo();
		huifangluxiang_shijianzhou_views_canvas.cameraId=mCameraId;//时间轴绘图使用的相机id
		// 屏幕旋转
		setOrientation(Configuration.ORIENTATION_PORTRAIT);
		
		//滑动默认值
		shijianzhou_move=0;
		setMoveLayoutX(0);//设置时间轴在中间位置（到初始位置）
		
		
		// Hanlder接受回调消息，更新界面
		mHandler = new Handler(this);
		//片段录像的出现
		//从哪里进来
		show_file=XiaoweiApplication.xiaoxi_luxiang;
		// The handed-over file is consumed once: clearing the shared field keeps a later opening
		// of this screen from replaying it.
		XiaoweiApplication.xiaoxi_luxiang=null;
		Date currentDate;  //回放时间
		// With no file handed over the timeline opens on today; otherwise it opens on the file's
		// start day, and playback begins at once without waiting for a drag.
		if (show_file==null) {
			currentDate=new Date();
		} else {
			currentDate=show_file.getStartTime().getTime();
		}
		//初始需要跟着初始的时间来改变数据
		showDate_calendar.setTime(currentDate);//使用选择的日历
		mathTime_calendar.setTime(currentDate);
		setViewsDate();
		(new GetSDcardLuxiangListTask(mCameraId,mathTime_calendar)).execute();
		if (show_file!=null) {
			movieId=show_file.getStartTime().getTimeInMillis();
			//播放
			startRealPlay();
		}
	}


	// dp转px
	private float dip2px(float dpValue) {
		return MathUtil.dip2px(this, dpValue);
	}
	
	
	/**
	 * 设置移动的时间轴移动到哪一个位置（重点是x方向位移的控制），
	 * 承上启下内容的作用（时间轴的移动时通过此方法，同时也是其触发的结果）
	 * */
	private void setMoveLayoutX(float moveX) {
		// Adds the step to the offset, recomputes the pointer time and places the layout. Example
		// with a day width of 4806 px: an offset of 1201.5 gives -21600 s from noon, so the
		// pointer reads 06:00:00, while an offset of 0 reads 12:00:00.
		shijianzhou_move += moveX;
		mathTime_calendar0.set(2016, 1, 1, 12, 0, 0);  //设置为初始的时间
		mathTime_calendar.set(2016, 1, 1, 12, 0, 0);
		mathTime_calendar.set(Calendar.SECOND, -(int) (shijianzhou_move * 86400 / dip2px(pianyiliang)));//设置当前时间
		//向左滑动到头了
		if (moveX<0&&mathTime_calendar0.get(Calendar.DAY_OF_MONTH)!=mathTime_calendar.get(Calendar.DAY_OF_MONTH)) {
			// If the shown date is today, the leftward step is undone, so the
			// timeline cannot scroll past the end of today.
			if (DateUtils.isToday(showDate_calendar.getTimeInMillis())) {//到头了
				shijianzhou_move-=moveX;//还原向左的位移(防止到头了还往左）
			}
		}
		
		// Layout x is offset + screenWidth/2 - day width, so at offset 0 the point one day width
		// into the layout sits at the screen centre, under the pointer.
		huifangluxiang_shijianzhou_move_layout.setX(shijianzhou_move
				+ screenWidth * 0.5f - dip2px(pianyiliang));
		huifangluxiang_shijianzhou_zhizhen_textview.setText(timeFormat.format(mathTime_calendar.getTime()));
	}

	/**
	 * 时间轴滚动停止重置位置，并用此停止后的时间通过相应的方法在进行时间轴位移
	 * */
	private void resetMoveLayoutX() {//在滑动事件触发事件的ACTION_UP 调用
		// The pointer time is recomputed here only for the threshold checks; setMoveLayoutX(0)
		// below recomputes it after any day shift.
		mathTime_calendar.set(2016, 1, 1, 12, 0, 0);
		mathTime_calendar.set(Calendar.SECOND, -(int) (shijianzhou_move * 86400 / dip2px(pianyiliang)));
		
		// Past half a day width either way, the pointer has crossed midnight, so the shown day
		// moves by one and the offset by one day width, which keeps the pointer time. Example with
		// a day width of 4806 px: offset 2500 is above 2403, reads 23:30:56 of the previous day,
		// and becomes -2306 there, which still reads 23:30:56.
		if (shijianzhou_move > dip2px(pianyiliang)*0.5f) {//向右一天的距离
            showDate_calendar.add(Calendar.DAY_OF_MONTH, -1);//算出向右一天的时间结果
			shijianzhou_move=shijianzhou_move-dip2px(pianyiliang);//计算时间轴向右一天的距离
			
			setViewsDate();
		} else if(shijianzhou_move < -dip2px(pianyiliang)*0.5f&&!DateUtils.isToday(showDate_calendar.getTimeInMillis())){//向左一天距离
			  showDate_calendar.add(Calendar.DAY_OF_MONTH,1);//算出向左一天的时间结果
			  shijianzhou_move=shijianzhou_move+dip2px(pianyiliang);//计算时间轴向左一天的距离
			  
			  setViewsDate();
		}
		// The layout follows the offset, which may have moved by a day width.
		setMoveLayoutX(0);
		//设置完数据后，结束时间轴的停留位置设置
		String showDate = dateFormat.format(showDate_calendar.getTime());//设置下取得的时间轴的日期
		//通过相机ID和日期获得录像（每一个相机一天的）
		List<EZDeviceRecordFile> show_list = XiaoweiApplication.huifangluxiang_map.get(mCameraId+showDate);

		// 根据时间轴的位置，寻找最近的录像文件
		long tempId=0;
		// The pointer text is HH:mm:ss from timeFormat, so fixed substrings give hour, minute and
		// second; they overwrite showDate_calendar's time so distances are measured from the
		// pointer instant.
		String tempTime=huifangluxiang_shijianzhou_zhizhen_textview.getText().toString();
		showDate_calendar.set(Calendar.HOUR_OF_DAY,Integer.parseInt(tempTime.substring(0, 2)));
		showDate_calendar.set(Calendar.MINUTE,Integer.parseInt(tempTime.substring(3, 5)));
		showDate_calendar.set(Calendar.SECOND,Integer.parseInt(tempTime.substring(6, 8)));
		// Nearest file: both start and stop of each file are measured against the pointer and the
		// smallest distance wins, with the earlier index kept on a tie. Example: pointer 10:00
		// with files 08:00–09:50 and 10:30–11:00 gives 10 and 30 minutes, so the first file is
		// chosen.
		long minTime=-1;
		int chooseIndex = -1;
		if (show_list!=null&&show_list.size()>0) {//如果这天录像中有录像
			for (int i = 0; i < show_list.size(); i++) {
				EZDeviceRecordFile tempData=show_list.get(i);
				long showDateMillis=showDate_calendar.getTimeInMillis();//下面的界面指定刻度
				long tempMillis=Math.abs(tempData.getStartTime().getTimeInMillis()-showDateMillis);//指定刻度到该可回放列表的开始时间
				if (minTime==-1) {
					minTime=tempMillis;//指定刻度与录像开始时间的毫秒差值
					chooseIndex = i;
				} else {
					if (tempMillis<minTime) {
						minTime=tempMillis;
						chooseIndex = i;
					}
				}
				tempMillis=Math.abs(tempData.getStopTime().getTimeInMillis()-showDateMillis);
				if (tempMillis<minTime) {
					minTime=tempMillis;
					chooseIndex = i;
				}
			}
		}

		// minTime stays -1 only when the day has no cached list or an empty one.
		if(minTime > -1){        //有录像。直接指定录像的回放来源
			show_file = show_list.get(chooseIndex);
			tempId = show_list.get(chooseIndex).getStartTime().getTimeInMillis();
		}
		// A different file restarts playback after the delay; no file on the day stops any
		// playback and clears movieId.
		if (tempId>0) {
			if (movieId != tempId) {
				movieId =tempId;
				// 延时播放
				delayStartRealPlay();
			}
		} else {
			if (movieId != 0) {
				resetRealPlay();
				movieId = 0;
			}
		}
	}
	
	//设置时间轴展示的日期，没有缓存的录像列表时重新加载
	private void setViewsDate() {
		// Gives the canvas its day, then either redraws from the cache or fetches. A cached list
		// is reused only once showDate_calendar's instant plus DataDefines.PERDAYMILLSECONDS is no
		// later than now; otherwise the list is queried again.
		String showDate = dateFormat.format(showDate_calendar.getTime());
		huifangluxiang_shijianzhou_views_canvas.showDate=showDate;
		if (XiaoweiApplication.huifangluxiang_map.get(mCameraId+showDate) != null&&
				(showDate_calendar.getTime().getTime()+DataDefines.PERDAYMILLSECONDS)<=System.currentTimeMillis()) {
			huifangluxiang_shijianzhou_views_canvas.invalidate();  //刷新当前的view
		} else{
			(new GetSDcardLuxiangListTask(mCameraId,showDate_calendar)).execute();
		}
	}

	/**
	 * 停止当前回放并重置播放按钮
	 * */
	private void resetRealPlay() {
		//①隐藏中央的播放按钮
		huifangluxiang_bofang_quanping.setVisibility(View.GONE);
		//②图片的更换
		huifangluxiang_bofang_image_port.setImageResource(R.drawable.huifangluxiang_bofang);
		
		//③实质的回放流结束
		if (mEZMediaPlayer != null) {
			//先停止录像
			stopRecord();
			// stopRecord runs first so a recording in progress is saved before the stream ends;
			// the player object is kept and reused by startRealPlay.
			mStatus = STATUS_STOP;
			mEZMediaPlayer.stopPlayback();
		}
	}


	/**
	 * 设置竖屏和横屏（1为竖屏，0为横屏）
	 * */
	private void setOrientation(int orientation) {
		// 竖屏
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait clears fullscreen and no-limits layout, requests portrait and then
			// unspecified so the sensor may rotate again; landscape sets both flags and requests a
			// fixed landscape.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(lp);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		// 横屏：
		else if (orientation == 0) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// onOrientationChanged reads mOrientation, which onConfigurationChanged sets; the screen
		// size and timeline position are re-read either way.
		onOrientationChanged();
	}
	
	/**
	 * 屏幕方向改变时更新界面
	 * */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		mOrientation = newConfig.orientation;//每一个不同方向的值不同
		onOrientationChanged();
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * Swaps the portrait and landscape bars, sets the ruler canvas type (1 landscape, 0 portrait),
	 * re-reads the screen size and re-places the timeline, since its x depends on screenWidth.
	 */
	private void onOrientationChanged(){
		if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
			huifangluxiang_top_layout_port.setVisibility(View.GONE);
			huifangluxiang_layout_port.setVisibility(View.GONE);
			huifangluxiang_top_layout_land.setVisibility(View.VISIBLE);
			huifangluxiang_shijianzhou_kedu_canvas.type=1;
			huifangluxiang_shijianzhou_kedu_canvas.invalidate();
			bottom_bai.setVisibility(View.GONE);
		}else{//竖屏
			huifangluxiang_top_layout_port.setVisibility(View.VISIBLE);
			huifangluxiang_layout_port.setVisibility(View.VISIBLE);
			huifangluxiang_top_layout_land.setVisibility(View.GONE);
			huifangluxiang_shijianzhou_kedu_canvas.type=0;
			huifangluxiang_shijianzhou_kedu_canvas.invalidate();
			bottom_bai.setVisibility(View.VISIBLE);
		}
		// 屏幕宽高
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;

		//滑动默认值
		setMoveLayoutX(0); 
	}
	
	/**
	 *  从我的相册返回后恢复暂停的回放
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pairs with the pause done when the save prompt opens the album; a stream paused with the
		// play button is resumed here as well.
		if (mStatus == STATUS_PAUSE && mEZMediaPlayer != null) {
			mStatus = STATUS_PLAY;
			mEZMediaPlayer.resumePlayback();
		}
	}
	
	/**
	 * 回放录像和停止回放录像
	 * */
	private void startRecord() {
		// Records only while playing and not already recording, with usable storage and
		// SDCardUtil.getSDCardRemainSize at least 10485760; a failed check shows a toast and
		// changes nothing.
		if (mStatus == STATUS_PLAY && !isRecorded) {
			if (!SDCardUtil.isSDCardUseable()) {
				Utils.showToast(this, R.string.remoteplayback_SDCard_disable_use);
			} else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
				Utils.showToast(this, R.string.remoteplayback_record_fail_for_memory);
			} else if (mEZMediaPlayer != null) {
				//开始录制的声音
				mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
				// Formatting and parsing back through SaveFile.dateformat0 drops whatever that
				// pattern does not hold, so the millis in the file names match the occur-time text
				// saved in LogData.
				Calendar tempCalendar=Calendar.getInstance();
				String saveTime= SaveFile.dateformat0.format(tempCalendar.getTime());
				try {
					tempCalendar.setTime(SaveFile.dateformat0.parse(saveTime));
				} catch (ParseException e1) {
				}
				long time = tempCalendar.getTimeInMillis();
				//图片和视频的名字
				mRecordImagePath = mCameraId + time + ".jpg";
				videoPath = getFilesDir() + "/"+mCameraId+time + ".mp4";
				//关于视频的相册数据
				luxiang_logData=new LogData();
				luxiang_logData.setDeviceID(mCameraId);
				luxiang_logData.setDeviceName(mCameraInfo.getCameraName());
				luxiang_logData.setDeviceType(DataDefines.DeviceType.Camera);
				luxiang_logData.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
				luxiang_logData.setLogType(DataDefines.LogType.RecordVideo);
				luxiang_logData.setUrlType(DataDefines.UrlType.LocalUrl);
				luxiang_logData.setOccurTime(saveTime);
				luxiang_logData.setUrl(videoPath);
				luxiang_logData.setReadStatus(DataDefines.ReadStatus.Readed);
				luxiang_logData.setSourceID(LYUUID.randomUUID());
				 
				
				mLocalRecordDataCB = new RecordOutputDataCB(videoPath);
				// isExistRecordData stays false until message 212 reports recorded data; until
				// then the timer does not count and stopRecord does not call stopLocalRecord.
				mEZMediaPlayer.startLocalRecord(mLocalRecordDataCB);
				isRecorded = true;//录制状态
				
				//①	切换按键操作  ②    呈现录像中的背景 ③录像时间显示
				huifangluxiang_luxiang_image_port.setVisibility(View.GONE);
				huifangluxiang_luxiang_btn_land.setVisibility(View.GONE);
				huifangluxiang_tingzhiluxiang_image_port.setVisibility(View.VISIBLE);
				huifangluxiang_tingzhiluxiang_btn_land.setVisibility(View.VISIBLE);
				huifangluxiang_luxiang_time_layout.setVisibility(View.VISIBLE);
				huifangluxiang_luxiang_time_textview.setText("00:00:00");
				//截取录像的封面图
				new Thread(){
					@Override
					public void run() {
						luxiang_bitmap = mEZMediaPlayer.capturePicture();
					}
				}.start();
			}
		}
	}

	//录像的时间，其标志位置
	private volatile int mRecordSecond = 0;
	private volatile String mRecordImagePath = null;
	private volatile boolean isExistRecordData=false;
	/**
	 * Runs on message 212: it restarts the second counter and stores the current OSD time text, so
	 * the timer task counts a second only when the stream's OSD clock moves past it.
	 */
	private void handleRecordSuccess(String recordFilePath) {
		if (mCameraInfo != null) {
			mRecordSecond=0;//初始化录制时间
			isExistRecordData=true;
			if (mEZMediaPlayer!=null) {
				Calendar OSDTime = mEZMediaPlayer.getOSDTime();
				if (OSDTime != null) {
					String playtime = Utils.OSD2Time(OSDTime);//最终的装换形式
					mRecordTime=playtime;
				}
			}
		}
	}
	/**
	 * Ends a recording: it calls stopLocalRecord only if data arrived and restores the record
	 * buttons. The video is then kept only if the file is non-empty and its cover saves, with the
	 * on-screen duration stored in the LogData row.
	 */
	private void stopRecord() {
		if (mEZMediaPlayer != null&&isRecorded) {
			// 停止播放器录制视频
			mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
			if (isExistRecordData) {
				mEZMediaPlayer.stopLocalRecord();
				isExistRecordData=false;
			}
			isRecorded=false;
			huifangluxiang_luxiang_image_port.setVisibility(View.VISIBLE);
			huifangluxiang_tingzhiluxiang_image_port.setVisibility(View.GONE);
			huifangluxiang_luxiang_btn_land.setVisibility(View.VISIBLE);
			huifangluxiang_tingzhiluxiang_btn_land.setVisibility(View.GONE);
			huifangluxiang_luxiang_time_layout.setVisibility(View.GONE);
			
			File videoFile=null;    //视频文件的成功标志
			if (videoPath!=null) {
				videoFile=new File(videoPath);
			}
			//提示信息
			if(videoFile != null && videoFile.exists() && videoFile.isFile() && videoFile.length() > 0) {
				if (luxiang_logData!=null&&luxiang_bitmap!=null) {
					// 生成图片
					try {
						SaveFile.saveCapture(this, mRecordImagePath, luxiang_bitmap);
					} catch (IOException e) {
						videoFile.delete();
						Utils.showToast(this,"保存录像数据失败！");
						return;
					}
					
					// Duration comes from the counter text, for example 00:01:05.
					luxiang_logData.setStorageTime(huifangluxiang_luxiang_time_textview.getText().toString());
					luxiang_logData.saveToDB();
					show_save_success(1);
					
					videoPath=null;
					luxiang_logData=null;
				} else {
					videoFile.delete();
					Utils.showToast(this,"录像失败！");
				}
			} else {
				if (videoFile.exists()) {
					videoFile.delete();
				}
				Utils.showToast(this,"录像未完成！");
			}
			
		}
	}
	
	
	/**
	 * Pads one-digit values to two characters: 7 gives 07, 12 gives 12.
	 */
	public static String addZero(int num){
		String str;
		if (num < 10) {
			str = "0" + num;
		} else {
			str = "" + num;
		}
		return str;
		}

	
	/**
	 * 截屏
	 * */
	private void onCapturePicBtnClick(){
		// Same storage checks as startRecord. The capture is saved under camera id plus the
		// current millis, logged as a screenshot and announced; any failure while saving shows a
		// toast, and the bitmap is recycled in every case.
		if (!SDCardUtil.isSDCardUseable()) {
			Utils.showToast(this, R.string.remoteplayback_SDCard_disable_use);
		} else if (SDCardUtil.getSDCardRemainSize() < 10485760L) {
			Utils.showToast(this, R.string.remoteplayback_capture_fail_for_memory);
		} else if (mEZMediaPlayer != null) {
			Bitmap bmp = null;
			try {
				bmp = mEZMediaPlayer.capturePicture();
			}catch (Exception e){
				e.printStackTrace();
			}
			if (bmp != null) {
				try {
					// 截屏时的播放的声音
					mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
					//本地相册数据的存放
					Calendar tempCalendar=Calendar.getInstance();
					long time = tempCalendar.getTimeInMillis();
					String saveTime=SaveFile.dateformat0.format(tempCalendar.getTime());
					//截图的路径名
					String path=mCameraId+time+ ".jpg";
					SaveFile.saveCapture(this, path, bmp);
					
					//本地相册需要的数据
					LogData logData=new LogData();
					logData.setDeviceID(mCameraId);
					logData.setDeviceName(mCameraName);
					logData.setDeviceType(DataDefines.DeviceType.Camera);
					logData.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
					
					//关于日志的 和相册
					logData.setLogType(DataDefines.LogType.ScreenShot);
					
					logData.setUrlType(DataDefines.UrlType.LocalUrl);
					logData.setOccurTime(saveTime);
					logData.setStorageTime(huifangluxiang_luxiang_time_textview.getText().toString());
					logData.setUrl(path);         //url
					logData.setReadStatus(DataDefines.ReadStatus.Readed);
					logData.setSourceID(LYUUID.randomUUID());

					logData.saveToDB();
					
					show_save_success(0);//截屏成功后的展示
				} catch (Exception e) {
					Utils.showToast(this, "保存图片失败");
				} finally {
					if (bmp != null) {
						bmp.recycle();
					}
				}
			}
		} else {
			Utils.showToast(this, "截图失败");
		}
	}
	
	
	// 播放事件后更新画面
	private void handlePlaySuccess(Message msg) {
		// Runs on message 205: the stream is live, so the loading overlay goes, the button shows
		// pause, sound follows the setting and the once-a-second timer starts.
		isBusyInPlay=false;
		mStatus = STATUS_PLAY;
		//最终确定
		endLoading();
		//切换按键操作
		huifangluxiang_bofang_image_port.setImageResource(R.drawable.huifangluxiang_zantingbofang);
		
		setRealPlaySound();
		startUpdateTimer();
	}
	
	/** Hides the loading overlay and ends its animation loop, whatever the start's result. */
	private void endLoading() {
		huifangluxiang_loading_relativelayout.setVisibility(View.GONE);
		loading_handler.removeCallbacks(loading_runnable);
	}

	// 播放的时候的声音可能不同
	private void setRealPlaySound() {
		// With mRtspUrl null the stored sound setting decides; otherwise
		// mRealPlaySquareInfo.mSoundType does, with 0 meaning closed.
		if (mEZMediaPlayer != null) {
			if (mRtspUrl == null) {
				if (mLocalInfo.isSoundOpen()) {
					mEZMediaPlayer.openSound();
				} else {
					mEZMediaPlayer.closeSound();
				}
			} else {
				if (mRealPlaySquareInfo.mSoundType == 0) {
					mEZMediaPlayer.closeSound();
				} else {
					mEZMediaPlayer.openSound();
				}
			}
		}
	}

	/**
	 * 视频监控界面时，录像过程中的时间监听。
	 * */
	
	//处理回放流播放计时器
	private Timer mUpdateTimer = null;
	/**
	 * Timer and task exist one pair at a time, because startUpdateTimer stops any previous pair
	 * first.
	 */
	private TimerTask mUpdateTimerTask = null;
	/**
	 * Last OSD time text seen; the timer counts a recording second each time this text changes.
	 */
	private String mRecordTime=null;
	
	private void startUpdateTimer() {
		stopUpdateTimer();
		mUpdateTimer = new Timer();
		mUpdateTimerTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread every 1000 ms. It only reads the player and counters,
				// and it sends the UI update to mHandler so the text changes on the main thread; a
				// paused or stalled stream keeps the same OSD text, so the counter stops too.
				if ((mEZMediaPlayer != null)&&isRecorded&&mStatus==STATUS_PLAY) {
					Calendar OSDTime = mEZMediaPlayer.getOSDTime();
					if (OSDTime != null) {
						String playtime=Utils.OSD2Time(OSDTime);
						if (!TextUtils.equals(playtime, mRecordTime)) {
							mRecordSecond=mRecordSecond+1;
							mRecordTime=playtime;
						}
					}
				}
				
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
				}
			}
		};
		mUpdateTimer.schedule(mUpdateTimerTask, 0, 1000);
	}
	
	private void stopUpdateTimer() {
		// Dropping queued UI messages keeps a stale tick from arriving after the timer is
		// cancelled.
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
	
	//点击是为正在播放中
	private void pausePlay() {
		// Pausing shows the centre play button; resumeRemotePlayBack hides it again.
		mStatus = STATUS_PAUSE;
		mEZMediaPlayer.pausePlayback();//暂停回放
		huifangluxiang_bofang_quanping.setVisibility(View.VISIBLE);
		huifangluxiang_bofang_image_port.setImageResource(R.drawable.huifangluxiang_bofang);
	}
	
	//恢复播放
	private void resumeRemotePlayBack() {
		mStatus = STATUS_PLAY;
		if (mEZMediaPlayer != null)
			mEZMediaPlayer.resumePlayback();
		huifangluxiang_bofang_quanping.setVisibility(View.GONE);
		huifangluxiang_bofang_image_port.setImageResource(R.drawable.huifangluxiang_zantingbofang);
	}
	
	// 延时播放
	private void delayStartRealPlay() {
		// Stops the current stream now and starts show_file after 600 ms; a touch down on the
		// timeline cancels the pending start.
		resetRealPlay();
		playbackHandler.postDelayed(replayTask, 600);
	}

	Runnable replayTask = new Runnable(){
		@Override
		public void run() {
			startRealPlay();
		}
	};
	
	//开始回放
	private void startRealPlay() {
		// The player is created once and reused. Each start gives it the handler and the current
		// surface holder, which stays null until surfaceCreated supplies one.
		if (mEZMediaPlayer == null) {
			mEZMediaPlayer = mEZOpenSDK.createPlayer(this, mCameraId);
		}
		if (show_file!=null) {
			if (!isBusyInPlay) {           //开始播放
				mEZMediaPlayer.setHandler(mHandler);
				mEZMediaPlayer.setSurfaceHold(mRemotePlayBackSh);

				mEZMediaPlayer.startPlayback(show_file);
				isBusyInPlay = true;
				if (mLocalInfo.isSoundOpen()) {
					mEZMediaPlayer.openSound();
				} else {
					mEZMediaPlayer.closeSound();
				}
				// The loading overlay stays until a result message calls endLoading.
				huifangluxiang_loading_relativelayout.setVisibility(View.VISIBLE);
				loading_handler.postDelayed(loading_runnable, 100);
			}
		}
	}

	//声音按钮
	private void onSoundBtnClick() {
		if (mEZMediaPlayer != null) {
			if (mLocalInfo.isSoundOpen()) {
				mEZMediaPlayer.closeSound();
				mLocalInfo.setSoundOpen(false);
				huifangluxiang_yinliang_image_port.setImageResource(R.drawable.huifangluxiang_jingyin);
				huifangluxiang_yinliang_btn_land.setImageResource(R.drawable.huifangluxiang_quanping_jingyin);
			} else {
				mEZMediaPlayer.openSound();
				mLocalInfo.setSoundOpen(true);
				huifangluxiang_yinliang_image_port.setImageResource(R.drawable.huifangluxiang_yinliang);
				huifangluxiang_yinliang_btn_land.setImageResource(R.drawable.huifangluxiang_quanping_yinliang);
			}
		}
	}

	// 停止
	@Override
	protected void onDestroy() {
		// Teardown stops the timer, the loading loop and playback, which through resetRealPlay
		// also saves any recording.
		super.onDestroy();
		// Closing the screen ends playback, its loading loop and its timer.
		stopUpdateTimer();
		endLoading();
		resetRealPlay();
	}

	/**
	 * Runs on messages 201 and 380061.
	 */
	private void handlePlayFinish() {
		mStatus = STATUS_STOP;
		resetRealPlay();
	}
	
	//处理播放器的回调消息
	@Override
	public boolean handleMessage(Message msg) {
		// Player messages arrive on mHandler on the main thread. Start results clear isBusyInPlay
		// so another start may be issued, and 212 and 213 report on the local recording. Returning
		// false lets the Handler's own handleMessage run, which does nothing for a plain Handler.
		switch (msg.what){
		case MSG_PLAY_UI_UPDATE:
			// 刷新时间等界面的显示
			updateRealPlayUI();
			break;
		case 201:
		case 380061:
			//播放完或者无录像
			handlePlayFinish();
			break;
		case 203:
			Utils.showToast(HuifangluxiangActivity.this, "截图出错");
			break;
		case 205:
			isBusyInPlay=false;
			handlePlaySuccess(msg);//正真播放的按钮状态和标志位
			break;
		case 206:
		case 215:
			isBusyInPlay=false;
			// A failed start ends the loading overlay as a success does.
			endLoading();
			Utils.showToast(HuifangluxiangActivity.this, "视频播放出错");
			break;
		case 209:
			isBusyInPlay=false;
			endLoading();
			Utils.showToast(HuifangluxiangActivity.this, "密码错误");
			break;
		case 210:
			isBusyInPlay=false;
			endLoading();
			Utils.showToast(HuifangluxiangActivity.this, "密码错误");
			break;
		case 212:
			handleRecordSuccess((String) msg.obj);
			break;
		case 213:
			stopRecord();
			Utils.showToast(HuifangluxiangActivity.this, "录像出错");
			break;
		default:
			break;
		}
		return false;
	}

	
	
    //录像界面时间的改变
	private void updateRealPlayUI() {
		// The counter is shown only once recorded data has arrived.
		if(isRecorded&&isExistRecordData){//计时
			updateRecordTime();
		}
	}
	
	private void updateRecordTime(){
		// Example: 3725 seconds gives hour 1, minute 2 and second 5, shown as 01:02:05.
		int leftSecond=mRecordSecond%3600;
		int minute=leftSecond/60;
		int second=leftSecond%60;
		int hour=mRecordSecond/3600;
		String recordTime= String.format("%02d:%02d:%02d",hour,minute,second);
		huifangluxiang_luxiang_time_textview.setText(recordTime);
		}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		//确保Surface准备好之后才能播放视频
		if (mEZMediaPlayer!=null) {
			// The holder is stored even with no player yet, so a later startRealPlay renders to
			// it; surfaceDestroyed clears both.
			mEZMediaPlayer.setSurfaceHold(arg0);
		}
		mRemotePlayBackSh = arg0;
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		if (mEZMediaPlayer!=null) {
			mEZMediaPlayer.setSurfaceHold(null);
		}
		mRemotePlayBackSh = null;
	}

	//淡出的过程
	private void setHideAnimation(final View view, int duration) {
		if (null == view || duration < 0) {
			return;
		}
		view.clearAnimation();
		// Fades from 0.6 to 0 and keeps the end state. The view stays VISIBLE but becomes
		// unclickable when the fade ends, so the invisible prompt no longer opens the album.
		AlphaAnimation mHideAnimation = new AlphaAnimation(0.6f, 0.0f); 
		mHideAnimation.setDuration(duration);
		mHideAnimation.setFillAfter(true);
		mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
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
	
	//显示的过程
	private void setShowAnimation(final View view, int duration) {
		if (null == view || duration < 0) {
			return;
		}
		// Re-enables the click that the last fade-out disabled, then fades in to full opacity.
		view.setOnClickListener(mOnClickListener);
		view.setClickable(true);
		view.clearAnimation();
		AlphaAnimation mShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		mShowAnimation.setDuration(duration);
		mShowAnimation.setFillAfter(true);
		view.startAnimation(mShowAnimation);
	}

	//录像的相册数据和封面图
	volatile LogData luxiang_logData=null;
	private Bitmap luxiang_bitmap;
	//录制保存视频的路径   
	volatile String videoPath;
	private RecordOutputDataCB mLocalRecordDataCB = null;

	
	
	/**
	 * Chooses the branch taken in setRealPlaySound.
	 */
	private String mRtspUrl=null;
	
	/**
	 * 返回键处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back in portrait stops recording and playback and closes. In landscape it returns to
		// portrait and, if the bars were hidden, shows the bottom views again; any other
		// orientation value is treated like portrait. false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
				if (mStatus != STATUS_STOP) {
					//如果有录像先停止录像再其他
					if (isRecorded) {
						stopRecord();
					}
					//如果播放流不为空也就是进入过就把播放流停掉
					if (mEZMediaPlayer != null) {
						mEZMediaPlayer.stopPlayback();
						mStatus = STATUS_STOP;
					}
				}
				finish();
			}else if(mOrientation == Configuration.ORIENTATION_LANDSCAPE){
				setOrientation(Configuration.ORIENTATION_PORTRAIT);
				if(isHide==0){
					bottom.setVisibility(View.VISIBLE);
					bottom_bai.setVisibility(View.VISIBLE);
					bottom_time.setVisibility(View.VISIBLE);
				}
			}else {
				if (mStatus != STATUS_STOP) {
					//如果有录像先停止录像再其他
					if (isRecorded) {
						stopRecord();
					}
					//如果播放流不为空也就是进入过就把播放流停掉
					if (mEZMediaPlayer != null) {
						mEZMediaPlayer.stopPlayback();
						mStatus = STATUS_STOP;
					}
				}
				finish();
			}
		}
		return false;
	}
	
	//根据时间和相机ID获得当前天的录像回放列表信息
	private class GetSDcardLuxiangListTask extends AsyncTask<Void, Void, List<EZDeviceRecordFile>> {
		/**
		 * Fetches one day's record files from the device, from 00:00:00 to 23:59:59, and caches
		 * them under cameraID plus yyyy-MM-dd.
		 */
		private int mErrorCode = 0;
		private String cameraID;
		private Date searchDate;
		private String queryDate;

		// 获取SD卡录像列表
		public GetSDcardLuxiangListTask(String cameraID,Calendar searchCalendar) {
			this.cameraID=cameraID;
			// The Date is copied at construction because callers pass the shared scratch
			// calendars.
			this.searchDate=searchCalendar.getTime();
			//方便在下面时间轴移动后数据更新的时间轴位置标志位
			isFasong=false;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<EZDeviceRecordFile> doInBackground(Void... params) {
			List<EZDeviceRecordFile> result = null;
			// Without a network the error code is set and nothing is cached; a BaseException
			// stores its own code instead.
			if (!ConnectionDetector.isNetworkAvailable(HuifangluxiangActivity.this)) {
				mErrorCode = 20006;//网络不可用
			} else {
				Calendar startTime=Calendar.getInstance();
				Calendar endTime = Calendar.getInstance();
				startTime.setTime(searchDate);
				endTime.setTime(searchDate);
				startTime.set(Calendar.HOUR_OF_DAY, 0);
				startTime.set(Calendar.MINUTE, 0);
				startTime.set(Calendar.SECOND, 0);
				
				endTime.set(Calendar.HOUR_OF_DAY, 23);
				endTime.set(Calendar.MINUTE, 59);
				endTime.set(Calendar.SECOND, 59);
				
				// The cache key is the camera id followed by yyyy-MM-dd. setViewsDate and
				// resetMoveLayoutX look lists up with the same key.
				// A formatter of its own: the static one is used on the main thread meanwhile.
				queryDate = new SimpleDateFormat("yyyy-MM-dd").format(searchDate);

				try {
					result = mEZOpenSDK.searchRecordFileFromDevice(cameraID, startTime, endTime);
				} catch (BaseException e) {
					mErrorCode = e.getErrorCode();
					
				}

			}
			return result;
		}

		@Override
		protected void onPostExecute( List<EZDeviceRecordFile> result) {
			super.onPostExecute(result);
			// Nothing is updated once the activity is finishing.
			if (isFinishing()) {
				return;
			}

			if (0 == mErrorCode) {
				// A null result is cached as an empty list, so the day counts as loaded. On any
				// error nothing is stored, and a later setViewsDate or drag asks again.
				if (result != null) {
					XiaoweiApplication.huifangluxiang_map.put(cameraID+queryDate, result);
				} else {
					XiaoweiApplication.huifangluxiang_map.put(cameraID+queryDate, new ArrayList<EZDeviceRecordFile>());
				}
				huifangluxiang_shijianzhou_views_canvas.invalidate();//刷新时间轴上的录像段
			} 
		}
	}
}

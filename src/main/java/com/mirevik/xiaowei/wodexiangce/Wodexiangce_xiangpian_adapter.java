/*
 * Backs a swiping pager of album entries, each a photo or a recorded video, building every page
 * from one layout that is pooled and reused. instantiateItem binds the shared widget fields to a
 * page through initView, loads a half-size picture and, for a video, calls setVideo, which starts
 * playback and a Timer whose ticks post message 8 to the handler once the video is playing. That
 * message sets the duration and seek bar range in whole seconds, cancels the Timer and calls
 * setTask, whose thread posts message 0 every 100 ms so the handler moves the seek bar and time
 * text. setChoose stops the old video when the chosen page changes and starts the new one.
 */
package com.mirevik.xiaowei.wodexiangce;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.data.SaveFile;
import com.mirevik.xiaowei.util.SystemAlbum;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Wodexiangce_xiangpian_adapter extends PagerAdapter {
	/**
	 * Maps a pager position to the page view last built for it; destroyItem does not remove
	 * entries, so setVideo and setChoose read whichever view was most recently instantiated for
	 * that position.
	 */
	public Map<Integer, View> map = new HashMap<Integer, View>();
	private static int pageIndex = 0;
	private List<LogData> listData;
	/**
	 * Pool of page views handed back by destroyItem; instantiateItem takes the last one before
	 * inflating a new layout.
	 */
	private List<View> mListViews;
	private Wodexiangce_xiangpian_Activity context;
	/**
	 * These widget fields are shared by all pages and hold whichever page initView, setControl or
	 * setVideo bound last.
	 */
	private FrameLayout rl_video;
	private RelativeLayout rl_xc_control;
	private TextView tv_current_time;
	private TextView xc_video_bofang,currentPlayTime;
	private TextView tv_whenlong,currentWhenLong;
	private ImageView iv_video_start_or_stop;
	private VideoView videoView;
	/**
	 * True while the user drags the seek bar; the handler drops every message then, so polling
	 * does not move the thumb under the finger.
	 */
	private boolean isTouchProgress;
	/**
	 * Video length in whole seconds, rounded to nearest, which is also the seek bar maximum.
	 */
	private int time;
	private int duration;
	private SeekBar seekbar_video,currentSeekbar;
	private int currentProgress; 
	private int screenWidth;
	private float moveStep=0;
	private ImageView image,iv_quanping,iv_xc_landscape_back,iv_xc_landscape_download,iv_xc_landscape_delete;
	private RelativeLayout rl_xc_landscape_head;
	private TextView tv_xc_landscape_title;
	View view = null;
	/**
	 * Seek bar progress is in whole seconds because message 8 sets the maximum in seconds;
	 * dragging pauses the video and releasing seeks and resumes.
	 */
	private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onStopTrackingTouch(SeekBar seekbar) {
			currentProgress = seekbar.getProgress();
			// Shows the dragged position as HH:mm:ss; with the zero start time, progress 125 gives
			// 00:02:05.
			currentPlayTime.setText(getCheckTimeBySeconds(currentProgress, "00:00:00"));
			Log.i("aaa", "视频总时长="+currentVideoView.getDuration()+",计算前的拉动进度="+currentProgress+",最终跳转="+(currentVideoView.getDuration()/seekbar.getMax())*currentProgress);
			// Scales seconds back to milliseconds: for a 61400 ms video with max 61 and progress
			// 30, the target is 61400*30/61 = 30196 ms.
			int targetPosition = ((currentVideoView.getDuration()*currentProgress)/seekbar.getMax());//跳转到的毫秒值
			// Playback restarts before the seek, and setTask starts a new polling thread because
			// the old one ended when the pause made isPlaying false.
			currentVideoView.start();
			currentVideoView.seekTo(targetPosition);
			isTouchProgress=false;
			setTask();
			xc_video_bofang.setVisibility(View.GONE);
			iv_video_start_or_stop.setImageResource(R.drawable.baojingxiaoxi_zantingbofang);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekbar) {
			isTouchProgress=true;
			currentVideoView.pause();
		}
		
		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		}
	};
	private OnClickListener quanpingLinstener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			context.clickQuanping();
		}
	};
	
	/**
	 * Position last given to setPrimaryItem; getCurrProgress reads the entry at it.
	 */
	int currentPagePosition;
	
	private int chooseIndex = -1;
	/**
	 * Stays true until the page at context.index has been built; while true, instantiateItem may
	 * auto-start a video page.
	 */
	public boolean isFirst = true;//判断是否是第一次进入，第一次进入要定位到视频与图片的顺序
	/**
	 * VideoView that the handler, seek bar listener and play button act on; setVideo sets it and
	 * setChoose stops and clears it.
	 */
	private VideoView currentVideoView = null;
	
	private OnClickListener landscapeBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			context.clickExitQuanping();
		}
	};
	
	
	   /**
	    * Bound to the Looper of the thread that creates the adapter; the polling thread and the
	    * Timer post here instead of touching views themselves.
	    */
	   private Handler handler = new Handler(){
	      public void handleMessage(Message msg) {
	    	  if(currentVideoView != null){
	    		  if(isTouchProgress){
			    		return;
			      }
		    	  
			      if(msg.what == 0){//进度回调
			    	  
			        if(currentVideoView.isPlaying()){
			          // Rounds milliseconds to the nearest second for the seek bar: 12600 ms gives
			          // 13.
			          int total = (currentVideoView.getCurrentPosition() + 500) / 1000;
			          currentSeekbar.setProgress(total);
			          // The text uses the position the polling thread put in arg1, formatted by
			          // longParseString.
			          currentPlayTime.setText(longParseString(Long.parseLong(msg.arg1+"")));
			        }
			      }else if(msg.what == 8){//初始化时间长度
			          int total = currentVideoView.getDuration();
			          // Message 8 only arrives once playback has begun, so the Timer is no longer
			          // needed and cancelling it stops further range resets.
			          videoTask.cancel();
			          videoTimer.cancel();
			          // A non-positive duration leaves the previous text and maximum in place, but
			          // polling still starts below.
			          if (total > 0) {
			            currentWhenLong.setText(longParseString(total));
			            // For 61400 ms this gives 61 seconds, the same unit the progress messages
			            // use.
			            time = (total + 500) / 1000;
			            currentSeekbar.setMax(time);
			          }
			         setTask();
			      }
	    	  }
	      };
	    };
	    /**
	     * Task and Timer are replaced on every start by setVideo or the replay button; message 8
	     * cancels whichever pair the fields hold then.
	     */
	    private VideoViewTask videoTask;
	    private Timer videoTimer;

	/**
	 * The list is kept by reference, not copied, so changes to it reach the pager only through
	 * update.
	 */
	public Wodexiangce_xiangpian_adapter(Wodexiangce_xiangpian_Activity context, List<LogData> listData) {
		mListViews = new ArrayList<View>(3);
		setData(listData);

		this.context = context;
	}

	private void setData(List<LogData> listData) {
		this.listData = listData;
	}

	/**
	 * Replaces the list and, since getItemPosition returns POSITION_NONE, makes the pager destroy
	 * and rebuild every page.
	 */
	public void update(List<LogData> listData) {
		setData(listData);
		notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;// 刷新时重建所有页卡
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view goes into the pool before it is detached, so the next instantiateItem reuses it
		// instead of inflating.
		TouchViewPager pViewPager = ((TouchViewPager) container);
		View viewTemp = (View) object;// 搞出来一个要删除的View
		TextView cameraTemp = (TextView) viewTemp.findViewById(R.id.wodexiangce_xiangpian_camera_name);
		Log.i("txq", "删除的页卡position="+position);
		mListViews.add(viewTemp);
		pViewPager.removeView(viewTemp);// 把这页给删掉，此时总view数减少了一个
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentPagePosition = position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mListViews.size() > 0) {// 复用左右滑过的页卡
			view = mListViews.remove(mListViews.size() - 1);
		} else {// 初始化页卡
			view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.wodexiangce_xiangpian_viewpage, null);	
		}
		// Recorded before initView so setVideo can find this page by its position.
		map.put(position, view);
		
		// Rebinds every shared widget field to this page and tags its views with the position,
		// which setControl and the listeners search for.
		initView(view, position);
		
		// videoView now points at this page's VideoView, so the call acts on the page being
		// reused.
		if(videoView!=null){
			videoView.setVideoURI(null);
		}
		
		container.addView(view, 0);//这个view被添加为一个ViewPager里的view页卡
		
		Calendar tempCalendar = Calendar.getInstance();
		
		LogData ld;
		// After a rotation every page shows the entry at XiaoweiApplication.index_xc instead of
		// the one at its own position.
		if (XiaoweiApplication.isClickLandscape || XiaoweiApplication.isClickPortrait ){//横竖屏切换后进入

			 ld = listData.get(XiaoweiApplication.index_xc);
		}else {//系统进入
			 ld = listData.get(position);
		}
		
		// Landscape header controls are bound by initView only in landscape, so they are filled
		// only then.
		if(!isPortrait()){
			tv_xc_landscape_title.setText(ld.getOccurTime());
			landscapeDowload(iv_xc_landscape_download,position);
			landscapeDelete(iv_xc_landscape_delete,ld);
		}
		 
		String path="";
		// A screenshot is a photo, read from its url. A recorded video is shown through a
		// screenshot file. Other types set no path.
		switch (ld.getLogType()) {
		case ScreenShot:// 照片
			rl_video.setVisibility(View.GONE);
			path = ld.getUrl();
			// A tap on a photo opens it full size.
			final String bigPicturePath = context.getFileStreamPath(path).getPath();
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context, ShowBigPictureActivity.class).putExtra("path", bigPicturePath));
				}
			});
			break;
		case RecordVideo:// 看视频
			image.setOnClickListener(null);
			try {
				// If the time cannot be parsed, the calendar keeps the current time, and that time
				// goes into the file name.
				tempCalendar.setTime(SaveFile.dateformat0.parse(ld.getOccurTime()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Device ID followed by the event time in milliseconds: device D1 at 123456 ms gives
			// D1123456.jpg.
			path = ld.getDeviceID() + "" + tempCalendar.getTimeInMillis() + ".jpg";// 视频截图文件名字
			
			// Only the first pass auto-plays: after a rotation the first video page built starts
			// and setVideo clears the flags; otherwise only the page at context.index starts.
			if(isFirst){
				if(XiaoweiApplication.isClickLandscape || XiaoweiApplication.isClickPortrait ){//横竖屏切换后进入
					
					setVideo(view,ld,position);
				}else{//系统进入
					if(position==context.index){
						setVideo(view,ld,position);
					}
				}
				
			}
		
			
			break;
		}

		// 读取照片或者视频截图
		FileInputStream inputStream = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inSampleSize 2 decodes at half width and half height, a quarter of the pixels; a missing
		// file leaves bitmap null, so the page shows no image.
		options.inSampleSize = 2;
		Bitmap bitmap = null;

		Log.i("path==",context.getFileStreamPath(path)+"");
		try {
			inputStream = context.openFileInput(path);
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}finally{
			try {
				if(inputStream!=null){
					inputStream.close();
				}
			} catch (Exception e) {}
		}
		// The reused ImageView may still hold the previous page's bitmap, which is recycled before
		// the new one replaces it.
		if (image.getDrawable() != null && ((BitmapDrawable)image.getDrawable()).getBitmap() != null)
			((BitmapDrawable) image.getDrawable()).getBitmap().recycle();
		
		image.setImageBitmap(bitmap);
		
		TextView camera_name = (TextView)view.findViewById(R.id.wodexiangce_xiangpian_camera_name);//TextView的id
		camera_name.setText(ld.getDeviceName());

		// 计算这是当天的第几张图片
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TextView pagecode = (TextView)view.findViewById(R.id.wodexiangce_xiangpian_pagecode);
		try {
			java.util.Date date = sdf.parse(ld.getOccurTime());
			// Gives the entry's rank among the album entries of that date and their count, for
			// example 3/7.
			String code = LogData.indexOfAlbumINDate(date, ld.getRowid()) + "/" + LogData.totalAlbumINDate(date);
			pagecode.setText(code);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		TextView date_textview = (TextView)view.findViewById(R.id.wodexiangce_xiangpian_date_text);//TextView的id
		date_textview.setText(ld.getOccurTime());
		
		if(position == context.index){//判断现在滚到页卡
			isFirst = false;
		}

		return view;
	}

	private void setVideo(View view, LogData ld, int position) {
		// The current fields are what the handler and seek bar listener update, so they are
		// pointed at this page before playback starts.
		currentVideoView = (VideoView)map.get(position).findViewById(R.id.video_view_xc);
		currentPlayTime = (TextView)map.get(position).findViewById(R.id.tv_xc_current_time);
		currentWhenLong = (TextView)map.get(position).findViewById(R.id.tv_xc_whenlong);
		currentSeekbar = (SeekBar)map.get(position).findViewById(R.id.seekbar_video_xc);
		
		// initView and setControl rebind the shared fields to this page, since later
		// instantiateItem calls may have pointed them at a neighbouring page.
		initView(view, position);
		rl_video.setVisibility(View.VISIBLE);
		setControl(view,position);
		
		videoView.setVideoPath(ld.getUrl());// 设置视频文件的路径
		videoView.requestFocus();// 得到焦点
		// message 8 later replaces the label set through currentWhenLong with the player's real
		// duration.
		tv_whenlong.setText(ld.getStorageTime());// 设置时间
		videoView.start();
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
			}
		});

		//去横屏，再回来，不从头播
		if(XiaoweiApplication.isClickLandscape){
			// seekTo takes the saved playTime as milliseconds; clearing the flag afterwards means
			// only the first video after a rotation resumes there.
			videoView.seekTo((int) XiaoweiApplication.playTime);
			XiaoweiApplication.isClickLandscape = false;
		}
		//横屏后，再退回，不从头播
		if(XiaoweiApplication.isClickPortrait){
			videoView.seekTo((int) XiaoweiApplication.playTime);
			XiaoweiApplication.isClickPortrait = false;
		}
	
		moveStep = (float) ((float) screenWidth/time*0.8);
		videoTask = new VideoViewTask();
		videoTimer = new Timer();
		// Ticks every 100 ms on the Timer thread; each tick that finds the video playing posts
		// message 8 until the handler cancels the Timer.
		videoTimer.scheduleAtFixedRate(videoTask,0,100);
		
		xc_video_bofang.setVisibility(View.GONE);//不显示 重新播放键
		iv_video_start_or_stop.setImageResource(R.drawable.baojingxiaoxi_zantingbofang);//视频最初始当做视频在播放，显示为 "暂停"的图标
		// The completion and touch listeners look widgets up by position tags when the event
		// fires, not when they are set.
		videoCompletionListener(videoView,view,position);
		startOrStopListener(iv_video_start_or_stop,xc_video_bofang,position);
		iv_quanping.setOnClickListener(quanpingLinstener);//点击这个ImageView，转为横屏
		seekbar_video.setOnSeekBarChangeListener(seekbarListener);//对进度条划动的监听
		videoViewTouchListener(view,videoView,position);
		aginPlay(videoView,xc_video_bofang,iv_video_start_or_stop);//重新播放
	}

	/**
	 * Toggles playback of currentVideoView; resuming needs setTask because the polling thread ends
	 * whenever playback pauses.
	 */
	private void startOrStopListener(final ImageView iv_video_start_or_stop, final TextView xc_video_bofang, int position) {
		iv_video_start_or_stop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(currentVideoView.isPlaying()){//播放中
					currentVideoView.pause();
					xc_video_bofang.setVisibility(View.VISIBLE);//重新播放键
					iv_video_start_or_stop.setImageResource(R.drawable.baojingxiaoxi_kaishibofang);//视频已暂停播放，显示为 "播放"的图标
				}else{
					currentVideoView.requestFocus();
					currentVideoView.start();
					setTask();//每点一下，重新开始计时
					xc_video_bofang.setVisibility(View.GONE);
					iv_video_start_or_stop.setImageResource(R.drawable.baojingxiaoxi_zantingbofang);//视频已开始播放，显示为 "暂停"的图标
				}
			}
		});
	}

	/**
	 * Starts playback from the replay button with a new Timer at a 1000 ms period, whose first
	 * tick while playing hands over to message 8 and the polling thread.
	 */
	private void aginPlay(final VideoView videoView,final TextView xc_video_bofang,final ImageView iv_video_start_or_stop) {
		xc_video_bofang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				videoView.requestFocus();
				videoView.start();
				iv_video_start_or_stop.setImageResource(R.drawable.baojingxiaoxi_zantingbofang);//视频已开始播放，显示为 "暂停"的图标
				xc_video_bofang.setVisibility(View.GONE);
				videoTask = new VideoViewTask();
				videoTimer = new Timer();
				videoTimer.scheduleAtFixedRate(videoTask,0,1000);
			}
		});
	}
	
	/**
	 * On completion the replay button is found by its position tag; its click is replaced by
	 * clickPlayVideo, so afterwards it opens PlayVideoAct instead of running the aginPlay
	 * listener, and the seek bar is pinned at its maximum.
	 */
	private void videoCompletionListener(final VideoView videoView,final View view,final int position) {

		videoView.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer arg0) {
				xc_video_bofang = (TextView) view.findViewWithTag("xc_video_bofang"+position);
				if(xc_video_bofang!=null){
					iv_video_start_or_stop = (ImageView) view.findViewWithTag("iv_video_start_or_stop"+position);
					xc_video_bofang.setVisibility(View.VISIBLE);//显示 重新播放键
					clickPlayVideo(xc_video_bofang, listData.get(position));
					iv_video_start_or_stop.setImageResource(R.drawable.baojingxiaoxi_kaishibofang);//视频已暂停播放，显示为 "播放"的图标
					videoView.clearFocus();
					currentSeekbar.setProgress(currentSeekbar.getMax());
				}
			}
		});
	
	}

	/**
	 * Looks views up by the tags initView set, so it must run after initView for the same
	 * position.
	 */
	private void setControl(final View view,final int position) {
		
		tv_whenlong = (TextView) view.findViewWithTag("tv_whenlong"+position);
		tv_current_time = (TextView) view.findViewWithTag("tv_current_time"+position);
		iv_video_start_or_stop = (ImageView) view.findViewWithTag("iv_video_start_or_stop"+position);
		videoView = (VideoView) view.findViewWithTag("videoView"+position);
		xc_video_bofang = (TextView) view.findViewWithTag("xc_video_bofang"+position);
		
	}

	/**
	 * Each ACTION_DOWN toggles the control bar and, in landscape, the header; returning false lets
	 * the VideoView still receive the touch.
	 */
	private void videoViewTouchListener(final View view, VideoView videoView, final int position) {
		videoView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				
				rl_xc_landscape_head = (RelativeLayout) view.findViewWithTag("rl_xc_landscape_head"+position);
				rl_xc_control = (RelativeLayout) view.findViewWithTag("rl_xc_control"+position);
				
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if (rl_xc_control.getVisibility() == View.VISIBLE)
						rl_xc_control.setVisibility(View.GONE);
					else{
						rl_xc_control.setVisibility(View.VISIBLE);
						
						
					}
					if(!isPortrait()){
						if(rl_xc_landscape_head.getVisibility()==View.VISIBLE){
							rl_xc_landscape_head.setVisibility(View.GONE);
						}else{
							rl_xc_landscape_head.setVisibility(View.VISIBLE);
						}
					}	
				}
					
				return false;
			}
		});
	}

	/**
	 * Binds every shared widget field to this page and tags the views with the position so later
	 * findViewWithTag lookups find this page's copies.
	 */
	private void initView(View view,int position) {
		image = (ImageView)view.findViewById(R.id.wodexiangce_viewpage_image);
		xc_video_bofang = (TextView)view.findViewById(R.id.xc_video_bofang);
		rl_xc_control = (RelativeLayout)view.findViewById(R.id.rl_xc_control);
		videoView = (VideoView)view.findViewById(R.id.video_view_xc);//VideoView的ID
		rl_video = (FrameLayout)view.findViewById(R.id.rl_xc_video);//视频所在布局的ID
		iv_video_start_or_stop = (ImageView)view.findViewById(R.id.iv_xc_video_start_or_stop);
		tv_current_time = (TextView)view.findViewById(R.id.tv_xc_current_time);
		seekbar_video = (SeekBar)view.findViewById(R.id.seekbar_video_xc);
		tv_whenlong = (TextView)view.findViewById(R.id.tv_xc_whenlong);
		iv_quanping = (ImageView)view.findViewById(R.id.iv_xc_quanping);
		
		iv_video_start_or_stop.setTag("iv_video_start_or_stop"+position);
		tv_current_time.setTag("tv_current_time"+position);
		seekbar_video.setTag("seekbar_video"+position);
		tv_whenlong.setTag("tv_whenlong"+position);
		rl_xc_control.setTag("rl_xc_control"+position);
		xc_video_bofang.setTag("xc_video_bofang"+position);
		videoView.setTag("videoView"+position);
	
		if(!isPortrait()){
			rl_xc_landscape_head = (RelativeLayout)view.findViewById(R.id.rl_xc_landscape_head);
			iv_xc_landscape_back = (ImageView)view.findViewById(R.id.iv_xc_landscape_back);
			tv_xc_landscape_title = (TextView)view.findViewById(R.id.tv_xc_landscape_title);
			iv_xc_landscape_download = (ImageView)view.findViewById(R.id.iv_xc_landscape_download);
			iv_xc_landscape_delete = (ImageView)view.findViewById(R.id.iv_xc_landscape_delete);
			
			rl_xc_landscape_head.setTag("rl_xc_landscape_head"+position);
			iv_xc_landscape_back.setOnClickListener(landscapeBackClickListener);
			
		}
	}
	
	
	/**
	 * instantiateItem returns the page view itself as the key object.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {

		// The count follows the list passed last to the constructor or update.
		return listData.size();
	}

	/**
	 * Stops and drops the playing video, then starts the chosen page if its type value is 22, the
	 * value saveFile saves as a video.
	 */
	public void setChoose(int index) {
		
		if(null != currentVideoView){
			if(currentVideoView.isPlaying()){
				currentVideoView.stopPlayback();
			}
			currentVideoView = null;
		}
		
		// An index at or past the end does nothing beyond stopping the old video.
		if(listData.size()>index){
			LogData ld = listData.get(index);
			
			if(22 == ld.getLogType().getValue()){
				videoView.setTag("videoView"+index);
				chooseIndex = -1;
				View v = map.get(index);
				
				// Without a built page for the index there is no view to play into, so nothing
				// starts.
				if(v != null)
					setVideo(v, ld,index);
			}else{
				// Hides the video frame of the page the shared field currently points at.
				rl_video.setVisibility(View.GONE);
			}
		}
	}
	
	
	//横屏时点击垃圾桶删除文件
	private void landscapeDelete(ImageView iv_xc_landscape_delete,
			final LogData ld) {
		// Deletion is left to the activity, which works on its own current entry.
		iv_xc_landscape_delete.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				context.deleteFile();
			}
		});
		
	}
	//横屏时点击下载按钮保存文件
	private void landscapeDowload(
			ImageView iv_xc_landscape_download, final int position) {
		// Saves the entry at the position this page was built for.
		iv_xc_landscape_download.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				saveFile(position);
			}
		});
	}

	private void clickPlayVideo(TextView iv, final LogData ld) {
		// Opens PlayVideoAct with the whole log entry as the data extra.
		iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,PlayVideoAct.class).putExtra("data",ld));
			}
		});
	}
    /**
     * Type value 21 is decoded from the app's private file and written to the system album as an
     * image, 22 is saved from its URL as a video, and any other value does nothing. The name joins
     * bj, factory code, device ID and event time with dashes, so factory F1 and device D1 give
     * bj-F1-D1- followed by the time.
     */
    public void saveFile(int position){
	       		int type = listData.get(position).getLogType().getValue();
                if(21 == type){
                	FileInputStream fis = null;
					try {
						fis = context.openFileInput(listData.get(position).getUrl());
						Bitmap bmp  = BitmapFactory.decodeStream(fis);	
						fis.close();
				         //文件名字：bj-厂商代码-DeviceID-时间
						  String fileName = "bj-"+listData.get(position).getFactory().getCode()+"-"+listData.get(position).getDeviceID()+"-"+listData.get(position).getOccurTime();
						if(SystemAlbum.saveImage(context,bmp,fileName))
							Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						// A missing or unreadable file is only logged; no toast appears.
						e.printStackTrace();
					}
				}else if(22 == type){
					String fileName = "bj-"+listData.get(position).getFactory().getCode()+"-"+listData.get(position).getDeviceID()+"-"+listData.get(position).getOccurTime();
					if(SystemAlbum.saveVideo(context,listData.get(position).getUrl(),fileName))
						Toast.makeText(context, "视频保存成功", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(context, "视频保存失败", Toast.LENGTH_SHORT).show();
                }
    }
	/**
	 * Any orientation other than landscape, including an undefined one, counts as portrait.
	 */
	private boolean isPortrait(){
		boolean isPortrait = true;
		if (context.getResources().getConfiguration().orientation
				== context.getResources().getConfiguration().ORIENTATION_LANDSCAPE){
			//横屏
			isPortrait = false;
		}else if (context.getResources().getConfiguration().orientation
				== context.getResources().getConfiguration().ORIENTATION_PORTRAIT){
			//竖屏
			isPortrait = true;
		}
		return isPortrait;
	}
	// 线程，用于控制视频播放进度
	private void setTask() {
		// Captures currentVideoView when called, so a later swipe that clears or replaces the
		// field does not end this loop; it polls every 100 ms and ends once the captured view
		// stops playing.
		Thread thread = new Thread() {
			private VideoView currentVideoView = Wodexiangce_xiangpian_adapter.this.currentVideoView;

			  public void run() {
			    if (currentVideoView != null) {
			      while (currentVideoView.isPlaying()) {
			        try {
			          Thread.sleep(100L);
			        } catch (InterruptedException e) {
			          e.printStackTrace();
			        }
			        if (currentVideoView.isPlaying())
			          try {
			            Message msg = new Message();
			            msg.arg1 = currentVideoView.getCurrentPosition();
			            msg.what = 0;
			            // Views are not touched here; the handler applies the position on its own
			            // thread.
			            handler.sendMessage(msg);
			          } catch (Exception e) {
			            e.printStackTrace();
			          }
			      }
			    }
			    else
			      return;
			  }
		};
	    thread.start();
	}
	
	
	/**
	 * Timer task that only signals; it reads currentVideoView once per tick and sends message 8
	 * while that view is playing.
	 */
	class VideoViewTask extends TimerTask {
	  public volatile boolean condition = false;

	  public VideoViewTask() {
	  }

	  public void run() {
	    // This runs on the Timer thread, and the handler moves the work onto the main thread. The
	    // field is read once, since a swipe to a photo sets it to null on the main thread.
	    VideoView view = currentVideoView;
	    if (view != null && view.isPlaying())
	      handler.sendEmptyMessage(8);
	  }
	}
	
	
	/**
	 * Formats the millisecond string as HH:mm:ss, parses it and the entry's storage time, keeps
	 * the seconds part of their gap within a minute and subtracts that from time. With time 61,
	 * storage 00:01:01 and 30000 ms, the gap is 31 s and the result 30; it returns -1 if either
	 * parse fails.
	 */
	private int getCurrProgress(String time) {
		//根据传过来的时间，算出对应的秒数
		LogData ld = listData.get(currentPagePosition);
		String changTime = longParseString(Long.parseLong(time));
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		int i = -1;
		try {
			long curMill = sdf.parse(changTime).getTime();
			long countMill = sdf.parse(ld.getStorageTime()).getTime();
			long result = (countMill-curMill)%(1000*60)/1000;
			i = (int) (this.time-result);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return i;
		
	}

	/**
	 * Splits milliseconds into hours, minutes and seconds, each zero-padded to two digits, with
	 * hours wrapping at 24: 3725000 ms gives 01:02:05.
	 */
	private String longParseString(long longTime) {
		long hours = longTime / (1000 * 60 * 60) % 24;

		long minutes = longTime % (1000 * 60 * 60) / (1000 * 60);

		long seconds = longTime % (1000 * 60) / (1000);
		String hs = hours + "";
		String ms = minutes + "";
		String ss = seconds + "";
		if (hours < 10)
			hs = "0" + hours;
		if (minutes < 10)
			ms = "0" + minutes;
		if (seconds < 10)
			ss = "0" + seconds;
		String dateTime = hs + ":" + ms + ":" + ss;
		return dateTime;
	}
	
	/**
	 * Subtracts the HH:mm:ss fields part by part and combines them, so 01:00:00 to 01:02:30 gives
	 * 150; an end before the start gives a negative count, and a string without three
	 * colon-separated numbers throws.
	 */
	private int totalSeconds(String startTime,String endTime){
		String[] st = startTime.split(":");//开始时间
		String[] et = endTime.split(":");//结束时间
		int st_h = Integer.valueOf(st[0]);
		int st_m = Integer.valueOf(st[1]);
		int st_s = Integer.valueOf(st[2]);
		int et_h = Integer.valueOf(et[0]);
		int et_m = Integer.valueOf(et[1]);
		int et_s = Integer.valueOf(et[2]);

		int totalSeconds = (et_h-st_h)*60*60+(et_m-st_m)*60+(et_s-st_s);
		
		return totalSeconds;
	}
	
	//根据秒数和开始时间算出当前时间
	private String getCheckTimeBySeconds(int progress,String startTime){
		
		// Adds the progress seconds to the start time, carrying from seconds to minutes and from
		// minutes to hours and zero-padding each field; hours do not wrap. Start 00:59:50 plus 15
		// seconds gives 01:00:05.
		String[] st = startTime.split(":");//开始时间
		int st_h = Integer.valueOf(st[0]);
		int st_m = Integer.valueOf(st[1]);
		int st_s = Integer.valueOf(st[2]);
		
		int h=  progress/3600;
		int m = progress%3600/60;
		int s = progress%60;
		String return_s,return_m,return_h;
		// A seconds carry adds one minute to m before the minute field is built, which is why
		// seconds are handled first.
		if(s+st_s>=60){//大于60秒
			int tmpSecond = (s+st_s)%60;
			m++;
			if(tmpSecond >=10)
				return_s=tmpSecond+"";
			else
				return_s="0"+tmpSecond;
			
		}else{//秒数是小于60秒
			if(s+st_s>=10){
				return_s=(s+st_s)+"";
			}else{
				return_s="0"+(s+st_s);
			}
		}
		
		// A minute carry likewise adds one hour to h before the hour field is built.
		if(m+st_m>=60){//大于60分
			int tmpMin = (m+st_m)%60;
			h++;
			if(tmpMin >=10)
				return_m=tmpMin+"";
			else
				return_m="0"+tmpMin;
		}else{//分是小于60分
			if(m+st_m>=10){
				return_m=(m+st_m)+"";
			}else{
				return_m="0"+(m+st_m);
			}
		}
		
		if((st_h+h)<10){
			return_h = "0"+(st_h+h);
		}else{
			return_h = (st_h+h)+"";
		}
		
		
		return return_h+":"+return_m+":"+return_s;
	}

	
}

/*
 * Waiting screen that finds a device recording for an alarm and opens playback of it. It plays a
 * looping frame animation while an AsyncTask asks the EZOpenSDK for record files within 30 minutes
 * either side of the alarm time taken from the intent. If files come back, it picks the one that
 * covers the alarm, hands it over through XiaoweiApplication.xiaoxi_luxiang, starts
 * Baojingxiaoxi_luxiang_Activity and closes itself. Otherwise it swaps the animation view for the
 * "no recording" view.
 */
package com.mirevik.xiaowei.baojingxiaoxi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.util.NetworkUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class Baojingxiaoxi_meiyouluxiang_Activity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baojingxiaoxi_meiyouluxiang_activity);
		meiyouluxiang_back_btn=(ImageView)findViewById(R.id.meiyouluxiang_back_btn);
		meiyouluxiang_back_btn.setOnClickListener(mOnClickListener);
		findVideoAnimationImageView =(ImageView)findViewById(R.id.chazhaoluxiang_image);
		findVideoView =findViewById(R.id.huifangluxiang_chazhaoluxiang_view);
		nofindVideoView =findViewById(R.id.huifangluxiang_meiyouluxiang_view);
		meiyouluxiang_image=(ImageView)findViewById(R.id.meiyouluxiang_image);
		init();
	}
	
	private void init() {
		
		// The animation starts before the search so it runs while the background task works.
		startFindRecordAnimation();
		
		intent=getIntent();
		if(intent!=null){
			// occurTime must match dateformat0 ("yyyy-MM-dd HH:mm:ss") because both the search
			// window and the final file choice are parsed from it.
			cameraId=(String) intent.getExtras().get("cameraId");	
			occurTime=(String) intent.getExtras().get("occurTime");
			cameraName=(String) intent.getExtras().get("cameraName");				
			new SearchRecordFileTask(cameraId,occurTime).execute();	
		}
		
	}
	
	private View.OnClickListener mOnClickListener=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.meiyouluxiang_back_btn:
				finish();
				break;
			default:
				break;
			}		
		}
	};
	
	/**
	 * The Handler is bound to the calling thread's looper, so the frames change on the UI thread
	 * every 100 ms.
	 */
	private void startFindRecordAnimation(){
		Handler animationHandle = new Handler();
		Runnable findRecordVideoRunnable = new Runnable() {
			int frameIndex=0;
			@Override
			public void run() {
				// The modulo wraps the index over the 32 frames: after frame index 31 it goes back
				// to 0, so the animation loops.
				frameIndex=frameIndex%findRecordVideoResourceArray.length;
				findVideoAnimationImageView
						.setImageResource(findRecordVideoResourceArray[frameIndex]);
				frameIndex++;
				// The loop ends with the screen.
				if (!isFinishing()) {
					animationHandle.postDelayed(this, 100);//设置下一次循环的间隔时间
				}
			}
		};
		animationHandle.postDelayed(findRecordVideoRunnable, 100);//设置第一次显示时的间隔时间
	}
	
	/**
	 * Runs the device search off the UI thread and then chooses what to show on the UI thread;
	 * cameraName and occurTime are read from the enclosing activity.
	 */
	private class SearchRecordFileTask extends AsyncTask<Void, Void, List<EZDeviceRecordFile>> {
		private String cameraId;
		private String starttime;
		/**
		 * Set only when there is no network; nothing in this class reads it.
		 */
		private int mErrorCode = 0;

		public SearchRecordFileTask(String cameraId,String time) {
			this.cameraId=cameraId;
			starttime=time;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<EZDeviceRecordFile> doInBackground(Void... params) {
			List<EZDeviceRecordFile> ezDeviceRecordFiles=null;
			// A finishing activity skips the network work and returns null.
			if (!isFinishing()) {
				if (!NetworkUtil.getInstance().isNetworkAvailable(Baojingxiaoxi_meiyouluxiang_Activity.this)) {
					mErrorCode = 20006;
				} else {
					//录像回放查询
					Calendar c = Calendar.getInstance();
					Calendar c2 = Calendar.getInstance();
					try {
						// If parsing throws, the add is skipped and both calendars stay at the
						// current time, so the search covers only that moment rather than the hour
						// around the alarm.
						c.setTime(dateformat0.parse(starttime));
						c.add(Calendar.MINUTE, -30);//向前移动30分钟
						c2.setTime(dateformat0.parse(starttime));
						c2.add(Calendar.MINUTE, 30);//向后移动30分钟
					} catch (ParseException e1) {
						e1.printStackTrace();
					}					
					try {
						// A BaseException leaves the list null, which onPostExecute handles like
						// an empty result.
						ezDeviceRecordFiles = EZOpenSDK.getInstance().searchRecordFileFromDevice(cameraId, c, c2);
					} catch (BaseException e) {
						e.printStackTrace();
					}					
				}
			}
			return ezDeviceRecordFiles;
		}

		@Override
		protected void onPostExecute(List<EZDeviceRecordFile> result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				// A null or empty list leads to the "no recording" branch.
				if (result!=null && !result.isEmpty()) {
					//启动回放界面
					Calendar alarmCalendar = Calendar.getInstance();
					try {
						alarmCalendar.setTime(dateformat0.parse(starttime));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					// This long shadows the starttime string field for the rest of the method.
					long starttime=alarmCalendar.getTimeInMillis();
					long temptime=0;
					int t=-1;
					// Example with the alarm at 12:00 and files starting at 11:40, 11:55 and
					// 12:10: the first sets t=0 with 20 min, the second 5 min replaces it (t=1),
					// the third is −10 min and is skipped, so t=1.
					for (int i = 0; i < result.size(); i++) {
						long resulttime = result.get(i).getStartTime().getTimeInMillis();
						long mathtime = starttime - resulttime;						
						// The file that started last before the alarm holds it; with none, the
						// first file after it.
						if (t == -1 || (mathtime >= 0 && (temptime < 0 || mathtime < temptime))) {
							temptime = mathtime;
							t = i;
						}
					}					
					Intent intent=new Intent();
					intent.setClass(Baojingxiaoxi_meiyouluxiang_Activity.this, Baojingxiaoxi_luxiang_Activity.class);
					// The chosen file goes through a static field on the application, not the
					// intent, so the next screen must read it from there.
					XiaoweiApplication.xiaoxi_luxiang=result.get(t);
					intent.putExtra("cameraId", cameraId);
					intent.putExtra("cameraName", cameraName);
					intent.putExtra("alarmStartTime", occurTime);
					startActivity(intent);
					// Closing this screen means going back from playback skips the waiting screen.
					finish();					
				}else{
					findVideoView.setVisibility(View.GONE);
					nofindVideoView.setVisibility(View.VISIBLE);					
				}
			}
		}
	}
	
	private View findVideoView;
	private View nofindVideoView;
	private ImageView findVideoAnimationImageView;
	private ImageView meiyouluxiang_back_btn;
	private ImageView meiyouluxiang_image;
	private String cameraId;
	private String occurTime;
	private String cameraName;
	private String url;
	private Intent intent;	
	
	/**
	 * Frames for the search animation, shown in order and looped by startFindRecordAnimation.
	 */
	private int findRecordVideoResourceArray[] = new int[] {
			R.drawable.findrecordvideo_01, R.drawable.findrecordvideo_02,
			R.drawable.findrecordvideo_03, R.drawable.findrecordvideo_04,
			R.drawable.findrecordvideo_05, R.drawable.findrecordvideo_06,
			R.drawable.findrecordvideo_07, R.drawable.findrecordvideo_08,
			R.drawable.findrecordvideo_09, R.drawable.findrecordvideo_10,
			R.drawable.findrecordvideo_11, R.drawable.findrecordvideo_12,
			R.drawable.findrecordvideo_13, R.drawable.findrecordvideo_14,
			R.drawable.findrecordvideo_15, R.drawable.findrecordvideo_16,
			R.drawable.findrecordvideo_17, R.drawable.findrecordvideo_18,
			R.drawable.findrecordvideo_19, R.drawable.findrecordvideo_20,
			R.drawable.findrecordvideo_21, R.drawable.findrecordvideo_22,
			R.drawable.findrecordvideo_23, R.drawable.findrecordvideo_24,
			R.drawable.findrecordvideo_25, R.drawable.findrecordvideo_26,
			R.drawable.findrecordvideo_27, R.drawable.findrecordvideo_28,
			R.drawable.findrecordvideo_29, R.drawable.findrecordvideo_30,
			R.drawable.findrecordvideo_31, R.drawable.findrecordvideo_32 };
	public SimpleDateFormat dateformat0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

}

/*
 * Shows the album of saved log entries, which are screenshots and recorded videos, in a grid with
 * a browse mode and an edit mode. In browse mode a tap opens the single-entry screen. After the
 * edit button is pressed, taps toggle entries in chosenItems, a map keyed by row id that is shared
 * with the grid adapter. Save and delete each hand that same map to an AsyncTask that walks it on
 * a background thread behind the shared wait dialog. After deleting, a refresh broadcast reaches
 * this activity's own receiver, which is registered in onCreate and unregistered in onDestroy, and
 * that receiver gives the adapter the new album total.
 */
package com.mirevik.xiaowei.wodexiangce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.data.SaveFile;
import com.mirevik.xiaowei.util.WaitDialog;
import com.mirevik.xiaowei.util.MessageDialog;
import com.mirevik.xiaowei.util.SystemAlbum;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/** 
 * 我的相册
 */
@SuppressLint("NewApi")
public class WodexiangceActivity extends Activity {

	//屏幕空得时页面
	private RelativeLayout  wodexiangce_kongde;
	private ImageView wodexiangce_back_btn;
	/**
	 * Edit mode is shown by which buttons are visible: bianji shows in browse mode, while
	 * quanxuan, wancheng and the bottom bar show in edit mode.
	 */
	private Button quanxuan,wancheng,bianji,baocun,delete;
	private LinearLayout button;
	public SimpleDateFormat dateformat0 = new SimpleDateFormat("yyyy-MM-dd");
	private LinearLayout wodexiangce_linearlayout;
    private ScrollView wodexiangce_scrollview;
    private Dialog dialog;
    private boolean isclick = true;
	private ImageLoader imageLoader;
	/**
	 * The entry behind the most recent grid tap, overwritten on each click.
	 */
	private LogData ld;
	private MyReceiver receiver ;
	private StickyGridAdapter adapter;
	/**
	 * Album total, read once in onCreate; drawView uses it to choose between the empty page and
	 * the grid.
	 */
	private int itemSize ;
	private GridView mGridView;
	private JSONArray viewPage_data;
	
	/**
	 * Selection state, from row id to entry. Deselecting stores null rather than removing the key,
	 * so a null value means "not chosen", and existChoseItems and both tasks skip null values.
	 */
	private final HashMap<Long, LogData> chosenItems = new HashMap<Long, LogData>();
	@Override
	protected void onResume() {
		
		super.onResume();
	
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodexiangce_activity);
		//注册广播接收者
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.mirevik.xiaowei.home.Wodexiangce.refresh");
		// Pairs with unregisterReceiver in onDestroy; the filter matches only the refresh action
		// that DeleteAsyncTask sends.
		registerReceiver(receiver, filter);
		
		dialog = new WaitDialog(this, R.style.loading_dialog, "保存中...");
		// Get singleton instance of ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.build();
		// The global ImageLoader must be initialised before the adapter or any other code asks it
		// for images.
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		
		// init must run before the click listener below, because that listener reads bianji.
		init();
		itemSize = LogData.totalAlbum();
		mGridView = (GridView) findViewById(R.id.asset_grid);
        // The adapter gets the live chosenItems map, so changes made here are what it draws after
        // chiceState or notifyDataSetChanged.
        adapter = new StickyGridAdapter(this, itemSize, mGridView, chosenItems);
		mGridView.setAdapter(adapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	         public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
                 // The entry is recovered from the tag the adapter put on the holder's image view,
                 // not looked up by position.
                 ld = (LogData) ((StickyGridAdapter.ViewHolder) v.getTag()).mImageView.getTag();//获取当前所选行的映射关系
                 if(bianji.isShown()){//判断界面显示的是导航的“编辑”按钮，还是“完成”按钮
                	 // The tapped position is handed to the detail screen through an
                	 // application-wide static, alongside the row id extra.
                	 XiaoweiApplication.index_xc = position;
                     Intent intent = new Intent();
    	       	     intent.setClass(WodexiangceActivity.this,Wodexiangce_xiangpian_Activity.class);
    	       		 intent.putExtra("rowId", ld.getRowid());
    	       	     startActivity(intent);
  	             }else{//点击按钮，选中点击的内容或者取消
  	               // Toggle, for example: the first tap on row 7 stores its entry, the second
  	               // stores null, and the third stores the entry again.
  	               LogData oldv = chosenItems.get(ld.getRowid());
	 			  if(null == oldv){
	 			 	chosenItems.put(ld.getRowid(), ld); 	
	 			  } else {	
                      chosenItems.put(ld.getRowid(), null);
	 			  }
	 				 adapter.chiceState();
	 			 }	 
	    }
	});
         // Must follow the itemSize assignment, which decides what drawView shows.
         drawView();

	}

	
	
	/**
	 * Binds the header and bottom-bar views and routes every click through mOnClickListener.
	 */
	private void init() {
		
		wodexiangce_kongde = (RelativeLayout) findViewById(R.id.wodexiangce_kongde);
		
		wodexiangce_back_btn = (ImageView) findViewById(R.id.wodexiangce_back_btn);//返回
		wodexiangce_back_btn.setOnClickListener(mOnClickListener);
		quanxuan = (Button) findViewById(R.id.wodexiangce_quanxuan);//全选按钮
		wancheng = (Button) findViewById(R.id.wodexiangce_wancheng);//完成按钮
		bianji = (Button) findViewById(R.id.wodexiangce_bianji);//编辑按钮
		baocun = (Button) findViewById(R.id.wodexiangce_baocundaobendi);//本地保存按钮
		delete = (Button) findViewById(R.id.wodexiangce_shanchu);//删除按钮
		button = (LinearLayout) findViewById(R.id.wodexiangce_button);//按钮栏
		bianji.setOnClickListener(mOnClickListener);
		quanxuan.setOnClickListener(mOnClickListener);
		wancheng.setOnClickListener(mOnClickListener);
		baocun.setOnClickListener(mOnClickListener);
		delete.setOnClickListener(mOnClickListener);
		
	}


	 
	/**
	 * Enters edit mode by hiding back and edit and showing select-all, done and the action bar;
	 * the selection is left as it is.
	 */
	private void initview(){
			wodexiangce_back_btn.setVisibility(View.GONE);
			bianji.setVisibility(View.GONE);
		
		
          quanxuan.setVisibility(View.VISIBLE);
          wancheng.setVisibility(View.VISIBLE);
          button.setVisibility(View.VISIBLE);
	}
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wodexiangce_back_btn:
				finish();
				break;
                case R.id.wodexiangce_bianji:
                	initview();               	
					break;
				// Leaves edit mode, undoing initview, and clears the selection so the next edit
				// session starts with nothing chosen.
				case R.id.wodexiangce_wancheng:
					wodexiangce_back_btn.setVisibility(View.VISIBLE);
					bianji.setVisibility(View.VISIBLE);
					quanxuan.setVisibility(View.GONE);
					wancheng.setVisibility(View.GONE);
					button.setVisibility(View.GONE);
					chosenItems.clear();
					adapter.chiceState();
					break;
				case R.id.wodexiangce_quanxuan:
					 // Select-all passes -1 and 10000 to queryAlbumAfter and marks every returned
					 // entry as chosen; entries not returned stay unselected.
					 List<LogData> listData = LogData.queryAlbumAfter(-1L, 10000);
	                 for(int i=0;i<listData.size();i++){
	                 chosenItems.put(listData.get(i).getRowid(),listData.get(i));
	                 }
	             adapter.chiceState();
					break;
				case R.id.wodexiangce_baocundaobendi:
					// A map whose keys all hold null, with everything deselected, counts as empty
					// here, so the task is not started.
					if (existChoseItems()) {
						DownLoaderAsyncTask downLoaderAsyncTask = new DownLoaderAsyncTask();
						// The task gets the live chosenItems map itself, not a copy.
						downLoaderAsyncTask.execute(chosenItems);
					} else {
						Toast.makeText(WodexiangceActivity.this, "请先选择需要保存的视频或图片！", Toast.LENGTH_LONG).show();
					}
					break;
			case R.id.wodexiangce_shanchu:
				// Deletion always goes through a confirmation dialog first.
				if (existChoseItems()) {
					    deleteFileList();
				} else {
					Toast.makeText(WodexiangceActivity.this, "请先选择需要删除的视频或图片！", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}

		}
	};
	
	private void drawView() {
		// With no entries the empty page is shown over the grid; otherwise it is hidden.
		if (itemSize < 1) {
			wodexiangce_kongde.setVisibility(View.VISIBLE);
		} else {
			wodexiangce_kongde.setVisibility(View.GONE);
			Calendar calendar = Calendar.getInstance();
		}

	}

	
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/**
	 * Returns true at the first non-null value found; an empty map, or one holding only nulls,
	 * gives false.
	 */
	private boolean existChoseItems() {
		
		boolean existChoseItems = false;

		Iterator<Map.Entry<Long, LogData>> it = chosenItems.entrySet().iterator();
        
		while (it.hasNext()) {
			Map.Entry<Long, LogData> entry = it.next();
			if (entry.getValue()!=null) {
				existChoseItems = true;
				break;
			}
		}

		return existChoseItems;
	}
	/**
	 * Runs on the download task's background thread. It returns false on an IOException or for any
	 * log type other than screenshot or video, and otherwise returns what SystemAlbum reports.
	 */
	public boolean saveFile(LogData logData) {

		String fileName;
		boolean ok = true;
		DataDefines.LogType type = logData.getLogType();
		// A screenshot is a picture kept in app-private storage and read with openFileInput. A
		// recorded video's url is passed on as a path. Any other type counts as a failure.
		if (DataDefines.LogType.ScreenShot == type) { //图片
			try {
				FileInputStream fis = openFileInput(logData.getUrl());
	            Bitmap bmp = BitmapFactory.decodeStream(fis);
	            fis.close();
	            // The album name joins "bj", the factory code, the device id and the occur time
	            // with dashes; the video branch builds the same name.
	            fileName = "bj-" + logData.getFactory().getCode() +"-"+logData.getDeviceID()+"-"+logData.getOccurTime();

				ok = SystemAlbum.saveImage(WodexiangceActivity.this, bmp, fileName);
	            
			} catch (IOException e) {
				e.printStackTrace();
				ok = false;
			}
		}else if (DataDefines.LogType.RecordVideo == type){
			//视频录音文件
			fileName = "bj-" + logData.getFactory().getCode() +"-"+logData.getDeviceID()+"-"+logData.getOccurTime();
			ok = SystemAlbum.saveVideo(WodexiangceActivity.this, logData.getUrl(), fileName);
		} else {
			ok = false;
		}
		    

		return ok;
	}
	
	/**
	 * Only the OK button starts the delete task; any other button leaves the dialog to
	 * MessageDialog's own handling.
	 */
	public void deleteFileList(){
        MessageDialog.showDialog(new MessageDialog(this) {
			@Override
			protected void onClick(ButtonType buttonType) {
				if (buttonType == ButtonType.OKButton) {
					dismiss();
					DeleteAsyncTask task = new DeleteAsyncTask();
					task.execute(chosenItems);
				}
			}
		});
	}
	
	
//	删除本地文件
		protected void deleteLocalFile(LogData data) {
			// For a video, the file at the url path is deleted, and then a thumbnail in
			// app-private storage is deleted, whose name is the device id followed by the occur
			// time in epoch milliseconds and ".jpg". For example, device "A1" at 1000 ms gives
			// "A11000.jpg".
			File file;
			if(DataDefines.LogType.RecordVideo == data.getLogType()){
				file = new File(data.getUrl());
				file.delete();
				Calendar tempCalendar =  Calendar.getInstance();
				try {
					tempCalendar.setTime(SaveFile.dateformat0.parse(data.getOccurTime()));
					String imgPath = new StringBuilder().append(data.getDeviceID()).append(tempCalendar.getTimeInMillis()).append(".jpg").toString();
					File imgFile = getFileStreamPath(imgPath);
					if(imgFile.exists()){
						imgFile.delete();
					}
				} catch (ParseException e) {
					// If the time fails to parse, only the thumbnail step is skipped, and the row
					// is still removed below.
					e.printStackTrace();
				}
			}else if(DataDefines.LogType.ScreenShot == data.getLogType()){
				file = getFileStreamPath(data.getUrl());
				if(file.exists()){
					try {
						file.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The database row is removed for every type, whether or not any file was actually
			// deleted.
			LogData.deleteRow(data.getRowid());
		}
		
		

	/**
	 * Saves every chosen entry to the system album. total and failedCount are fields so that
	 * onPostExecute, on the UI thread, can report them; an AsyncTask runs once, so each click
	 * makes a new one.
	 */
	private class DownLoaderAsyncTask extends AsyncTask<HashMap<Long, LogData>, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
			System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");
		}
		private int failedCount = 0;
		int total = 0;

		@Override
		protected Boolean doInBackground(HashMap<Long, LogData>... params) {
			HashMap<Long, LogData> logids = params[0];
			int count = 0;
			System.out.println("调用doInBackground()方法--->开始执行异步任务");
			
			Iterator<Map.Entry<Long, LogData>> it = logids.entrySet().iterator();
			this.total = 0;
			
			while (it.hasNext()) {
				Map.Entry<Long, LogData> entry = it.next();
				LogData llData = entry.getValue();
				if (llData != null) {
					total++;
					// Example: with 5 chosen entries of which 2 fail, total is 5 and failedCount
					// is 2, so the toast reports 3 succeeded and 2 failed.
					if (!saveFile(llData)) {
						this.failedCount++;
					}
					count++;
				}

			}

			// Always true; the outcome reaches onPostExecute only through failedCount.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dialog.dismiss();
			 if(failedCount == 0) {
		       	  Toast.makeText(WodexiangceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
		        } else {
		        	Toast.makeText(WodexiangceActivity.this, "保存图片完成，成功"+String.valueOf(this.total-failedCount)+",失败"+String.valueOf(failedCount)+"!", Toast.LENGTH_SHORT).show();
		        }
			 
			// The selection is cleared after saving, but the activity stays in edit mode.
			chosenItems.clear();
			adapter.notifyDataSetChanged();
			
			System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
		}

		protected void onProgressUpdate(Integer... values) {
			if(values != null || values.length >= 1) {
				System.out.println("已经加载" + String.valueOf(values[1].intValue() * 100 / values[0].intValue()) + "%");
			}
		
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * Deletes the files and database row of each chosen entry through deleteLocalFile, then tells
	 * listeners to refresh.
	 */
	private class DeleteAsyncTask extends AsyncTask<HashMap<Long, LogData>, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		private int failedCount = 0;
		int total = 0;

		@Override
		protected Boolean doInBackground(HashMap<Long, LogData>... params) {
			HashMap<Long, LogData> logids = params[0];
			System.out.println("调用doInBackground()方法--->开始执行异步任务");
			
			Iterator<Map.Entry<Long, LogData>> it = logids.entrySet().iterator();
			this.total = 0;
			
			while (it.hasNext()) {
				Map.Entry<Long, LogData> entry = it.next();
				if (entry.getValue() != null) {
					total++;
					// deleteLocalFile runs here on the background thread, including its database
					// delete.
					WodexiangceActivity.this.deleteLocalFile(entry.getValue());
				}

			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dialog.dismiss();
			// The selection is cleared before the refresh, so rows that no longer exist are not
			// left chosen.
			chosenItems.clear();
		
		  Toast.makeText(WodexiangceActivity.this, "删除成功", Toast.LENGTH_LONG).show();
			

            //发动广播调用刷新我的相册界面
 			Intent intent=new Intent("com.mirevik.xiaowei.home.Wodexiangce.refresh");
 			// This broadcast comes back to MyReceiver, which reloads the grid count; the "update"
 			// action sent next has no receiver in this activity.
 			sendBroadcast(intent);
 			Intent intent1=new Intent("com.mirevik.xiaowei.update");
 			sendBroadcast(intent1);
			System.out.println("调用onPostExecute()方法--->异步任务执行完毕");
		}

		protected void onProgressUpdate(Integer... values) {
			if(values != null || values.length >= 1) {
				System.out.println("已经加载" + String.valueOf(values[1].intValue() * 100 / values[0].intValue()) + "%");
			}
		
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	
	/**
     *通知View更新数据的Reveiver
     */
	
	private class MyReceiver extends BroadcastReceiver {
		
		/**
		 * Only the refresh action triggers work. The adapter gets the new total from LogData,
		 * while itemSize and the empty page set by drawView stay unchanged.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			//获取当前的Action.若是相册刷新广播则进行UI更新操作
			if (intent.getAction().equals("com.mirevik.xiaowei.home.Wodexiangce.refresh")) {
                adapter.update(LogData.totalAlbum());
			}
		}
	}
}

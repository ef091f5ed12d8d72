/*
 * Shows the stored alarm records in a pull-to-refresh list. The user can open one record, or
 * switch to an edit mode to pick several and then save their pictures to the system album or
 * delete them. The selection lives in the shared chosenItems map: the click handlers fill it, and
 * the two AsyncTasks read it and then clear it. Edit mode has no flag of its own; it is read from
 * whether the bianji button is shown, which initview hides and the finish button restores. After a
 * delete, an update broadcast reaches this activity's own receiver, which reloads the adapter with
 * the new alarm total from LogData.
 */
package com.mirevik.xiaowei.baojingxiaoxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.util.WaitDialog;
import com.mirevik.xiaowei.util.MessageDialog;
import com.mirevik.xiaowei.util.ReFlashListView;
import com.mirevik.xiaowei.util.SystemAlbum;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the list's refresh callback and the click listener for every toolbar and bottom
 * button, with onClick choosing the action by view id.
 */
@SuppressLint("UseSparseArrays")
public class BaojingxiaoxiActivity extends Activity implements

		ReFlashListView.IReflashListener,View.OnClickListener
		{

	public static final int ERROR_WEB_NO_ERROR = 100000;
	public static final int ERROR_WEB_NO_DATA = 99998;
	private CameraData mCameraInfo = null;
	private int alarmSize = 0;
	public EZOpenSDK mEZOpenSDK = null;
	private ReFlashListView listview;
	private ImageView baojingxiaoxi_back_btn;
	private Button bianji,delete;
	private Button bianji_quanxuan,baocun,bianji_wancheng;
	private boolean isMulChoice = false; 
	private int mLastItem = 0;
	private ImageLoader imageLoader;
	private int mCount = 41;
	private final Handler mHandler = new Handler();
	private final ViewGroup.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout mLoadLayout,button;
	private Baojingxiaoxi_ListViewAdapter adapter;
	private Dialog dialog;
	/**
	 * Maps a record's rowid to its LogData while it is selected. Deselecting stores null under the
	 * same key instead of removing it, so every reader must skip null values, as existChoseItems
	 * and both tasks do.
	 */
	private final HashMap<Long, LogData> chosenItems = new HashMap<Long, LogData>();
	/**
	 * Its value is handed to the adapter constructor once; later changes reach the adapter only
	 * through the setSelected calls in onClick.
	 */
	private Boolean isSelected = false;
	private CameraData cameraData;
	private String cameraId;
	private boolean isclick= true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ImageLoader has to be initialised before saveSystemAlbum calls loadImageSync on it; here
		// it gets a default configuration built from the application context.
		super.onCreate(savedInstanceState);
        //加载配置信息
        ImageLoaderConfiguration configuration= new ImageLoaderConfiguration.Builder(this.getApplicationContext()).build();
        //初始化ImageLoader
        ImageLoader.getInstance().init(configuration);
        imageLoader = ImageLoader.getInstance();
		setContentView(R.layout.baojingxiaoxi_activity);
		baojingxiaoxi_back_btn=(ImageView)findViewById(R.id.baojingxiaoxi_back_btn);
		bianji=(Button)findViewById(R.id.bianji);
		bianji_quanxuan=(Button)findViewById(R.id.bianji_quanxuan);
		bianji_wancheng=(Button)findViewById(R.id.bianji_wancheng);
		button = (LinearLayout)findViewById(R.id.baojingxiaoxi_button);
		baocun=(Button)findViewById(R.id.baojingxiaoxi_baocundaobendi);
		delete=(Button)findViewById(R.id.baojingxiaoxi_shanchu);
		bianji.setOnClickListener(this);
		baojingxiaoxi_back_btn.setOnClickListener(this); 
		bianji_quanxuan.setOnClickListener(this);
		bianji_wancheng.setOnClickListener(this);
		baocun.setOnClickListener(this);
		delete.setOnClickListener(this);
		setdata();
	}
	/**
	 * The receiver registered here is unregistered in onDestroy. The adapter is sized from
	 * LogData.totalAlarm() at creation and is resized later only through refreshData.
	 */
	private void setdata() {
		mEZOpenSDK = EZOpenSDK.getInstance();
		IntentFilter intentFilter=new IntentFilter(); 
	    intentFilter.addAction("com.mirevik.xiaowei.update");
	    registerReceiver(receiver,intentFilter); 
		listview = (ReFlashListView)findViewById(R.id.baojingxiaoxi_listview);
		listview.setInterface(this);
		alarmSize = LogData.totalAlarm();
	
		adapter = new Baojingxiaoxi_ListViewAdapter(BaojingxiaoxiActivity.this, alarmSize,chosenItems,isSelected);
		listview
		.setOnItemClickListener(new DeviceItemClickListener());
		addList();
		
	}
	/**
	 * Catches the update broadcast that DeleteAsyncTask sends, so the list reloads with the new
	 * alarm total after rows are removed.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {  
        
        @Override  
        public void onReceive(Context context, Intent intent) {  
            if(intent.getAction().equals("com.mirevik.xiaowei.update")){   
            	
            	adapter.refreshData(LogData.totalAlarm());
            }  
        }  
    };
	/**
	 * Switches the toolbar into edit mode; hiding bianji is what makes onItemClick treat taps as
	 * selection toggles.
	 */
	private void initview() {
		baojingxiaoxi_back_btn.setVisibility(View.GONE);
		bianji.setVisibility(View.GONE);
		bianji_quanxuan.setVisibility(View.VISIBLE);
		bianji_wancheng.setVisibility(View.VISIBLE);
		button.setVisibility(View.VISIBLE);
		
	}
	
		class DeviceItemClickListener implements AdapterView.OnItemClickListener {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogData logData = (LogData) parent.getItemAtPosition(position);
				
				// Edit mode is detected from bianji's visibility, not from isSelected. Tapping the
				// same record twice first stores it under its rowid and marks the view, then
				// stores null and unmarks it, and the key stays in the map.
				if(!bianji.isShown()){
					// 编辑模式下点击条目切换选中状态
					if (logData != null) {
						LogData oldv = chosenItems.get(logData.getRowid());
						if (oldv == null) {
							chosenItems.put(logData.getRowid(), logData);
							adapter.setSelected(view, true);
						}else{
							chosenItems.put(logData.getRowid(), null);
							adapter.setSelected(view, false);
						}
					}
				}else{
					if (logData != null) {
						Intent mIntent = new Intent();
						mIntent.setClass(BaojingxiaoxiActivity.this,
								Baojingxiaoxi_chakan_Activity.class);
						mIntent.putExtra("cameraId", logData.getDeviceID());
						mIntent.putExtra("cameraName", logData.getDeviceName());
						mIntent.putExtra("occurTime", logData.getOccurTime());
						mIntent.putExtra("url", logData.getUrl());
						mIntent.putExtra("logType", logData.getLogType().getValue());
						mIntent.putExtra("readStatus", logData.getReadStatus().getValue());
						// Besides the single fields, the whole LogData goes along. After the
						// launch the record is set to Readed both in the object and, through
						// markReaded, by rowid in storage, so the next bind shows it as read.
						mIntent.putExtra("logdata", logData);
					
							startActivityForResult(mIntent, 0x01);
							logData.setReadStatus(DataDefines.ReadStatus.Readed);
							LogData.markReaded(logData.getRowid());
							adapter.notifyDataSetChanged();
					}

				}
			
			}
		}
		

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * addFoot runs before setAdapter, the order that older Android ListView versions require for
	 * footer views.
	 */
	private void addList() {
		addFoot(listview);
		listview.removeAllViewsInLayout();
		listview.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listview.invalidate();
	}
	private View footView = null;
	private View addFoot(ListView listView ) {
		View footView = LayoutInflater.from(this).inflate(
				R.layout.baojingxiaoxi_foot, null);
         // This check keeps repeated calls from stacking a second footer.
         if(listView.getFooterViewsCount() <1)
        	 listView.addFooterView(footView);
		return  footView;
	}
	@Override
	public void onReflash() {
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				
				adapter.refreshData(LogData.totalAlarm());
				listview.reflashComplete(); 
			}
		}, 1000);
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.baojingxiaoxi_back_btn:
			finish();
			break;
		case R.id.bianji:
			initview();
			isSelected = true;
			adapter.setSelected(isSelected);
			adapter.notifyDataSetChanged();
			break;
		case R.id.bianji_wancheng:
			baojingxiaoxi_back_btn.setVisibility(View.VISIBLE);
			bianji.setVisibility(View.VISIBLE);
			bianji_quanxuan.setVisibility(View.GONE);
			bianji_wancheng.setVisibility(View.GONE);
			button.setVisibility(View.GONE);
			// Leaving edit mode drops the whole selection, so nothing carries over into the next
			// edit session.
			chosenItems.clear();
			isSelected = false;
			adapter.setSelected(isSelected);
			adapter.notifyDataSetChanged();
			
			break;
		
		case R.id.bianji_quanxuan:
			//全选最多取10000条
		
			List<LogData> listData = LogData.queryAlarmAfter(-1, null,10000);
			// Every row the query returns is stored with a non-null value, so existChoseItems and
			// both tasks treat all of them as selected.
			isclick=true;
			for(int i=0;i< listData.size();i++){
				chosenItems.put(listData.get(i).getRowid(), listData.get(i));
			}
			isclick=false;
			adapter.notifyDataSetChanged();
			break;
		case R.id.baojingxiaoxi_baocundaobendi:
			// Checks for at least one non-null value, because deselected records remain in the map
			// as null-valued keys.
			if(!existChoseItems()){
				Toast.makeText(this, "请先选择需要保存的视频！", Toast.LENGTH_LONG).show();
				return;
			}
			DownLoaderAsyncTask task = new DownLoaderAsyncTask();  
            // The map itself is passed, not a copy, so the task reads the same entries that
            // saveSystemAlbum looks up by rowid.
            task.execute(chosenItems);
			break;
		case R.id.baojingxiaoxi_shanchu:
			if(!existChoseItems()){
				Toast.makeText(this, "请先选择需要删除的视频！", Toast.LENGTH_LONG).show();
				return;
			}
			deleteCurrentRecord();
			break;
		default:
			break;
		}
		
	}
	/**
	 * Returns true at the first non-null value; an empty map or one holding only nulls gives
	 * false.
	 */
	private boolean existChoseItems(){
		boolean isExist = false;
    	Iterator<Map.Entry<Long, LogData>> iter = chosenItems.entrySet().iterator();
    	while (iter.hasNext()) {
    		Map.Entry<Long, LogData> entry = iter.next();
    		LogData value = entry.getValue();
    		if(value != null){
    			isExist  = true;
    			break;
    		}
    	}
		return isExist;
	}
	@SuppressLint("SimpleDateFormat")
	public SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Runs on the download task's background thread, since loadImageSync blocks until the image is
	 * fetched. Any exception or a null bitmap makes it return false. The file name is taken from
	 * the entry in chosenItems under the record's rowid, so that entry must still be present:
	 * "bj-" + factory code + "-" + device ID + "-" + occur time.
	 */
	private boolean saveSystemAlbum(LogData logData) {
		Bitmap bmp = null;
		try{
			bmp = imageLoader.loadImageSync(logData.getUrl());
		
		}catch(Exception e){
			e.printStackTrace();
		}
		if(bmp == null) return false;
		//保存照片
		String fileName = "bj-" + chosenItems.get(logData.getRowid()).getFactory().getCode() + "-" + 
				chosenItems.get(logData.getRowid()).getDeviceID() + "-" + chosenItems.get(logData.getRowid()).getOccurTime();
		return SystemAlbum.saveImage(this, bmp, fileName);
	}
	private void deleteCurrentRecord(){
		// Deletion starts only on the OK button; any other button leaves the selection as it is.
		MessageDialog.showDialog(new MessageDialog(this) {
            @Override
            protected void onClick(MessageDialog.ButtonType buttonType) {
                if(buttonType == ButtonType.OKButton){
                	DeleteAsyncTask task = new DeleteAsyncTask();  
                	task.execute(chosenItems);
                }
            }
        });		
	}
	private class CheckAlarmInfoTask extends AsyncTask<Void,Void,Boolean> {
        /**
         * onPostExecute hands this code to onError whenever it differs from ERROR_WEB_NO_ERROR.
         */
        private int mErrorCode = ERROR_WEB_NO_ERROR;
        private String id;

        public CheckAlarmInfoTask(String id) {
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            return;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (mErrorCode != ERROR_WEB_NO_ERROR) {
                onError(mErrorCode);
            }

        }

        protected void onError(int errorCode) {
        }
    }
	/**
	 * Shows a wait dialog, removes the selected alarms remotely with a single EZOpenSDK
	 * deleteAlarm call on their source IDs, then deletes the matching local rows by rowid.
	 */
	private class DeleteAsyncTask extends  AsyncTask<HashMap<Long, LogData>, Integer, Boolean> {
		 private int failedCount = 0;
		 int total = 0;
         @Override
         protected void onPreExecute() { //任务启动，可以在这里显示一个对话框，这里简单处理  
        	 super.onPreExecute();
        	 dialog = new WaitDialog(BaojingxiaoxiActivity.this, R.style.loading_dialog, "删除中...");
        	 dialog.show();
         }  
         
         @SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
         protected Boolean doInBackground(HashMap<Long, LogData>... params) {  
             //处理一些耗时的操作  
        		HashMap<Long, LogData> logs = params[0];
        		 System.out.println("调用doInBackground()方法--->开始执行异步任务");  
            	// The selection is cleared right after the loop. Local rows are deleted only once
            	// deleteAlarm has succeeded; if it throws, the task returns false and keeps them.
            	Iterator<Map.Entry<Long, LogData>> iter = logs.entrySet().iterator();
            	total = 0;
            	// Source IDs feed the SDK call and rowids feed the local delete. Both lists are
            	// filled before the clear below because logs is the same map object as
            	// chosenItems.
            	List<String> dels = new ArrayList(logs.size());
            	List<Long> rows = new ArrayList<Long>(logs.size());
            	while (iter.hasNext()) {
            		Map.Entry<Long, LogData> entry = iter.next();
            		LogData value = entry.getValue();
            		if(value != null){
            			dels.add(value.getSourceID());
            			total ++;	
            			rows.add(value.getRowid());
            		}
            	}
            	chosenItems.clear();
        	try {  
                mEZOpenSDK.deleteAlarm(dels);
            } catch (BaseException e) {
                e.printStackTrace();
                return false;
            }
            for (Long row : rows) {
                LogData.deleteRow(row);
            }
                // Only the success path reaches this broadcast, since the catch returns earlier;
                // the receiver then reloads the list with the new total.
                Intent intent=new Intent("com.mirevik.xiaowei.update"); 
                sendBroadcast(intent); 
       
        	
            return true;  
         }  
           
         @Override
         protected void onPostExecute(Boolean result) { //任务完成，可以在这里关闭对话框等操作...  
        	 // Closes the dialog that onPreExecute stored in the shared dialog field. The update
        	 // broadcast is sent again whatever the result, together with a refresh broadcast for
        	 // any other screen listening for that action.
        	 dialog.dismiss();
        	 chosenItems.clear();
        	 Toast.makeText(BaojingxiaoxiActivity.this, result ? "删除成功" : "删除失败", Toast.LENGTH_LONG).show();
        	 Intent intent=new Intent("com.mirevik.xiaowei.home.Wodexiangce.refresh"); 
        	 BaojingxiaoxiActivity.this.sendBroadcast(intent); 
             intent=new Intent("com.mirevik.xiaowei.update"); 
             BaojingxiaoxiActivity.this.sendBroadcast(intent); 
             System.out.println("调用onPostExecute()方法--->异步任务执行完毕");  
         }  
         
         @Override
         protected void onProgressUpdate(Integer... values) {
             if(values != null || values.length >= 1)  
             {  
                 System.out.println("已经加载" + String.valueOf(values[1]*100 / values[0]) + "%");  
             }  
         }  
       
         @Override  
         protected void onCancelled() {  
             super.onCancelled();  
         }
     }
	 //继承AsyncTask<Params, Progress, Result>  
    //Params 启动这个任务执行的输入参数  
    //Progress 后台任务执行的百分比  
    //Result 后台任务执行返回的结果  
	 private class DownLoaderAsyncTask extends  AsyncTask<HashMap<Long, LogData>, Integer, Boolean> {
		 private int failedCount = 0;
		 int total = 0;
         @Override
         protected void onPreExecute() { //任务启动，可以在这里显示一个对话框，这里简单处理  
        	 super.onPreExecute();
             
        	 dialog = new WaitDialog(BaojingxiaoxiActivity.this, R.style.loading_dialog, "保存中...");
        	 dialog.show();
             System.out.println("调用onPreExecute()方法--->准备开始执行异步任务");  
         }  
         
         @SuppressWarnings("unchecked")
		@Override
         protected Boolean doInBackground(HashMap<Long, LogData>... params) {  
             //处理一些耗时的操作  
        	 HashMap<Long, LogData> logs = params[0];
        	 System.out.println("调用doInBackground()方法--->开始执行异步任务");  
        	 Iterator<Map.Entry<Long, LogData>> iter = logs.entrySet().iterator();
        	 total = 0;
        	 int count = 0;
        	 while (iter.hasNext()) {
        		Map.Entry<Long, LogData> entry = iter.next();
        		LogData value = entry.getValue();
        		if(value != null){
        			total ++;
        			// For example, with five records selected and two images that fail to load,
        			// total ends at 5 and failedCount at 2, so onPostExecute reports 3 successes
        			// and 2 failures.
        			if(!saveSystemAlbum(value)) failedCount ++;
        				count ++;
        		}
        	 }
            return true;  
         }  
           
         @Override
         protected void onPostExecute(Boolean result) { //任务完成，可以在这里关闭对话框等操作...  
        	 dialog.dismiss();
        	 if(failedCount == 0)
        		 Toast.makeText(BaojingxiaoxiActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
        	 else
        		 Toast.makeText(BaojingxiaoxiActivity.this, "保存完成，成功" + String.valueOf(total - failedCount) + ",失败" + String.valueOf(failedCount) + "!", Toast.LENGTH_SHORT).show();
        	 // The selection is cleared only after every save has finished, because
        	 // saveSystemAlbum reads chosenItems during the loop; notifyDataSetChanged then
        	 // redraws the rows without their marks.
        	 chosenItems.clear();
        	 adapter.notifyDataSetChanged();
             System.out.println("调用onPostExecute()方法--->异步任务执行完毕");  
         }  
         
         @Override
         protected void onProgressUpdate(Integer... values) {
             if(values != null || values.length >= 1)  
             {  
                 System.out.println("已经加载" + String.valueOf(values[1]*100 / values[0]) + "%");  
             }  
         }  
       
         @Override  
         protected void onCancelled() {  
             super.onCancelled();  
         }
     }
}

/*
 * Settings screen for one camera: it loads the camera record from the "cameraId" extra, shows its
 * name, and at once starts TakeDeviceVersion to fetch the firmware version behind a wait dialog,
 * keeping the result in the version field. The rename row opens ShebeimingchengActivity with
 * request code 100, and onActivityResult reloads the name on result 101. The version row fetches
 * the version again if none is stored yet; otherwise it opens DeviceUpgradeActivity with the
 * version details. The delete row asks for confirmation and then runs DeleteDeviceTask, which
 * removes the device through EZOpenSDK and, on success, posts the removal to the app server.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.home.HomeActivity;
import com.mirevik.xiaowei.util.NetworkUtil;
import com.mirevik.xiaowei.util.WaitDialog;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.util.Utils;

public class ShebeishezhiActivity extends Activity{
	
	private ImageView shebeishezhi_back_btn;//返回键
	private TextView shebeishezhi_cameraname;//设备昵称
	
	private RelativeLayout shebeishezhi_shebeimingcheng;//设备名称
	private RelativeLayout shebeishezhi_shebeierweima;//设备二维码
	private RelativeLayout shebeishezhi_shanchushebei;// 删除设备
	private RelativeLayout shebeishezhi_shebeibanben;//设备版本
	/**
	 * Shows whether the device has a firmware upgrade; TakeDeviceVersion fills it in.
	 */
	private TextView shebeishezhi_banbencode;//检查设备是否升级的值
	
	private CameraData mCameraInfo;
	private String cameraId;
	private static final String FILE_NAME = "saveUserNamePwd";
	private AsyncHttpClient ahc=new AsyncHttpClient();
	
	private EZOpenSDK mEZOpenSDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shebeishezhi_activity);
		
		initView();
		// initData must run before the version task, since that task reads the serial from
		// mCameraInfo set there.
		initData();
		
		//检查设备是否升级
		new TakeDeviceVersion().execute(mCameraInfo.getDeviceSN());
	}

	private void initView() {	
		shebeishezhi_back_btn = (ImageView) findViewById(R.id.shebeishezhi_back_btn);
		shebeishezhi_back_btn.setOnClickListener(mOnClickListener);
		//设备昵称
		shebeishezhi_cameraname = (TextView) findViewById(R.id.shebeishezhi_cameraname);
		
		//设备名称
		shebeishezhi_shebeimingcheng=(RelativeLayout) findViewById(R.id.shebeishezhi_shebeimingcheng);
		shebeishezhi_shebeimingcheng.setOnClickListener(mOnClickListener);
		//设备二维码
		shebeishezhi_shebeierweima=(RelativeLayout) findViewById(R.id.shebeishezhi_shebeierweima);
		shebeishezhi_shebeierweima.setOnClickListener(mOnClickListener);
		//删除设备
        shebeishezhi_shanchushebei=(RelativeLayout) findViewById(R.id.shebeishezhi_shanchushebei);
        shebeishezhi_shanchushebei.setOnClickListener(mOnClickListener);
        //设备版本号
        shebeishezhi_shebeibanben = (RelativeLayout) findViewById(R.id.shebeishezhi_shebeibanben);
        shebeishezhi_shebeibanben.setOnClickListener(mOnClickListener);
        //检查设备是否升级的值
        shebeishezhi_banbencode = (TextView) findViewById(R.id.shebeishezhi_banbencode);
		
	}
	
	private void initData() {
		mEZOpenSDK = EZOpenSDK.getInstance();
		Intent intent = getIntent();
		if(intent !=null){
			cameraId = intent.getExtras().getString("cameraId");
			mCameraInfo = CameraData.getCameraData(cameraId, DataDefines.VideoDeviceFactory.Yingshi);
			shebeishezhi_cameraname.setText(mCameraInfo.getCameraName());
		}
	}

	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shebeishezhi_back_btn:
				finish();//返回
				break;
			
			case R.id.shebeishezhi_shebeimingcheng:
				Intent intent_mingcheng = new Intent();
				intent_mingcheng.setClass(ShebeishezhiActivity.this, ShebeimingchengActivity.class);
				intent_mingcheng.putExtra("cameraId", cameraId);
				// Request code 100 is the code onActivityResult checks for.
				startActivityForResult(intent_mingcheng,100);
				break;
			case R.id.shebeishezhi_shebeibanben:
				// version is still null while the first fetch is running or after it failed, so
				// tapping the row starts the fetch again instead of opening the upgrade screen.
				if (version == null) {
					new TakeDeviceVersion().execute(mCameraInfo.getDeviceSN());
				} else {
					Intent versionUpgradeIntent = new Intent(
							ShebeishezhiActivity.this,
							DeviceUpgradeActivity.class);
					// The upgrade screen gets the camera record and each version field as its own
					// extra.
					versionUpgradeIntent.putExtra("mCameraInfo", mCameraInfo);
					versionUpgradeIntent.putExtra("currentVersion",
							version.getCurrentVersion());
					versionUpgradeIntent.putExtra("newestVersion",
							version.getNewestVersion());
					versionUpgradeIntent.putExtra("isNeedUpgrade",
							version.getIsNeedUpgrade());
					versionUpgradeIntent.putExtra("upgradeDesc",
							version.getUpgradeDesc());
					versionUpgradeIntent.putExtra("fullPackSize",
							version.getFullPackSize());
					versionUpgradeIntent.putExtra("incrPackSize",
							version.getIncrPackSize());
					ShebeishezhiActivity.this.startActivity(versionUpgradeIntent);
				}
				break;
				
			case R.id.shebeishezhi_shanchushebei:
				
				new AlertDialog.Builder(ShebeishezhiActivity.this)
				.setMessage("删除后,无法继续查看此设备的监控信息。"
				+ "您确定要删除＂"+ mCameraInfo.getCameraName()+"＂这个设备吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									// Confirming runs DeleteDeviceTask on a worker thread;
									// cancelling only closes the dialog.
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										//删除设备
										new DeleteDeviceTask().execute();
									}
								})
						.setNegativeButton("返回",
								new DialogInterface.OnClickListener() {


				public void onClick(DialogInterface dialog, int which) {
										
								}
							}).show();//show 与 create用一个就行
				break;
			}
			
		}

		
	};
	
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
	        super.onActivityResult(requestCode, resultCode, data);  
	        if(requestCode==100){                
	            // 101 means the rename screen already updated the cache, so the record is read
	            // again to show the new name. A null data intent still shows the toast but skips
	            // the refresh.
	            if(resultCode==101){  
	            	Utils.showToast(ShebeishezhiActivity.this, "修改成功");
	           
	                if(data != null){
	                	
	                	mCameraInfo = CameraData.getCameraData(cameraId, DataDefines.VideoDeviceFactory.Yingshi);
	                	shebeishezhi_cameraname.setText(mCameraInfo.getCameraName());
	                }   
	            }else if(resultCode==102){  
	            	// 102 means the SDK rejected the new name.
	            	Utils.showToast(ShebeishezhiActivity.this, "修改失败");
	            }  
	        }  
	    }  
   

    /**
     * Set only by TakeDeviceVersion when it gets a non-null result; the version row reads it.
     */
    private EZDeviceVersion version = null;
    
    
    private class DeleteDeviceTask extends AsyncTask<Void, Void, Boolean>{
    	
    	/**
    	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on
    	 * the UI thread.
    	 */
    	private int mErrorCode;

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... arg0) {
			if(!NetworkUtil.getInstance().isNetworkAvailable(ShebeishezhiActivity.this)) {
				// The task assigns 20006 itself when there is no network, so the 20006 case below
				// covers this as well as any SDK error with that code.
				mErrorCode = 20006;
				return false;
			}
			
			try {				
				// Blocking SDK call on the worker thread; a BaseException carries the code used
				// below.
				mEZOpenSDK.deleteDevice(mCameraInfo.getDeviceSN());				
			} catch (BaseException e) {
				mErrorCode = e.getErrorCode();
				
				return false;
			}
			return true; 
		}
		
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Set on success and on failure alike, so the home screen reloads its device list
			// either way.
			HomeActivity.isRefresh = true;
			
			// On success the server is told through deleteDeviceOnServer, and the screen closes
			// without waiting for its reply.
			if(result) {
				Utils.showToast(ShebeishezhiActivity.this, "删除设备成功");
				
				//删除成功后通知服务器删除该设备
				deleteDeviceOnServer();
				
				finish();
				return;
			} else {
				
				// 20006 and unknown codes show a failure toast; 10002 and 20004 are only logged,
				// with no toast.
				switch(mErrorCode) {
					case 20006:
						Utils.showToast(ShebeishezhiActivity.this, "删除设备失败");
						System.out.println("20006不知道是啥，反正是失败了");
						break;
					case 10002:
						System.out.println("10002不知道是啥，反正是失败了");
						break;
					case 20004:
						System.out.println("20004不知道是啥，反正是失败了");
						break;
					default: 
						Utils.showToast(ShebeishezhiActivity.this, "删除设备失败");
						break;
				}
			}
		}
    	
    }
    
    private void deleteDeviceOnServer(){
		// Same preferences file and key as the rename screen; "" is used when no session is
		// stored.
		SharedPreferences sp = this.getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		String sessionID = sp.getString("SessionID", "");
		System.out.println("从文件中获取保存的sessionID");
		
		System.out.println("cameraId ="+cameraId);
		System.out.println("mCameraInfo ="+mCameraInfo);
		String serialNo = mCameraInfo.getDeviceSN();
		System.out.println("serialNo ="+serialNo);
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		// The server is sent the device serial here, while the rename screen sends the cameraId as
		// cameraKey.
		params.put("serialNo", serialNo);
		params.put("clientType", "iOS");
		
		Log.i("urls", "login url="+ConstantNet.SHANCHUSHEBEI);
		ahc.post(ConstantNet.SHANCHUSHEBEI, params,
				new JsonHttpResponseHandler() {
					public void onSuccess(String content) {
						
						JSONObject obj = JSONObject.parseObject(content);
						
						Log.i("urls","删除设备结果=="+content);
						
						// Any Status only leads to log output; nothing on screen changes.
						String status=obj.getString("Status");
						if(status==null){
							
						}else{
							if("200".equals(status)){
								
								System.out.println(">>>>>>>>>>>>>>>>删除设备成功<<<<<<<<<<<<<<<<<<<");
								
							}else{
								String Description=obj.getString("Description");
								if(Description==null||Description.isEmpty()){
									System.out.println("删除设备：未说明的服务器错误！");
								}else{
									System.out.println("删除设备>>>>>Description:" +Description);
									return ;
								}
							}
						}
					}
					// Failures are ignored; the screen has already closed by then.
					public void onFailure(Throwable error, String content) {
					}
				});
    }
    
    private class TakeDeviceVersion extends
			AsyncTask<String, Integer, EZDeviceVersion> {
    	
    	/**
    	 * Created in onPreExecute and dismissed in onPostExecute, so it covers the time the fetch
    	 * takes.
    	 */
    	private WaitDialog waitDialog = null;

		protected void onPreExecute() {
			waitDialog = new WaitDialog(ShebeishezhiActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			waitDialog.show();
		}

		@Override
		protected EZDeviceVersion doInBackground(String... params) {
			EZDeviceVersion version = null;
			// execute always passes one serial; the check only guards against empty arguments.
			if (params != null && params.length >= 1) {
				
				try {
					version = mEZOpenSDK.getDeviceVersion(params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return version;
		}

		protected void onPostExecute(EZDeviceVersion result) {
			
			// Views and dialog are touched only while the activity is not finishing.
			if (!isFinishing()) {
				if (waitDialog != null) {
					waitDialog.dismiss();
					waitDialog = null;
				}
			
				if (result != null) {
					version = result;
					// Any positive value means an upgrade exists: 1 shows "有可更新版本", while 0 shows
					// "已是最新版本".
					if (result.getIsNeedUpgrade() > 0) {
						shebeishezhi_banbencode.setText("有可更新版本");
					} else {
						shebeishezhi_banbencode.setText("已是最新版本");
					}
				} else {
					Utils.showToast(ShebeishezhiActivity.this, "获取设备版本失败！");
				}
			}
		}
    }
}

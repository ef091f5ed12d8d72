/*
 * Lets the user rename one camera: it loads the camera record named by the "cameraId" extra,
 * prefills the text box with its name, and on save sends the new name to the device through
 * EZOpenSDK on a worker thread. If the SDK accepts the name, it updates the cached CameraData,
 * posts a request for the camera's monitoring info to the app server, returns result 101 and
 * broadcasts a home-refresh action. If the SDK throws, it returns result 102. ShebeishezhiActivity
 * starts this screen with request code 100 and reads these two result codes.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.util.NetworkUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.util.Utils;

public class ShebeimingchengActivity extends Activity{

	private ImageView shebeimingcheng_back_btn;//返回键
	private TextView shebeimingcheng_baocun;//保存名称
	private EditText shebeimingcheng_edittext;//修改名称后的输入框
	private ImageView shebeimingcheng_del;//删除
	
	/**
	 * Device serial taken from the camera record in initData; it is the key setDeviceName renames.
	 */
	private String mDeviceSerial;
	/**
	 * Key from the launching intent; it is used to look up CameraData, is put back into both
	 * result intents and is sent to the server as cameraKey.
	 */
	private String cameraId;
	private EZOpenSDK mEZOpenSDK;
	private CameraData mCameraInfo;
	
	/**
	 * Preferences file holding the stored session ID; ShebeishezhiActivity reads the same file.
	 */
	private static final String FILE_NAME = "saveUserNamePwd";
	private AsyncHttpClient ahc=new AsyncHttpClient();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.shebeimingcheng_activity);
		
		// initView must run first, because initData writes the current name into the edit text
		// that initView looks up.
		initView();
		initData();
	}

	private void initView() {
		shebeimingcheng_back_btn = (ImageView) findViewById(R.id.shebeimingcheng_back_btn);
		shebeimingcheng_back_btn.setOnClickListener(mOnClickListener);
		
		shebeimingcheng_baocun = (TextView) findViewById(R.id.shebeimingcheng_baocun);
		shebeimingcheng_baocun.setOnClickListener(mOnClickListener);
		
		shebeimingcheng_edittext =(EditText) findViewById(R.id.shebeimingcheng_edittext);
		
		shebeimingcheng_del = (ImageView) findViewById(R.id.shebeimingcheng_del);
		shebeimingcheng_del.setOnClickListener(mOnClickListener);
	}
	
	private void initData() {
		Intent intent = getIntent();
		if(intent != null){
			// Expects a "cameraId" string extra; the record is looked up with the Yingshi factory,
			// and its name and serial fill this screen.
			cameraId = intent.getExtras().getString("cameraId");
			mCameraInfo = CameraData.getCameraData(cameraId, DataDefines.VideoDeviceFactory.Yingshi);
			shebeimingcheng_edittext.setText(mCameraInfo.getCameraName());
			mDeviceSerial = mCameraInfo.getDeviceSN();
		}
		
		mEZOpenSDK = EZOpenSDK.getInstance();
	}

	
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shebeimingcheng_back_btn:
				finish();
				break;
				
			case R.id.shebeimingcheng_baocun://保存修改名称
				saveName();
				break;
			
			case R.id.shebeimingcheng_del:
				shebeimingcheng_edittext.setText(null);//点击×一下，就清空修改栏目中的内容
				break;
				
			}
		};
	};
	
	//保存修改后的名称
		private void saveName() {

			// Trimming makes a name of only spaces count as empty, so "   " becomes "" and shows
			// the "不能为空" toast.
			final String savename = shebeimingcheng_edittext.getText().toString().trim();

			if(TextUtils.isEmpty(savename)){
				Utils.showToast(this, "不能为空");
			}else if(!NetworkUtil.getInstance().isNetworkAvailable(this)){
				Utils.showToast(this, "当前网络不可用，请检查您的网络");
			}else{
				
				// setDeviceName is a blocking network call, so it runs on its own thread rather
				// than the UI thread.
				new Thread(){
					
					public void run() {
						
						// Stays 0 unless the SDK throws BaseException, so 0 is read below as
						// success.
						int errorCode = 0;
						try {
							mEZOpenSDK.setDeviceName(mDeviceSerial, savename);
						} catch (BaseException e) {
							e.printStackTrace();
							errorCode = e.getErrorCode();
						}
						
						if(errorCode != 0){//修改设备名称失败
							
							Intent intent = new Intent();
							intent.putExtra("cameraId", cameraId);
							// 102 makes the caller's onActivityResult show "修改失败".
							setResult(102, intent);
							finish();
						}else{
							
							// The cache is changed only after the device accepts the name, so the
							// settings screen reads the new name when it reloads CameraData on
							// result 101.
							mCameraInfo.setCameraName(savename);
							CameraData.updateName(cameraId, DataDefines.VideoDeviceFactory.Yingshi, savename);
							
							//修改设备成功后获取监控信息
							huoqujiankongxinxi();
							
							Intent intent = new Intent(); 
					        intent.putExtra("cameraId", cameraId);
					        setResult(101,intent); 
					        
							// Action string for the home screen, so it redraws with the new name.
							Intent al = new Intent("com.mirevik.xiaowei.home.update");
							sendBroadcast(al);//更新UI
							 
							finish();
						}
					
				
					};
				}.start();
						
			}
			
		}
		
		
		
		
		/*
		 * 修改设备成功后获取监控信息
		 *
		 * */
		public void huoqujiankongxinxi() {
			//取出保存在SharedPreferences 文件中的sessionID 数据
			SharedPreferences sp = getSharedPreferences(FILE_NAME,MODE_PRIVATE);
			// Falls back to "" when no session was saved; the request is still sent.
			String sessionID = sp.getString("SessionID", "");
			
			RequestParams params = new RequestParams();
			params.put("sessionID", sessionID);
			params.put("cameraKey", cameraId);
			params.put("clientType", "iOS");
			
			Log.i("urls", "login url="+ConstantNet.HQDGJKD);
			// Asynchronous post; the reply arrives after this method returns, possibly after the
			// screen has finished.
			ahc.post(ConstantNet.HQDGJKD, params,
					new JsonHttpResponseHandler() {
						public void onSuccess(String content) {
							
							JSONObject obj = JSONObject.parseObject(content);
							
							Log.i("urls","获取监控信息=="+content);
							
							// A "200" Status only logs success; any other Status logs the
							// Description. The reply never changes app state.
							String Status=obj.getString("Status");
							if(Status==null){
								System.out.println("获取监控信息  status:null;" +Status);
								return;
							}else{
								if("200".equals(Status)){
									
									System.out.println(">>>>>>>>>>>>>>>>获取单个监控信息<<<<<<<<<<<<<<<<<<<");
									
								}else{
									String Description=obj.getString("Description");
									if(Description==null||Description.isEmpty()){
										System.out.println("获取监控信息  Description:" +Description);
									}else{
										System.out.println("获取监控信息  Description:" +Description);
										return ;
									}
								}
							}
									
						}
						// Network failures are ignored.
						public void onFailure(Throwable error) {
						}
					});
		}

}

/*
 * Lets the user name a newly added device, then returns to HomeActivity. onCreate reads the
 * verification code, serial and name from the intent and prefills the editable name, using the
 * serial when no name was sent. The skip button goes home with a success toast. The done button
 * checks the trimmed name and connectivity, then calls EZOpenSDK.setDeviceName on a background
 * thread. On success that thread starts HomeActivity, sends the com.mirevik.xiaowei.home.update
 * broadcast and finishes. A text watcher warns once the name passes 11 characters.
 */
package com.mirevik.xiaowei.bangdingshebei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjoyo.net.AsyncHttpClient;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.home.HomeActivity;
import com.mirevik.xiaowei.util.NetworkUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.util.Utils;

import java.util.List;

/**
 * 修改设备名称
 */
public class Shezhimingcheng extends Activity implements View.OnClickListener{
	
	private ImageView fanhui;
	private Button tiaoguo;
	private EditText name;
	private Button wancheng;
	private AsyncHttpClient ahc = new AsyncHttpClient();
	private EZOpenSDK mEZOpenSDK;
	private String mVerifyCode , cameraId , type ,serialNo ;
	private TextView tishi;
	private TextView tishi1;
	
	private static final String FILE_NAME = "saveUserNamePwd";
	protected static final int MSG_ADD_CAMERA_SUCCESS = 1;
	private List<CameraData> datas;
	private CameraData mCameraInfo;
	private String mCameraName , mDeviceSerial;
	private CameraData cameraData;
	
	public int pagerIndex = 0;
	private EZProbeDeviceInfo mEZProbeDeviceInfo = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingshebei_shezimingcheng);
		init();
		
		// saveName uses this instance, but it can only be reached from a click after onCreate has
		// finished, so assigning it here is early enough.
		mEZOpenSDK = EZOpenSDK.getInstance();
		
		mVerifyCode = getIntent().getStringExtra("mVerifyCode");
		serialNo = getIntent().getStringExtra("mSerialNoStr");
		System.out.println("设置名称界面serialNo=："+serialNo);
		mCameraName = getIntent().getStringExtra("mCameraName");
		//如果用户没有输入设备名称，默认将设备名称变为设备序列号
		if ( mCameraName==null ) {
			name.setText(serialNo);
		} else {
			name.setText(mCameraName);
		}
	}
	
	private void init() {
		fanhui = (ImageView) findViewById(R.id.xiuggaimingcheng_back_btn);
		tiaoguo = (Button) findViewById(R.id.shezhimingcheng_tiaoguo);
		name = (EditText) findViewById(R.id.shebeimingcheng);
		wancheng = (Button) findViewById(R.id.shezhimingcheng_wancheng);
		tishi = (TextView) findViewById(R.id.shezhimingcheng_tishi);
		tishi1 = (TextView) findViewById(R.id.shezhimingcheng_tishi1);
		fanhui.setOnClickListener(this);
		tiaoguo.setOnClickListener(this);
		wancheng.setOnClickListener(this);
		name.addTextChangedListener(watcher);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.xiuggaimingcheng_back_btn:
			finish();
			break;
		case R.id.shezhimingcheng_tiaoguo:
			handleAddCameraSuccess();
			break;
		case R.id.shezhimingcheng_wancheng://修改设备名称中间转向主页面
			// On an empty name, checkNull has already written the hint into tishi, so the click
			// stops there.
			if(checkNull() == false) {
				break;
			} else {
				saveName();//修改设备名称开辟新的线程请求服务器改名
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 用探测到的设备信息显示设备名称
	 */
	private void handleQueryCameraSuccess() {
		name.setText(mEZProbeDeviceInfo.getDisplayName());
	}
	
	
	/**
	 * 检查是否为空
	 */
	private boolean checkNull() {
		// Trimming means a name made only of spaces counts as empty.
		if (TextUtils.isEmpty(name.getText().toString().trim())) {
			tishi.setText("设备名称为空");
			return false;
		}
		return true;
	}
	
	/**
	 * 确认添加设备成功并返回主页面
	 */
	private void handleAddCameraSuccess() {
		// Skip path: no rename is sent, and finish() keeps this screen out of the back stack.
		Intent intent = new Intent(this,HomeActivity.class);
		Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
		startActivity(intent);
		finish();
	}
	
	/**
	 * 修改设备名称
	 */
	private void saveName() {
		final String savename = name.getText().toString().trim();
		if (TextUtils.isEmpty(savename)) {
			Utils.showToast(this, "不能为空");
		} else {
			// Connectivity is checked before the thread starts, so when offline the user gets a
			// toast and no SDK call is made.
			if(!NetworkUtil.getInstance().isNetworkAvailable(this))
			{
				Utils.showToast(this, "当前网络不可用，请检查您的网络");
				return;
			}
			new Thread(){
				public void run() {
					// errorCode stays 0 unless a BaseException is caught, and only a nonzero code
					// is treated as failure.
					int errorCode = 0;
					try {
						mEZOpenSDK.setDeviceName(serialNo, savename);
					} catch (BaseException e) {
						e.printStackTrace();
						errorCode = e.getErrorCode();
					}
					if (errorCode != 0) {
						Utils.showToast(Shezhimingcheng.this, "修改失败");
						finish();
					} else {
						Intent intent = new Intent(Shezhimingcheng.this,HomeActivity.class);
						startActivity(intent);
						// The broadcast is sent only after a successful rename, so a receiver for
						// this action learns that the name changed.
						Intent broadcast = new Intent("com.mirevik.xiaowei.home.update");
						sendBroadcast(broadcast);
						finish();
					}
				}
			}.start();
		}
	}
	
	TextWatcher watcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
			// Only lengths above 11 update the hints; for example, 12 characters shows "12/11".
			// Nothing here clears the hint when the text is shortened again.
			if (s.length()>11) {
				tishi.setText("已超出字数限制");
				tishi1.setText(s.length()+"/"+"11");
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start,
				int before, int count) {}
	};
}

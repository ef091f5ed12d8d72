/*
 * Asks for the password of the Wi-Fi network the phone is currently on. It then forwards the
 * password, with the device details from the previous screen, to TianjiashebeiStateAct. onCreate
 * stores the incoming verification code, serial, name and type, then shows the current SSID with
 * its surrounding quotes removed. Submitting requires a non-blank password. It passes the SSID,
 * password, serial, code, name and a support-Wi-Fi flag, then finishes this screen.
 */
package com.mirevik.xiaowei.bangdingshebei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevik.xiaowei.R;

public class TianjiashebeiPwdAct extends Activity implements View.OnClickListener {

	private TextView tv_wifi_name;
	private EditText et_wifi_pwd;
	private Button btn_submit;
	private ImageView iv_back;
	private String mCameraName;
	public static final String WIFI_SSID = "wifi_ssid";
	public static final String WIFI_PASSWORD = "wifi_password";
	public static final String SUPPORT_WIFI = "support_Wifi";
	public static final String SUPPORT_NET_WORK = "support_net_work";
	public static final String DEVICE_TYPE = "device_type";
	/**
	 * These three fields are static, so they keep the values from the latest onCreate and outlive
	 * the instance.
	 */
	public static String mVerifyCode;//接收传递的验证码
	public static String mSerialNoStr;//接收传递的序列号
	public static String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tianjiashebei_pwd_act);
		initView();
		
		mVerifyCode = getIntent().getStringExtra("mVerifyCode");
		mSerialNoStr = getIntent().getStringExtra("mSerialNoStr");
		mCameraName = getIntent().getStringExtra("mCameraName");
		type = getIntent().getStringExtra("type");
		getConnectWifiSsid();
	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.tianjiashebei_back);
		tv_wifi_name = (TextView) findViewById(R.id.tv_wifi_name);
		et_wifi_pwd = (EditText) findViewById(R.id.et_wifi_pwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	/**
	 * 获取当前连接的wifi的ssid
	 */
	private String getConnectWifiSsid(){
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);   
		WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
		Log.d("wifiInfo", wifiInfo.toString());
		System.out.println("wifiInfo"+wifiInfo.toString());
		Log.d("SSID", wifiInfo.getSSID());
		// Android can wrap the SSID in double quotes. The two checks are independent, so a lone
		// leading or trailing quote is also stripped.
		String s = wifiInfo.getSSID();    //去掉wifi名称两边的双引号
		if(s != null)
		{
			if(s.startsWith("\"")) s= s.substring(1);
			if(s.endsWith("\"")) s=s.substring(0,s.length()-1);
		}
		tv_wifi_name.setText(s);
		// The label gets the stripped name but the return value is the raw SSID; onCreate discards
		// the return value.
		return wifiInfo.getSSID();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tianjiashebei_back:
			finish();
			break;
		case R.id.btn_submit:
			// A password made only of spaces is rejected here, yet the extra below carries the
			// untrimmed text.
			if (TextUtils.isEmpty(et_wifi_pwd.getText().toString().trim())) {
				Toast.makeText(this, "请输入Wifi密码", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(TianjiashebeiPwdAct.this ,TianjiashebeiStateAct.class);
				// The SSID is read back from the label, so the forwarded value is the
				// quote-stripped name.
				intent.putExtra(WIFI_SSID, tv_wifi_name.getText().toString());
				intent.putExtra(WIFI_PASSWORD,  TextUtils.isEmpty(et_wifi_pwd.getText().toString()) ? "smile" :et_wifi_pwd.getText().toString());
				// The serial arrived under the key mSerialNoStr but is sent on under the key
				// SerialNo.
				intent.putExtra("SerialNo", mSerialNoStr);
				intent.putExtra("mVerifyCode", mVerifyCode);
				intent.putExtra("mCameraName", mCameraName);
				intent.putExtra(SUPPORT_WIFI, true);
				startActivity(intent);
				// Finishing here means back from the next step skips the password entry.
				finish();
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Takes a device serial number and verification code typed by the user and checks the serial with
 * the server before moving on. The next button reads the SessionID saved in the saveUserNamePwd
 * preferences and posts it with the serial to ConstantNet.YZXLH. On Status 200 it calls
 * isValidate, which requires a nine-character serial and passes serial, code and type 0 to
 * SaomiaojieguoActivity. Other statuses show the server's Description or a generic error. A
 * receiver registered in onCreate and unregistered in onDestroy warns while the phone uses mobile
 * data without Wi-Fi.
 */
package com.mirevik.xiaowei.bangdingshebei;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;

public class ShuruxuliehaoActivity extends Activity
{
	private ImageView shuruxuliehao_back_btn;
	private TextView shuruxuliehao_next;
	private EditText shuruxuliehao_edittext;
	private EditText shuruxuliehao_yanzhengma_edittext;

	/**
	 * Both server requests in this activity share this one client.
	 */
	private AsyncHttpClient ahc = new AsyncHttpClient();
	private NetworkStateReceiver mNetwork;
	/**
	 * The SessionID is read from the preferences file with this name.
	 */
	private static final String FILE_NAME = "saveUserNamePwd";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shuruxuliehao_activity);

		shuruxuliehao_back_btn = (ImageView) findViewById(R.id.shuruxuliehao_back_btn);
		shuruxuliehao_back_btn.setOnClickListener(mOnClickListener);

		shuruxuliehao_next = (TextView) findViewById(R.id.shuruxuliehao_next);
		shuruxuliehao_next.setOnClickListener(mOnClickListener);

		shuruxuliehao_edittext = (EditText) findViewById(R.id.shuruxuliehao_edittext);

		shuruxuliehao_yanzhengma_edittext = (EditText) findViewById(R.id.shuruxuliehao_yanzhengma_edittext);

		// This receiver must stay paired with unregisterReceiver in onDestroy, which throws if the
		// receiver was never registered.
		mNetwork = new NetworkStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetwork, filter);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{

			case R.id.shuruxuliehao_back_btn:
				finish();
				break;
			case R.id.shuruxuliehao_next:
				checkSerialNo();
				break;

			default:
				break;
			}
		}
	};

	private void checkSerialNo()
	{
		String mSerialNoStr = shuruxuliehao_edittext.getText().toString().trim();
		// 获取保存在文件中的SessionID
		String sessionID;
		SharedPreferences setting = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		// When no SessionID is stored, the empty string is posted anyway; it does not stop the
		// request.
		sessionID = setting.getString("SessionID", "");

		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("serialNo", mSerialNoStr);
		params.put("clientType", "iOS");
		Log.i("urls", "login url=" + ConstantNet.YZXLH);

		ahc.post(ConstantNet.YZXLH, params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(String content)
			{
				// fastjson's getString turns any value into text, so a numeric 200 and the string
				// "200" both pass the equals check below.
				JSONObject obj = JSONObject.parseObject(content);
				Log.i("urls", "添加设备结果=="+content);
				String status = obj.getString("Status");
				// A reply without a Status key is reported as malformed, and nothing else happens.
				if (status == null)
				{
					Toast.makeText(ShuruxuliehaoActivity.this, "服务器返回数据错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				else if ("200".equals(status))
				{
					System.out.println(">>>>>>>>>>>>>>>>校验序列号成功<<<<<<<<<<<<<<<<<<<");
					// Server approval is not enough on its own: isValidate still rejects a serial
					// whose trimmed length is not exactly nine.
					isValidate();
				} else
				{
					// For other statuses the Description is shown, or a generic message without one.
					String str = obj.getString("Description");
					if ((str != null) && (!str.isEmpty())) {
						Toast.makeText(ShuruxuliehaoActivity.this, str, Toast.LENGTH_SHORT).show();
						System.out.println("输入序列号>>>>>Description:"+str);
					} else {
						Toast.makeText(ShuruxuliehaoActivity.this, "未说明的服务器错误！(校验序列号)", Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content)
			{
				// This runs when the request itself fails. Only a toast is shown, and the user can
				// tap next again.
				Toast.makeText(ShuruxuliehaoActivity.this, "校验序列号服务器异常！", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	/**
	 * This is the same request as checkSerialNo but sent to the add-device endpoint. Unlike
	 * checkSerialNo, it shows the Description to the user on failure.
	 */
	private void tianjiashebei()
	{
		// Posts the same three fields as checkSerialNo to ConstantNet.TIANJIASHEBEI. It handles
		// the reply the same way, also showing Description, and differs only in its fallback and
		// failure toast texts.
		String mSerialNoStr = shuruxuliehao_edittext.getText().toString().trim();
		// 获取保存在文件中的SessionID
		String sessionID;
		SharedPreferences setting = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		sessionID = setting.getString("SessionID", "");

		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("serialNo", mSerialNoStr);
		params.put("clientType", "iOS");
		Log.i("urls", "login url=" + ConstantNet.TIANJIASHEBEI);

		ahc.post(ConstantNet.TIANJIASHEBEI, params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(String content)
			{
				JSONObject obj = JSONObject.parseObject(content);
				Log.i("urls", "添加设备结果=="+content);
				String status = obj.getString("Status");
				if (status == null)
				{
					Toast.makeText(ShuruxuliehaoActivity.this, "服务器返回数据错误！", Toast.LENGTH_SHORT).show();
					return;
				}
				else if ("200".equals(status))
				{
					System.out.println(">>>>>>>>>>>>>>>>添加设备成功<<<<<<<<<<<<<<<<<<<");
					isValidate();
				} else
				{
					String str = obj.getString("Description");
					if ((str != null) && (!str.isEmpty())) {
						Toast.makeText(ShuruxuliehaoActivity.this, str, Toast.LENGTH_SHORT).show();
						System.out.println("输入序列号>>>>>Description:"+str);
					} else {
						Toast.makeText(ShuruxuliehaoActivity.this, "未说明的服务器错误！", Toast.LENGTH_SHORT).show();
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content)
			{
				Toast.makeText(ShuruxuliehaoActivity.this, "添加设备服务器异常！", Toast.LENGTH_SHORT).show();
			}
		});

	}

	public void isValidate()
	{
		String mSerialNoStr = shuruxuliehao_edittext.getText().toString().trim();
		// The trimmed text is measured, so a nine-character serial typed with surrounding spaces
		// still passes.
		if (mSerialNoStr.length() != 9)
		{
			Toast.makeText(this, "输入序列号错误", Toast.LENGTH_SHORT).show();
			return;
		}
		String mSerialVeryCodeStr = shuruxuliehao_yanzhengma_edittext.getText().toString().trim();

		// The verification code goes on unchecked and may be empty; device_type is always an empty
		// string here.
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0);
		bundle.putString("SerialNo", mSerialNoStr);
		bundle.putString("very_code", mSerialVeryCodeStr);
		bundle.putString("device_type", "");
		Intent intent = new Intent(this, SaomiaojieguoActivity.class);
		intent.putExtras(bundle);
		// This screen is not finished, so back from SaomiaojieguoActivity returns here with the
		// fields still filled.
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mNetwork);
	}
	private class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The mobile-data warning shows while Wi-Fi is not CONNECTED and mobile data is. Because
			// this broadcast is sticky, registering in onCreate can trigger it right away.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mNetworkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				State wifi = mNetworkInfo.getState();
				// The mobile NetworkInfo is null-checked because getNetworkInfo returns null for
				// TYPE_MOBILE on devices without a mobile radio.
				NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// Example: with Wi-Fi DISCONNECTED and mobile connected, the toast appears. With
				// Wi-Fi CONNECTED it never does, whatever the mobile state.
				if (NetworkInfo.State.CONNECTED != wifi && mobileInfo != null && mobileInfo.isConnected()) {
					Toast.makeText(ShuruxuliehaoActivity.this, "当前网络为移动网络，请注意流量变化。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

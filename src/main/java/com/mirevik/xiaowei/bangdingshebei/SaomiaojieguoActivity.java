package com.mirevik.xiaowei.bangdingshebei;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevik.xiaowei.R;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

/**
 * 查找设备结果：显示找到的设备，已添加到本账号的转到“设备已添加”，
 * 否则“下一步”进入配置WIFI。
 */
public class SaomiaojieguoActivity extends Activity implements View.OnClickListener {

	private TextView shebeimingcheng;
	private String mSerialNoStr;
	private String mVerifyCode;
	private String mCameraName;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.saomiaojieguo_activity);
		shebeimingcheng = (TextView) findViewById(R.id.saomiaojieguo_shebeimingcheng);
		findViewById(R.id.saomiaojieguo_back_btn).setOnClickListener(this);
		findViewById(R.id.saomiaojieguo_next).setOnClickListener(this);

		// Missing type defaults to 0.
		type = getIntent().getIntExtra("type", 0);
		mSerialNoStr = getIntent().getStringExtra("SerialNo");
		mVerifyCode = getIntent().getStringExtra("very_code");
		shebeimingcheng.setText(mSerialNoStr);
		new ProbeDeviceTask().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saomiaojieguo_back_btn:
			finish();
			break;
		case R.id.saomiaojieguo_next:
			Intent intent = new Intent(this, TianjiashebeiPwdAct.class);
			intent.putExtra("mSerialNoStr", mSerialNoStr);
			intent.putExtra("mVerifyCode", mVerifyCode);
			// Still null if the probe has not succeeded yet.
			intent.putExtra("mCameraName", mCameraName);
			// Received as an int but sent as a String, so the next screen must read it with
			// getStringExtra.
			intent.putExtra("type", String.valueOf(type));
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/** 查询设备：120020 为已添加到本账号，120023 为设备未联网(待配置WIFI) */
	private class ProbeDeviceTask extends AsyncTask<Void, Void, Integer> {
		private EZProbeDeviceInfo info;

		@Override
		protected Integer doInBackground(Void... params) {
			try {
				info = EZOpenSDK.getInstance().probeDeviceInfo(mSerialNoStr);
				// 0 means success. SDK exceptions are turned into their error code so
				// onPostExecute can switch on one value.
				return 0;
			} catch (BaseException e) {
				return e.getErrorCode();
			}
		}

		@Override
		protected void onPostExecute(Integer errorCode) {
			// Skips all UI work once the activity is closing, for example after back was pressed
			// while the probe ran.
			if (isFinishing()) {
				return;
			}
			switch (errorCode) {
			case 0:
				mCameraName = info.getDisplayName();
				shebeimingcheng.setText(mCameraName);
				break;
			case 120020:
				Intent intent = new Intent(SaomiaojieguoActivity.this, Shebeiyitianjia.class);
				intent.putExtra("mSerialNoStr", mSerialNoStr);
				intent.putExtra("mCameraName", mCameraName);
				startActivity(intent);
				finish();
				break;
			case 120023:
				// Device not online: nothing is shown, and the user goes on with Next to configure
				// WIFI.
				break;
			default:
				Toast.makeText(SaomiaojieguoActivity.this, "查询设备失败(" + errorCode + ")", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}

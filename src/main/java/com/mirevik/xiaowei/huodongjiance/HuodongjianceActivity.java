/*
 * Lets the user view and toggle the defence state of one camera through EZOpenSDK. onCreate reads
 * the camera ID from the launching intent and looks up its CameraData before binding views. It
 * also registers a connectivity receiver, which onDestroy removes. Every onResume redraws the
 * toggle from the shared XiaoweiApplication.defenceStatus map, keyed by camera ID. A tap on the
 * toggle runs SetDefenceTask, which calls the SDK off the UI thread, then writes the new state
 * back into that map and redraws.
 */
package com.mirevik.xiaowei.huodongjiance;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.util.ActivityUtils;
import com.mirevik.xiaowei.util.WaitDialog;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

public class HuodongjianceActivity extends Activity implements View.OnClickListener {

	/**
	 * Assigned in initData and used by SetDefenceTask in the background.
	 */
	private EZOpenSDK mEZOpenSDK = null;
	private CameraData mCameraInfo = null;
	// 摄像头ID，用于获取布撤防状态
	private String cameraId = null;
	private int status = 0;
	/**
	 * SharedPreferences file that huoqujiankongxinxi reads the "SessionID" value from.
	 */
	private static final String FILE_NAME = "saveUserNamePwd";

	private ImageView huodongjiance_back_btn;
	private ImageView huodongjiance_jiance_btn;
	private LinearLayout huodongjiance_jiance_views;
	private ImageView huodongjiance_shijianduan_btn;
	private LinearLayout huodongjiandce_shijianduan_views;
	/**
	 * Holds the defence state read from defenceStatus at the moment of the last toggle click.
	 */
	private boolean isKai;
	private AsyncHttpClient ahc = new AsyncHttpClient();
	/**
	 * Created and registered in onCreate, then unregistered and cleared in onDestroy so the
	 * receiver is released exactly once.
	 */
	private NetworkStateReceiver mNetwork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodongjiance_activity);
		// initData must run before initViews, because initViews reads mCameraInfo to pick the
		// toggle's first image.
		initData();
		initViews();
		// 注册监听类 加上系统广播就可以监听到网络情况了
		mNetwork = new NetworkStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mNetwork, filter);
	}

	@Override
	protected void onDestroy() {
		if (mNetwork != null) {
			unregisterReceiver(mNetwork);
			mNetwork = null;
		}
		super.onDestroy();
	}

	private void initViews() {
		huodongjiance_back_btn = (ImageView) findViewById(R.id.huodongjiance_back_btn);
		huodongjiance_back_btn.setOnClickListener(this);
		huodongjiance_jiance_btn = (ImageView) findViewById(R.id.huodongjiance_jiance_btn);
		// The starting image comes from the record status: missing camera data or InvalidRecord
		// shows the off image. The onResume that follows then replaces it with the defenceStatus
		// value.
		huodongjiance_jiance_btn
				.setBackgroundResource((mCameraInfo == null || mCameraInfo.getRecordStatus() == DataDefines.RecordStatus.InvalidRecord) ? R.drawable.shezhi_list_weikaiqi_
						: R.drawable.shezhi_list_yikaiqi);
		huodongjiance_jiance_btn.setOnClickListener(this);
		huodongjiance_shijianduan_btn = (ImageView) findViewById(R.id.huodongjiance_shijianduan_btn);
		huodongjiance_jiance_views = (LinearLayout) findViewById(R.id.huodongjiance_jiance_views);
		huodongjiandce_shijianduan_views = (LinearLayout) findViewById(R.id.huodongjiandce_shijianduan_views);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redrawn on every resume, so the toggle reflects any defence change stored in the shared
		// map while this screen was hidden.
		setupDeviceInfo();
	};

	private void initData() {
		mEZOpenSDK = EZOpenSDK.getInstance();
		Intent intent = getIntent();
		if (null != intent) {
			// Expects the launching intent to carry a "cameraId" extra, which is used both for the
			// CameraData lookup and as the defenceStatus key.
			cameraId = intent.getExtras().getString("cameraId");
			mCameraInfo = CameraData.getCameraData(cameraId,
					DataDefines.VideoDeviceFactory.Yingshi);
		} else {
			Toast.makeText(this, "未获取到设备信息", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huodongjiance_back_btn:
			finish();
			break;
		case R.id.huodongjiance_jiance_btn:
			// Any nonzero stored value counts as on, and the task is asked for the opposite state,
			// so each click flips it.
			isKai = XiaoweiApplication.defenceStatus.get(cameraId) != 0;
			new SetDefenceTask().execute(!isKai);
			break;
		}
	}

	// 获取当前设备监控信息
	public void huoqujiankongxinxi() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				FILE_NAME, Context.MODE_PRIVATE);
		String sessionID = sharedPreferences.getString("SessionID", "");
		// The POST carries the stored session ID and the camera ID as "cameraKey".
		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("cameraKey", cameraId);
		params.put("clientType", "iOS");
		Log.i("urls", "login url=" + ConstantNet.HQDGJKD);
		ahc.post(ConstantNet.HQDGJKD,
				params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						JSONObject obj = JSONObject.parseObject(content);
						Log.i("urls", "获取监控信息==" + content);
						// A "Status" of "200" means success. Any other value leads to logging the
						// "Description" field; every branch only logs.
						String status = obj.getString("Status");
						if (status == null) {
							System.out
									.println("获取监控信息  status:null;" + status);
						} else {
							if ("200".equals(status)) {
								System.out
										.println(">>>>>>>>>>>>>>>>获取单个监控信息<<<<<<<<<<<<<<<<<<<");
							} else {
								String description = obj
										.getString("Description");
								if (description == null
										|| description.isEmpty()) {
									System.out.println("获取监控信息  Description:"
											+ description);
								} else {
									System.out.println("获取监控信息  Description:"
											+ description);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error) {
					}
				});
	}

	/** 初始化设备信息 */
	private void setupDeviceInfo() {
		// Without camera data nothing is redrawn, so the toggle keeps the image chosen in
		// initViews.
		if (null != mCameraInfo) {
			boolean isDefenceEnable = XiaoweiApplication.defenceStatus
					.get(cameraId) != 0;
			huodongjiance_jiance_btn
					.setBackgroundResource(isDefenceEnable ? R.drawable.shezhi_list_yikaiqi
							: R.drawable.shezhi_list_weikaiqi_);
			huodongjiance_jiance_btn.setOnClickListener(this);
			huodongjiance_jiance_views
					.setVisibility(View.GONE);
		}
	}

	/**
	 * Takes the wanted defence state as its single parameter and returns whether the SDK accepted
	 * it.
	 */
	private class SetDefenceTask extends AsyncTask<Boolean, Void, Boolean> {
		private Dialog mWaitDialog;
		/**
		 * Stays 0 when setDefence returns false without throwing, which sends onPostExecute to the
		 * generic failure toast.
		 */
		private int mErrorCode = 0;
		boolean bSetDefence;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable dialog blocks further taps until onPostExecute dismisses it.
			mWaitDialog = new WaitDialog(HuodongjianceActivity.this,
					android.R.style.Theme_Translucent_NoTitleBar);
			mWaitDialog.setCancelable(false);
			mWaitDialog.show();
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			// Kept in a field so onPostExecute can store the state that was requested.
			bSetDefence = params[0];
			boolean result = false;
			try {
				result = mEZOpenSDK.setDefence(bSetDefence,
						mCameraInfo.getDeviceSN());
				// Runs only when setDefence returned without throwing; a BaseException skips it.
				huoqujiankongxinxi();
			} catch (BaseException e) {
				mErrorCode = e.getErrorCode();
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mWaitDialog.dismiss();
			if (result) {
				// Records 1 or 0 in the shared map before redrawing, so setupDeviceInfo and the
				// next click both see the new state.
				XiaoweiApplication.defenceStatus.put(cameraId,
						bSetDefence ? 1 : 0);
				setupDeviceInfo();
			} else {
				// The error code saved from the BaseException picks the reaction: 10002 goes to
				// the session handler, 20004 to the hardware-error handler, 20006 gives a network
				// toast, and anything else a generic toast.
				switch (mErrorCode) {
				case 10002:
					ActivityUtils.handleSessionException(HuodongjianceActivity.this);
					break;
				case 20004:
					ActivityUtils.handleHardwareError(HuodongjianceActivity.this, null);
					break;
				case 20006:
					Toast.makeText(HuodongjianceActivity.this, "操作失败，请检查网络", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(HuodongjianceActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	}

	/**
	 * Registered for CONNECTIVITY_CHANGE and only warns; it never changes the screen's state.
	 */
	private class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction()
					.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo.State wifiState = wifiNetInfo.getState();
				NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				// The notice appears while Wi-Fi is not connected and mobile data is.
				if (NetworkInfo.State.CONNECTED != wifiState && mobileInfo != null && mobileInfo.isConnected()) {
					Toast.makeText(HuodongjianceActivity.this, "当前网络为移动网络，请注意流量变化。",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

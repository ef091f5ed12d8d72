/*
 * Reacts to broadcasts by their action string. A connectivity change makes the video SDK refresh
 * its network, and a device-added broadcast shows the device ID as a toast. An
 * authorization-success broadcast logs the token expiry, opens HomeActivity and closes the intro
 * screen if it is still held. Push notification broadcasts are accepted but do nothing.
 */
package com.mirevik.xiaowei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mirevik.xiaowei.home.HomeActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

public class EzvizBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "EzvizBroadcastReceiver";

	/**
	 * 处理网络状态变化、设备添加成功和授权登录成功的广播
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			EzvizAPI.getInstance().refreshNetwork();
		} else if (action.equals("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION")) {
			String deviceId = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
			Utils.showToast(context, deviceId);
		} else if (action.equals("com.videogo.action.OAUTH_SUCCESS_ACTION")) {
			Log.d("onReceive", "登录成功");
			Utils.showToast(context, "登录成功");
			Intent toIntent = new Intent(context, HomeActivity.class);
			// 这里一定要添加这个，不然会出错
			toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			EZOpenSDK openSdk = EZOpenSDK.getInstance();
			// The token is logged only when both the SDK instance and its token exist; the
			// navigation below happens either way.
			if (openSdk != null) {
				EZAccessToken token = openSdk.getEZAccessToken();
				if (token != null) {
					Log.d("onReceive", "openSdk.getEZAccessToken");
					LogUtil.infoLog(TAG, "expire:" + token.getExpire());
					Log.d("onReceive", "expire:" + token.getExpire());
				}
			}

			context.startActivity(toIntent);
			// 托管跳转完成后, 将该Activity finish掉
			if (IntrosPageActivity.instance != null) {
				IntrosPageActivity.instance.finish();
				IntrosPageActivity.instance = null;
			}
		} else if ("com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION".equals(action)) {
			// 推送通知暂不处理
		}
	}

}

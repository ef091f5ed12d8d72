/*
 * Shared handlers for SDK errors: a session error opens the EZOpenSDK login page, and a hardware
 * error shows a short toast.
 */
package com.mirevik.xiaowei.util;

import android.app.Activity;
import android.widget.Toast;

import com.videogo.openapi.EZOpenSDK;

/**
 * SDK错误的统一处理
 */
public class ActivityUtils {

	/** 会话过期：重新登录萤石账号 */
	public static void handleSessionException(Activity activity) {
		EZOpenSDK.getInstance().openLoginPage();
	}

	/** 设备异常：提示用户，message 为空时用默认提示 */
	public static void handleHardwareError(Activity activity, String message) {
		Toast.makeText(activity, message == null ? "设备异常，请检查设备" : message, Toast.LENGTH_SHORT).show();
	}
}

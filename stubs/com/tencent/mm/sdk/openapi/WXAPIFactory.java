/*
 * Stand-in for the chat app's share SDK, which cannot be had. The chat app counts as installed
 * only when its package is installed on the device; what it is sent is kept in SENT.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	public static final String CHAT_APP_PACKAGE = "com.tencent.mm";

	/** Every request the chat app accepted, oldest first. */
	public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return isWXAppInstalled();
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(CHAT_APP_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				synchronized (SENT) {
					SENT.add(req);
				}
				return true;
			}
		};
	}
}

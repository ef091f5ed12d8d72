/*
 * Startup screen that decides where the user goes after a 1.5 second delay. On the first launch of
 * a newer version code it opens the intro pages and records that version. Otherwise, with no
 * network or no saved credentials the user goes to the login screen, and with saved credentials
 * toLogin posts them to the login endpoint. A successful reply carrying Params goes through
 * setLoginData, which saves the session ID, passes the access token to EzvizAPI and opens
 * HomeActivity, while every other outcome, including a failed request, opens the login screen.
 */
package com.mirevik.xiaowei;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.denglujiemian.Denglujiemian;
import com.mirevik.xiaowei.home.HomeActivity;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EzvizAPI;

public class SplashScreen extends Activity {

	/**
	 * Filled in onCreate from the package manager; the delayed task reads versionCode from it.
	 */
	private PackageInfo info;
	/**
	 * One HTTP client shared by the login and AppKey requests.
	 */
	private AsyncHttpClient ahc = new AsyncHttpClient();
	private EZOpenSDK mEZOpenSDK = null;
	private static final String FILE_NAME = "saveUserNamePwd"; // 偏好设置——保存登陆用户名和密码
	private  static final String FILE_NAME_APPID = "appkey"; // 偏好设置——保存AppKey

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.denglu_main);

		setContentView(R.layout.splashscreen_activity);

		try {
			info = this.getPackageManager().getPackageInfo("com.mirevik.xiaowei",
					0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		// 初始化萤石云SDK
		mEZOpenSDK = EZOpenSDK.getInstance();

		// The 1500 ms delay keeps the splash visible; the decision then runs on the thread that
		// created this Handler.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				int currentVersion = info.versionCode;
				SharedPreferences prefs = getSharedPreferences(
						XiaoweiApplication.APP_SHARE, MODE_PRIVATE);
				// The stored version defaults to 0, so on a first launch any positive version code
				// counts as new. For example, versionCode 3 against a stored 0 shows the intro and
				// stores 3, and the next launch with 3 skips it.
				int lastVersion = prefs.getInt(
						"VERSION_KEY", 0);
				if (currentVersion > lastVersion) {
					// 新版本安装后第一次启动，进入介绍页面
					Intent mainIntent = new Intent(SplashScreen.this,
							IntrosPageActivity.class);
					System.out.println(">>>>>>>>>>跳转到介绍界面<<<<<<<<<<<");
					SplashScreen.this.startActivity(mainIntent);
					// finish only requests the close, so the version update below still runs, and
					// commit writes it synchronously.
					SplashScreen.this.finish();
					// 更新版本号
					prefs.edit().putInt("VERSION_KEY",
							currentVersion).commit();
				} else {
					String appKey = getSharedPreferences(
							FILE_NAME_APPID, MODE_PRIVATE).getString(
							"AppKey", "");
					// The network is checked before the credentials, so an offline user lands on
					// the login screen even with saved credentials.
					if (!isNetworkAvailable(SplashScreen.this)) {
						Toast.makeText(SplashScreen.this, "当前网络不可用！", Toast.LENGTH_SHORT)
								.show();
						startActivity(new Intent(SplashScreen.this,
								Denglujiemian.class));
						SplashScreen.this.finish();
					} else if (appKey == null) {
						Toast.makeText(SplashScreen.this, "获取AppKey失败！", Toast.LENGTH_SHORT)
								.show();
						startActivity(new Intent(SplashScreen.this,
								Denglujiemian.class));
						SplashScreen.this.finish();
					} else {
						// 读取保存的用户名和密码
						SharedPreferences sharedPreferences = getSharedPreferences(
								FILE_NAME, MODE_PRIVATE);
						String usernameContent = sharedPreferences.getString(
								"username", "");
						String passwordContent = sharedPreferences.getString(
								"password", "");
						// Auto-login needs both saved fields to be non-empty; a missing key reads
						// as the empty default.
						if (usernameContent == null
								|| "".equals(usernameContent)
								|| passwordContent == null
								|| "".equals(passwordContent)) {
							// 跳转到登录界面
							System.out.println(">>>>>>>>>>跳转到登录界面<<<<<<<<<<<");
							startActivity(new Intent(SplashScreen.this,
									Denglujiemian.class));
							SplashScreen.this.finish();
						} else {
							// 自动登录，自动请求
							toLogin();
						}
					}
				}
			}
		}, 1500);
	}

	// 登录业务
	public void toLogin() {

		// Reads the credentials again from the same preferences file that the delayed check used.
		SharedPreferences sharedPreferences = getSharedPreferences(FILE_NAME,
				MODE_PRIVATE);
		String usernameContent = sharedPreferences.getString("username", "");
		String passwordContent = sharedPreferences.getString("password", "");

		RequestParams params = new RequestParams();
		params.put("username", usernameContent);
		params.put("password", passwordContent); // 保存的已是密码的MD5
		params.put("clientType", "iOS");
		Log.i("urls", "login url=" + ConstantNet.LOGIN);
		// The raw response string is parsed as JSON, and only Status "200" with a Params object
		// leads to setLoginData.
		ahc.post(ConstantNet.LOGIN, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				JSONObject obj = JSONObject.parseObject(content);
				Log.i("urls", "登录结果==" + obj.getString("Status"));
				String status = obj.getString("Status");
				if (status == null) {
					startActivity(new Intent(SplashScreen.this,
							Denglujiemian.class));
					SplashScreen.this.finish();
				} else if ("200".equals(status)) {
					System.out.println(">>>>>>>>>>>>>>>>登录成功<<<<<<<<<<<<<<<<<<<");
					JSONObject param = obj.getJSONObject("Params");
					if (param == null) {
						startActivity(new Intent(SplashScreen.this,
								Denglujiemian.class));
						SplashScreen.this.finish();
					} else {
						setLoginData(param);
					}
				} else {
					// Any other status opens the login screen; the Description is read, but both
					// branches lead to the same screen.
					String desc = obj.getString("Description");
					if (desc != null && !desc.isEmpty()) {
						startActivity(new Intent(SplashScreen.this,
								Denglujiemian.class));
						SplashScreen.this.finish();
					} else {
						startActivity(new Intent(SplashScreen.this,
								Denglujiemian.class));
						SplashScreen.this.finish();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Network or server errors also fall back to the login screen.
				startActivity(new Intent(SplashScreen.this, Denglujiemian.class));
				SplashScreen.this.finish();
			}
		});
	}

	// 设置登录后需要保存的信息
	protected void setLoginData(JSONObject param) {
		// Only the session ID is saved, into the same preferences file as the credentials; the
		// access token is not written here and goes to EzvizAPI instead.
		String accessToken = param.getString("AccessToken");
		String sessionID = param.getString("SessionID");

		SharedPreferences sharedPreferences = getSharedPreferences(FILE_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		editor.putString("SessionID", sessionID);
		System.out.println("保存到文件中sessionID");
		// commit writes synchronously, so the session ID is stored before HomeActivity is started.
		editor.commit();
		Toast.makeText(SplashScreen.this, "登录成功", Toast.LENGTH_SHORT).show();
		EzvizAPI.getInstance().setAccessToken(accessToken);

		System.out.println("token/sessionid 已设置");

		startActivity(new Intent(SplashScreen.this, HomeActivity.class));

		finish();
	}

	/**
	 * Returns true only when an active network exists, reports itself connected and is in state
	 * CONNECTED; a missing ConnectivityManager or any exception gives false.
	 */
	private boolean isNetworkAvailable(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo aNet = cm.getActiveNetworkInfo();
				if (aNet != null && aNet.isConnected()
						&& aNet.getState() == NetworkInfo.State.CONNECTED) {
					result = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Posts clientType to the AppKey endpoint. On Status "200" with Params, it stores AppKey in
	 * the appkey preferences file that the startup check reads; every failure is only printed.
	 */
	private void huoquAPPKEY() {

		RequestParams params = new RequestParams();
		params.put("clientType", "iOS");
		Log.i("urls", "login url=" + ConstantNet.APPID + "?" + params.toString());
		ahc.post(ConstantNet.APPID, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				JSONObject obj = JSONObject.parseObject(content);
				Log.i("urls", "登录结果==" + content);
				String status = obj.getString("Status");
				if (status == null) {
					System.out.println("获取AppKey =服务器返回数据错误！");
				} else if ("200".equals(status)) {
					System.out
							.println(">>>>>>>>>>>>>>>>获取AppKey成功<<<<<<<<<<<<<<<<<<<");
					JSONObject param = obj.getJSONObject("Params");
					if (param == null) {
						System.out.println("获取AppKey =服务器返回参数数据错误！");
					} else {
						String appKey = param.getString("AppKey");
						// 保存到sphareprefences的数据
						SharedPreferences sharedPreferences = getSharedPreferences(
								FILE_NAME_APPID, MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences
								.edit();

						editor.putString("AppKey", appKey);
						editor.commit();
						System.out.println("status:200,AppKey = " + appKey);
					}
				} else {
					String desc = obj.getString("Description");
					if (desc != null && !desc.isEmpty()) {
						System.out.println("获取AppKey =" + desc);
					} else {
						System.out.println("获取AppKey =未说明的服务器错误！");
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				System.out.println("获取AppKey =获取AppKey服务器异常！");
			}
		});

	}
}

/*
 * Runs the settings screen. It shows the stored user name and three on/off switches whose state is
 * kept as booleans in the app-wide preferences, and it opens the nickname, password and about
 * screens. A confirmed logout posts the session ID from the login preferences file to the server,
 * and a "200" status clears the saved password, closes the home screen and opens login. A
 * connectivity receiver, registered in onCreate and unregistered in onDestroy, shows a toast when
 * traffic runs over mobile data. The static instance points at the most recently created settings
 * activity.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.denglujiemian.Denglujiemian;
import com.mirevik.xiaowei.home.HomeActivity;
import com.videogo.openapi.EZOpenSDK;

public class ShezhiActivity extends Activity {
	public static ShezhiActivity instance;
	private ImageView shezhi_back_btn;//返回按钮
	private RelativeLayout shezhi_xiugainicheng;//修改昵称
	/**
	 * These defaults are replaced in onCreate by the stored values, and there a missing key reads
	 * as true for all three switches.
	 */
	private boolean isXiaoxituisong=false;
	private ImageView shezhi_xiaoxituisong_btn;//消息推送按钮
	private boolean isSound=true;
	private ImageView shezhi_sound_btn;//声音提示
	private boolean is4g=true;
	private ImageView shezhi_4g_btn;//4g下使用开关
	private RelativeLayout shezhi_xiugaimima;//修改密码
	private RelativeLayout shezhi_tuichuzhanghao;//退出当前账号
	private TextView shezhi_username;
	private RelativeLayout shezhi_guanyu;//关于
	private AsyncHttpClient ahc;
	private NetworkStateReceiver mNetwork;
	private EZOpenSDK mEZOpenSDK = null; 
	/**
	 * This preferences file is separate from APP_SHARE. toLogout reads SessionID from it and
	 * setLogoutData removes the saved password from it.
	 */
	private static final String FILE_NAME = "saveUserNamePwd";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shezhi_activity);
		instance=this;
		ahc = new AsyncHttpClient(); 
		//注册网络状态广播
		mNetwork =new NetworkStateReceiver();
		IntentFilter f = new IntentFilter();
		f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetwork, f);
		
		shezhi_back_btn=(ImageView) this.findViewById(R.id.shezhi_back_btn);
		shezhi_back_btn.setOnClickListener(mOnClickListener);
		
		shezhi_xiaoxituisong_btn=(ImageView) this.findViewById(R.id.shezhi_xiaoxituisong_btn);
		shezhi_xiaoxituisong_btn.setOnClickListener(mOnClickListener);

		shezhi_sound_btn=(ImageView) this.findViewById(R.id.shezhi_sound_btn);
		shezhi_sound_btn.setOnClickListener(mOnClickListener);
		
		shezhi_4g_btn=(ImageView) this.findViewById(R.id.shezhi_4g_btn);
		shezhi_4g_btn.setOnClickListener(mOnClickListener);

		shezhi_tuichuzhanghao=(RelativeLayout) this.findViewById(R.id.shezhi_tuichuzhanghao);
		shezhi_tuichuzhanghao.setOnClickListener(mOnClickListener);
		
		shezhi_guanyu=(RelativeLayout) this.findViewById(R.id.shezhi_guanyu);
		shezhi_guanyu.setOnClickListener(mOnClickListener);
		
		shezhi_username=(TextView) this.findViewById(R.id.shezhi_username);
		// A missing user name reads as an empty string, so the label is blank rather than null.
		SharedPreferences sp = this.getSharedPreferences(XiaoweiApplication.APP_SHARE,MODE_PRIVATE);
		String userName=sp.getString("userName","");
		shezhi_username.setText(userName);
		
		// For each switch, the field and the icon come from the same key. shezhi_list_yikaiqi
		// marks on and shezhi_list_weikaiqi_ marks off, and the click handler must keep the field,
		// icon and stored value in step.
		isXiaoxituisong=sp.getBoolean("xiaoxituisong", true);
		if(isXiaoxituisong){
			shezhi_xiaoxituisong_btn.setImageResource(R.drawable.shezhi_list_yikaiqi);
		}else{
			shezhi_xiaoxituisong_btn.setImageResource(R.drawable.shezhi_list_weikaiqi_);
		}
		isSound=sp.getBoolean("msgnoticesound",true);
		if(isSound){
			shezhi_sound_btn.setImageResource(R.drawable.shezhi_list_yikaiqi);
		}else{
			shezhi_sound_btn.setImageResource(R.drawable.shezhi_list_weikaiqi_);
		}
		is4g=sp.getBoolean("msg4g",true);
		if(is4g){
			shezhi_4g_btn.setImageResource(R.drawable.shezhi_list_yikaiqi);
		}else{
			shezhi_4g_btn.setImageResource(R.drawable.shezhi_list_weikaiqi_);
		}
		
		shezhi_xiugainicheng=(RelativeLayout) this.findViewById(R.id.shezhi_xiugainicheng);
		shezhi_xiugainicheng.setOnClickListener(mOnClickListener);
		
		shezhi_xiugaimima=(RelativeLayout) this.findViewById(R.id.shezhi_xiugaimima);
		shezhi_xiugaimima.setOnClickListener(mOnClickListener);
		
		// This SDK handle is used only by LogoutTask.doInBackground.
		mEZOpenSDK = EZOpenSDK.getInstance();  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The name is read again on every resume, so a name written to preferences while another
		// screen was on top shows when the user returns.
		SharedPreferences sp = this.getSharedPreferences(XiaoweiApplication.APP_SHARE,MODE_PRIVATE);
	    String userName=sp.getString("userName","");
		shezhi_username.setText(userName);
	}
	//退出网络请求
	private void toLogout(){
        // The session saved at login under SessionID is the one the logout request ends.
        String sessionID = getSharedPreferences(FILE_NAME, MODE_PRIVATE).getString("SessionID", "");
		// If no session was stored, sessionID is sent as an empty string.
		RequestParams params=new RequestParams();
		params.put("sessionID", sessionID);
		params.put("clientType", "iOS");
		Log.i("urls","login url="+ConstantNet.TUICHU);
		ahc.post(ConstantNet.TUICHU, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(String content) {
				// Status is read as a string. If the key is absent, the error toast shows. A reply
				// like {"Status":"200"} leads to setLogoutData, while {"Status":"500"} does
				// nothing and the screen stays open without feedback.
				JSONObject obj = JSONObject.parseObject(content);
				Log.i("urls","退出结果=="+content);   
				String status=obj.getString("Status");
				if(status==null){
					Toast.makeText(ShezhiActivity.this, "服务器返回数据错误！", Toast.LENGTH_SHORT).show();
				}else{
					if("200".equals(status)){
						System.out.println(">>>>>>>>>>>>>>>>退出成功<<<<<<<<<<<<<<<<<<<");
						setLogoutData(content);
					}
				}
			}
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(ShezhiActivity.this, "服务器异常！", Toast.LENGTH_SHORT).show();  
			}
		});
	}

	/**
	 * Putting null for a key in a SharedPreferences editor removes that key. commit writes it
	 * synchronously, so the password is gone before the next screen starts.
	 */
	protected void setLogoutData(String content) {
		//账号密码
		SharedPreferences sharedPreferences = getSharedPreferences(FILE_NAME,MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("password",null);
		editor.commit();
		// HomeActivity.instance must be non-null here, or this throws before the login screen is started.
		// Home is closed first so the login screen does not sit above it.
		HomeActivity.instance.finish();
		startActivity(new Intent(this,Denglujiemian.class));
		finish();
	}

	/**
	 * A single listener serves every clickable view on the screen and picks its action by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shezhi_back_btn://返回上页面
				finish();
				break;
			case R.id.shezhi_xiugainicheng:
				Intent intent =new Intent();
				intent.setClass(ShezhiActivity.this, XiugainichengActivity.class);
				startActivity(intent);
				break;
			case R.id.shezhi_xiugaimima:
				Intent xiugaimima = new Intent(ShezhiActivity.this,Shezhi_xiugaimima.class);
				startActivity(xiugaimima);
				break;
			case R.id.shezhi_xiaoxituisong_btn:
				// Each toggle flips the field, swaps the icon and commits the new value. For
				// example, if isXiaoxituisong is true, one tap stores false and shows the off
				// icon.
				SharedPreferences prefmsg = getSharedPreferences(XiaoweiApplication.APP_SHARE,MODE_PRIVATE);
				if(isXiaoxituisong){
					isXiaoxituisong=false;
					shezhi_xiaoxituisong_btn.setImageResource(R.drawable.shezhi_list_weikaiqi_);
					prefmsg.edit().putBoolean("xiaoxituisong",false).commit();
				}else{
					isXiaoxituisong=true;
					shezhi_xiaoxituisong_btn.setImageResource(R.drawable.shezhi_list_yikaiqi);
					prefmsg.edit().putBoolean("xiaoxituisong",true).commit();
				}
				break;
			case R.id.shezhi_sound_btn:
				SharedPreferences prefmsgsound = getSharedPreferences(XiaoweiApplication.APP_SHARE,MODE_PRIVATE);
				if(isSound){
					isSound=false;
					shezhi_sound_btn.setImageResource(R.drawable.shezhi_list_weikaiqi_);
					prefmsgsound.edit().putBoolean("msgnoticesound",false).commit();
				}else{
					isSound=true;
					shezhi_sound_btn.setImageResource(R.drawable.shezhi_list_yikaiqi);
					prefmsgsound.edit().putBoolean("msgnoticesound",true).commit();
				}
				break;
			case R.id.shezhi_4g_btn:
				SharedPreferences prefmsg4g = getSharedPreferences(XiaoweiApplication.APP_SHARE,MODE_PRIVATE);
				if(is4g){
					is4g=false;
					shezhi_4g_btn.setImageResource(R.drawable.shezhi_list_weikaiqi_);
					prefmsg4g.edit().putBoolean("msg4g",false).commit();
				}else{
					is4g=true;
					shezhi_4g_btn.setImageResource(R.drawable.shezhi_list_yikaiqi);
					prefmsg4g.edit().putBoolean("msg4g",true).commit();
				}
				break;
			case R.id.shezhi_guanyu://关于
				Intent about = new Intent(ShezhiActivity.this,GuanYuActivity.class);
				startActivity(about);
				break;
				
			case R.id.shezhi_tuichuzhanghao://退出当前账号
				// The dialog is not cancelable, so only its two buttons close it. Cancel has a
				// null listener and only dismisses it. OK calls toLogout, which returns at once,
				// and the result arrives later in the response handler.
				new AlertDialog.Builder(ShezhiActivity.this)
				.setCancelable(false)
				.setTitle("小微视频")
				.setMessage("确认要退出小微视频？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						toLogout();
					}
				}).setNegativeButton("取消", null)
				.show();
				break;

			default:
				break;
			};
		}
	};
	

	/**
	 * As an inner class, the receiver can call the activity's getSystemService and use the
	 * activity as the toast context.
	 */
	private class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The toast shows while Wi-Fi is not CONNECTED and mobile data is.
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				// CONNECTIVITY_ACTION is a sticky broadcast, so this also runs right after
				// registration in onCreate. If Wi-Fi is DISCONNECTED and mobile is connected, the
				// toast shows as soon as the screen opens. If Wi-Fi is CONNECTED, nothing shows.
				NetworkInfo.State wifi = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				NetworkInfo mobileInfo = ((ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (NetworkInfo.State.CONNECTED != wifi && mobileInfo != null && mobileInfo.isConnected()) {
					Toast.makeText(ShezhiActivity.this, "当前网络为移动网络，请注意流量变化。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//取消注册
		unregisterReceiver(mNetwork);
	}     
	
	//退出
	private class LogoutTask extends AsyncTask<Void, Void, Void> {
		private Dialog mWaitDialog;
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// The SDK logout runs on a background thread. When it returns, onPostExecute runs on
			// the main thread and finishes the activity.
			mEZOpenSDK.logout();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			ShezhiActivity.this.finish();
		}

	}
}

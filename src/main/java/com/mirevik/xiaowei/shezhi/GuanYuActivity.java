/*
 * Drives the app's About screen: it shows the installed version, opens the help, statement and
 * feedback screens, shares a bundled QR image to WeChat, and asks the server whether a newer build
 * exists. onCreate wires the views first, so every click handler and showVersion can rely on the
 * fields being set. A share tap overlays an inflated panel on guanyu_layout; its buttons remove
 * that panel or send an image request through the shared IWXAPI instance. An update tap posts to
 * the server asynchronously; only a "200" reply with Params reaches updateinfo, which compares
 * versions and may offer a download link.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.util.MessageDialog;
import com.mirevik.xiaowei.util.NoWXDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Serves as the click listener for all six entries itself, so onClick dispatches on the view id.
 */
public class GuanYuActivity extends Activity implements View.OnClickListener{
	private ImageView guanyu_back;
	private TextView guanyu_tv_version;
	private RelativeLayout guanyu_help,guanyu_shengming,guanyu_tuijian,guanyu_fankui,guanyu_gengxin;
	private AsyncHttpClient ahc;
	private String localVersion;
	private RelativeLayout guanyu_layout;
	/**
	 * WeChat client created and registered once in onCreate and reused by both share targets.
	 */
	private IWXAPI api;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu_activity);
		// One async client is kept for the activity, so repeated update taps reuse it.
		ahc = new AsyncHttpClient();
		api = WXAPIFactory.createWXAPI(this, APP_ID);
        // Registering the app id must happen before sendReq, or WeChat will not accept the share
        // requests.
        api.registerApp(APP_ID);
		// initView must run before initListener and showVersion, because both dereference the view
		// fields it assigns.
		initView();
		initListener();
		showVersion();
	}

	//显示当前版本号
		private void showVersion() {
			// Stays null if the package lookup fails, in which case the label reads "版本：null".
			String versionName = null;
			//最终需要拿到版本号
			//1.获取包管理者
			PackageManager packageManager = getPackageManager();
			try {
				//2.获取包的基本信息，版本号存在此，还可以存在声明的意图和基本信息中
				PackageInfo info = packageManager.getPackageInfo("com.mirevik.xiaowei", 0);
				versionName = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			guanyu_tv_version.setText("版本："+versionName);
		}

	private void initListener() {
		guanyu_back.setOnClickListener(this);
		guanyu_help.setOnClickListener(this);
		guanyu_shengming.setOnClickListener(this);
		guanyu_tuijian.setOnClickListener(this);
		guanyu_fankui.setOnClickListener(this);
		guanyu_gengxin.setOnClickListener(this);
	}
	private void initView() {
		guanyu_back=(ImageView) findViewById(R.id.guanyu_back);
		guanyu_tv_version=(TextView) findViewById(R.id.guanyu_tv_version);
		guanyu_help=(RelativeLayout) findViewById(R.id.guanyu_help);
		guanyu_shengming=(RelativeLayout) findViewById(R.id.guanyu_shengming);
		guanyu_tuijian=(RelativeLayout) findViewById(R.id.guanyu_tuijian);
		guanyu_fankui=(RelativeLayout) findViewById(R.id.guanyu_fankui);
		guanyu_gengxin=(RelativeLayout) findViewById(R.id.guanyu_gengxin);
		guanyu_layout=(RelativeLayout) findViewById(R.id.guanyu_layout);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.guanyu_back:
			finish();
			break;
		case R.id.guanyu_help:
			GoToAnother(GuanYuBangZhu.class);
			break;
		case R.id.guanyu_shengming:
			GoToAnother(GuanYuShengMing.class);
			break;
		case R.id.guanyu_tuijian:
			showToFriendsDialog();
			break;
		case R.id.guanyu_fankui:
			GoToAnother(GuanYuFanKui.class);
			break;
		case R.id.guanyu_gengxin:
			update();
			break;
		}
	}
	//分享给朋友对话框
	private void showToFriendsDialog() {
		// Each tap inflates a fresh panel and adds it on top of the About layout; nothing checks
		// whether one is already showing.
		final RelativeLayout fenxiang=(RelativeLayout) LayoutInflater.from(this).inflate(R.layout.guanyu_tuijian, null);
		guanyu_layout.addView(fenxiang);
		// The back, WeChat and Moments views are looked up through the activity, which works only
		// because the panel was added to the window hierarchy on the line above.
		RelativeLayout relativeLayout=(RelativeLayout) findViewById(R.id.back);
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guanyu_layout.removeView(fenxiang);
			}
		});
		ImageView fenxiang_cancel=(ImageView) fenxiang.findViewById(R.id.fenxiang_cancel);
		fenxiang_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guanyu_layout.removeView(fenxiang);
			}
		});
		LinearLayout fenxiang_Toweixin=(LinearLayout) findViewById(R.id.fenxiang_Toweixin);
		fenxiang_Toweixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Checking for the installed client first avoids sending a request nobody can
				 // handle; otherwise the NoWXDialog explains the situation.
				 if (api.isWXAppInstalled()) {
					    Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.bangdingshebei_erweima);
					    WXImageObject imgObj=new WXImageObject(bmp);
					    WXMediaMessage msg=new WXMediaMessage();
					     msg.mediaObject=imgObj;
					    // The WeChat thumbnail is a 150×150 scaled copy, made before the source
					    // bitmap is recycled, since a recycled bitmap cannot be scaled.
					    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					    bmp.recycle();
					     // Tobyte recycles the thumbnail after encoding, so neither bitmap
					     // survives this handler.
					     msg.thumbData=Tobyte(thumbBmp, true);

					    SendMessageToWX.Req req=new SendMessageToWX.Req();
					    // The current time in milliseconds serves as a request id, letting each
					    // share be told apart.
					    req.transaction=String.valueOf(System.currentTimeMillis());
					    req.message=msg;
					    // Session scene sends to a single chat, while the Moments handler below
					    // uses the timeline scene.
					    req.scene=SendMessageToWX.Req.WXSceneSession;
					    api.sendReq(req);
				    } else {
				    	// The dialog's positive button only dismisses it.
				    	final NoWXDialog noWXDialog = new NoWXDialog(GuanYuActivity.this);
			    		noWXDialog.setOnPositiveListener(new View.OnClickListener() {
			    			@Override
			    			public void onClick(View v) {
			    				noWXDialog.Dismiss();
			    			}
			    		});
			    		noWXDialog.show();
				    }
				
			}
		});
		LinearLayout fenxiang_Topengyou=(LinearLayout) findViewById(R.id.fenxiang_Topengyou);
		fenxiang_Topengyou.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if (api.isWXAppInstalled()) {
					    Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.bangdingshebei_erweima);
					    WXImageObject imgObj=new WXImageObject(bmp);
					    WXMediaMessage msg=new WXMediaMessage();
					     msg.mediaObject=imgObj;
					    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
					    bmp.recycle();
					     msg.thumbData=Tobyte(thumbBmp, true);

					    SendMessageToWX.Req req=new SendMessageToWX.Req();
					    req.transaction=String.valueOf(System.currentTimeMillis());
					    req.message=msg;
					    req.scene=SendMessageToWX.Req.WXSceneTimeline;
					    api.sendReq(req);
				    } else {
				    	final NoWXDialog noWXDialog = new NoWXDialog(GuanYuActivity.this);
			    		noWXDialog.setOnPositiveListener(new View.OnClickListener() {
			    			@Override
			    			public void onClick(View v) {
			    				noWXDialog.Dismiss();
			    			}
			    		});
			    		noWXDialog.show();
				    }
				
			}
		});
	}
	/**
	 * Encodes a bitmap to PNG bytes for WeChat's thumbData, optionally freeing the bitmap
	 * afterward; both callers pass true.
	 */
	private byte[] Tobyte(Bitmap bitmap, boolean needRecycle)
	  {
	    ByteArrayOutputStream outputStream=new ByteArrayOutputStream();
	    // PNG is lossless, so the quality value of 100 has no effect on the output.
	    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
	    if (needRecycle) {
	      bitmap.recycle();
	    }
	    // The bytes are taken before closing; closing a ByteArrayOutputStream does not discard its
	    // buffer.
	    byte[] result=outputStream.toByteArray();
	    try {
	      outputStream.close();
	    } catch (IOException e) {
	      e.printStackTrace();
	    }
	    return result;
	  }
	//显示更新对话框
	private void showMyDialog() {
		update();
	}
	/**
	 * Starts the given activity on top of this one without finishing the About screen.
	 */
	private void GoToAnother(Class activityClass){
		Intent intent = new Intent(this, activityClass);
		startActivity(intent);
	}
	//检查APP更新数据
		private void update(){
			RequestParams params = new RequestParams();
			// The server is told the client type so that it replies with the Android build
			// details.
			params.put("clientType", "Android");
			Log.i("urls", "忘记密码url=" + ConstantNet.APPID + "?" + params.toString());
			ahc.post(ConstantNet.APPID, params, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					// The body must be a JSON object carrying a "Status" string; a missing Status
					// yields the data-error toast.
					JSONObject obj = JSONObject.parseObject(content);
					String status = obj.getString("Status");
					if (status == null){
						Toast.makeText(GuanYuActivity.this, "服务器返回数据错误！", Toast.LENGTH_SHORT).show();
						return;
					}

					// Status is compared as the string "200", so a numeric 200 in the JSON still
					// matches through getString.
					if ("200".equals(status)) {
						System.out.println(">>>>>>>>>>>>>>>> 获取APP信息成功<<<<<<<<<<<<<<<<<<<");
						JSONObject param = obj.getJSONObject("Params");
						updateinfo(param);
					}else{
						// An empty or missing Description falls back to a generic error toast.
						String desc = obj.getString("Description");
						if (desc == null || desc.isEmpty()){
							Toast.makeText(GuanYuActivity.this, "未说明的服务器错误！", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(GuanYuActivity.this, desc, Toast.LENGTH_SHORT).show();
						}
					}

				}
				@Override
				public void onFailure(Throwable error, String content) {

					// Network or HTTP failures only toast; no retry is made.
					Toast.makeText(GuanYuActivity.this, "请求服务器异常！", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
		private void updateinfo(JSONObject param) {
			String Version = param.getString("Version");
			System.out.println("Version:"+Version);
			final String DownloadUrl = param.getString("DownloadUrl");
			System.out.println("DownloadUrl:"+DownloadUrl);
			String MustUpdate = param.getString("MustUpdate");
			System.out.println("MustUpdate:"+MustUpdate);
			String Description = param.getString("Description");
			System.out.println("Description:"+Description);
			try {
				// If this throws, localVersion keeps its earlier value, null on the first check.
				localVersion = this.getVersionName();
				System.out.println("localVersion:"+localVersion);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only equality is tested, not ordering: server "1.2" against local "1.1" shows the
			// dialog, and so does server "1.0" against local "1.1"; identical strings show
			// nothing.
			if (Version == null || !Version.equals(localVersion)) {
				MessageDialog.showDialog(new MessageDialog(this,"新版本", Description) {
					@Override
					protected void onClick(ButtonType buttonType) {
						switch (buttonType) {
						case OKButton:
							// DownloadUrl is captured as final so the dialog callback can open it
							// in a browser through ACTION_VIEW.
							Uri url = Uri.parse(DownloadUrl);
							Intent intent= new Intent(Intent.ACTION_VIEW, url);
							startActivity(intent);
							break;
						case CancelButton:
							dismiss();
							break;
						}
					}
				});
			}
			
		}
		/**
		 * 获得当前版本的版本号
		 * @return 当前版本名
		 * @throws Exception 找不到本应用的包信息时
		 */
		private String getVersionName() throws Exception
		{
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// 获取本应用的包信息
			PackageInfo packInfo = packageManager.getPackageInfo("com.mirevik.xiaowei",0);
			// Returns the versionName from the manifest, the same value that showVersion displays.
			return packInfo.versionName;
		}

}

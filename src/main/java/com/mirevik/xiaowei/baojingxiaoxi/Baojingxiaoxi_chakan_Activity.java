/*
 * Shows one alarm record passed in through intent extras: its picture, camera name, occurrence
 * time and type icon. onCreate sets up the WeChat API, the image loader and click handlers, then
 * init reads the extras into fields that the handlers use later. The buttons go back, open the
 * recording screen with the same extras when a network is available, save the picture to the
 * album, delete the record after confirmation, or open a share panel. Saving and sharing both read
 * the picture from the image view's drawing cache, so they use what is currently displayed rather
 * than fetching the URL again.
 */
package com.mirevik.xiaowei.baojingxiaoxi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.util.AsyncBitmapLoader;
import com.mirevik.xiaowei.util.MathUtil;
import com.mirevik.xiaowei.util.MessageDialog;
import com.mirevik.xiaowei.util.NetworkUtil;
import com.mirevik.xiaowei.util.NoWXDialog;
import com.mirevik.xiaowei.util.SystemAlbum;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

/**
 * 简介:查看的界面
 */
public class Baojingxiaoxi_chakan_Activity extends Activity {
	private String pictureUrl;
	private String cameraName;
	Intent intent;
	private ImageLoader imageLoader;
	private DisplayImageOptions mOption;
	private ImageView chakantupian_back_btn;
	private ImageView chakanxiaoxi_image;
	private TextView chakanxiaoxi_camera_name;
	private TextView chakanxiaoxi_date_text;
	private ImageView chakanxiaoxi_type_image;
	private TextView chakanxiaoxi_chakanluxiang;
	private ImageView chakantupian_fenxiang;
	private RelativeLayout chakantupian_parent;
	/* 微信分享 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	private String webUrl;
	private Bitmap bitmap;
	private ImageView chakanxiaoxi_baocun;
	private ImageView chakanxiaoxi_shanchu;
	String cameraId;
	private String occurTime;
	private int logType;
	/**
	 * Null when the "logdata" extra is absent; deletion and the factory code in saved file names
	 * depend on it.
	 */
	private LogData logData;
	public SimpleDateFormat dateformat0 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baojingxiaoxi_chakan_activity);	
		// 微信分享
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
		imageLoader = ImageLoader.getInstance();
		// The shared ImageLoader gets a default configuration before init calls displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		mOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentu_baojingxiaoxi)
				// resource or drawable
				.showImageForEmptyUri(R.drawable.morentu_baojingxiaoxi)
				// resource or drawable
				.showImageOnFail(R.drawable.morentu_baojingxiaoxi)
				// resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).build();
		chakantupian_back_btn = (ImageView) findViewById(R.id.chakantupian_back_btn);
		chakantupian_back_btn.setOnClickListener(mOnClickListener);
		//界面的照片控件
		chakanxiaoxi_image = (ImageView) findViewById(R.id.chakanxiaoxi_image);
		//setDrawingCacheEnabled为允许拿到图像
		chakanxiaoxi_image.setDrawingCacheEnabled(true);
		chakanxiaoxi_camera_name = (TextView) findViewById(R.id.chakanxiaoxi_camera_name);
		chakanxiaoxi_date_text = (TextView) findViewById(R.id.chakanxiaoxi_date_text);
		chakanxiaoxi_type_image = (ImageView) findViewById(R.id.chakanxiaoxi_type_image);
		chakanxiaoxi_chakanluxiang = (TextView) findViewById(R.id.chakanxiaoxi_chakanluxiang);
		chakanxiaoxi_chakanluxiang.setOnClickListener(mOnClickListener);
		//分享按钮
		chakantupian_fenxiang = (ImageView) findViewById(R.id.chakantupian_fenxiang);
		chakantupian_fenxiang.setOnClickListener(mOnClickListener);
		//父布局
		chakantupian_parent = (RelativeLayout) findViewById(R.id.chakantupian_parent);
		chakanxiaoxi_baocun = (ImageView) findViewById(R.id.chakanxiaoxi_baocun);
		chakanxiaoxi_baocun.setOnClickListener(mOnClickListener);
		chakanxiaoxi_shanchu = (ImageView) findViewById(R.id.chakanxiaoxi_shanchu);
		chakanxiaoxi_shanchu.setOnClickListener(mOnClickListener);
		// Runs last because it writes into the views found above.
		init();
	}

	/**
	 * Requires extras to be present and "logType" to parse as an int. "logdata" may be absent, in
	 * which case deleting does nothing and saving names the picture from the extras.
	 */
	private void init() {
		intent = getIntent();
		if (intent != null) {
			cameraId = (String) intent.getExtras().get("cameraId");
			pictureUrl = (String) intent.getExtras().get("url");
			webUrl = pictureUrl;
			cameraName = (String) intent.getExtras().get("cameraName");
			occurTime = (String) intent.getExtras().get("occurTime");
			logType = Integer.parseInt(intent.getExtras().get("logType").toString());
			logData = (LogData) intent.getExtras().getSerializable("logdata");
			AsyncBitmapLoader asynchBitmapLoader = new AsyncBitmapLoader();
			imageLoader.displayImage(pictureUrl, chakanxiaoxi_image,
					mOption, null);
			chakanxiaoxi_camera_name.setText(cameraName);
			chakanxiaoxi_date_text.setText(occurTime);
			// Log types other than these two keep whatever type icon the layout sets.
			if (logType == DataDefines.LogType.ActivityDetection.getValue()) {
				chakanxiaoxi_type_image
						.setImageResource(R.drawable.baojingxiaoxi_yidongjiance);
			} else if (logType == DataDefines.LogType.HumanInduction.getValue()) {
				chakanxiaoxi_type_image
						.setImageResource(R.drawable.baojingxiaoxi_rentiganying);
			}
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Dispatches by the id of the clicked view; the same listener is attached to all five
			// buttons.
			switch (v.getId()) {
			case R.id.chakantupian_back_btn:
				// 关闭当前界面
				Intent intent = new Intent();
				// Returns RESULT_CANCELED with no data to a caller that started this screen for a
				// result.
				Baojingxiaoxi_chakan_Activity.this.setResult(RESULT_CANCELED, intent);
				Baojingxiaoxi_chakan_Activity.this.finish();
				break;
			case R.id.chakanxiaoxi_chakanluxiang:
				// 断网弹出
				if (!NetworkUtil.getInstance().isNetworkAvailable(Baojingxiaoxi_chakan_Activity.this)) {
					Toast.makeText(Baojingxiaoxi_chakan_Activity.this, "当前无可用网络", Toast.LENGTH_SHORT).show();
				} else {
					// Forwards url, camera id, time and name; logType and logdata are not passed
					// on.
					Intent intent1 = new Intent();
					intent1.setClass(Baojingxiaoxi_chakan_Activity.this,Baojingxiaoxi_meiyouluxiang_Activity.class);
					intent1.putExtra("url", pictureUrl);
					intent1.putExtra("cameraId", cameraId);
					intent1.putExtra("occurTime", occurTime);
					intent1.putExtra("cameraName", cameraName);
					startActivity(intent1);
				}
				break;
			case R.id.chakanxiaoxi_baocun:
				saveSystemAlbum();
				break;
			case R.id.chakanxiaoxi_shanchu:
				deleteCurrentRecord();
				break;
			case R.id.chakantupian_fenxiang:
				showToFriendsDialog();
				break;
			default:
				break;

			}
		}
	
	};
//删除当前的记录,并直接退出
	private void deleteCurrentRecord() {
		// Only the OK button acts; any other button leaves the record alone.
		MessageDialog.showDialog(new MessageDialog(this){
			@Override
			protected void onClick(ButtonType buttonType) {
				if(buttonType == ButtonType.OKButton){
					if(logData!=null){
						// Deletes the record, broadcasts the "com.mirevik.xiaowei.update" action
						// so receivers can reload, then closes this screen.
						logData.deleteIt();
						Intent intent = new Intent("com.mirevik.xiaowei.update");
						sendBroadcast(intent);
						finish();
					}
				}
			}
		});
	}

	// 当前图片的输入
	private void saveSystemAlbum() {
		// Works because the drawing cache was enabled in onCreate; it holds the view as drawn,
		// including the default picture if loading has not finished.
		Bitmap bmp = chakanxiaoxi_image.getDrawingCache();
		// 显示当前保存的图片
		View layout = getLayoutInflater().inflate(R.layout.loyotoast, null);
		TextView tv = (TextView) layout.findViewById(R.id.infotext);
		// Name is "bj-" + factory code + "-" + device ID + "-" + occur time, so it contains the
		// time's spaces and colons. ID and time come from the extras, since "logdata" may be absent.
		String fileName = "bj-"+ (logData != null ? logData.getFactory() : DataDefines.VideoDeviceFactory.Yingshi).getCode() +	"-" +  cameraId  +  "-"  +  occurTime;
		// The boolean result of saveImage picks the message shown in the custom toast.
		if (SystemAlbum.saveImage(this, bmp, fileName)) {
			tv.setText("图片保存成功！");
		}
		else {
			tv.setText("图片保存失败！");
		}			
		// A Toast with a custom view, centred on screen, carries the result text.
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	private void showToFriendsDialog() {
		// A new panel is inflated and added on each call; it is removed by tapping the background,
		// by the cancel button or after either share choice.
		final RelativeLayout fenxiang = (RelativeLayout) LayoutInflater.from(Baojingxiaoxi_chakan_Activity.this).inflate(R.layout.guanyu_tuijian, null);
		chakantupian_parent.addView(fenxiang);
		
		// This lookup and the two share-row lookups search the whole window, which by now includes
		// the added panel.
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.back);	
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chakantupian_parent.removeView(fenxiang);
			}
		});
		
		final ImageView fenxiang_cancel =(ImageView) fenxiang.findViewById(R.id.fenxiang_cancel);
		fenxiang_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chakantupian_parent.removeView(fenxiang);
			}
		});
		
		
		final LinearLayout fenxiang_Toweixin = (LinearLayout) findViewById(R.id.fenxiang_Toweixin);
		fenxiang_Toweixin.setOnClickListener(new View.OnClickListener() {		 		
			@Override
			public void onClick(View v) {
				if (api.isWXAppInstalled()) {
					// 微信分享
					Bitmap bmp = changeColor(chakanxiaoxi_image.getDrawingCache());	
				    WXImageObject imgObj = new WXImageObject(bmp);
				    WXMediaMessage msg = new WXMediaMessage();
				    msg.mediaObject = imgObj;
				    //设置缩略图
				    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 100, true);
				    MathUtil.MyRecycle(bmp);
				    msg.thumbData = Tobyte(thumbBmp, true);				 
				    SendMessageToWX.Req req = new SendMessageToWX.Req();
				    // The current time in milliseconds tags the request.
				    req.transaction = String.valueOf(System.currentTimeMillis());
				    req.message = msg;	
                    // This sends to a chat session; the handler below posts to the timeline.
                    // Everything else in the two handlers is the same.
                    req.scene = SendMessageToWX.Req.WXSceneSession;                           
				    api.sendReq(req);
				} else {
					final NoWXDialog noWXDialog = new NoWXDialog(Baojingxiaoxi_chakan_Activity.this);
			    	noWXDialog.setOnPositiveListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							noWXDialog.Dismiss();
						}
					});
					noWXDialog.show();
				}			
				// The panel is removed whether or not WeChat is installed.
				chakantupian_parent.removeView(fenxiang);
			}
		});
	
		final LinearLayout fenxiang_Topengyou = (LinearLayout) findViewById(R.id.fenxiang_Topengyou);
		fenxiang_Topengyou.setOnClickListener(new View.OnClickListener() {		 		
			@Override
			public void onClick(View v) {
				if (api.isWXAppInstalled()) {
					// 微信分享
					Bitmap bmp = changeColor(chakanxiaoxi_image.getDrawingCache());
				    WXImageObject imgObj = new WXImageObject(bmp);
				    WXMediaMessage msg = new WXMediaMessage();
				    msg.mediaObject = imgObj;
				    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 100, true);
				    MathUtil.MyRecycle(bmp);
				    msg.thumbData = Tobyte(thumbBmp, true);			 
				    SendMessageToWX.Req req = new SendMessageToWX.Req();
				    req.transaction = String.valueOf(System.currentTimeMillis());
				    req.message = msg;	
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;                     
				    api.sendReq(req);
				} else {
					final NoWXDialog noWXDialog = new NoWXDialog(Baojingxiaoxi_chakan_Activity.this);
			    	noWXDialog.setOnPositiveListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							noWXDialog.Dismiss();
						}
					});
					noWXDialog.show();
				}			
				chakantupian_parent.removeView(fenxiang);
			}
		});		
	}
	
	/**
	 * quality 100 has no effect for lossless PNG. With needRecycle set, the input bitmap is recycled
	 * and must not be used afterwards.
	 */
	private byte[] Tobyte(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Encodes the bitmap as PNG into the in-memory stream before any recycling, because the
        // bitmap cannot be read once recycled.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = outputStream.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only satisfies the checked
            // exception.
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
	/**
	 * Appends the current time to the type: "img" at 12345 ms gives "img12345"; a null type gives
	 * "12345".
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
  	
  	/**
  	 * Returns null for a null bitmap; otherwise builds a new opaque bitmap of the same size with
  	 * every pixel blended onto white.
  	 */
  	public Bitmap changeColor(Bitmap bitmap) {  	
	  	if (bitmap!=null) {
		    int w = bitmap.getWidth();
	        int h = bitmap.getHeight();
	        int newColor = 0;      
	        // One int per pixel: a 1280 by 720 picture needs 921600 ints, about 3.5 MB.
	        int[] arrayColor = new int[w * h];
	        int count = 0;
	        // Walks rows then columns, so count equals i * w + j, the row-major order createBitmap
	        // expects with width w.
	        for (int i = 0; i < h; i++) {
	            for (int j = 0; j < w; j++) {
	                int color = bitmap.getPixel(j, i);
	                // 与白色背景混合，去掉透明度
	                newColor = getMixtureWhite(color);
			        arrayColor[count] = newColor;
	                count++;
	            }
	        }

	        // RGB_565 keeps no alpha and 5, 6 and 5 bits for red, green and blue.
	        return Bitmap.createBitmap(arrayColor, w, h, Bitmap.Config.RGB_565);
		} else {
			return null;
		}     
    }
  	
	/**
	 * Splits the ARGB value, blends each colour channel with white by its alpha, and rebuilds an
	 * opaque colour.
	 */
	private static int getMixtureWhite(int color) {
		int alpha = Color.alpha(color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		return Color.rgb(getSingleMixtureWhite(red, alpha), getSingleMixtureWhite(green, alpha), getSingleMixtureWhite(blue, alpha));
	}

	private static int getSingleMixtureWhite(int color, int alpha) {
		// Alpha blend over white, c*a/255 + 255 - a. For c 100 and a 128: 12800/255 is 50 in
		// integer division, and 255 + 50 - 128 gives 177. Alpha 255 returns c, alpha 0 returns
		// 255.
		int newColor = 255 + color * alpha / 255 - alpha;
		// Since c*a/255 never exceeds a, the result stays within 0 to 255.
		newColor = newColor > 255 ? 255 : newColor;
		return newColor;
	}
}

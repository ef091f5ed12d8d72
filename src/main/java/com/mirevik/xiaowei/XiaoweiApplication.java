/*
 * Sets up the process: onCreate opens the database context and then starts the EZOpenSDK library
 * with the key stored as AppKey in the private "appkey" preferences file. The public static fields
 * hold camera lists, status maps and values handed from one screen to another. Screens read and
 * write them directly, and they live as long as the process.
 */
package com.mirevik.xiaowei;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DatabaseContext;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用入口：打开数据库并初始化萤石云SDK，保存各界面共享的状态。
 * A screen that a notification or a restored task opens first finds both ready.
 */
public class XiaoweiApplication extends Application {

	/** 通用设置的偏好文件名 */
	public static final String APP_SHARE = "xiaowei_share";

	/** 当前账号的摄像头列表 */
	public static List<CameraData> cameraDatas = new ArrayList<CameraData>();
	/** cameraId -> 在线状态 (1 在线) */
	public static Map<String, Integer> cameraStatus = new HashMap<String, Integer>();
	/** cameraId -> 布防状态 (0 撤防) */
	public static Map<String, Integer> defenceStatus = new HashMap<String, Integer>();
	public static EZUserInfo userinfo;
	/** 报警消息找到的录像，交给回放界面 */
	public static EZDeviceRecordFile xiaoxi_luxiang;
	/** cameraId + "yyyy-MM-dd" -> 当天的设备录像 */
	public static Map<String, List<EZDeviceRecordFile>> huifangluxiang_map = new HashMap<String, List<EZDeviceRecordFile>>();
	/** 列表 -> 其底部视图 */
	public static Map<ListView, View> foots = new HashMap<ListView, View>();
	/** 相册中正在查看的条目序号 */
	public static int index_xc;
	public static boolean isClickLandscape;
	public static boolean isClickPortrait;
	/** 转屏前视频播放到的位置(毫秒) */
	public static long playTime;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity's onCreate, so the database is ready
		// before the first screen starts.
		DatabaseContext.initDatabaseContext(this);
		// The SDK key comes from preferences, not from code, so whatever was stored there last is
		// the key in use.
		EZOpenSDK.initLib(this, getSharedPreferences("appkey", MODE_PRIVATE).getString("AppKey", ""), "");
	}
}

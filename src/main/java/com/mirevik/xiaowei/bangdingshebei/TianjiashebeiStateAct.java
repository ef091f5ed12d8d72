/*
 * Walks a camera through three on-screen stages: the device joins Wi-Fi, it registers with the
 * platform, and then it is bound to the account through EZOpenSDK, using the serial number, code
 * and Wi-Fi details from the launching Intent. Discovery callbacks reach deviceFindHandler, add
 * results reach mMsgHandler, and 55-second overtime timers fire on the UI thread. The discovery
 * and timeout paths move the screen forward through changeStatuss, which stamps times, resets
 * flags and calls initData to redraw the matching row. When a timeout fires, the device is probed
 * on the server, and the screen either moves on or opens WIFIlianjieshibai. After a successful
 * add, the naming screen opens and the serial number is posted to the app's own server.
 */
package com.mirevik.xiaowei.bangdingshebei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The static serialNo, mVerifyCode and type are overwritten by init on every launch, so any other
 * reader sees the values of the latest instance.
 */
public class TianjiashebeiStateAct extends Activity implements
		View.OnClickListener {

	public static final int FROM_PAGE_SERIES_NUM_SEARCH_ACTIVITY = 1;// 从系列号搜索页面设置wifi启动
	private static final int ERROR_WIFI_CONNECT = 1000;// wifi连接错误
	private static final int ERROR_REGIST = 1001;// 注册错误
	private static final int ERROR_ADD_CAMERA = 1002;// 添加摄像头错误

	private int fromPage;// 从哪里过来添加摄像头

	protected static final int SET_OPEN_ENABLE = 2;

	private static final String TAG = "TianjiashebeiStateAct";

	/**
	 * Statuses 100–103 and error codes 1000–1002 both go through initData, so the two ranges must
	 * stay apart for its branches to tell them apart.
	 */
	private static final int STATUS_WIFI_CONNECTING = 100;// wifi连接中
	private static final int STATUS_REGISTING = 101;// 注册中
	private static final int STATUS_ADDING_CAMERA = 102;// 添加设备中
	private static final int STATUS_ADD_CAMERA_SUCCESS = 103;// 添加成功

	private static final int MAX_TIME_STEP_ONE_WIFI = 60;// 第1步，等待wifi连接的最大时间
	private static final int MAX_TIME_STEP_TWO_REGIST = 60;// 第2步，注册的最大时间

	private Animation animation;
	private ImageView iv_in_connect;// 正在连接
	private ImageView iv_register_state;// 注冊狀態

	public static String serialNo;
	public static String mVerifyCode;// 验证码
	public static String type;// 类型
	private String cameraId;// 摄像头Id
	private int speed;// 值越大信号越好
	private int strength;// 信号强度(RSSI)
	private String mCameraName;// 设备名字
	private boolean isLineConnecting;// 是否为有线连接
	private DeviceInfoEx mDeviceInfoEx;

	private TextView tv_in_connect;// 正在连接
	private TextView tv_register_state;// 注册状态

	private ImageView iv_bind_state;// 绑定账号
	private ImageView iv_back;// 返回
	private ImageView iv_wait_register;// 等待注册
	private ImageView iv_wait_bind;// 等待绑定
	private TextView tv_bind_state;// 绑定状态

	private EZOpenSDK mEZOpenSDK = null;// 公共获取sdk的类

	/**
	 * One client is reused for every post made by tianjiashebei.
	 */
	private AsyncHttpClient ahc = new AsyncHttpClient();

	/**
	 * Set by addCameraFailed to the failing step (1000, 1001 or 1002).
	 */
	private int errorStep = 0;// 错误步骤,返回到哪个错误界面

	private String wifiPassword = "";// wifi密码
	private String wifiSSID = "";// wifi名字

	// 时间
	private long t1 = 0;
	/**
	 * Wall-clock stamps: t1 is set when set-up starts, t2 on the WIFI report, t3 on the PLAT
	 * report, t4 on entering the adding stage or on a timeout probe result, and t5 at status 103.
	 */
	private long t2 = 0;
	private long t3 = 0;
	private long t4 = 0;
	private long t5 = 0;

	private LocalInfo mLocalInfo;
	/**
	 * Holds the BSSID of the current connection, or the literal "NULL" when WifiManager gives no
	 * connection info.
	 */
	private String mac;// mac地址
	private WifiInfo mWifiInfo;

	/**
	 * At most one overtime timer is live, because startOvertimeTimer cancels the previous one
	 * before it schedules the next.
	 */
	private Timer overTimeTimer;

	/**
	 * Created during field initialisation on the main thread, so its messages run there and may
	 * touch views. Only what == 0 is handled, and msg.obj must be a DeviceInfo.
	 */
	Handler deviceFindHandler = new Handler() {// wifi回调的消息
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
				if (deviceInfo == null || deviceInfo.getState() == null) {
					LogUtil.debugLog("TAG", "接收到无效的bonjour信息 为空");
					return;
				}
				// Reports for any other serial number are dropped, and while serialNo is null
				// every report is dropped.
				if (serialNo != null
						&& serialNo.equals(deviceInfo.getSerialNo())) {
					// The state is matched by its enum name, so "WIFI" and "PLAT" are the only
					// states that move the screen forward.
					if ("WIFI".equals(deviceInfo.getState().name())) {
						// The device can announce itself repeatedly, and this flag makes the move
						// to registration happen only once.
						if (isWifiConnected) {
							LogUtil.i("TAG",
									"deviceFindHandler: receiver WIFI while isWifiConnected is true");
						} else {
							isWifiOkBonjourget = true;
							isWifiConnected = true;
							LogUtil.debugLog("TAG", "接收到设备连接上wifi信息 "
									+ deviceInfo.toString());
							t2 = System.currentTimeMillis();
							// Once the device is on Wi-Fi, configuration is stopped. changeStatuss
							// then replaces the Wi-Fi timeout with the registration timeout.
							stopWifiConfigOnThread();
							changeStatuss(STATUS_REGISTING);
						}
					} else if ("PLAT".equals(deviceInfo.getState().name())) {

						if (isPlatConnected) {
							LogUtil.i(TAG,
									"deviceFindHandler: receiver PLAT while isPlatConnected is true");
						} else {
							isPlatBonjourget = true;
							isPlatConnected = true;
							LogUtil.debugLog("TAG", "接收到设备连接上PLAT信息 "
									+ deviceInfo.toString());
							t3 = System.currentTimeMillis();
							// Cancelling here keeps the registration timeout from also probing the
							// server once PLAT has arrived.
							cancelOvertimeTimer();
							changeStatuss(STATUS_ADDING_CAMERA);
						}
					}
				}
			}
		};
	};

	DeviceDiscoveryListener deviceDiscoveryListener = new DeviceDiscoveryListener() {
		public void onDeviceLost(DeviceInfo deviceInfo) {
			System.out.println("onDeviceLost->" + deviceInfo.getSerialNo());
		}

		// The SDK may call this on its own thread, so the device is handed to deviceFindHandler
		// before any view or state is touched.
		public void onDeviceFound(DeviceInfo deviceInfo) {
			Message msg = new Message();
			msg.what = 0;
			msg.obj = deviceInfo;
			deviceFindHandler.sendMessage(msg);
		}

		@Override
		public void onError(String SSID, int errorCode) {
			LogUtil.errorLog("TAG", "errorerrorCode:errorCode");
		}

	};

	/**
	 * Passed as the error code when a timeout probe fails. It is reset to 0 at each start.
	 */
	private int searchErrorCode = 0;// 搜索错误码
	/**
	 * A value of -1 means no add error has been recorded in the current attempt.
	 */
	private int addCameraError = -1;// 当前添加摄像头的错误ID
	private boolean isUnbindDeviceError = false;// 解绑错误
	private EZProbeDeviceInfo mEZProbeDeviceInfo = null;
	private long recordConfigStartTime = 0;
	/**
	 * isWifiConnected and isPlatConnected suppress duplicate reports. isWifiOkBonjourget decides
	 * which error step the Wi-Fi timeout reports.
	 */
	private boolean isWifiConnected = false;
	private boolean isPlatConnected = false;
	private boolean isPlatBonjourget = false;
	private boolean isWifiOkBonjourget = false;
	/**
	 * Counts down 60 s in 1 s ticks. For example, a tick with 42,300 ms left shows "(42s)" on the
	 * row picked by timesiez.
	 */
	private TimeCount time = new TimeCount(60000, 1000);
	private int timesiez = 0;
	/**
	 * Built on the main thread, so results that the setchenggong worker sends to it are handled
	 * where the views can be updated.
	 */
	private MessageHandler mMsgHandler = new MessageHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tianjiashebei_state_act);

		// Views and the animation must exist before status 100 (STATUS_WIFI_CONNECTING), which
		// animates iv_in_connect and starts the countdown.
		initView();
		animation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		init();
		changeStatuss(100);
	}

	/**
	 * Must run before changeStatuss(100), because start() reads wifiSSID, wifiPassword and
	 * serialNo. Extras missing from the Intent come back as null.
	 */
	private void init() {
		mEZOpenSDK = EZOpenSDK.getInstance();
		wifiPassword = getIntent().getStringExtra("wifi_password");// 获取密码
		wifiSSID = getIntent().getStringExtra("wifi_ssid");// 获取wifi名字
		mVerifyCode = getIntent().getStringExtra("mVerifyCode");// 获取验证码
		serialNo = getIntent().getStringExtra("SerialNo");// 物品码
		type = getIntent().getStringExtra("type");// 类型
		mCameraName = getIntent().getStringExtra("mCameraName");// 名字
		mLocalInfo = LocalInfo.getInstance();
		WifiManager mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		mac = mWifiInfo == null ? "NULL" : mWifiInfo.getBSSID();
		// Link speed and RSSI keep their default of 0 when there is no connection info.
		if (mWifiInfo != null) {
			speed = mWifiInfo.getLinkSpeed();
			strength = mWifiInfo.getRssi();
		}
	}

	/**
	 * @param state
	 *            :改变状态
	 * */
	private void initData(int state) {
		if (STATUS_WIFI_CONNECTING == state) {// 正在连接
			iv_in_connect.startAnimation(animation);
			// timesiez is set before each time.start(), so the first tick of the new count writes
			// to the row of that stage.
			timesiez = 0;
			time.start();
		} else if (STATUS_REGISTING == state) {// 注冊狀態
			iv_in_connect.clearAnimation();
			iv_in_connect.setImageResource(R.drawable.icon_ok);
			tv_in_connect.setText("Wifi连接成功");
			iv_wait_register.setVisibility(View.GONE);
			iv_register_state.setVisibility(View.VISIBLE);
			iv_register_state.startAnimation(animation);
			tv_register_state.setText("正在注册平台服务器");
			timesiez = 1;
			time.start();
			tv_register_state.setTextColor(getResources().getColor(
					R.color.black_text_555));
		} else if (STATUS_ADDING_CAMERA == state) {// 绑定賬號
			iv_register_state.clearAnimation();
			iv_register_state.setImageResource(R.drawable.icon_ok);
			tv_register_state.setText("注册平台服务器成功");
			timesiez = 2;
			time.start();
			iv_wait_bind.setVisibility(View.GONE);
			iv_bind_state.setVisibility(View.VISIBLE);// 添加
			iv_bind_state.startAnimation(animation);
			tv_bind_state.setText("正在绑定账号");

			tv_bind_state
					.setTextColor(getResources().getColor(R.color.black_text_555));
			// Entering the adding stage starts the add at once, on a worker thread.
			setchenggong();
		} else if (STATUS_ADD_CAMERA_SUCCESS == state
				|| ERROR_WIFI_CONNECT == state || ERROR_REGIST == state
				|| ERROR_ADD_CAMERA == state) {// 错误页面一二三
			Intent intent = new Intent(this, WIFIlianjieshibai.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Runs on a worker thread because the SDK calls go over the network. The added flag separates
	 * a failed addDevice, which is reported as a failure, from a later failure of getCameraInfo.
	 */
	private void setchenggong() {
		new Thread() {
			public void run() {
				boolean added = false;
				try {
					boolean result = false;
					result = mEZOpenSDK.addDevice(serialNo, mVerifyCode);
					added = true;
					if (result) {
						System.out.println("result === " + result);
					}
					EZCameraInfo la = mEZOpenSDK.getCameraInfo(serialNo);

					cameraId = la.getCameraId();
					// Sent once addDevice returns without throwing, whatever its boolean result,
					// and after cameraId is known. A BaseException from addDevice sends
					// MSG_ADD_CAMERA_FAIL with its error code.
					sendMessage(MSG_ADD_CAMERA_SUCCESS);
					System.out.println("查询摄像头信息cameraId>>>>>>" + cameraId);
					System.out.println("查询摄像头信息>>>>>>" + la);
					System.out.println("添加设备完成!!!!!!!!!");

				} catch (BaseException e) {
					LogUtil.errorLog(TAG, "add camera fail");
					if (!added) {
						// arg1 carries the SDK error code, which MessageHandler shows in the bind
						// label and passes to addCameraFailed.
						mMsgHandler.obtainMessage(MSG_ADD_CAMERA_FAIL, e.getErrorCode(), 0).sendToTarget();
					} else {
						// The device is added even when its info cannot be read.
						sendMessage(MSG_ADD_CAMERA_SUCCESS);
					}
				}
			};
		}.start();

	}

	/**
	 * Message.obtain takes a message from the system pool instead of allocating a new one.
	 */
	private void sendMessage(int msgCode) {
		if (mMsgHandler != null) {
			Message msg = Message.obtain();
			msg.what = msgCode;
			mMsgHandler.sendMessage(msg);
		}
	}

	/**
	 * These two codes only need to be distinct from each other inside MessageHandler.
	 */
	private static final int MSG_ADD_CAMERA_SUCCESS = 10;
	private static final int MSG_ADD_CAMERA_FAIL = 12;

	@SuppressLint("HandlerLeak")
	class MessageHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADD_CAMERA_SUCCESS:
				System.out.println("添加设备完成");
				handleAddCameraSuccess();// 成功

				break;
			case MSG_ADD_CAMERA_FAIL:
				// Stopping the countdown first keeps later ticks from overwriting the failure text
				// with the counting label.
				time.cancel();
				iv_bind_state.clearAnimation();
				tv_bind_state.setText("绑定账号失败(" + msg.arg1 + ")");
				addCameraFailed(ERROR_ADD_CAMERA, msg.arg1);
				break;
			}
		}
	}

	/**
	 * 添加设备成功，处理返回数据
	 * */
	private void handleAddCameraSuccess() {

		// Opens the naming screen with the device data. The device is also posted to the server,
		// and "com.mirevik.xiaowei.home.update" is broadcast so listeners can refresh. Then this
		// screen closes.
		Intent intent = new Intent(this, Shezhimingcheng.class);
		intent.putExtra("mVerifyCode", mVerifyCode);
		intent.putExtra("mType", type);
		intent.putExtra("cameraId", cameraId);
		intent.putExtra("mCameraName", mCameraName);
		intent.putExtra("mSerialNoStr", serialNo);
		startActivity(intent);
		tianjiashebei();
		Intent in = new Intent("com.mirevik.xiaowei.home.update");
		sendBroadcast(in);
		finish();

	}

	private static final String FILE_NAME = "saveUserNamePwd";

	/**
	 * Posts the session ID saved at login, the serial number and a fixed clientType of "iOS". If
	 * no session ID is saved, an empty string is sent. Because the activity finishes right after
	 * this call, the response is only logged.
	 */
	private void tianjiashebei() {
		SharedPreferences sp = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
		String sessionID = sp.getString("SessionID", "");
		// The log shows only whether a session ID exists, never its value.
		System.out.println("从文件中获取保存的sessionID ="
				+ (TextUtils.isEmpty(sessionID) ? "" : "***"));

		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("serialNo", serialNo);
		params.put("clientType", "iOS");

		Log.i("urls", "login url=" + ConstantNet.TIANJIASHEBEI);
		ahc.post(ConstantNet.TIANJIASHEBEI, params,
				new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {

						JSONObject obj = JSONObject.parseObject(content);
						Log.i("urls", "添加设备结果==" + content);
						// Status is compared as a string. For 200 a success line is logged, and
						// for 206, 230 and 231 the Description is logged when present.
						String status = obj.getString("Status");
						if (status != null) {
							if ("200".equals(status)) {// 添加成功添加失败等返回信息

								System.out
										.println(">>>>>>>>>>>>>>>>添加设备成功<<<<<<<<<<<<<<<<<<<");

							} else if ("206".equals(status)) {

								String desc = obj.getString("Description");
								if (desc != null && !desc.isEmpty()) {

									System.out
											.println("添加设备>>>>>206>>>>>>Description:"
													+ desc);
								}

							} else if ("230".equals(status)) {

								String desc = obj.getString("Description");
								if (desc != null && !desc.isEmpty()) {

									System.out
											.println("添加设备>>>>>230>>>>>>Description:"
													+ desc);
								}

							} else if ("231".equals(status)) {

								String desc = obj.getString("Description");
								if (desc != null && !desc.isEmpty()) {

									System.out
											.println("添加设备>>>>>231>>>>>>Description:"
													+ desc);
								}

							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
					}
				});

	}

	/**
	 * 初始化界面
	 * */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_in_connect = (ImageView) findViewById(R.id.iv_in_connect);// 正在连接
		iv_wait_register = (ImageView) findViewById(R.id.iv_wait_register);// 等待注册
		iv_register_state = (ImageView) findViewById(R.id.iv_register_state);// 注冊狀態
		iv_wait_bind = (ImageView) findViewById(R.id.iv_wait_bind);// 等待绑定账号
		iv_bind_state = (ImageView) findViewById(R.id.iv_bind_state);

		tv_in_connect = (TextView) findViewById(R.id.tv_in_connect);// 连接wifi状态
		tv_register_state = (TextView) findViewById(R.id.tv_register_state);// 注册状态
		tv_bind_state = (TextView) findViewById(R.id.tv_bind_state);// 绑定账号状态

		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// Confirming finishes the activity, and onDestroy then stops the countdown, the
			// timeout and the Wi-Fi set-up.
			new AlertDialog.Builder(this)
					.setMessage("确定要退出配置WIFI界面吗？")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setNegativeButton("返回",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen ends the countdown, the timeout and the Wi-Fi set-up.
		time.cancel();
		cancelOvertimeTimer();
		stopWifiConfigOnThread();
	}

	/**
	 * 停止配置wifi
	 * */
	private synchronized void stopWifiConfigOnThread() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				long startTime = System.currentTimeMillis();
				mEZOpenSDK.stopConfigWiFi();
				LogUtil.debugLog("TAG", "stopBonjourOnThread .cost time = "
						+ (System.currentTimeMillis() - startTime) + "ms");
			}
		}).start();
		LogUtil.debugLog("TAG", "stopBonjourOnThread ..................");
	}

	/**
	 * Moves the screen between stages. Status 100 clears the stamps and error codes and restarts
	 * set-up, 101 arms the registration timeout, and 102 clears the add error and lets initData
	 * begin the add.
	 */
	private void changeStatuss(int status) {
		switch (status) {
		case STATUS_WIFI_CONNECTING:
			initData(STATUS_WIFI_CONNECTING);
			recordConfigStartTime = System.currentTimeMillis();
			t1 = System.currentTimeMillis();
			t2 = 0;
			t3 = 0;
			t4 = 0;
			t5 = 0;
			searchErrorCode = 0;
			addCameraError = -1;
			start();
			break;
		case STATUS_REGISTING:// 注冊狀態
			LogUtil.i(TAG, "change status to REGISTING");
			cancelOvertimeTimer();
			LogUtil.i(TAG, "in STATUS_REGISTING: startOvertimeTimer");
			// The timeout runnable runs on the UI thread, because startOvertimeTimer posts it
			// there, so the blocking probe is moved to a new thread.
			startOvertimeTimer(55 * 1000L, new Runnable() {
				public void run() {
					mEZOpenSDK.stopConfigWiFi();

					Runnable success = new Runnable() {
						@Override
						public void run() {
							// If PLAT arrived while the probe was running, the adding stage has
							// already started and must not start a second time.
							if (!isPlatConnected) {
								if (!isLineConnecting
										&& !TextUtils.isEmpty(mac)) {
									"NULL".equals(mac);
								}
								isPlatConnected = true;
								t4 = System.currentTimeMillis();
								changeStatuss(STATUS_ADDING_CAMERA);
								LogUtil.debugLog(TAG,
										"STATUS_REGISTING 超时从服务器获取设备信息成功");
							}
						}
					};

					final Runnable fail = new Runnable() {
						@Override
						public void run() {
							t4 = System.currentTimeMillis();
							LogUtil.debugLog(TAG,
									"超时从服务器获取设备信息失败");
							// The Wi-Fi stage has already passed, so a failed probe here is always
							// reported as ERROR_REGIST.
							addCameraFailed(ERROR_REGIST, searchErrorCode);
						}
					};

					final Thread thr = new Thread(new Runnable() {
						public void run() {
							LogUtil.i(TAG,
									"in change status STATUS_REGISTING, begin probeDeviceInfo");
							int result = probeDeviceInfo(serialNo);
							LogUtil.i(TAG,
									"in change status STATUS_REGISTING, got probeDeviceInfo");
							// Result 0 with probe info, or result 120021, moves on to adding. Any
							// other result, including 1 for a null probe, goes to the failure
							// path.
							if (result == 0 && mEZProbeDeviceInfo != null) {
								LogUtil.i(
										TAG,
										"in change status STATUS_REGISTING, probeDeviceInfo success, "
												+ mEZProbeDeviceInfo);
								runOnUiThread(success);
							} else if (result == 120021) {
								LogUtil.i(
										TAG,
										"in change status STATUS_REGISTING,  probeDeviceInfo error:ERROR_WEB_DIVICE_ONLINE_NOT_ADD");
								runOnUiThread(success);
							} else {
								LogUtil.i(
										TAG,
										"in change status STATUS_REGISTING, probeDeviceInfo camera not online");
								runOnUiThread(fail);
							}
						}
					});
					thr.start();
				}
			});
			initData(status);
			break;
		case STATUS_ADDING_CAMERA:// 绑定賬號
			addCameraError = -1;
			LogUtil.debugLog(TAG, "服务器获取设备信息成功");
			t4 = System.currentTimeMillis();
			initData(status);
			break;
		case STATUS_ADD_CAMERA_SUCCESS:
			t5 = System.currentTimeMillis();
			recordConfigTimeAndError();
			initData(status);
			break;
		}
	}

	/**
	 * onFinish is empty, so at zero the label keeps its last tick text. onTick shows whole seconds
	 * through integer division.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onTick(long progress) {
			if (timesiez == 0) {

				tv_in_connect.setText("Wifi正在连接中(" + progress / 1000 + "s)");
			} else if (timesiez == 1) {
				tv_register_state.setText("正在注册平台服务器(" + progress / 1000 + "s)");
			} else if (timesiez == 2) {
				tv_bind_state.setText("正在绑定账号(" + progress / 1000 + "s)");
			}
		}

	}

	/**
	 * 取消超时计时器
	 * */
	private void cancelOvertimeTimer() {
		LogUtil.i(TAG, "Enter cancelOvertimeTimer: ");
		if (overTimeTimer != null) {
			LogUtil.i(TAG, " cancelOvertimeTimer: " + overTimeTimer);
			overTimeTimer.cancel();
		}
	}

	/**
	 * ADD_CAMERA_TIMES caps the retries in addQueryCameraAddVerifyCode at 3 attempts.
	 */
	private static int SEARCH_CAMERA_TIMES = 2;
	private static int ADD_CAMERA_TIMES = 3;

	/**
	 * The flags are reset before the timer and the configuration start, so early discovery reports
	 * are checked against a clean state.
	 */
	private void start() {
		isWifiConnected = false;
		isPlatConnected = false;
		isWifiOkBonjourget = false;
		isPlatBonjourget = false;

		LogUtil.i(TAG, "in start: startOvertimeTimer");
		startOvertimeTimer(55 * 1000L, new Runnable() {
			public void run() {
				mEZOpenSDK.stopConfigWiFi();

				Runnable success = new Runnable() {

					@Override
					public void run() {
						if (!isPlatConnected) {
							if (!isLineConnecting && !TextUtils.isEmpty(mac)) {
								"NULL".equals(mac);
							}
							isPlatConnected = true;
							t4 = System.currentTimeMillis();
							changeStatuss(STATUS_ADDING_CAMERA);
							LogUtil.debugLog(TAG, "start 超时从服务器获取设备信息成功");
						}
					}
				};

				final Runnable fail = new Runnable() {

					@Override
					public void run() {
						t4 = System.currentTimeMillis();
						LogUtil.debugLog(TAG,
								"超时从服务器获取设备信息失败");
						// ERROR_REGIST is reported only if a WIFI report was seen; otherwise the
						// failure is blamed on the Wi-Fi connection.
						addCameraFailed(isWifiOkBonjourget ? ERROR_REGIST
								: ERROR_WIFI_CONNECT, searchErrorCode);
					}
				};

				final Thread thr = new Thread(new Runnable() {
					public void run() {
						LogUtil.i(TAG, "in start, begin probeDeviceInfo");
						int result = probeDeviceInfo(serialNo);
						LogUtil.i(TAG, "in start, got probeDeviceInfo");
						if (result == 0 && mEZProbeDeviceInfo != null) {
							LogUtil.i(TAG,
									"in start, probeDeviceInfo success,"
											+ mEZProbeDeviceInfo);
							runOnUiThread(success);
						} else if (result == 120021) {
							LogUtil.i(
									TAG,
									"in start, probeDeviceInfo error:ERROR_WEB_DIVICE_ONLINE_NOT_ADD");
							runOnUiThread(success);
						} else {
							LogUtil.i(TAG,
									"in start, probeDeviceInfo camera not online");
							runOnUiThread(fail);
						}
					}
				});
				thr.start();
			}

		});

		// startConfigWifi runs on a worker thread, and its discovery callbacks return to the main
		// thread through deviceFindHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mEZOpenSDK.startConfigWifi(TianjiashebeiStateAct.this,
						wifiSSID, wifiPassword, deviceDiscoveryListener);
			}
		}).start();
	}

	/**
	 * Returns 0 when a probe result exists, 1 when the SDK returns null, or the SDK error code
	 * when it throws. It probes the serialNo field and stores the result in mEZProbeDeviceInfo,
	 * which the callers check next.
	 */
	private int probeDeviceInfo(String deviceSerial) {
		int errorCode = 1;
		try {
			mEZProbeDeviceInfo = mEZOpenSDK.probeDeviceInfo(serialNo);
			if (mEZProbeDeviceInfo != null) {
				errorCode = 0;
			}

		} catch (BaseException e) {
			e.printStackTrace();
			LogUtil.infoLog(TAG, "" + e);
			errorCode = e.getErrorCode();
		}
		return errorCode;
	}

	/**
	 * Inside this method, time is the delay in milliseconds, which hides the TimeCount field of
	 * the same name. With 55 * 1000L, the runnable runs once on the UI thread after 55,000 ms.
	 */
	private void startOvertimeTimer(long time, final Runnable run) {
		LogUtil.i(TAG, "Enter startOvertimeTimer: " + run);
		if (overTimeTimer != null) {
			LogUtil.i(TAG, " overTimeTimer.cancel: " + overTimeTimer);
			overTimeTimer.cancel();
			overTimeTimer = null;
		}
		overTimeTimer = new Timer();
		overTimeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				LogUtil.debugLog(TAG, "startOvertimeTimer");
				runOnUiThread(run);
			}

		}, time);
		LogUtil.i(TAG, " startOvertimeTimer: timer:" + overTimeTimer
				+ " runnable:" + run);
	}

	/**
	 * Each what == 0 message subtracts one from the number in the given TextView and reposts
	 * itself a second later, until the value would go below 0 or the activity is finishing.
	 * parseInt throws if the text is not an integer.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				if (!isFinishing()) {
					TextView timer = (TextView) msg.obj;
					int time = Integer.parseInt(timer.getText().toString()) - 1;
					if (time >= 0) {
						timer.setText(time + "");
						Message newMsg = timerHandler.obtainMessage();
						newMsg.what = 0;
						newMsg.obj = timer;
						timerHandler.sendMessageDelayed(newMsg, 1000);
					}
				}
				break;
			}
		}
	};

	/**
	 * Records the failing step and code and clears any pending timerHandler ticks before choosing
	 * a screen.
	 */
	private void addCameraFailed(int errorStep, int errorCode) {
		this.errorStep = errorStep;
		addCameraError = errorCode;
		if (timerHandler != null) {
			timerHandler.removeMessages(0);
		}
		switch (errorStep) {
		case ERROR_WIFI_CONNECT:// wifi连接失败
			Intent intent = new Intent(this, WIFIlianjieshibai.class);
			startActivity(intent);
			finish();
			break;
		case ERROR_REGIST:// 注册失败
			Intent lad = new Intent(this, WIFIlianjieshibai.class);
			startActivity(lad);
			finish();
			recordConfigTimeAndError();
			break;
		case ERROR_ADD_CAMERA:// 添加摄像头失败
			if (errorCode == 102004 || errorCode == 120029
					|| errorCode == 101026 || errorCode == 102002) {
			} else if (errorCode == 99991) {
				Intent la = new Intent(this, WIFIlianjieshibai.class);
				startActivity(la);
				finish();
			}
			recordConfigTimeAndError();
			break;
		}

	}

	private void recordConfigTimeAndError() {
		if (!isLineConnecting) {
			if (fromPage == FROM_PAGE_SERIES_NUM_SEARCH_ACTIVITY) {

			} else {

			}
		}
	}

	/**
	 * 使用验证码添加设备，没有验证码时使用本地保存的密码
	 */
	public void addQueryCamera() {
		LogUtil.debugLog(TAG, "添加摄像头： mVerifyCode = " + mVerifyCode);
		boolean isBelongToCurrentSubAccount = false;
		if (isBelongToCurrentSubAccount) {
			if (!TextUtils.isEmpty(mVerifyCode)) {
				addQueryCameraAddVerifyCode();
			} else {
				LogUtil.debugLog(TAG, "添加摄像头：" + " showInputCameraVerifyCodeDlg"
						+ " mVerifyCode = " + mVerifyCode);
			}
		} else {
			String password = mLocalInfo.getPassword();
			LogUtil.i(TAG, "添加摄像头：" + " password is null?"
					+ (TextUtils.isEmpty(password) ? "yes" : "no"));
			if (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(mVerifyCode)) {
				if (mVerifyCode == null) {
					mVerifyCode = password;
				}
				addQueryCameraAddVerifyCode();
			}
		}
	}

	/**
	 * Does nothing without a network. Otherwise it tries addDevice up to 3 times: success sets
	 * tryTimes to -1 to leave the loop, and each BaseException uses up one attempt. The validate
	 * code is stored only when it is non-empty.
	 */
	private void addQueryCameraAddVerifyCode() {
		if (ConnectionDetector.isNetworkAvailable(this)) {
			new Thread() {
				public void run() {
					int tryTimes = ADD_CAMERA_TIMES;
					while (tryTimes > 0) {
						try {
							mEZOpenSDK.addDevice(serialNo, mVerifyCode);
							if (!TextUtils.isEmpty(mVerifyCode)) {
								mEZOpenSDK.setValidateCode(mVerifyCode,
										serialNo);
							}
							tryTimes = -1;
						} catch (BaseException e) {
							e.printStackTrace();
							LogUtil.infoLog(TAG, "" + e);
							tryTimes--;
							e.getErrorCode();

						}
					}
				};
			}.start();
		}
	}
}

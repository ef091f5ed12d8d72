/*
 * Registration screen: the user enters a phone number, an SMS code and a password, with a clear
 * button beside each field and an eye checkbox that unmasks the password. Typing in the phone
 * field enables the get-code button only for an 11-digit number starting with 1. Tapping it posts
 * the number to the server, and a "200" Status starts a 60-second countdown that blocks new
 * requests. Finish is enabled by checking the agreement box; it checks that no field is blank and
 * then posts the registration. Both requests share one wait dialog and write their errors into the
 * tishi text view.
 */
package com.mirevik.xiaowei.denglujiemian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.denglu.jiami.Utils;
import com.mirevik.xiaowei.util.WaitDialog;

public class Zhucejiemian extends Activity {
	private EditText zhanghao, mima, yanzhengma;// 输入框控件
	private CheckBox xiaoyanjing,yonghuxieyi;//小眼睛，用户协议
	private Button huoquyanzheng, wancheng;// 获取验证码，完成控件
	private AsyncHttpClient ahc;
	private ImageButton zhanghao_chahao, mima_chahao, yanzhengma_chahao, fanhui;// 叉号返回按钮
	private TextView tishi;
	/**
	 * One timer of 60000 ms total with 1000 ms ticks, created with the activity and reused by
	 * every successful code request.
	 */
	private TimeCount time = new TimeCount(60000, 1000);// 获取验证码的时间进度
	/**
	 * Shared by both requests: each request replaces it before posting, and its response handler
	 * dismisses whatever dialog the field holds at that time.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.denglu_zhuce);
		ahc = new AsyncHttpClient();
		initview();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so onTick and onFinish no longer update the button after the screen
		// is gone.
		time.cancel();
	}
	
	/**
	 * 控件的初始化 监听的设置
	 */
	public void initview() {
		zhanghao = (EditText) findViewById(R.id.zhuce_zhanghao);
		mima = (EditText) findViewById(R.id.zhuce_mima);
		yanzhengma = (EditText) findViewById(R.id.zhuce_yanzhengma);

		fanhui = (ImageButton) findViewById(R.id.zhuce_fanhui);
		zhanghao_chahao = (ImageButton) findViewById(R.id.zhuce_qingchuzh);
		mima_chahao = (ImageButton) findViewById(R.id.zhuce_qingchumm);
		yanzhengma_chahao = (ImageButton) findViewById(R.id.zhuce_qingchuyzm);
		xiaoyanjing = (CheckBox) findViewById(R.id.zhuce_yincang);
		yonghuxieyi=(CheckBox) findViewById(R.id.yonghuxieyi);
		tishi = (TextView) findViewById(R.id.zhuce_tishi);

		huoquyanzheng = (Button) findViewById(R.id.zhuce_huoquyanzheng);
		wancheng = (Button) findViewById(R.id.zhuce_wancheng);

		// Back works through a touch listener: it finishes on finger-up and returns false, so the
		// touch is not consumed.
		fanhui.setOnTouchListener(new fanhuiListener());

		// 帐号、验证码和密码输入框的焦点监听，为了显示清空按钮
		// 输入框内容改变监听
		zhanghao.addTextChangedListener(zhanghaowatcher);
		zhanghao.setOnFocusChangeListener(new zhanghaojiaodian());

		yanzhengma.addTextChangedListener(yanzhengmawatcher);
		yanzhengma.setOnFocusChangeListener(new yanzhengmajiaodian());

		mima.addTextChangedListener(mimawatcher);
		mima.setOnFocusChangeListener(new mimajiaodian());

		xiaoyanjing.setOnCheckedChangeListener(new xiaoyanjingListener());
		wancheng.setOnClickListener(new wanchenglistener());
		huoquyanzheng.setOnClickListener(new huoquyanzhengListener());
		yonghuxieyi.setOnCheckedChangeListener(new yonghuxieyilistener());
		// Setting empty text fires that field's watcher, which then hides this clear button.
		zhanghao_chahao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				zhanghao.setText("");
			}
		});
		yanzhengma_chahao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				yanzhengma.setText("");
			}
		});
		mima_chahao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mima.setText("");

			}
		});

	}

	/**
	 * 服务器请求注册
	 */
	private void submitRegister() {
		// Shows a blocking dialog that only the success or failure callback below dismisses.
		dialog =new WaitDialog(Zhucejiemian.this, R.style.loading_dialog, "提交中...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.put("mobile", zhanghao.getText().toString().trim());
		params.put("validateCode", yanzhengma.getText().toString().trim());
		// Phone and code are sent trimmed; the trimmed password goes through Utils.getPwd before
		// it is sent.
		params.put("password", Utils.getPwd(mima.getText().toString().trim()));
		 // clientType is always sent as the fixed value "iOS".
		 params.put("clientType", "iOS");
		Log.i("urls", "注册url="+ConstantNet.ZHUCE_WC);
		ahc.post(ConstantNet.ZHUCE_WC, params,
				new AsyncHttpResponseHandler() {
					public void onSuccess(String content) {
						// Status is read as a string and compared with "200". A missing Status
						// shows a data error. Any other value shows the server's Description, or a
						// generic message if Description is null or empty.
						JSONObject obj=JSONObject.parseObject(content);
						String status=obj.getString("Status");
						if (status==null) {
							dialog.dismiss();
							tishi.setText("服务器返回数据错误！");
						} else if ("200".equals(status)) {
							dialog.dismiss();
							System.out.println(">>>>>>>>>>>>>>>>注册成功<<<<<<<<<<<<<<<<<<<");
							Toast.makeText(Zhucejiemian.this, "注册成功", Toast.LENGTH_SHORT).show();
							// On success the screen closes after a short toast.
							finish();
						} else {
							dialog.dismiss();
							String desc=obj.getString("Description");
							if (desc!=null&&!desc.isEmpty()) {
								tishi.setText(desc);
							}else{
								tishi.setText("未说明的服务器错误！");	
							}
						}
					}
					public void onFailure(Throwable error, String content) {
						dialog.dismiss();
						tishi.setText("注册异常");

					}
				});
	}

	/**
	 * 服务器请求验证码
	 */
	private void getCode(String phone) {
		// Same request and response pattern as submitRegister, but only the phone number and
		// clientType are sent.
		dialog = new WaitDialog(Zhucejiemian.this, R.style.loading_dialog, "正在获取验证码...");
		dialog.show();
		RequestParams params = new RequestParams();
		 params.put("mobile", phone);
		 params.put("clientType", "iOS");
		 Log.i("urls", "请求验证码="+ConstantNet.ZHUCE_YZM+"?"+params.toString());
		ahc.post(ConstantNet.ZHUCE_YZM, params,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String content) {
						JSONObject obj=JSONObject.parseObject(content);
						String status=obj.getString("Status");
						if (status==null) {
							dialog.dismiss();
							tishi.setText("服务器返回数据错误！");
						} else if ("200".equals(status)) {
							dialog.dismiss();
							System.out.println(">>>>>>>>>>>>>>>>请求验证码成功<<<<<<<<<<<<<<<<<<<");
							// The countdown starts only after the server accepts the request, so a
							// rejected number leaves the button usable.
							time.start();
							tishi.setText("");



						} else {
							dialog.dismiss();
							String desc=obj.getString("Description");
							if (desc!=null&&!desc.isEmpty()) {
								tishi.setText(desc);
							}else{
								tishi.setText("未说明的服务器错误！");	
							}
						}
					}

					// On a network failure the button label is reset and the button re-enabled,
					// and the failure text is appended to the message.
					public void onFailure(Throwable error, String content) {
						dialog.dismiss();
						tishi.setText("发送验证码异常" + content);
						huoquyanzheng.setText("发送验证码");
						huoquyanzheng.setEnabled(true);
					}
				});
	}
	
	
	/**
	 * 验证码输入框监听，控制清空按钮的显示隐藏
	 */
	TextWatcher yanzhengmawatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		// Shows the clear button while the field has any text and hides it when the field is
		// emptied.
		public void afterTextChanged(Editable s) {
			if (yanzhengma.getText().toString() != null
					&& !yanzhengma.getText().toString().equals("")) {
				yanzhengma_chahao.setVisibility(View.VISIBLE);
			} else {
				yanzhengma_chahao.setVisibility(View.INVISIBLE);
			}
		}

	};
	/**
	 * 密码输入框监听，控制清空按钮的显示隐藏
	 */
	TextWatcher mimawatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void afterTextChanged(Editable s) {
			if (mima.getText().toString() != null
					&& !mima.getText().toString().equals("")) {
				mima_chahao.setVisibility(View.VISIBLE);
			} else {
				mima_chahao.setVisibility(View.INVISIBLE);
			}
		}

	};
	/**
	 * 帐号输入框监听，控制清空按钮的隐藏显示和光标进入后获取验证码按钮的状态
	 */
	TextWatcher zhanghaowatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Same clear-button rule as the other watchers, followed by the check that gates the
			// get-code button.
			if (zhanghao.getText().toString() != null
					&& !zhanghao.getText().toString().equals("")) {

				zhanghao_chahao.setVisibility(View.VISIBLE);
			} else {
				zhanghao_chahao.setVisibility(View.INVISIBLE);
			}
			// The pattern needs exactly 11 digits starting with 1. For example, "13800000000"
			// passes, while "1380000000" (10 digits) or "23800000000" fails.
			String phone=zhanghao.getText().toString().trim();
			if (phone.length() < 11 || !phone.matches("^1\\d{10}$")) {
				
				huoquyanzheng.setClickable(false);//设置不可点击
				huoquyanzheng.setTextColor(Color.parseColor("#D7D7D7"));
				huoquyanzheng.setBackgroundColor(Color.parseColor("#F5F5F5"));
				// An invalid number cancels any running countdown and restores the plain label.
				// Editing the phone during a countdown therefore resets it.
				time.cancel();
				huoquyanzheng.setText("获取验证码");
			} else {
				// The button becomes clickable and green. During a countdown, each onTick sets it
				// unclickable again.
				huoquyanzheng.setBackgroundColor(Color.parseColor("#32A795"));
				huoquyanzheng.setTextColor(Color.parseColor("#FFFFFF"));
				huoquyanzheng.setClickable(true);//设置可点击
				
			}
		}

	};

	/**
	 * 帐号获得焦点后，清空按钮的显示控制
	 */
	class zhanghaojiaodian implements OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The clear button is visible only while this field has focus and is non-empty. Losing
			// focus always hides it.
			if (hasFocus && zhanghao.getText().toString() != null
					&& !zhanghao.getText().toString().equals("")) {
				zhanghao_chahao.setVisibility(View.VISIBLE);
			} else {
				zhanghao_chahao.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 密码获得焦点后，清空按钮的显示控制
	 */
	class mimajiaodian implements OnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus && mima.getText().toString() != null
					&& !mima.getText().toString().equals("")) {
				mima_chahao.setVisibility(View.VISIBLE);
			} else {
				mima_chahao.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 验证码获得焦点后，清空按钮的显示控制
	 */
	class yanzhengmajiaodian implements OnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus && yanzhengma.getText().toString() != null
					&& !yanzhengma.getText().toString().equals("")) {
				yanzhengma_chahao.setVisibility(View.VISIBLE);
			} else {
				yanzhengma_chahao.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 小眼睛勾选显示密码/隐藏密码
	 */
	class xiaoyanjingListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checked shows the password as plain text; unchecked masks it again.
			if (xiaoyanjing.isChecked()) {
				mima.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				mima.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
		}
	}

	/**
	 * 完成按钮监听事件，判断是否为空
	 */
	class wanchenglistener implements OnClickListener {
		public void onClick(View v) {
			// Only checks that the fields are not blank. The phone format is not checked again
			// here, and the request is sent only if checkNull returns true.
			if(checkNull()){
				submitRegister();
			}
		}
		
	}
	
	/**
	 * 获取验证码按钮事件监听
	 */
	class huoquyanzhengListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			String phone=zhanghao.getText().toString().trim();
			//验证手机号码
			if(checkPhoneNull(phone)){
				getCode(phone);
	
				
			}
		}
		
	}
	/**
	 * 叉号返回按钮监听事件
	 */
	class fanhuiListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Finishes when the finger lifts rather than on touch-down.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				finish();
			}
			return false;
		}
	}
	/**
	 * 协议复选框监听，勾选跳转用户协议
	 */
	class yonghuxieyilistener implements OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Checking the agreement opens its screen and enables Finish; unchecking disables it
			// again.
			if(yonghuxieyi.isChecked()){
				
				// The agreement screen opens each time the box changes to checked, so re-checking
				// it opens the screen again.
				Intent intent=new Intent(Zhucejiemian.this,Yonghuxieyi.class);
				startActivity(intent);
				
				wancheng.setEnabled(true);
				wancheng.setBackgroundColor(Color.parseColor("#32A795"));
			} else {
				wancheng.setEnabled(false);
				wancheng.setBackgroundColor(Color.parseColor("#C0C0C0"));
			}
		}
		
	}
	/**
	 * 检查手机号码
	 */
	private boolean checkPhoneNull(String phone) {
		// Returns true only for a non-empty number matching the 11-digit pattern; on failure it
		// writes the reason into tishi.
		boolean valid=true;
		if (TextUtils.isEmpty(phone)) {
			valid=false;
			tishi.setText("请输入手机号");
		}
		// The valid guard stops checks at the first failure, so only one message ever shows.
		if (valid&&(phone.length() < 11 || !phone.matches("^1\\d{10}$"))) {
			tishi.setText("手机号码格式错误");
			valid=false;
		} 
		return valid;
		
	}
	

	/**
	 * 检查输入空
	 */
	private boolean checkNull() {
		// Fields are checked in order phone, code, password, and the first blank one sets the
		// message. For example, with phone and password both blank, only the phone message shows.
		// Text made only of spaces counts as blank because it is trimmed first.
		boolean valid=true;
		if(TextUtils.isEmpty(zhanghao.getText().toString().trim())){
			tishi.setText("手机号不能为空");
			valid=false;
		}
		if(valid&&TextUtils.isEmpty(yanzhengma.getText().toString().trim())){
			tishi.setText("验证码不能为空");
			valid=false;
		}
		if(valid&&TextUtils.isEmpty(mima.getText().toString().trim())){
			tishi.setText("密码不能为空");
			valid=false;
		}
		return valid;
	}
	

	// 定义时间类
	class TimeCount extends CountDownTimer {
		/**
		 * Total duration and tick interval come from the field initializer: 60000 and 1000 ms.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The remaining time is shown in whole seconds by integer division. For example, 45999
			// ms left shows "45s".
			huoquyanzheng.setTextColor(Color.parseColor("#ffffff"));
			// Re-applied on every tick so the button stays unclickable for the whole countdown,
			// even after the phone watcher enables it.
			huoquyanzheng.setClickable(false);
			huoquyanzheng
					.setText("重发验证码(" + millisUntilFinished / 1000 + "s)");
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button becomes clickable again with a retry label, so a
			// new code can be requested.
			huoquyanzheng.setText("重新获取验证码");
			huoquyanzheng.setTextColor(Color.parseColor("#ffffff"));
			huoquyanzheng.setClickable(true);
		}
	}

}

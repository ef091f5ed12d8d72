/*
 * Runs the password-change screen: the account comes from the "saveUserNamePwd" preferences and is
 * locked, the user requests a verification code for it, then submits the code with a new password.
 * One AsyncHttpClient posts both requests, and each response handler dismisses the wait dialog
 * held in the dialog field and writes any error to the hint text. A 60-second TimeCount, started
 * only on a 200 reply to the code request, keeps the request button unclickable while it runs.
 * Text watchers on the code and password fields show their clear buttons and enable Finish only
 * once all three fields pass length checks.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.mirevik.xiaowei.denglujiemian.Denglujiemian;
import com.mirevik.xiaowei.home.HomeActivity;
import com.mirevik.xiaowei.util.WaitDialog;

public class Shezhi_xiugaimima extends Activity {
	private ImageButton fanhui;
	private EditText zhanghao; // 手机号
	private EditText mima; // 密码
	private EditText yanzhengma; // 验证码

	private ImageButton zhanghao_chahao; // 清除账号X
	private ImageButton mima_chahao; // 清除密码X
	private ImageButton yanzhengma_chahao; // 清除验证码X

	private CheckBox xiaoyanjing; // 密码显隐
	private TextView tishi; // 显示提示失败信息

	private Button huoquyanzheng;
	private Button wancheng; // 完成

	/**
	 * Preferences file that initview reads under the key "username" to fill the account field.
	 */
	private static final String FILE_NAME = "saveUserNamePwd";

	private AsyncHttpClient ahc;
	/**
	 * Holds the wait dialog of the latest request; getCode and submitNewPassword each replace it,
	 * and their handlers dismiss it on every outcome.
	 */
	private Dialog dialog;
	/**
	 * 60,000 ms in all with a tick every 1,000 ms, so the button label counts down for about a
	 * minute; the same timer is restarted by each successful code request.
	 */
	private TimeCount time = new TimeCount(60000, 1000);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 加载输入手机号
		setContentView(R.layout.shezhi_xiugaimima1);
		ahc = new AsyncHttpClient();

		initview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so no onTick or onFinish touches the button after the screen is
		// destroyed.
		time.cancel();
	}

	public void initview() {
		zhanghao = (EditText) findViewById(R.id.xgmm_zhanghao);
		mima = (EditText) findViewById(R.id.xgmm_mima);
		yanzhengma = (EditText) findViewById(R.id.xgmm_yanzhengma);

		fanhui = (ImageButton) findViewById(R.id.xgmm_fanhui);
		zhanghao_chahao = (ImageButton) findViewById(R.id.xgmm_qingchuzh);
		mima_chahao = (ImageButton) findViewById(R.id.xgmm_qingchumm);
		yanzhengma_chahao = (ImageButton) findViewById(R.id.xgmm_qingchuyzm);
		xiaoyanjing = (CheckBox) findViewById(R.id.xgmm_yincang);
		tishi = (TextView) findViewById(R.id.xgmm_tishi);
		huoquyanzheng = (Button) findViewById(R.id.xgmm_huoquyanzheng);
		wancheng = (Button) findViewById(R.id.xgmm_wancheng);

		fanhui.setOnTouchListener(new fanhuiListener());// 返回按钮

		// 获取文件中的用户名并显示到显示框中
		SharedPreferences sp = getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		// Defaults to an empty string when nothing was saved; the account then stays empty and,
		// being shorter than 11 characters, keeps Finish disabled.
		String usernameContent = sp.getString("username", "");
		zhanghao.setText(usernameContent);
		// Not focusable, so the account can't be edited and its clear button is hidden below; this
		// text is what both requests send as mobile.
		zhanghao.setFocusable(false);// 用户名不可点击

		// 获取验证码
		huoquyanzheng.setBackgroundColor(Color.parseColor("#32A795"));
		huoquyanzheng.setTextColor(Color.parseColor("#FFFFFF"));
		// Starts clickable; TimeCount makes it unclickable on every tick and clickable again on
		// finish.
		huoquyanzheng.setClickable(true);

		// The watchers used here are field initializers, so they already exist by the time
		// onCreate calls initview.
		yanzhengma.addTextChangedListener(yanzhengmawatcher);
		yanzhengma.setOnFocusChangeListener(new yanzhengmajiaodian());
		// 设置密码框键入内容的监听，如果内容变化了，则出现叉叉，消失了，则叉叉隐藏
		mima.addTextChangedListener(mimawatcher);
		// 设置密码框焦点事件
		mima.setOnFocusChangeListener(new mimajiaodian());

		xiaoyanjing.setOnCheckedChangeListener(new xiaoyanjingListener());
		wancheng.setOnClickListener(new wanchenglistener()); // 完成按钮
		huoquyanzheng.setOnClickListener(new huoquyanzhengListener()); // 获取验证码

		// 账号清除按钮隐藏，设置点击验证码和密码右侧叉叉的事件
		zhanghao_chahao.setVisibility(View.GONE);

		// Clearing through setText fires the watcher too: the empty code hides this X and, being
		// shorter than 4 characters, disables Finish.
		yanzhengma_chahao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				yanzhengma.setText("");
			}
		});

		mima_chahao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mima.setText("");
			}
		});
	}

	/**
	 * 发送密码修改验证码
	 */
	private void getCode(String phone) {
		// Shown before posting and dismissed in every branch of both callbacks below.
		dialog = new WaitDialog(this, R.style.loading_dialog, "请求数据中...");
		dialog.show();
		// 请求传递参数
		RequestParams params = new RequestParams();
		// The phone is the trimmed account text at click time; the request is posted even when it
		// is empty.
		params.put("mobile", phone);
		// clientType is sent as the fixed value "iOS" in both requests.
		params.put("clientType", "iOS");

		ahc.post(ConstantNet.WJMIMA_YZM, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				// 成功返回
				JSONObject obj = JSONObject.parseObject(content);

				// Only status 200 starts the countdown and clears the hint. Any other status shows
				// the server's Description.
				if ("200".equals(obj.getString("Status"))) {
					dialog.dismiss();
					time.start();
					tishi.setText("");
				} else if ("231".equals(obj.getString("Status"))) {
					dialog.dismiss();
					// Statuses 231, 230 and 206 show Description directly, without the fallback
					// text that the last branch uses for a missing or empty one.
					tishi.setText(obj.getString("Description"));
				} else if ("230".equals(obj.getString("Status"))) {
					dialog.dismiss();
					tishi.setText(obj.getString("Description"));
				} else if ("206".equals(obj.getString("Status"))) {
					dialog.dismiss();
					tishi.setText(obj.getString("Description"));
				} else {
					dialog.dismiss();
					String desc = obj.getString("Description");
					tishi.setText(desc != null && !desc.isEmpty() ? desc : "未说明的服务器错误！");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialog.dismiss();
				tishi.setText("发送验证码异常" + content);
				// Restores the button label and enables it; no countdown is running, since only a
				// 200 reply starts one.
				huoquyanzheng.setText("发送验证码");
				huoquyanzheng.setEnabled(true);
			}

		});
	}

	/**
	 * 完成之后， 提交修改密码请求
	 */
	private void submitNewPassword() {
		dialog = new WaitDialog(this, R.style.loading_dialog, "请求数据中...");
		dialog.show();
		// 请求传递参数
		RequestParams params = new RequestParams();
		// The account field is locked, so mobile is the value loaded from preferences in initview.
		params.put("mobile", zhanghao.getText().toString().trim()); // 用户名
		params.put("code", yanzhengma.getText().toString().trim()); // 验证码
		// Code and password are trimmed before sending, and the password is passed through
		// Utils.getPwd rather than sent as typed.
		params.put("password", Utils.getPwd(mima.getText().toString().trim())); // 密码
		params.put("clientType", "iOS");

		Log.i("urls",
				"忘记密码url=" + ConstantNet.WJMIMA_WC);
		ahc.post(ConstantNet.WJMIMA_WC, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				// 成功返回
				JSONObject obj = JSONObject.parseObject(content);
				String status = obj.getString("Status");
				// A reply without Status is reported as a data error instead of reaching the
				// Description branch.
				if (status == null) {
					dialog.dismiss();
					tishi.setText("服务器返回数据错误！");
				} else if ("200".equals(status)) {
					dialog.dismiss();
					System.out.println(">>>>>>>>>>>>>>>>登录成功<<<<<<<<<<<<<<<<<<<");
					Toast.makeText(Shezhi_xiugaimima.this,
							"修改密码成功,请重新登录", Toast.LENGTH_SHORT).show();
					// Opens the login screen, then finishes the home and settings screens through
					// their static instance fields and this screen last, so none of them stays
					// behind the login screen.
					startActivity(new Intent(Shezhi_xiugaimima.this,Denglujiemian.class));
					HomeActivity.instance.finish();
					ShezhiActivity.instance.finish();
					Shezhi_xiugaimima.this.finish();
				} else {
					// 写的时候加引号解析,错误信息
					String desc = obj.getString("Description");
					// A null or empty Description falls back to a generic server-error message.
					if (desc == null || desc.isEmpty()) {
						dialog.dismiss();
						tishi.setText("未说明的服务器错误！");
					} else {
						dialog.dismiss();
						tishi.setText(desc);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialog.dismiss();
				// Transport failures show a fixed message here; unlike the code request, the
				// response content is not appended.
				tishi.setText("密码修改异常");
			}

		});
	}

	/**
	 * 验证非空
	 */
	private boolean checkNull() {
		// Fields are checked in screen order and only the first empty one is reported. Each later
		// check runs only while valid is still true.
		boolean valid = true;
		// Trimming makes a whitespace-only field count as empty: a password of three spaces
		// becomes "" and is reported, even though Finish was enabled for it.
		if (TextUtils.isEmpty(zhanghao.getText().toString().trim())) {
			tishi.setText("手机号不能为空");
			valid = false;
		}
		if (valid && TextUtils.isEmpty(yanzhengma.getText().toString().trim())) {
			tishi.setText("验证码不能为空");
			valid = false;
		}

		if (valid && TextUtils.isEmpty(mima.getText().toString().trim())) {
			tishi.setText("密码不能为空");
			valid = false;
		}
		return valid;
	}

	/**
	 * 倒计时
	 * 
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Re-enables requesting and relabels the button once the 60 seconds run out.
			huoquyanzheng.setText("重新获取验证码");
			huoquyanzheng.setTextColor(Color.parseColor("#ffffff"));
			huoquyanzheng.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			huoquyanzheng.setTextColor(Color.parseColor("#ffffff"));
			// Clickability is reset on every tick, so the button stays blocked for the whole
			// countdown.
			huoquyanzheng.setClickable(false);
			// Integer division truncates, so 45,900 ms left shows "(45s )".
			huoquyanzheng.setText("重发验证码(" + millisUntilFinished / 1000 + "s )");
		}
	}

	/**
	 * 监听手机号，密码，验证码输入框，设置取消按钮的可见性和完成按钮的背景状态
	 */
	TextWatcher yanzhengmawatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// s.toString()是响应变化后的输入框的对象
			// yanzhengma是编辑框的对象，如果内容有变化，则显示取消按钮，如果无变化，则不显示取消按钮
			if (yanzhengma.getText().toString() != null
					&& !yanzhengma.getText().toString().equals("")) {
				yanzhengma_chahao.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the X's layout space, unlike the GONE used for the account X.
				yanzhengma_chahao.setVisibility(View.INVISIBLE);
			}
			// The code counts for Finish as much as the password does.
			mimawatcher.afterTextChanged(s);
		}
	};
	/**
	 * Reads all three fields directly and ignores s, so it gives the same result whether the
	 * password or the code triggered it; the account field itself is never watched.
	 */
	TextWatcher mimawatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// s.toString()是响应变化后的输入框的对象
			// mima是编辑框的对象，如果内容有变化，则显示取消按钮，如果无变化，则不显示取消按钮
			if (mima.getText().toString() != null
					&& !mima.getText().toString().equals("")) {
				mima_chahao.setVisibility(View.VISIBLE);
			} else {
				mima_chahao.setVisibility(View.INVISIBLE);
			}

			// Finish is enabled only for an account of at least 11 characters, a code of at least
			// 4 and a non-empty password. This is re-evaluated when the password or the code
			// changes.
			if (zhanghao.getText().toString().length() >= 11
					&& yanzhengma.getText().toString().length() >= 4
					&& mima.getText().toString().length() > 0) {
				wancheng.setEnabled(true);
				wancheng.setBackgroundColor(Color.parseColor("#32A795"));
			} else {
				// Example: an 11-character account, code "1234" and password "a" enable Finish;
				// shortening the code to "123" disables it and greys the button.
				wancheng.setEnabled(false);
				wancheng.setBackgroundColor(Color.parseColor("#C0C0C0"));
			}
		}
	};

	/**
	 * 设置密码框焦点事件,如果焦点变化了，则根据密码中的内容是否为空，来判断是否显示小叉叉
	 */
	class mimajiaodian implements OnFocusChangeListener {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The X shows only while the field has focus and holds text, so leaving the field
			// always hides it.
			if (hasFocus && mima.getText().toString() != null
					&& !mima.getText().toString().equals("")) {
				mima_chahao.setVisibility(View.VISIBLE);
			} else {
				mima_chahao.setVisibility(View.INVISIBLE);
			}
		}

	}

	// yanzhengma焦点事件，监听焦点如果变化了，则根据内容是否为空，来显示或隐藏取消按钮X
	class yanzhengmajiaodian implements OnFocusChangeListener {
		@Override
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
	 * 密码显隐的监听 如果选中，则显示密码，如果没有选中，则通过密码圆点形式进行显示
	 */
	class xiaoyanjingListener implements OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Uses the box's own state, which equals isChecked; HideReturnsTransformationMethod
			// shows the password as plain text.
			if (xiaoyanjing.isChecked()) {
				mima.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());// 显示密码
			} else {
				mima.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
		}
	}

	/**
	 * 完成按钮的监听
	 */
	class wanchenglistener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Applies the trimmed checks before submitting, so Finish can be enabled yet still
			// produce an empty-field message.
			if (checkNull()) {
				submitNewPassword();
			}
		}
	}

	class fanhuiListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Finishes only on ACTION_UP; returning false leaves the touch unconsumed for the
			// button's own handling.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Shezhi_xiugaimima.this.finish();
			}
			return false;
		}
	}

	/**
	 * 获取验证码的监听
	 */
	class huoquyanzhengListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			String phone = zhanghao.getText().toString().trim();
			getCode(phone);
		}
	}

	/**
	 * Starts the given activity, attaching b as extras only when it is non-null.
	 */
	public void toAct(Class<?> name, Bundle b) {
		Intent intent = new Intent(this, name);
		if (b != null) {
			intent.putExtras(b);
		}
		startActivity(intent);
	}
}

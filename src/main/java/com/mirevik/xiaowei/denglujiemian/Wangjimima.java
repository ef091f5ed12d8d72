/*
 * Runs a password-reset screen: the user types a phone number, requests a verification code, then
 * enters the code and a new password and submits them. Text watchers and focus listeners keep each
 * field's clear button and the two action buttons in step with what the fields hold. getCode posts
 * the number and, on status 200, starts the shared TimeCount, which relabels the code button every
 * second. submitNewPassword posts number, code and password and closes the screen on status 200.
 * Both requests show a loading dialog that their callbacks dismiss, and every error message goes
 * to tishi.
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

/**
 * 描述：忘记密码界面
 */
public class Wangjimima extends Activity {
	private EditText zhanghao,mima,yanzhengma;
	private ImageButton fanhui,zhanghao_chahao,mima_chahao,yanzhengma_chahao;
	private CheckBox xiaoyanjing;
	/**
	 * One client serves both the code request and the reset request.
	 */
	private AsyncHttpClient ahc = new AsyncHttpClient();
	private Button huoquyanzheng,wancheng;
	private TextView tishi;
	/**
	 * Holds the most recently shown loading dialog; each callback dismisses whatever this field
	 * references when it runs.
	 */
	private Dialog dialog;
    /**
     * A single instance is reused: it is started on a successful code request and cancelled in
     * onDestroy and whenever the phone field stops holding a valid number.
     */
    private TimeCount time = new TimeCount(60000, 1000 );//60秒倒计时，间隔1秒
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which is why this call comes
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.denglu_wangjimima);
		// Runs after setContentView, so the findViewById lookups can resolve views from the
		// inflated layout.
		initview();
	}
	
	public void initview(){
		zhanghao=(EditText)findViewById(R.id.wjmm_zhanghao);
		mima=(EditText)findViewById(R.id.wjmm_mima);
		yanzhengma=(EditText)findViewById(R.id.wjmm_yanzhengma);
		fanhui=(ImageButton)findViewById(R.id.wjmm_fanhui);
		zhanghao_chahao=(ImageButton)findViewById(R.id.wjmm_qingchuzh);
		mima_chahao=(ImageButton)findViewById(R.id.wjmm_qingchumm);
		yanzhengma_chahao=(ImageButton)findViewById(R.id.wjmm_qingchuyzm);
		xiaoyanjing=(CheckBox)findViewById(R.id.wjmm_yincang);
		tishi=(TextView)findViewById(R.id.wjmm_tishi);
		huoquyanzheng=(Button)findViewById(R.id.wjmm_huoquyanzheng);
		wancheng=(Button)findViewById(R.id.wjmm_wancheng);
		/**
		 * 设置监听事件
		 */
		fanhui.setOnTouchListener(new fanhuiListener());
		zhanghao.addTextChangedListener(zhanghaowatcher);
		zhanghao.setOnFocusChangeListener(new zhanghaojiaodian());
		yanzhengma.addTextChangedListener(yanzhengmawatcher);
		yanzhengma.setOnFocusChangeListener(new yanzhengmajiaodian());	
		mima.addTextChangedListener(mimawatcher);
		mima.setOnFocusChangeListener(new mimajiaodian());
		xiaoyanjing.setOnCheckedChangeListener(new xiaoyanjingListener());
		wancheng.setOnClickListener(new wanchenglistener());
		huoquyanzheng.setOnClickListener(new huoquyanzhengListener());
		// Clearing a field fires its TextWatcher, which then hides the clear button and re-checks
		// the button states.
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
	 * 描述: 监听各文本框文本变化
	 */
	//验证码
	TextWatcher yanzhengmawatcher = new TextWatcher() {	
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}	
		@Override
		public void afterTextChanged(Editable s) {
			// The clear button shows only while the code field is non-empty. The method then
			// delegates to mimawatcher, which reads all three fields itself, so the Editable it
			// receives does not matter.
			if(yanzhengma.getText().toString()!=null&&!yanzhengma.getText().toString().equals("")){
				yanzhengma_chahao.setVisibility(View.VISIBLE);
			}else{
				yanzhengma_chahao.setVisibility(View.INVISIBLE);
			}	
			// 验证码变化时同样重新判断完成按钮
			mimawatcher.afterTextChanged(s);
		}
	};
	//密码
	TextWatcher mimawatcher = new TextWatcher() {	
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}	
		@Override
		public void afterTextChanged(Editable s) {
			// The same visibility rule applies to the password field's clear button.
			if(mima.getText().toString()!=null&&!mima.getText().toString().equals("")){
				mima_chahao.setVisibility(View.VISIBLE);	
			}else{
				mima_chahao.setVisibility(View.INVISIBLE);
			}
			/**
			 * 判断完成按钮是否可以使用，完成按钮颜色改变
			 */
			if(zhanghao.getText().toString().length()>=11
					&&yanzhengma.getText().toString().length()>=4
					&&mima.getText().toString().length()>0) {
				// This branch is reached only when the untrimmed phone has at least 11 characters,
				// the code has at least 4 and the password is non-empty. For example, a
				// 6-character code with a 10-character phone falls to the else branch.
				wancheng.setEnabled(true);
				wancheng.setBackgroundColor(Color.parseColor("#32A795"));	
			 }else{
				wancheng.setEnabled(false);
				wancheng.setBackgroundColor(Color.parseColor("#C0C0C0"));
			 }					
		}
	};
	//用户名
	TextWatcher zhanghaowatcher = new TextWatcher() {		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}	
		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is visible exactly when the phone field has text.
			if(zhanghao.getText().toString()!=null&&!zhanghao.getText().toString().equals("")){
				zhanghao_chahao.setVisibility(View.VISIBLE); 	
			}else{
				zhanghao_chahao.setVisibility(View.INVISIBLE);
			}
			/**
			 * 根据手机号判断是否可以点击获取按钮
			 */
			String phone=zhanghao.getText().toString().trim();
			// The button becomes clickable only for a well-formed number: 1 and ten more digits.
			if (phone.length() >= 11 && phone.matches("^1\\d{10}$")) {
				huoquyanzheng.setBackgroundColor(Color.parseColor("#32A795"));
				huoquyanzheng.setTextColor(Color.parseColor("#FFFFFF"));
				huoquyanzheng.setClickable(true);			
			} else {
				// An invalid number also stops any running countdown and resets the label. For
				// example, deleting one digit during the countdown leaves 10 characters, cancels
				// the timer, and keeps the button unclickable until the number is valid again.
				huoquyanzheng.setClickable(false);
				huoquyanzheng.setTextColor(Color.parseColor("#D7D7D7"));
				huoquyanzheng.setBackgroundColor(Color.parseColor("#F5F5F5"));
				time.cancel();
				huoquyanzheng.setText("获取验证码");
			}	
			
		}
	};

	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling here stops further ticks from updating the button after the activity is
		// destroyed.
		time.cancel();
	}

	/**
	 * 提交新密码到服务器
	 */
	
	private void submitNewPassword() {
		/**
		 * 显示加载动画
		 */
		dialog = new WaitDialog(this, R.style.loading_dialog, "提交中...");			
		// The dialog is shown before the asynchronous post, and every callback branch below
		// dismisses it.
		dialog.show();		
		/**
		 * 发送请求
		 */
		RequestParams params = new RequestParams();
        params.put("mobile", zhanghao.getText().toString().trim());
        params.put("code", yanzhengma.getText().toString().trim());
        // All values are trimmed. The password is sent as returned by Utils.getPwd, not as typed.
        params.put("password", Utils.getPwd(mima.getText().toString().trim()));
        //客户端类型
        params.put("clientType", "iOS");
        Log.i("urls", "忘记密码url="+ConstantNet.WJMIMA_WC);
        ahc.post(ConstantNet.WJMIMA_WC, params, new AsyncHttpResponseHandler() {

            /**
             * 服务器请求出错
             */
            @Override
            public void onFailure(Throwable error, String content) {
                dialog.dismiss();
                tishi.setText("密码修改异常");
            }

            /**
             * 服务器请求成功
             */
            @Override
            public void onSuccess(String content) { 
            	// Status is read as a string and compared with "200". A response without Status
            	// gets a generic message.
            	JSONObject obj = JSONObject.parseObject(content);
                //获取状态码
                String status = obj.getString("Status");
                if (status == null) {
                	
                	dialog.dismiss();
                	tishi.setText("服务器返回数据错误！");
				}else {
					if ("200".equals(status)) {
						
						dialog.dismiss();
						System.out.println(">>>>>>>>>>>>>>>>登录成功<<<<<<<<<<<<<<<<<<<");
						Toast.makeText(Wangjimima.this, "修改密码成功", Toast.LENGTH_SHORT).show();
						// On success the activity closes, which returns the user to whatever
						// screen started it.
						finish();		
					} else {
						/**
						 * JSON数据存在，但是状态码错误，根据返回的Description，显示错误
						 */
						dialog.dismiss();
						// Any other status shows the server's Description, or a fallback text when
						// it is null or empty.
						String des = obj.getString("Description");
						if (des != null && !des.isEmpty()) {
							
							tishi.setText(des);
						} else {
							
							tishi.setText("未说明的服务器错误！");
						}
					}
				}
                
               
            }
        });

	}
	
	/**
	 * 请求验证码
	 * @param phone
	 */
	private void getCode(String phone){
		//显示加载动画
				dialog = new WaitDialog(Wangjimima.this, R.style.loading_dialog, "正在获取验证码...");			
				// The code request follows the same pattern: show the dialog, post, and dismiss in
				// each callback.
				dialog.show();	
		RequestParams params = new RequestParams();
        params.put("mobile", phone);
        //客户端类型
        params.put("clientType", "iOS");
        Log.i("urls", "请求验证码="+ConstantNet.WJMIMA_YZM+"?"+params.toString());
        ahc.post(ConstantNet.WJMIMA_YZM, params, new AsyncHttpResponseHandler() {

            /**
             * 服务器请求出错
             */
            @Override
            public void onFailure(Throwable error, String content) {
                dialog.dismiss();
                // On failure the response content is appended to the message, the button is
                // relabelled, and it is enabled again.
                tishi.setText("发送验证码异常" + content);
                huoquyanzheng.setText("发送验证码");
                huoquyanzheng.setEnabled(true);	
            }

            /**
             * 服务器请求成功
             */
            @Override
            public void onSuccess(String content) {
                //解析成JSONObject
                JSONObject obj = JSONObject.parseObject(content);
                // Each branch dismisses the loading dialog itself; an unknown Status shows its
                // Description.
                if ("200".equals(obj.getString("Status"))) {
                	dialog.dismiss();	
                    // Starting the countdown makes each tick set the button unclickable, so no new
                    // code can be requested until onFinish or a phone edit.
                    time.start();
                    tishi.setText("");
          
                } else if("231".equals(obj.getString("Status"))){
                	
                	dialog.dismiss();
                    // Statuses 231, 230 and 206 each show Description unchanged; only the final
                    // else branch substitutes a fallback for an empty one.
                    tishi.setText(obj.getString("Description"));
                    
                } else if("230".equals(obj.getString("Status"))){      
                	
                	dialog.dismiss();
                	tishi.setText(obj.getString("Description"));
                	
                } else if ("206".equals(obj.getString("Status"))) {
                	
                	dialog.dismiss();
                	tishi.setText(obj.getString("Description"));
                } else {
                	dialog.dismiss();
                	String des = obj.getString("Description");
                	tishi.setText(des != null && !des.isEmpty() ? des : "未说明的服务器错误！");
                }

            }
        });
	}


	/**
	 * 点击发送验证码，检测电话是否合法，用于判断发送验证码
	 */
	private boolean checkPhoneNull(String phone) {
		// Callers pass the already-trimmed number. The result gates getCode, and a false result
		// leaves its reason in tishi.
		boolean valid = true;
		/**
		 * 空判断
		 */
		if (TextUtils.isEmpty(phone)) {
			// Only the first failing rule writes to tishi, because later checks require valid to
			// still be true.
			valid = false;
			tishi.setText("请输入手机号");

		}
		/**
		 * 手机号码格式判断
		 */
		if (valid && (phone.length() < 11 || !phone.matches("^1\\d{10}$"))) {
			// This check is guarded by valid, so phone.length() is never reached when phone is
			// null or empty. The pattern needs exactly 11 digits starting with 1; for example, "2"
			// followed by ten digits passes the length test but fails the pattern.
			tishi.setText("手机号码格式错误");
			valid = false;
		}
		return valid;
	}
	
	/**
	 * 检测输入框
	 */
	private boolean checkNull(){
		// The fields are checked in the order phone, code, password, and only the first empty
		// one's message is shown. Trimming makes a field containing only spaces count as empty.
		boolean valid = true;
		/**
		 * 手机号非空判断
		 */
		if(TextUtils.isEmpty(zhanghao.getText().toString().trim())){	
			tishi.setText("手机号不能为空");
			valid=false;
		}
		/**
		 * 验证码非空判断
		 */
		if(valid&&TextUtils.isEmpty(yanzhengma.getText().toString().trim())){	
			tishi.setText("验证码不能为空");
			valid=false;
		}
		/**
		 * 密码非空判断
		 */
		if(valid&&TextUtils.isEmpty(mima.getText().toString().trim())){	
			tishi.setText("密码不能为空");
			valid=false;     
		}
		return valid;
	}
	/**
	 * Declared as an inner class so its callbacks can reach huoquyanzheng on this activity.
	 */
	class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            huoquyanzheng.setText("重新获取验证码");
            huoquyanzheng.setTextColor(Color.parseColor("#ffffff"));
            // The button becomes clickable again here without re-checking the phone field.
            huoquyanzheng.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
        	huoquyanzheng.setTextColor(Color.parseColor("#ffffff"));
        	huoquyanzheng.setClickable(false);
        	// Integer division drops the fraction; for example, 42500 ms remaining shows "42".
        	huoquyanzheng.setText("重发验证码(" + millisUntilFinished / 1000 + "s )");
        }
    }
	
	/**
	 * 描述: 界面跳转方法
	 */
	public void toAct(Class<?> name,Bundle b){
		Intent intent = new Intent(this,name);
		// Extras are attached only when a bundle is given; a null bundle starts the target with a
		// plain intent.
		if(b!=null){
			intent.putExtras(b);
		}
		startActivity(intent);
	}
	
	
	//点击事件
	class huoquyanzhengListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// The number is trimmed once and that same string is both validated and sent.
			String phone=zhanghao.getText().toString().trim();
			if(checkPhoneNull(phone)){
				getCode(phone);		
			}			
		}
		
	}
	class xiaoyanjingListener implements OnCheckedChangeListener{
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// When checked the password shows as plain text, and when unchecked it is masked
			// again. The box's current state is read, which matches the isChecked argument.
			if (xiaoyanjing.isChecked()) {
				mima.setTransformationMethod(HideReturnsTransformationMethod.getInstance()) ;
		    } else { 
		    	mima.setTransformationMethod(PasswordTransformationMethod.getInstance()) ;  
		    }
		}
		
	}
	
	class fanhuiListener implements OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The screen closes only on ACTION_UP. Returning false leaves the event unconsumed, so
			// the button's own touch handling still runs.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				finish();
			}
			return false;
		}
		
	}
	
	class wanchenglistener implements OnClickListener{

		@Override
		public void onClick(View v) {
			// When checkNull fails, it has already written the reason into tishi, so nothing is
			// submitted.
			if (checkNull()) {
				submitNewPassword();
			}
			
		}
		
	}
	
	

	//控件焦点监听
	class yanzhengmajiaodian implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The clear button shows only while the field is focused and non-empty, and losing
			// focus hides it. Typing, through the watcher, shows it again regardless of focus.
			if(hasFocus&&yanzhengma.getText().toString()!=null&&!yanzhengma.getText().toString().equals("")){
				yanzhengma_chahao.setVisibility(View.VISIBLE);
			}else{
				yanzhengma_chahao.setVisibility(View.INVISIBLE);
			}
			
		}
		
	}
	
	class mimajiaodian implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The same focus rule applies to the password field.
			if(hasFocus&&mima.getText().toString()!=null&&!mima.getText().toString().equals("")){
				mima_chahao.setVisibility(View.VISIBLE);
			}else{
				mima_chahao.setVisibility(View.INVISIBLE);
			}
			
		}
		
	}
	
	class zhanghaojiaodian implements OnFocusChangeListener{

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// The same focus rule applies to the phone field.
			if(hasFocus&&zhanghao.getText().toString()!=null&&!zhanghao.getText().toString().equals("")){
				zhanghao_chahao.setVisibility(View.VISIBLE);
			}else{
				zhanghao_chahao.setVisibility(View.INVISIBLE);
			}
			
		}
		
	}
}

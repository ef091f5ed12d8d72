/*
 * Login screen: it fills the account and password fields from the last successful login, checks
 * input, posts the account and a password hash to the login URL, and on status 200 with an access
 * token and session ID saves the credentials, hands the token to EzvizAPI and opens HomeActivity.
 * The password field may hold a stored hash instead of typed text; savedPwd tracks that, and the
 * password watcher clears it on any edit. Clear buttons and an eye checkbox manage the two fields,
 * and the register and forgot-password buttons open other screens.
 */
package com.mirevik.xiaowei.denglujiemian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.denglu.jiami.Utils;
import com.mirevik.xiaowei.home.HomeActivity;
import com.mirevik.xiaowei.util.WaitDialog;
import com.videogo.openapi.EzvizAPI;

public class Denglujiemian extends Activity {

    private Button wangjimima, zhuce, denglu;
    private CheckBox xiaoyanjing;
    private ImageButton zhanghao_chahao, mima_chahao;
    private EditText zhanghao, mima;
    private TextView tishi, xiaowei;
    private ImageView yidonglogo;
    private Dialog dialog;
    /**
     * One HTTP client is created in onCreate and reused for every login attempt.
     */
    private AsyncHttpClient ahc;

    private static final String FILE_NAME = "saveUserNamePwd";
    /** 保存的密码MD5，密码框仍是它填入的内容时原样发送；一经修改即为null */
    private String savedPwd;

    /**
     * Any edit of the password field, including setText from code, drops the saved hash and shows
     * the clear button only while the field has text.
     */
    TextWatcher mimawatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            savedPwd = null;
            if (mima.getText().toString() == null || mima.getText().toString().equals("")) {
                mima_chahao.setVisibility(View.INVISIBLE);
            } else {
                mima_chahao.setVisibility(View.VISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
    /**
     * Shows the account clear button only while the field has text; focus loss hides it again
     * through zhanghaojiaodian.
     */
    TextWatcher zhanghaowatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (zhanghao.getText().toString() == null || zhanghao.getText().toString().equals("")) {
                zhanghao_chahao.setVisibility(View.INVISIBLE);
            } else {
                zhanghao_chahao.setVisibility(View.VISIBLE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.denglu_main);
        ahc = new AsyncHttpClient();
        initview();

        // The same preferences file is written by setLoginData, so these values come from the last
        // login that received tokens.
        SharedPreferences sharedPreferences = getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        String usernameContent = sharedPreferences.getString("username", "");
        String passwordContent = sharedPreferences.getString("password", "");
        if (usernameContent != null && !"".equals(usernameContent)) {
            zhanghao.setText(usernameContent);
        }
        if (passwordContent != null && !"".equals(passwordContent)) {
            // Order matters: setText fires the password watcher, which sets savedPwd to null, so
            // the hash must be remembered after the text is set.
            mima.setText(passwordContent);
            savedPwd = passwordContent;
        }
    }


    public void initview() {
        wangjimima = (Button) findViewById(R.id.wangjimima);
        zhuce = (Button) findViewById(R.id.zhuce);
        denglu = (Button) findViewById(R.id.denglu);
        xiaoyanjing = (CheckBox) findViewById(R.id.yincang);
        zhanghao_chahao = (ImageButton) findViewById(R.id.qingchuzh);
        mima_chahao = (ImageButton) findViewById(R.id.qingchumm);
        zhanghao = (EditText) findViewById(R.id.zhanghao);
        mima = (EditText) findViewById(R.id.mima);
        tishi = (TextView) findViewById(R.id.tishi);
        yidonglogo = (ImageView) findViewById(R.id.yidonglogo);
        xiaowei = (TextView) findViewById(R.id.xiaowei);

        zhuce.setOnClickListener(new zhuceListener());
        wangjimima.setOnClickListener(new wangjimimaListener());
        xiaoyanjing.setOnCheckedChangeListener(new xiaoyanjingListener());
        zhanghao_chahao.setOnClickListener(new zhanghao_chahaoListener());
        mima_chahao.setOnClickListener(new mima_chahaoListener());
        zhanghao.addTextChangedListener(zhanghaowatcher);
        zhanghao.setOnFocusChangeListener(new zhanghaojiaodian());
        mima.addTextChangedListener(mimawatcher);
        mima.setOnFocusChangeListener(new mimajiaodian());
        denglu.setOnClickListener(new dengluListener());
    }

    class dengluListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Login is attempted only when checkNull reports both fields filled.
            if (checkNull()) {
                toLogin();
            }
        }
    }

    class zhuceListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Denglujiemian.this, Zhucejiemian.class);
            startActivity(intent);
        }
    }

    private void toLogin() {
        // The wait dialog stays up until the success or failure callback dismisses it.
        dialog = new WaitDialog(this, R.style.loading_dialog, "登录中...");
        dialog.show();

        RequestParams params = new RequestParams();
        // The account is trimmed before sending, but setLoginData saves it untrimmed.
        params.put("username", zhanghao.getText().toString().trim());
        params.put("password", pwd());
        // clientType is sent as the same fixed value with every login request.
        params.put("clientType", "iOS");

        Log.i("urls", "login url=" + ConstantNet.LOGIN);
        ahc.post(ConstantNet.LOGIN, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                // The body is parsed with fastjson, and the branch is chosen by the Status field
                // alone: missing, "200", or anything else.
                JSONObject obj = JSONObject.parseObject(content);
                String status = obj.getString("Status");
                Log.i("urls", "登录结果==" + status);
                if (status == null) {
                    dialog.dismiss();
                    tishi.setText("服务器返回数据错误！");
                } else if ("200".equals(status)) {
                    dialog.dismiss();
                    System.out.println(">>>>>>>>>>>>>>>>登录成功<<<<<<<<<<<<<<<<<<<");
                    // A success status still needs a Params object; without it only an error text
                    // is shown.
                    JSONObject param = obj.getJSONObject("Params");
                    if(param == null) {
                        tishi.setText("服务器返回参数数据错误！");
                    } else {
                        setLoginData(param);
                    }
                } else {
                    dialog.dismiss();
                    // For other statuses the server's Description is shown, or a generic message
                    // when it is missing or empty.
                    String desc = obj.getString("Description");
                    if(desc == null || desc.isEmpty())
                        tishi.setText("未说明的服务器错误！");
                    else
                        tishi.setText(desc);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialog.dismiss();
                tishi.setText("登录服务器异常！");
            }
        });
    }


    /**
     * Completes a login only when both AccessToken and SessionID are present; otherwise the user
     * stays on this screen with a message.
     */
    protected void setLoginData(JSONObject param) {

        String accessToken = param.getString("AccessToken");
        String sessionID = param.getString("SessionID");

        if (accessToken != null && sessionID != null) {
            String usernameContent = zhanghao.getText().toString();
            SharedPreferences sharedPreferences = getSharedPreferences(
                    FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("username", usernameContent);
            // pwd() is called again here, so the stored value is the same value that was sent in
            // the request.
            editor.putString("password", pwd());
            editor.putString("SessionID", sessionID);
            editor.commit();
            Toast.makeText(Denglujiemian.this, "登录成功", Toast.LENGTH_SHORT).show();
            // The access token goes to the EzvizAPI singleton before HomeActivity starts, and
            // finish() removes the login screen from the back stack.
            EzvizAPI.getInstance().setAccessToken(accessToken);
            Intent intent_HomeActivity = new Intent(Denglujiemian.this,
                    HomeActivity.class);
            startActivity(intent_HomeActivity);
            Denglujiemian.this.finish();
        } else {
            tishi.setText("登录服务器异常:缺失令牌数据！");
        }
    }

    /** 发送和保存的密码：只用MD5，不存明文 */
    private String pwd() {
        // Example: after a restart the field holds the stored hash, so it is sent unchanged
        // instead of being hashed again; once edited, the trimmed text is hashed, so " abc " and
        // "abc" give the same result.
        return savedPwd != null ? savedPwd : Utils.getPwd(mima.getText().toString().trim());
    }

    private boolean checkNull() {
        // Only the first problem is reported: the account is checked first and the password check
        // is skipped if it already failed.
        boolean valid = true;
        if (TextUtils.isEmpty(zhanghao.getText().toString().trim())) {
            tishi.setText("请输入账号");
            valid = false;
        }
        if (valid && TextUtils.isEmpty(mima.getText().toString().trim())) {
            tishi.setText("请输入密码");
            valid = false;
        }
        return valid;
    }

    class xiaoyanjingListener implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Checked shows the password as plain text; unchecked masks it again.
            if (xiaoyanjing.isChecked()) {
                mima.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                mima.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }


    class wangjimimaListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Denglujiemian.this, Wangjimima.class);
            startActivity(intent);
        }
    }


    class zhanghaojiaodian implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The clear button is shown only for the focused field and only when it has text.
            if (hasFocus) {
                if (zhanghao.getText().toString() == null || zhanghao.getText().toString().equals("")) {
                    zhanghao_chahao.setVisibility(View.INVISIBLE);
                } else {
                    zhanghao_chahao.setVisibility(View.VISIBLE);
                }
            } else {
                zhanghao_chahao.setVisibility(View.INVISIBLE);
            }
        }
    }


    class mimajiaodian implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (mima.getText().toString() == null || mima.getText().toString().equals("")) {
                    mima_chahao.setVisibility(View.INVISIBLE);
                } else {
                    mima_chahao.setVisibility(View.VISIBLE);
                }
            } else {
                mima_chahao.setVisibility(View.INVISIBLE);
            }
        }
    }


    class zhanghao_chahaoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clearing fires zhanghaowatcher, which then hides this button.
            zhanghao.setText("");
        }
    }

    class mima_chahaoListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clearing fires mimawatcher, which drops any saved hash and hides this button.
            mima.setText("");
        }
    }
}

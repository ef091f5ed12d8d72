/*
 * Shows a help screen of nine collapsible question rows and a back button. onCreate sets the
 * layout and then calls initView, which looks up every row, answer text, divider and arrow icon
 * and registers the activity as click listener for the rows and the back button. A tap on a row
 * reaches onClick, which passes the row id to Toggle. Toggle flips the open flag kept in that
 * row's tag and calls Open or Close, which switch on the same id to show or hide that section's
 * text and divider and to swap its arrow icon. Open sets the answer text on every opening, from
 * string resources or from inline HTML.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevik.xiaowei.R;

/**
 * Acts as its own click listener, so one onClick handles the back button and all nine rows.
 */
public class GuanYuBangZhu extends Activity implements View.OnClickListener {

	private ImageView bangzhu_back_btn;

	/**
	 * Clickable header rows, one per section. Each row's id is the key that onClick, Toggle, Open
	 * and Close switch on, and once tapped its tag holds that section's open flag.
	 */
	private RelativeLayout RL_WhatIsWei, RL_ForgetPassWord, RL_TianJiaSheBei,
			RL_ZhanYong;
	private RelativeLayout RL_LianJieDaoYun, RL_SheBeiBuZaiXian,
			RL_WangLuoBuWen;
	private RelativeLayout RL_XinHaoCha, RL_CunChuYiChang;

	/**
	 * Arrow icons on the row headers. Close sets shezhi_list_zhankai and Open sets
	 * shezhi_list_shouqi, so each icon follows its own section's state.
	 */
	private ImageView im_WhatIsWei, im_WangJiMiMa, im_TianJiaSheBei,
			im_ZhanYong;
	private ImageView im_LianJieDaoYun, im_SheBeiBuZaiXian, im_WangLuoBuWen;
	private ImageView im_XinHaoCha, im_CunChuYiChang;

	/**
	 * Answer bodies. Close hides them with GONE so they take no layout space, and Open sets their
	 * text again on each opening.
	 */
	private TextView tv_WhatIsWei, tv_WangJiMiMa, tv_TianJiaSheBei, tv_ZhanYong;
	private TextView tv_LianJieDaoYun, tv_SheBeiBuZaiXian, tv_WangLuoBuWen;
	private TextView tv_XinHaoCha, tv_CunChuYiChang;

	/**
	 * Divider views, shown and hidden together with the matching answer text.
	 */
	private View line_WhatIsWei, line_WangJiMiMa, line_TianJiaSheBei,
			line_ZhanYong;
	private View line_LianJieDaoYun, line_SheBeiBuZaiXian, line_WangLuoBuWen;
	private View line_XinHaoCha, line_CunChuYiChang;

	/**
	 * True after the last toggle closed a section. Toggle reads each section's own state instead.
	 */
	private boolean IsClose = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu_bangzhu_activity);
		// initView must run after setContentView, because each findViewById in it searches the
		// layout set there.
		initView();
	}

	private void initView() {
		bangzhu_back_btn = (ImageView) findViewById(R.id.bangzhu_back_btn);
		bangzhu_back_btn.setOnClickListener(this);

		RL_WhatIsWei = (RelativeLayout) findViewById(R.id.RL_WhatIsWei);
		RL_WhatIsWei.setOnClickListener(this);

		// The field name differs from its id; onClick, Open and Close all switch on
		// R.id.RL_WangJiMiMa.
		RL_ForgetPassWord = (RelativeLayout) findViewById(R.id.RL_WangJiMiMa);
		RL_ForgetPassWord.setOnClickListener(this);

		RL_TianJiaSheBei = (RelativeLayout) findViewById(R.id.RL_TianJiaSheBei);
		RL_TianJiaSheBei.setOnClickListener(this);

		RL_ZhanYong = (RelativeLayout) findViewById(R.id.RL_ZhanYong);
		RL_ZhanYong.setOnClickListener(this);

		RL_LianJieDaoYun = (RelativeLayout) findViewById(R.id.RL_LianJieDaoYun);
		RL_LianJieDaoYun.setOnClickListener(this);

		RL_SheBeiBuZaiXian = (RelativeLayout) findViewById(R.id.RL_SheBeiBuZaiXian);
		RL_SheBeiBuZaiXian.setOnClickListener(this);

		RL_WangLuoBuWen = (RelativeLayout) findViewById(R.id.RL_WangLuoBuWen);
		RL_WangLuoBuWen.setOnClickListener(this);

		RL_XinHaoCha = (RelativeLayout) findViewById(R.id.RL_XinHaoCha);
		RL_XinHaoCha.setOnClickListener(this);

		RL_CunChuYiChang = (RelativeLayout) findViewById(R.id.RL_CunChuYiChang);
		RL_CunChuYiChang.setOnClickListener(this);

		// The text, divider and icon views get no listeners. Only the rows and the back button
		// react to taps, and these views change only through Open and Close.
		tv_WhatIsWei = (TextView) findViewById(R.id.tv_WhatIsWei);
		tv_WangJiMiMa = (TextView) findViewById(R.id.tv_WangJiMiMa);
		tv_TianJiaSheBei = (TextView) findViewById(R.id.tv_TianJiaSheBei);
		tv_ZhanYong = (TextView) findViewById(R.id.tv_ZhanYong);

		tv_LianJieDaoYun = (TextView) findViewById(R.id.tv_LianJieDaoYun);
		tv_SheBeiBuZaiXian = (TextView) findViewById(R.id.tv_SheBeiBuZaiXian);
		tv_WangLuoBuWen = (TextView) findViewById(R.id.tv_WangLuoBuWen);

		tv_XinHaoCha = (TextView) findViewById(R.id.tv_XinHaoCha);
		tv_CunChuYiChang = (TextView) findViewById(R.id.tv_CunChuYiChang);

		line_WhatIsWei = findViewById(R.id.line_WhatIsWei);
		line_WangJiMiMa = findViewById(R.id.line_WangJiMiMa);
		line_TianJiaSheBei = findViewById(R.id.line_TianJiaSheBei);
		line_ZhanYong = findViewById(R.id.line_ZhanYong);

		line_LianJieDaoYun = findViewById(R.id.line_LianJieDaoYun);
		line_SheBeiBuZaiXian = findViewById(R.id.line_SheBeiBuZaiXian);
		line_WangLuoBuWen = findViewById(R.id.line_WangLuoBuWen);

		line_XinHaoCha = findViewById(R.id.line_XinHaoCha);
		line_CunChuYiChang = findViewById(R.id.line_CunChuYiChang);

		im_WhatIsWei = (ImageView) findViewById(R.id.im_WhatIsWei);
		im_WangJiMiMa = (ImageView) findViewById(R.id.im_WangJiMiMa);
		im_TianJiaSheBei = (ImageView) findViewById(R.id.im_TianJiaSheBei);
		im_ZhanYong = (ImageView) findViewById(R.id.im_ZhanYong);

		im_LianJieDaoYun = (ImageView) findViewById(R.id.im_LianJieDaoYun);
		im_SheBeiBuZaiXian = (ImageView) findViewById(R.id.im_SheBeiBuZaiXian);
		im_WangLuoBuWen = (ImageView) findViewById(R.id.im_WangLuoBuWen);

		im_XinHaoCha = (ImageView) findViewById(R.id.im_XinHaoCha);
		im_CunChuYiChang = (ImageView) findViewById(R.id.im_CunChuYiChang);

	}

	/**
	 * Each row case passes its own id unchanged to Toggle. Any id not listed falls to default and
	 * does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bangzhu_back_btn:
			finish();
			break;
		case R.id.RL_WhatIsWei:
			Toggle(R.id.RL_WhatIsWei);
			break;
		case R.id.RL_WangJiMiMa:
			Toggle(R.id.RL_WangJiMiMa);
			break;
		case R.id.RL_TianJiaSheBei:
			Toggle(R.id.RL_TianJiaSheBei);
			break;
		case R.id.RL_ZhanYong:
			Toggle(R.id.RL_ZhanYong);
			break;
		case R.id.RL_LianJieDaoYun:
			Toggle(R.id.RL_LianJieDaoYun);
			break;
		case R.id.RL_SheBeiBuZaiXian:
			Toggle(R.id.RL_SheBeiBuZaiXian);
			break;
		case R.id.RL_WangLuoBuWen:
			Toggle(R.id.RL_WangLuoBuWen);
			break;
		case R.id.RL_XinHaoCha:
			Toggle(R.id.RL_XinHaoCha);
			break;
		case R.id.RL_CunChuYiChang:
			Toggle(R.id.RL_CunChuYiChang);
			break;

		default:
			break;
		}

	}

	/**
	 * Each section keeps its own open state in its row's tag, so a tap opens a closed section and
	 * closes an open one, whatever the other sections show.
	 */
	private void Toggle(int pID) {
		View row = findViewById(pID);
		// A row that has not been tapped yet has no tag, and Boolean.TRUE.equals treats that as
		// closed, so the first tap opens it. For example, a null tag gives open false, the tag
		// becomes true and Open runs.
		boolean open = Boolean.TRUE.equals(row.getTag());
		// The flipped flag is stored before Open or Close runs, so the tag always records the
		// state the next tap must undo.
		row.setTag(!open);
		if (!open) {
			Open(pID);
		} else {
			Close(pID);
		}
	}

	/**
	 * Hides the answer and divider of the section whose row id is given and shows the closed-state
	 * arrow. An id not listed changes nothing.
	 */
	private void Close(int pID) {
		switch (pID) {
		case R.id.RL_WhatIsWei:
			tv_WhatIsWei.setVisibility(View.GONE);
			line_WhatIsWei.setVisibility(View.GONE);
			im_WhatIsWei.setImageResource(R.drawable.shezhi_list_zhankai);
			IsClose = true;
			break;
		case R.id.RL_WangJiMiMa:
			tv_WangJiMiMa.setVisibility(View.GONE);
			line_WangJiMiMa.setVisibility(View.GONE);
			im_WangJiMiMa.setImageResource(R.drawable.shezhi_list_zhankai);
			IsClose = true;
			break;
		case R.id.RL_TianJiaSheBei:
			tv_TianJiaSheBei.setVisibility(View.GONE);
			line_TianJiaSheBei.setVisibility(View.GONE);
			im_TianJiaSheBei.setImageResource(R.drawable.shezhi_list_zhankai);
			IsClose = true;
			break;
		case R.id.RL_ZhanYong:
			tv_ZhanYong.setVisibility(View.GONE);
			line_ZhanYong.setVisibility(View.GONE);
			im_ZhanYong.setImageResource(R.drawable.shezhi_list_zhankai);
			IsClose = true;
			break;

		case R.id.RL_LianJieDaoYun:
			tv_LianJieDaoYun.setVisibility(View.GONE);
			line_LianJieDaoYun.setVisibility(View.GONE);
			im_LianJieDaoYun.setImageResource(R.drawable.shezhi_list_zhankai);
			IsClose = true;
			break;
		case R.id.RL_SheBeiBuZaiXian:
			tv_SheBeiBuZaiXian.setVisibility(View.GONE);
			line_SheBeiBuZaiXian.setVisibility(View.GONE);
			im_SheBeiBuZaiXian.setImageResource(R.drawable.shezhi_list_zhankai);
			IsClose = true;
			break;
		case R.id.RL_WangLuoBuWen:
			tv_WangLuoBuWen.setVisibility(View.GONE);
			line_WangLuoBuWen.setVisibility(View.GONE);
			im_WangLuoBuWen.setImageResource(R.drawable.shezhi_list_zhankai);
			IsClose = true;
			break;

		case R.id.RL_XinHaoCha:
			tv_XinHaoCha.setVisibility(View.GONE);
			line_XinHaoCha.setVisibility(View.GONE);
			im_XinHaoCha.setImageResource(R.drawable.shezhi_list_zhankai);
			IsClose = true;
			break;
		case R.id.RL_CunChuYiChang:
			tv_CunChuYiChang.setVisibility(View.GONE);
			line_CunChuYiChang.setVisibility(View.GONE);
			im_CunChuYiChang.setImageResource(R.drawable.shezhi_list_zhankai);
			IsClose = true;
			break;

		default:
			break;
		}

	}

	/**
	 * Shows the given section's answer and divider, sets its text and switches the arrow. The text
	 * is rebuilt on each opening, so a reopened section shows the same content every time.
	 */
	private void Open(int pID) {
		switch (pID) {
		case R.id.RL_WhatIsWei:
			tv_WhatIsWei.setVisibility(View.VISIBLE);
			line_WhatIsWei.setVisibility(View.VISIBLE);
			String WhatIsXiaoWei = getResources().getString(
					R.string.String_WhatIsXiaoWei);
			// The eight leading spaces indent the first line of the resource text. ToSBC is not
			// applied to this string, so nothing in it is widened.
			tv_WhatIsWei.setText("        " + WhatIsXiaoWei);
			im_WhatIsWei.setImageResource(R.drawable.shezhi_list_shouqi);
			IsClose = false;
			break;
		case R.id.RL_WangJiMiMa:
			tv_WangJiMiMa.setVisibility(View.VISIBLE);
			line_WangJiMiMa.setVisibility(View.VISIBLE);
			// ToSBC widens the resource text before the indent is added. The eight prefix spaces
			// therefore stay ordinary spaces, while spaces inside the text become U+3000.
			String WangJiMiMa = ToSBC(getResources().getString(
					R.string.String_WangJiMiMa));
			tv_WangJiMiMa.setText("        " + WangJiMiMa);
			im_WangJiMiMa.setImageResource(R.drawable.shezhi_list_shouqi);
			IsClose = false;
			break;
		case R.id.RL_TianJiaSheBei:
			tv_TianJiaSheBei.setVisibility(View.VISIBLE);
			line_TianJiaSheBei.setVisibility(View.VISIBLE);

			// Inline HTML: each <br> becomes a line break once Html.fromHtml parses the string,
			// and a run of tabs leads each step.
			String TianJiaSheBei = "\t\t\t步骤1：将购买来的设备连接好电源，手机连接好Wi-Fi网络；<br>\t\t\t步骤2：登录小微账号，进入主界面左上角的个人中心，点击添加设备“+”后按步骤配置终端（请将设备靠近路由器）。";
			// Html.fromHtml returns a styled CharSequence that setText takes directly. Passing the
			// raw string instead would show the <br> tags as literal text.
			CharSequence tianJiaSheBeiText = Html.fromHtml(TianJiaSheBei);
			tv_TianJiaSheBei.setText(tianJiaSheBeiText);

			im_TianJiaSheBei.setImageResource(R.drawable.shezhi_list_shouqi);
			IsClose = false;
			break;
		case R.id.RL_ZhanYong:
			tv_ZhanYong.setVisibility(View.VISIBLE);
			line_ZhanYong.setVisibility(View.VISIBLE);
			String ZhanYong = ToSBC(getResources().getString(
					R.string.String_ZhanYong));
			tv_ZhanYong.setText("        " + ZhanYong);
			im_ZhanYong.setImageResource(R.drawable.shezhi_list_shouqi);
			IsClose = false;
			break;

		case R.id.RL_LianJieDaoYun:
			tv_LianJieDaoYun.setVisibility(View.VISIBLE);
			line_LianJieDaoYun.setVisibility(View.VISIBLE);

			String LianJieDaoYun = "\t\t\t设备版本升级为最新；<br>\t\t\t设备通过有线还是无线连接（无线连接的建议您先插上有线）；<br>\t\t\t有线连接的是路由、交换机还是光猫（建议您将设备连接路由器，可自动给设备分配IP）；<br>\t\t\t是否修改过设备的参数（建议您将设备恢复出厂设置。可以根据状态灯判断是否恢复成功：状态灯会全灭后全部亮起，再而恢复正常工作状态）；<br>\t\t\t网络状况（设备所在环境为公司or家庭。如网络确认是否有限制：该网络中只能固定IP、需mac绑定等策略会影响设备添加）；<br>\t\t\t网络参数：设备IP是否与其他上网设备冲突；如网关是0.0.0.0则为路由器DHCP没开、设备DNS获取可以与能上网的电脑一致；";
			CharSequence lianJieDaoYunText = Html.fromHtml(LianJieDaoYun);
			tv_LianJieDaoYun.setText(lianJieDaoYunText);

			im_LianJieDaoYun.setImageResource(R.drawable.shezhi_list_shouqi);
			IsClose = false;
			break;
		case R.id.RL_SheBeiBuZaiXian:
			tv_SheBeiBuZaiXian.setVisibility(View.VISIBLE);
			line_SheBeiBuZaiXian.setVisibility(View.VISIBLE);

			String SheBeiBuZaiXian = "\t\t\t设备所在网络环境是否调整过（网口松动，Wi-Fi名称、密码改变等）；<br>\t\t\t是否在设备升级时断电、断网（观察状态灯是否正常）；<br>\t\t\t是否修改过设备参数（建议将设备恢复出厂值）；<br>\t\t\t如未能分辨问题原因，请将设备恢复出厂后重新配置；<br>\t\t\t以上，如仍未能解决您问题，请与我们联系。";
			CharSequence sheBeiBuZaiXianText = Html.fromHtml(SheBeiBuZaiXian);
			tv_SheBeiBuZaiXian.setText(sheBeiBuZaiXianText);

			im_SheBeiBuZaiXian.setImageResource(R.drawable.shezhi_list_shouqi);
			IsClose = false;
			break;
		case R.id.RL_WangLuoBuWen:
			tv_WangLuoBuWen.setVisibility(View.VISIBLE);
			line_WangLuoBuWen.setVisibility(View.VISIBLE);

			String WangLuoBuWen = "\t\t\t请确保设备所在的网络稳定；<br>\t\t\t请确保手机网络正常；<br>\t\t\t以上，如仍未能解决您问题，请与我们联系。";
			CharSequence wangLuoBuWenText = Html.fromHtml(WangLuoBuWen);
			tv_WangLuoBuWen.setText(wangLuoBuWenText);

			im_WangLuoBuWen.setImageResource(R.drawable.shezhi_list_shouqi);
			IsClose = false;
			break;

		case R.id.RL_XinHaoCha:
			tv_XinHaoCha.setVisibility(View.VISIBLE);
			line_XinHaoCha.setVisibility(View.VISIBLE);

			String XinHaoCha = "\t\t\t请尽量将您的设备靠近路由，保证设备连接Wi-Fi稳定;<br>\t\t\t请尽量避免设备所连路由使用人过多或其他软件占用带宽过大。";
			CharSequence xinHaoChaText = Html.fromHtml(XinHaoCha);
			tv_XinHaoCha.setText(xinHaoChaText);

			im_XinHaoCha.setImageResource(R.drawable.shezhi_list_shouqi);
			IsClose = false;
			break;
		case R.id.RL_CunChuYiChang:
			tv_CunChuYiChang.setVisibility(View.VISIBLE);
			line_CunChuYiChang.setVisibility(View.VISIBLE);

			// Two consecutive <br> tags put a blank line before the closing note of this last
			// section.
			String CunChuYiChang = "\t\t\t请确认您的SD卡、硬盘正常放置（连接）；<br>\t\t\t可重新连接硬盘或重新放置SD卡；<br>\t\t\t以上，如仍未能解决您问题，请与我们联系。<br><br>"
					+ "\t\t\t您遇到了其他问题，那就问问客服吧～通过“意见反馈”与我们联系，客服人员将尽快回复您。";
			CharSequence cunChuYiChangText = Html.fromHtml(CunChuYiChang);
			tv_CunChuYiChang.setText(cunChuYiChangText);
			tv_CunChuYiChang.setFocusable(true);

			im_CunChuYiChang.setImageResource(R.drawable.shezhi_list_shouqi);
			IsClose = false;
			break;

		default:
			break;
		}

	}

	/**
	 * 半角转全角
	 * 
	 * @param input
	 *            String.
	 * @return 全角字符串.
	 */
	public static String ToSBC(String input) {
		// Edits a char array taken from the input and builds a new string from it, so the input
		// itself is left as it was.
		char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // A plain space becomes the ideographic space U+3000 rather than taking the offset
            // below.
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] < '\177') {
                // Each other char below 127 is shifted by 65248 (0xFEE0) into the full-width
                // forms. For example, 'A' (65) becomes 65313 (U+FF21), and '1' (49) becomes 65297
                // (U+FF11). Chars at 127 or above, including CJK text, pass through unchanged.
                c[i] = (char) (c[i] + 65248);

            }
        }
        // The result has the same length as the input, because each char is replaced one for one.
        return new String(c);
    }

}

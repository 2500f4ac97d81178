/*
 * Runs a two-step phone verification for either registration or password recovery, chosen by the
 * "type" extra. While the phone input is visible, the register button submits the phone number and
 * a verification code is sent. While the code input is visible, it posts phone and code for
 * checking. Server replies go to SendVerifyCodeCallback and VerifyCodeCallback. A CountdownHandler
 * bound to this activity drives the resend countdown, and the resend link sends a code again to
 * the stored phone.
 */
package com.norbeto.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.base.BaseActivity;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.ToastUtils;
import com.norbeto.utils.UiUtils;
import com.norbeto.widgets.TextViewDialog;
import com.norbeto.widgets.TitleBar;

import java.util.HashMap;
import java.util.Map;

//注册请手机 
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	EditText phoneInput;
	EditText codeInput;
	Button registerButton;
	TextView tipText;
	TextView countdownText;// 重新获取验证码倒数
	TextView getCodeAgainButton;// 重新获取验证码
	LinearLayout checkLayout;
	LinearLayout countdownLayout;
	CheckBox dealCheckBox;
	String phone;// 手机号码
	/**
	 * Starting value of the resend countdown, in seconds.
	 */
	int countdownSeconds = 60;
	private RelativeLayout titleBarLayout;
	/**
	 * Starts true, so the agreement check passes unless something sets it false.
	 */
	boolean agreed = true;
	boolean isRegister = false;

	// 获取验证码类型，1注册，2找回密码
	private int type = 0;

	Handler handler = new CountdownHandler(this);

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initTitleBar();
		initViews();
	}

	private void initTitleBar() {
		final TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		// 是注册还是找回密码
		if (getIntent().getExtras().getString("type").equals("regist")) {
			titleBar.setBarTitle("注册");
			type = 1;
			isRegister = true;
		} else {
			titleBar.setBarTitle("找回密码");
			isRegister = false;
			type = 2;
		}
		titleBar.setBarRightVisible(false);
		titleBar.setTitleBarClick(new RegisterTitleBarListener(this));
	}

	private void initViews() {
		titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
		titleBarLayout.setBackgroundColor(getResources().getColor(
				R.color.green));
		phoneInput = (EditText) findViewById(R.id.phonenum);
		codeInput = (EditText) findViewById(R.id.code);

		registerButton = (Button) findViewById(R.id.register_btn);
		registerButton.setOnClickListener(this);
		tipText = (TextView) findViewById(R.id.tip);
		checkLayout = (LinearLayout) findViewById(R.id.check_layout);
		countdownLayout = (LinearLayout) findViewById(R.id.thecountdown_layout);// 重新获取验证码倒数
		countdownText = (TextView) findViewById(R.id.thecountdown);// 点击重新获取验证码倒数
		dealCheckBox = (CheckBox) findViewById(R.id.deal_check);
		dealCheckBox.setOnCheckedChangeListener(new AgreementCheckedListener(
				this));
		findViewById(R.id.deal_tx).setOnClickListener(this);

		getCodeAgainButton = (TextView) findViewById(R.id.get_code_again_bt);
		getCodeAgainButton.setOnClickListener(this);

		// The agreement row is shown only when registering, matching the agreement check in
		// submitPhoneOrCode, which also applies only then.
		if (isRegister) {
			checkLayout.setVisibility(View.VISIBLE);
		} else {
			checkLayout.setVisibility(View.GONE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn: {
			submitPhoneOrCode();

		}
			break;

		case R.id.deal_tx:
			showAgreement();
			break;
		case R.id.get_code_again_bt: {
			// 重新获取验证码
			resendCode();
		}
			break;
		default:
			break;
		}
	}

	private void submitPhoneOrCode() {
		// Which step runs depends on view visibility. The phone step wins while the phone input is
		// visible, and nothing happens if neither input is visible.
		if (phoneInput.getVisibility() == View.VISIBLE) {
			// 提交手机号码
			if (TextUtils.isEmpty(phoneInput.getText().toString())) {
				ToastUtils.showToast(this, "电话号码不能为空");
			} else if (!isValidPhone(phoneInput.getText().toString())) {
				ToastUtils.showToast(this, "请输入正确的电话号码");
			} else if ((!agreed && isRegister)) {
				ToastUtils.showToast(this, "请您同意服务协议");
			} else {

				// The emptiness and format checks look at the raw text, while the number sent is
				// trimmed.
				sendCode(phoneInput.getText().toString().trim(),
						String.valueOf(type));
			}

		} else if (codeInput.getVisibility() == View.VISIBLE) {
			// 提交验证码
			if (TextUtils.isEmpty(codeInput.getText().toString())) {
				ToastUtils.showToast(this, "验证码不能为空");
			} else {
				verifyCode();
			}
		}
	}

	private void showAgreement() {
		TextViewDialog dialog = new TextViewDialog(this);
		dialog.setOnAgreeListener(new RegisterAgreementDialogListener(this));
		dialog.show();
	}

	private void resendCode() {
		// 设置输入框内容为空
		codeInput.setText("");
		// 隐藏重新获取按钮
		countdownLayout.setVisibility(View.VISIBLE);
		getCodeAgainButton.setVisibility(View.GONE);
		// Uses the phone field, not the current input, so it depends on that field having been set
		// by an earlier send.
		sendCode(phone, String.valueOf(type));
	}

	private void sendCode(String phone, String type) {
		Map<String, String> data = new HashMap<String, String>();
		data.put("phone", phone);
		data.put("type", type);

		ApiClient.requestPublic(this, ApiClient.METHOD_POST,
				ApiUrls.getSendMsgUrl(), data,
				new SendVerifyCodeCallback(this, phone));
	}

	public void verifyCode() {
		Map<String, String> data = new HashMap<String, String>();
		// Unlike sendCode, the phone and code are sent as typed, without trimming.
		data.put("phone", phoneInput.getText().toString());
		data.put("verifycode", codeInput.getText().toString());
		ApiClient.requestPublic(this, ApiClient.METHOD_POST,
				ApiUrls.getIdentCodeUrl(), data, new VerifyCodeCallback(this));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Removes queued messages with what 1 from the countdown handler once the screen is left.
		handler.removeMessages(1);
	}

	public boolean isValidPhone(String phoneStr) {
		return UiUtils.isValidPhone(phoneStr);
	}

}

/*
 * Provides the login screen. Two text watchers track whether the phone and password fields hold
 * text; this gates the login request and shows each field's clear icon. saveLoginInfo stores the
 * credentials and token in preferences and finishes with LOGIN_SUCCEED. Register and
 * forgot-password both open RegisterActivity with a type extra. Their outcome comes back as a
 * permission-protected broadcast that either closes this screen or refills the saved account. The
 * receiver is registered in onCreate and removed in onDestroy.
 */
package com.norbeto.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.base.BaseActivity;
import com.norbeto.entity.Values;
import com.norbeto.net.ApiClient;
import com.norbeto.utils.ApiUrls;
import com.norbeto.utils.PreferenceHelper;
import com.norbeto.utils.ToastUtils;
import com.norbeto.widgets.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener{

	EditText accountEdit;
	EditText passwordEdit;
	Button loginBtn;
	Button registerBtn;
	TextView forgetPasswordBtn;
	
	private ImageView accountDeleteBtn;
	private ImageView passwordDeleteBtn;

	private boolean accountValid = false;
	private boolean passwordValid = false;
	
	/**
	 * Stays null until registerLoginReceiver runs, and the null check there prevents a second
	 * registration.
	 */
	private LoginReceiver receiver;
	
	private void registerLoginReceiver(){
		// Registers only once. Because of the permission argument, only senders holding
		// Values.PERMISSION_BROADCAST reach this receiver.
		if(receiver==null){
			receiver = new LoginReceiver();
			IntentFilter filter = new IntentFilter();  
			filter.addAction(Values.ACTION_REGIST_SUCCEED); ///注册action,调用sendBroadcast(intent, Values.PERMISSION_BROADCAST)传入相同的action可以调用onReceive()方法
			filter.addAction(Values.ACTION_FORGETPAW_SUCCEED);
			registerReceiver(receiver, filter, Values.PERMISSION_BROADCAST, null);
		}
	}
	
	private void unregisterLoginReceiver(){
		// Guarded because unregisterReceiver throws IllegalArgumentException for a receiver that
		// was never registered.
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterLoginReceiver();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		initTitleBar();
		initViews();
		
		// Must run after initViews so the EditTexts exist. Setting their text fires the watchers,
		// which update the valid flags and the clear icons.
		fillSavedAccount();
		
		registerLoginReceiver();
	}
	
	private void initTitleBar(){
		TitleBar tBar = (TitleBar)findViewById(R.id.title_bar);
		tBar.setBarTitle("登录");
		tBar.setBarRightVisible(false);
		tBar.setBarLeftVisible(true);
		tBar.setTitleBarClick(new UserLoginTitleBarListener(this));
	}
	

	/**
	 * Back returns LOGIN_CACEL to the caller instead of the default back handling. Menu is
	 * swallowed, and other keys go to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(Values.LOGIN_CACEL);
			finish();
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	private void fillSavedAccount(){
		String username = PreferenceHelper.getUserId();
		String password = PreferenceHelper.getPassword();
		
		// Both fields are emptied first so the watchers reset their validity flags before the
		// saved account is put back.
		accountEdit.setText("");
		passwordEdit.setText("");
		
		if(!TextUtils.isEmpty(username)){
			accountEdit.setText(username);
			// Places the cursor after the last character of the restored phone number.
			accountEdit.setSelection(username.length());
		}
	}
	
	private void initViews() {
		accountEdit = (EditText) findViewById(R.id.account);
		accountEdit.addTextChangedListener(new FieldTextWatcher(1));
		passwordEdit = (EditText) findViewById(R.id.password);
		passwordEdit.addTextChangedListener(new FieldTextWatcher(2));
		loginBtn = (Button) findViewById(R.id.login);
		loginBtn.setOnClickListener(this);
		registerBtn = (Button)findViewById(R.id.register);
		registerBtn.setOnClickListener(this);
		forgetPasswordBtn = (TextView)findViewById(R.id.forget_password_bt);
		forgetPasswordBtn.setOnClickListener(this);
		accountDeleteBtn = (ImageView)findViewById(R.id.account_delete);
		accountDeleteBtn.setOnClickListener(this);
		passwordDeleteBtn = (ImageView)findViewById(R.id.password_delete);
		passwordDeleteBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// Both values are trimmed before they are sent with the login request.
			String name = accountEdit.getText().toString().trim();
			String pwd =  passwordEdit.getText().toString().trim();
			doLogin(name,pwd);
			break;
		case R.id.register:
			Intent registerIntent = new Intent();
			registerIntent.putExtra("type", "regist");
			registerIntent.setClass(this, RegisterActivity.class);
			startActivity(registerIntent);
			break;
		case R.id.forget_password_bt:
			Intent forgetIntent = new Intent();
			forgetIntent.putExtra("type", "forget");
			forgetIntent.setClass(this, RegisterActivity.class);
			startActivity(forgetIntent);
			break;
		// Clearing the account also empties the password field, leaving both validity flags false.
		case R.id.account_delete:
			accountEdit.setText("");
			passwordEdit.setText("");
			break;
		case R.id.password_delete:
			passwordEdit.setText("");
			break;
		}
	}
	
	private void startMainActivity(){
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
	}
	
	/**
	 * The flags are kept by the text watchers, so the request goes out only if both fields held
	 * text at their last change. The callback receives the entered username and password along
	 * with this activity.
	 */
	private void doLogin(String username, String password){
		if(!accountValid){
			ToastUtils.showToast(this, "请您输入手机号!");
			return;
		}
		if(!passwordValid){
			ToastUtils.showToast(this, "请您输入密码!");
			return;
		}
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("password", password);
		params.put("phone", username);
		
		ApiClient.requestPublic(this, ApiClient.METHOD_POST, ApiUrls.getLoginUrl(), params, new UserLoginCallback(this, username, password));
	}
	
	
	/**
	 * Persists the user id, password and token, marks the session as logged in, then returns
	 * LOGIN_SUCCEED and closes. setResult must come before finish for the caller to receive it.
	 */
	final void saveLoginInfo(String username, String password, String token){
		PreferenceHelper.setUserId(username);
		PreferenceHelper.setPassword(password);
		PreferenceHelper.setToken(token);
		PreferenceHelper.setLoggedIn(true);
		setResult(Values.LOGIN_SUCCEED);
		finish();
	}
	
	/**
	 * Returns true for any non-empty text, including text made only of spaces.
	 */
	public boolean hasText(EditText editText){
		if(editText.getText().length()>0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * One watcher class serves both fields; target picks which clear icon and validity flag
	 * afterTextChanged updates.
	 */
	class FieldTextWatcher implements TextWatcher{

		private int target;///1 - 手机号， 2 - 密码
		public FieldTextWatcher(int target){
			this.target = target;
		}
		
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
			switch (target) {
			case 1:
				updateAccountClear();
				break;
			case 2:
				updatePasswordClear();
				break;
			default:
				break;
			}
		}
	
	}

	
	/**
	 * Keeps the account clear icon and accountValid in step with whether the account field has
	 * text.
	 */
	private void updateAccountClear(){
		if(hasText(accountEdit)){
			accountDeleteBtn.setVisibility(View.VISIBLE);
			accountValid = true;
		}else{
			accountValid = false;
			accountDeleteBtn.setVisibility(View.GONE);
		}
	}
	
	private void updatePasswordClear(){
		if(hasText(passwordEdit)){
			passwordDeleteBtn.setVisibility(View.VISIBLE);
			passwordValid = true;
		}else{
			passwordValid = false;
			passwordDeleteBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Receives the broadcasts sent after a successful registration or password reset; the "code"
	 * extra selects the reaction.
	 */
	private class LoginReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			int code = intent.getExtras().getInt("code");
			switch(code){
			case 0: ///注册终止流程
				// Code 0 comes with a completed registration that has already stored the session,
				// so this screen closes without setting a result.
				finish();
				break;
			case 1: ///忘记密码
				// Code 1 follows a password reset that saved the user id, so the account field is
				// refilled from preferences.
				fillSavedAccount();
			default:
			}
		}
		
	}
}

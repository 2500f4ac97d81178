/*
 * Lets the user choose a password after phone verification, either for a new registration or for a
 * reset, depending on the isRegist extra. Watchers on the two fields track whether each has text
 * and whether they match. submit checks that the password is present, has at least 6 trimmed
 * characters and matches before posting the phone, password and verification code. On success,
 * finishWithResult saves the credentials and broadcasts a code that the login screen's receiver
 * acts on, then closes this screen.
 */
package com.norbeto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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

public class UserSetPasswordActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Read from the launching intent in onCreate and sent unchanged with the new password.
	 */
	private String phone;
	private String verifyCode;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private Button submitBtn;
	private ImageView passwordDeleteBtn;
	private ImageView confirmDeleteBtn;
	
	private boolean passwordValid = false;
	private boolean passwordsMatch = false;
	/**
	 * True selects the add-user endpoint and a full logged-in state on success; false selects the
	 * set-password endpoint.
	 */
	private boolean isRegist = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_password_layout);
		// Requires that the intent carries extras holding the phone and verification code.
		phone = getIntent().getExtras().getString("phone");
		verifyCode = getIntent().getExtras().getString("verifycode");
		initTitleBar();
		initViews();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void initTitleBar(){
		TitleBar tBar = (TitleBar)findViewById(R.id.title_bar);
		tBar.setBarTitle("设置密码");
		tBar.setBarRightVisible(false);
		tBar.setTitleBarClick(new UserSetPasswordTitleBarListener(this));
	}
	
	private void initViews(){
		passwordEdit = (EditText)findViewById(R.id.password);
		passwordEdit.addTextChangedListener(new PasswordTextWatcher(1));
		confirmEdit = (EditText)findViewById(R.id.confirm_password);
		confirmEdit.addTextChangedListener(new PasswordTextWatcher(2));
		submitBtn = (Button)findViewById(R.id.sure_bt);
		submitBtn.setOnClickListener(this);
		passwordDeleteBtn = (ImageView)findViewById(R.id.password_delete);
		passwordDeleteBtn.setOnClickListener(this);
		confirmDeleteBtn = (ImageView)findViewById(R.id.confirm_password_delete);
		confirmDeleteBtn.setOnClickListener(this);
		if(getIntent().getExtras()!=null){
			isRegist = getIntent().getExtras().getBoolean("isRegist");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.password_delete:
			passwordEdit.setText("");
			confirmEdit.setText("");
			break;
		case R.id.confirm_password_delete:
			confirmEdit.setText("");
			break;
		case R.id.sure_bt:
			submit();
			break;
		}
	}
	
	private void submit(){
		if(!passwordValid){
			ToastUtils.showToast(this, "请输入密码！");
			return;
		}
		
		// The length is checked on trimmed text, so "12345 " with a trailing space counts as 5
		// characters and is rejected.
		if(passwordEdit.getText().toString().trim().length()<6){
			ToastUtils.showToast(this, "密码至少6位！");
			return;
		}
		
		// passwordsMatch is recomputed only when the confirm field changes. Editing the password
		// empties the confirm field, which sets passwordsMatch back to false.
		if(!passwordsMatch){
			ToastUtils.showToast(this, "两次密码输入不一致！");
			return;
		}
		
		requestSetPassword(phone, passwordEdit.getText().toString().trim(), verifyCode);
	}
	
	private void requestSetPassword(String phone, String password, String verifycode){
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("verifycode", verifycode);
		
		String url = null;
		
		if(isRegist){//注册
			url = ApiUrls.getAddUserUrl();
		}else{//忘记密码页面点过来的
			url = ApiUrls.getSetPasswordUrl();
		}
		
		ApiClient.requestPublic(this, ApiClient.METHOD_POST, url, params, new UserSetPasswordCallback(this, phone, password));
	}
	
	class PasswordTextWatcher implements TextWatcher{

		private int target; //1 - password, 2 - confirm
		public PasswordTextWatcher(int target){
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
			switch(target){
			case 1:
				updatePasswordClear();
				break;
			case 2:
				updateConfirmClear();
				break;
			}
		}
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
	 * Registration stores the token and logged-in state and sends code 0. A reset stores only the
	 * user id and password and sends code 1. Both broadcasts require PERMISSION_BROADCAST, which
	 * matches the login screen's receiver registration.
	 */
	final void finishWithResult(String username, String password, String token){
		//注册成功返回
		if(isRegist){
			PreferenceHelper.setUserId(username);
			PreferenceHelper.setPassword(password);
			PreferenceHelper.setToken(token);
			PreferenceHelper.setLoggedIn(true);
			Intent intent_regist = new Intent(Values.ACTION_REGIST_SUCCEED);
			intent_regist.putExtra("code", 0);
			sendBroadcast(intent_regist, Values.PERMISSION_BROADCAST);
		}else{
			PreferenceHelper.setUserId(username);
			PreferenceHelper.setPassword(password);
			Intent intent_forget = new Intent(Values.ACTION_FORGETPAW_SUCCEED);
			intent_forget.putExtra("code", 1);
			sendBroadcast(intent_forget, Values.PERMISSION_BROADCAST);
		}
		finish();
	}
	
	private void updatePasswordClear(){
		if(hasText(passwordEdit)){
			passwordDeleteBtn.setVisibility(View.VISIBLE);
			// Any password edit empties the confirm field, forcing re-entry and resetting
			// passwordsMatch through the confirm watcher.
			confirmEdit.setText("");
			passwordValid = true;
		}else{
			passwordValid = false;
			passwordDeleteBtn.setVisibility(View.GONE);
		}
	}
	
	private void updateConfirmClear(){
		if(hasText(confirmEdit)){
			confirmDeleteBtn.setVisibility(View.VISIBLE);
			// Compares trimmed texts, so "abc123" and "abc123 " count as a match.
			if(passwordEdit.getText().toString().trim().equals(confirmEdit.getText().toString().trim())){
				passwordsMatch = true;
			}else{
				passwordsMatch = false;
			}
		}else{
			passwordsMatch = false;
			confirmDeleteBtn.setVisibility(View.GONE);
		}
	}
	
}

package com.norbeto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.inpase.registration.R;
import com.norbeto.activity.RegisterActivity;
import com.norbeto.activity.UserChangePasswordActivity;
import com.norbeto.activity.UserIDManageActivity;
import com.norbeto.activity.UserLoginActivity;
import com.norbeto.activity.UserSetPasswordActivity;
import com.norbeto.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import booking.BookingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account jobs (log in, register, recover and change the password, log out, expired token) and their checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types the phone on the register screen, asks for the code and enters the one the server sent. */
	private static UserSetPasswordActivity verifyPhone(RegisterActivity register, String phone) throws Exception {
		type(register, R.id.phonenum, phone);
		register.findViewById(R.id.register_btn).performClick();
		TestServer.waitFor(() -> register.findViewById(R.id.code).getVisibility() == View.VISIBLE);
		type(register, R.id.code, TestServer.get().lastCode(phone));
		register.findViewById(R.id.register_btn).performClick();
		TestServer.waitFor(register::isFinishing);
		return next(register, UserSetPasswordActivity.class);
	}

	@Test
	public void logInStoresTokenAndReturns105() throws Exception {
		BookingServer server = TestServer.get();
		server.addAccount("13913000001", "secret1");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.account, "13913000001");
		type(login, R.id.password, "wrong1");
		login.findViewById(R.id.login).performClick();
		TestServer.waitFor(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(login.isFinishing());
		assertFalse(PreferenceHelper.isLoggedIn());

		type(login, R.id.password, "secret1");
		login.findViewById(R.id.login).performClick();
		TestServer.waitFor(login::isFinishing);
		assertEquals(105, shadowOf(login).getResultCode());
		assertTrue(PreferenceHelper.isLoggedIn());
		assertEquals("13913000001", PreferenceHelper.getUserId());
		assertEquals("secret1", PreferenceHelper.getPassword());
		assertTrue(PreferenceHelper.getToken().length() > 0);
	}

	@Test
	public void registerWithSmsCodeLogsInAndClosesLogin() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		shadowOf(login.getPackageManager()).installPackage(other);
		login.createPackageContext("com.other.app", 0).sendBroadcast(new Intent("com.norbeto.login.regist"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.isFinishing()); // another app's broadcast doesn't reach the login screen
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.phonenum, "13913000002");
		register.findViewById(R.id.register_btn).performClick();
		TestServer.waitFor(() -> register.findViewById(R.id.code).getVisibility() == View.VISIBLE);
		assertEquals("下一步", text(register, R.id.register_btn));
		assertEquals("60", text(register, R.id.thecountdown));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59", text(register, R.id.thecountdown));

		type(register, R.id.code, TestServer.get().lastCode("13913000002"));
		register.findViewById(R.id.register_btn).performClick();
		TestServer.waitFor(register::isFinishing);
		UserSetPasswordActivity setPassword = next(register, UserSetPasswordActivity.class);
		type(setPassword, R.id.password, "newpass");
		type(setPassword, R.id.confirm_password, "newpass");
		setPassword.findViewById(R.id.sure_bt).performClick();
		TestServer.waitFor(login::isFinishing);
		assertTrue(setPassword.isFinishing());
		assertEquals("newpass", TestServer.get().password("13913000002"));
		assertTrue(PreferenceHelper.isLoggedIn());
		assertEquals("13913000002", PreferenceHelper.getUserId());
		assertTrue(PreferenceHelper.getToken().length() > 0);
	}

	@Test
	public void recoverPasswordRefillsLogin() throws Exception {
		TestServer.get().addAccount("13913000003", "forgot1");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.forget_password_bt).performClick();
		RegisterActivity register = next(login, RegisterActivity.class);
		assertEquals(View.GONE, register.findViewById(R.id.check_layout).getVisibility());
		UserSetPasswordActivity setPassword = verifyPhone(register, "13913000003");
		type(setPassword, R.id.password, "remembered");
		type(setPassword, R.id.confirm_password, "remembered");
		setPassword.findViewById(R.id.sure_bt).performClick();
		TestServer.waitFor(setPassword::isFinishing);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("remembered", TestServer.get().password("13913000003"));
		assertEquals("13913000003", text(login, R.id.account));
		assertEquals("", text(login, R.id.password));
		assertFalse(login.isFinishing());
		assertFalse(PreferenceHelper.isLoggedIn());
	}

	@Test
	public void changePasswordFromAccountScreen() throws Exception {
		TestServer.logIn("13913000004", "before1");
		UserIDManageActivity account = Robolectric.buildActivity(UserIDManageActivity.class).setup().get();
		account.findViewById(R.id.user_change_password).performClick();
		UserChangePasswordActivity change = next(account, UserChangePasswordActivity.class);
		type(change, R.id.paw_old, "notmine");
		type(change, R.id.paw_new, "after12");
		type(change, R.id.paw_new_sure, "after12");
		change.findViewById(R.id.sure_bt).performClick();
		TestServer.waitFor(() -> "原密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(change.isFinishing());

		type(change, R.id.paw_old, "before1");
		change.findViewById(R.id.sure_bt).performClick();
		TestServer.waitFor(change::isFinishing);
		assertEquals("after12", PreferenceHelper.getPassword());
		assertEquals("after12", TestServer.get().password("13913000004"));
	}

	@Test
	public void accountScreenShowsMaskedPhoneAndLogsOut() throws Exception {
		TestServer.logIn("13913000005", "logout1");
		UserIDManageActivity account = Robolectric.buildActivity(UserIDManageActivity.class).setup().get();
		assertEquals("139****0005", text(account, R.id.user_id));
		account.findViewById(R.id.user_exit).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.two_bt).performClick();
		assertFalse(PreferenceHelper.isLoggedIn());
		assertEquals("", PreferenceHelper.getToken());
		assertEquals("13913000005", PreferenceHelper.getUserId());
		assertTrue(account.isFinishing());
		assertFalse(popup.isShowing());
	}

	@Test
	public void expiredTokenOpensLoginAndRetriesOn105() throws Exception {
		TestServer.logIn("13913000006", "expire1");
		PreferenceHelper.setToken("expired");
		UserChangePasswordActivity change = Robolectric.buildActivity(UserChangePasswordActivity.class).setup().get();
		type(change, R.id.paw_old, "expire1");
		type(change, R.id.paw_new, "renewed");
		type(change, R.id.paw_new_sure, "renewed");
		change.findViewById(R.id.sure_bt).performClick();
		TestServer.waitFor(() -> !PreferenceHelper.isLoggedIn());
		assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		Intent loginIntent = shadowOf(change).peekNextStartedActivityForResult().intent;
		assertEquals(104, shadowOf(change).getNextStartedActivityForResult().requestCode);
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginIntent).setup().get();
		assertEquals("13913000006", text(login, R.id.account));
		type(login, R.id.password, "expire1");
		login.findViewById(R.id.login).performClick();
		TestServer.waitFor(login::isFinishing);
		shadowOf(change).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
		TestServer.waitFor(change::isFinishing);
		assertEquals("renewed", TestServer.get().password("13913000006"));
		assertEquals("renewed", PreferenceHelper.getPassword());
	}

	@Test
	public void registerRefusesBadPhoneAndUncheckedAgreement() throws Exception {
		TestServer.get();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("type", "regist")).setup().get();
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("电话号码不能为空", ShadowToast.getTextOfLatestToast());
		for (String bad : new String[] { "12813000007", "1391300000", "139130000070" }) {
			type(register, R.id.phonenum, bad);
			register.findViewById(R.id.register_btn).performClick();
			assertEquals(bad, "请输入正确的电话号码", ShadowToast.getTextOfLatestToast());
		}
		type(register, R.id.phonenum, "14713000007");
		((CheckBox) register.findViewById(R.id.deal_check)).setChecked(false);
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("请您同意服务协议", ShadowToast.getTextOfLatestToast());
		assertNull(TestServer.get().lastCode("14713000007"));

		register.findViewById(R.id.deal_tx).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(TestServer.get().url() + "/114platform/resource/html/protocol.html",
				shadowOf((WebView) dialog.findViewById(R.id.webview)).getLastLoadedUrl());
		dialog.findViewById(R.id.agree_bt).performClick();
		assertTrue(((CheckBox) register.findViewById(R.id.deal_check)).isChecked());
		register.findViewById(R.id.register_btn).performClick();
		TestServer.waitFor(() -> register.findViewById(R.id.code).getVisibility() == View.VISIBLE);
	}

	@Test
	public void codeChecksAndResend() throws Exception {
		TestServer.get().addAccount("13913000008", "already");
		RegisterActivity taken = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("type", "regist")).setup().get();
		type(taken, R.id.phonenum, "13913000008");
		taken.findViewById(R.id.register_btn).performClick();
		TestServer.waitFor(() -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, taken.findViewById(R.id.phonenum).getVisibility());

		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("type", "forget")).setup().get();
		type(register, R.id.phonenum, "13913000008");
		register.findViewById(R.id.register_btn).performClick();
		TestServer.waitFor(() -> register.findViewById(R.id.code).getVisibility() == View.VISIBLE);
		register.findViewById(R.id.register_btn).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(View.GONE, register.findViewById(R.id.thecountdown_layout).getVisibility());
		register.findViewById(R.id.get_code_again_bt).performClick();
		TestServer.waitFor(() -> "60".equals(text(register, R.id.thecountdown)));
		String code = TestServer.get().lastCode("13913000008");
		type(register, R.id.code, code.equals("000000") ? "111111" : "000000");
		register.findViewById(R.id.register_btn).performClick();
		TestServer.waitFor(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
		assertFalse(register.isFinishing());

		type(register, R.id.code, code);
		register.findViewById(R.id.register_btn).performClick();
		TestServer.waitFor(register::isFinishing);
		assertEquals(code, shadowOf(register).getNextStartedActivity().getStringExtra("verifycode"));
	}

	@Test
	public void mismatchedOrShortPasswordsAreRefused() throws Exception {
		TestServer.logIn("13913000009", "already");
		UserSetPasswordActivity setPassword = Robolectric.buildActivity(UserSetPasswordActivity.class, new Intent()
				.putExtra("phone", "13913000009").putExtra("isRegist", false).putExtra("verifycode", "123456")).setup().get();
		String[][] cases = { { "", "", "请输入密码！" }, { "12345", "12345", "密码至少6位！" },
				{ "abcdef", "abcdeg", "两次密码输入不一致！" } };
		for (String[] c : cases) {
			type(setPassword, R.id.password, c[0]);
			type(setPassword, R.id.confirm_password, c[1]);
			setPassword.findViewById(R.id.sure_bt).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		UserChangePasswordActivity change = Robolectric.buildActivity(UserChangePasswordActivity.class).setup().get();
		type(change, R.id.paw_old, "already");
		type(change, R.id.paw_new, "abcdef");
		type(change, R.id.paw_new_sure, "abcdef");
		type(change, R.id.paw_new, "abcdeg");
		assertEquals("", text(change, R.id.paw_new_sure));
		type(change, R.id.paw_new_sure, "abcdef");
		change.findViewById(R.id.sure_bt).performClick();
		assertEquals("亲！新密码确认不一致！", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(setPassword.isFinishing() || change.isFinishing());
		assertEquals("already", TestServer.get().password("13913000009"));
	}
}

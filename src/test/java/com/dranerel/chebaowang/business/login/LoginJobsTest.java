/*
 * Robolectric tests for the login, registration, forgotten-password, service-link, log-out and
 * change-password screens, run against the shop server replacement that Servers starts. Static
 * helpers prepare accounts directly over HTTP with call and user, then walk the app from its start
 * screen with loginScreen and userCentre. tap and type then drive the forms. Each test starts
 * logged out, but the "chebaowang" shared preferences may still hold a name and password, and the
 * login screen logs in by itself with them. Replies arrive on other threads, so results are read
 * only after Jobs.waitFor, either on a new toast or on a finishing screen.
 */
package com.dranerel.chebaowang.business.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.EditText;

import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.Jobs;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.Servers;
import com.dranerel.chebaowang.business.more.ServiceCommitmentActivity;
import com.dranerel.chebaowang.business.user.ChangePasswordActivity;
import com.dranerel.chebaowang.business.user.UserCenterActivity;
import com.geniusgithub.lazyloaddemo.util.MD5;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 40-44 and 50 of issue 13: log in, register, forgotten password, service links, log out, change password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	public static final String PASSWORD = "secret1";

	@Before
	public void loggedOut() {
		// Started before every test so that both call and the app's own requests have a server to
		// reach.
		Servers.start();
		// Clears only the in-memory login flag; saved credentials stay, which the auto-login tests
		// rely on.
		ChebaoApplication.user.setLogin(false);
	}

	/** A reply of the shop replacement to the session sid[0] (a new one when null), for setting up and reading back. */
	public static JSONObject call(String[] sid, String name, String... kv) throws Exception {
		// Query built from kv read as name/value pairs, so kv must have an even length. Only
		// values are URL-encoded: ("userName","136…","type","1") gives "?userName=136…&type=1".
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			q.append(i == 0 ? '?' : '&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.shop.example/phone/" + name + ".php" + q).openConnection();
		// sid is a one-element out-parameter, so every call made with the same array shares one
		// server session.
		if (sid[0] != null) {
			c.setRequestProperty("Cookie", sid[0]);
		}
		// Reading a header sends the request. Only the "name=value" part before the first ';' is
		// kept and sent back as the Cookie on later calls.
		if (c.getHeaderField("Set-Cookie") != null) {
			sid[0] = c.getHeaderField("Set-Cookie").split(";")[0];
		}
		// The "\A" delimiter makes Scanner return the whole body as one token, which is then
		// parsed as a JSON object.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	public static String freshName() {
		// An 11-digit phone-style name, "136" plus eight digits from the microsecond clock.
		// nanoTime 123456789012345 gives 123456789012, which mod 10^8 is 56789012, so the name is
		// "13656789012".
		return "136" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
	}

	/** A new user with PASSWORD, logged in on the session sid. */
	public static String user(String[] sid) throws Exception {
		String name = freshName();
		// Registration sends the plain password, while the login on the next line sends its MD5,
		// matching what the two server endpoints take.
		call(sid, "Register", "userName", name, "userPassword", PASSWORD, "type", "1");
		call(sid, "Login", "userName", name, "userPassword", MD5.GetMD5Code(PASSWORD));
		return name;
	}

	/** The user centre tab from the shop's start: the login screen when not logged in. */
	public static Activity loginScreen() throws Exception {
		Activity main = Jobs.launch().get();
		Jobs.click(main, R.id.user_center_radioButton);
		// The tab shows LoginActivity when logged out, and the caller decides what to do with it.
		return Jobs.next(main);
	}

	public static Activity userCentre(String name, String password) throws Exception {
		Activity login = loginScreen();
		type(login, R.id.et_uesrName, name);
		type(login, R.id.et_password, password);
		Jobs.click(login, R.id.btn_login_now);
		// The login screen closes itself on success, and only then is the next started activity
		// the user centre.
		Jobs.waitFor(() -> login.isFinishing());
		return Jobs.next(login);
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps the button and returns the toast that follows (replies come on other threads). */
	public static String tap(Activity a, int id) throws Exception {
		// Toasts are counted before the click, so that a toast left from an earlier step cannot
		// end the wait.
		int before = ShadowToast.shownToastCount();
		Jobs.click(a, id);
		Jobs.waitFor(() -> ShadowToast.shownToastCount() > before);
		return Jobs.toast();
	}

	static SharedPreferences prefs() {
		// The same preferences file the app uses for saved credentials and the garage.
		return RuntimeEnvironment.getApplication().getSharedPreferences("chebaowang", Context.MODE_PRIVATE);
	}

	public static List<String> texts(Activity a) {
		return Jobs.texts(a.getWindow().getDecorView());
	}

	/** Job 40: clear the name, show and hide the password, log in; the next visit logs in by itself. */
	@Test
	public void loginOpensUserCentreAndNextVisitLogsInItself() throws Exception {
		String name = user(new String[1]);
		Activity login = loginScreen();
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.et_uesrName, "typo");
		Jobs.click(login, R.id.btn_delete);
		assertEquals("", Jobs.text(login, R.id.et_uesrName));
		type(login, R.id.et_uesrName, name);
		type(login, R.id.et_password, PASSWORD);
		Jobs.click(login, R.id.btn_show);
		// The show button toggles its own label between show and hide, and switches the field to a
		// visible-password input type.
		assertEquals("隐藏密码", Jobs.text(login, R.id.btn_show));
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) login.findViewById(R.id.et_password)).getInputType());
		Jobs.click(login, R.id.btn_show);
		assertEquals("显示密码", Jobs.text(login, R.id.btn_show));
		assertEquals("登陆成功", tap(login, R.id.btn_login_now));
		Activity centre = Jobs.next(login);
		assertTrue(centre instanceof UserCenterActivity);
		// "0" and "优惠券/卡:0" are the new account's balance and coupon count as the centre shows
		// them.
		assertTrue(texts(centre).containsAll(Arrays.asList(name, "0", "优惠券/卡:0")));
		assertEquals(name, prefs().getString("username", null));
		assertEquals(PASSWORD, prefs().getString("password", null));

		// Drops the login flag but keeps the saved credentials, so opening the tab again must log
		// in by itself and close the login screen.
		ChebaoApplication.user.setLogin(false);
		Activity again = loginScreen();
		Jobs.waitFor(() -> again.isFinishing());
		assertTrue(Jobs.next(again) instanceof UserCenterActivity);
	}

	/** Job 40's mistakes: each toasts its message and the screen stays. */
	@Test
	public void loginMistakesToast() throws Exception {
		String name = user(new String[1]);
		Activity login = loginScreen();
		// Rows of {name, password, expected toast}: a name shorter than 6, a non-numeric name
		// without '@', an 11-digit number the app rejects, an empty password, and a wrong password
		// for a real account.
		String[][] cases = { { "13800", "x", "请输入至少6位的手机号或邮箱" }, { "abcdefg", "x", "请输入正确的邮箱" },
				{ "12345678901", "x", "请输入正确的手机号" }, { name, "", "请输入密码" }, { name, "123", "用户名或密码错误" } };
		for (String[] c : cases) {
			type(login, R.id.et_uesrName, c[0]);
			type(login, R.id.et_password, c[1]);
			assertEquals(c[2], tap(login, R.id.btn_login_now));
		}
		// None of the mistakes may close the screen.
		assertFalse(login.isFinishing());
	}

	/** Job 41: register by phone and by e-mail; a taken name toasts the server's desc; the e-mail logs in. */
	@Test
	public void registerThenLogin() throws Exception {
		Activity login = loginScreen();
		String phone = freshName(), email = "u" + phone + "@chebao.example";
		// The 5-character password is refused locally, and the same register screen is then reused
		// with a valid one.
		Activity register = register(login, phone, "12345");
		assertEquals("请输入密码", Jobs.toast());
		type(register, R.id.et_password, PASSWORD);
		assertEquals("注册成功", tap(register, R.id.btn_register));
		assertTrue(register.isFinishing());
		register = register(login, email, PASSWORD);
		assertEquals("注册成功", Jobs.toast());
		// Registering the same e-mail again must show the server's desc and keep the register
		// screen open.
		register = register(login, email, PASSWORD);
		assertEquals("该用户名已被注册", Jobs.toast());
		assertFalse(register.isFinishing());

		// The register screens closed back to the original login screen, which is still usable for
		// the e-mail login.
		type(login, R.id.et_uesrName, email);
		type(login, R.id.et_password, PASSWORD);
		assertEquals("登陆成功", tap(login, R.id.btn_login_now));
		Activity centre = Jobs.next(login);
		assertTrue(texts(centre).contains(email));
	}

	private static Activity register(Activity login, String name, String password) throws Exception {
		Jobs.click(login, R.id.btn_register_fast);
		Activity register = Jobs.next(login);
		// Names with '@' go through the e-mail tab; the phone tab is used otherwise.
		if (name.contains("@")) {
			Jobs.click(register, R.id.rb_email);
		}
		type(register, R.id.et_uesrName, name);
		type(register, R.id.et_password, password);
		// Returns after the first toast without checking it, leaving callers to read Jobs.toast().
		tap(register, R.id.btn_register);
		return register;
	}

	/** Job 42: an unknown name gets the server's desc and stays; a registered one gets the answer and closes. */
	@Test
	public void forgottenPassword() throws Exception {
		String name = user(new String[1]);
		Activity login = loginScreen();
		Jobs.click(login, R.id.tv_find_password);
		Activity find = Jobs.next(login);
		// A fresh name that was never registered, to get the unknown-user reply.
		type(find, R.id.et_uesrName, freshName());
		assertEquals("该用户不存在", tap(find, R.id.btn_submit));
		assertFalse(find.isFinishing());
		type(find, R.id.et_uesrName, name);
		assertEquals("找回密码的信息已发送，请注意查收", tap(find, R.id.btn_submit));
		assertTrue(find.isFinishing());
	}

	/** Job 43: the service number dials; commitment, terms and partner login open; not signed in says so. */
	@Test
	public void serviceNumberTermsAndPartnerLogin() throws Exception {
		Activity login = loginScreen();
		Jobs.click(login, R.id.tv_service_number);
		// The service number starts a call intent, which is read from the shadow rather than run.
		Intent call = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + Jobs.text(login, R.id.tv_service_number), call.getDataString());

		Jobs.click(login, R.id.servicecommitment);
		Activity commitment = Jobs.next(login);
		assertTrue(commitment instanceof ServiceCommitmentActivity);
		assertTrue(texts(commitment).containsAll(Arrays.asList("服务说明", commitment.getString(R.string.service_commitment_text))));

		// The terms screen is only reached through the register screen.
		Jobs.click(login, R.id.btn_register_fast);
		Activity register = Jobs.next(login);
		Jobs.click(register, R.id.tv_register_caluse);
		Activity terms = Jobs.next(register);
		assertTrue(texts(terms).containsAll(Arrays.asList("注册条款", terms.getString(R.string.register_caluse_text))));

		Jobs.click(login, R.id.tv_login_cooperation);
		Activity partner = Jobs.next(login);
		assertTrue(partner instanceof ThirdLoginActivity);
		assertEquals("QQ登录失败：未登录", tap(partner, R.id.btn_qq_login));
		// A failed partner login must leave the app logged out.
		assertFalse(ChebaoApplication.user.isLogin());
	}

	/** Job 44: the user centre shows the account; log out forgets the password and closes. */
	@Test
	public void logoutForgetsPassword() throws Exception {
		String name = user(new String[1]);
		Activity centre = userCentre(name, PASSWORD);
		assertEquals(name, Jobs.text(centre, R.id.userName));
		Jobs.click(centre, R.id.btn_logout);
		assertTrue(centre.isFinishing());
		assertFalse(ChebaoApplication.user.isLogin());
		// Logging out empties the saved password but keeps the name, which is why the login screen
		// below shows the name and an empty password field, and does not log in by itself.
		assertEquals("", prefs().getString("password", ""));
		Activity login = loginScreen();
		assertEquals(name, Jobs.text(login, R.id.et_uesrName));
		assertEquals("", Jobs.text(login, R.id.et_password));
		assertFalse(login.isFinishing());
	}

	/** Job 50: from account security; a wrong old password, two different new ones and a failed request toast; then the new one logs in. */
	@Test
	public void changePassword() throws Exception {
		// Kept so that a direct login with the old password can be tried on the same session after
		// the change.
		String[] sid = new String[1];
		String name = user(sid);
		Activity centre = userCentre(name, PASSWORD);
		Jobs.click(centre, R.id.security);
		Activity safe = Jobs.next(centre);
		Jobs.click(safe, R.id.btn_change_password);
		Activity change = Jobs.next(safe);
		assertTrue(change instanceof ChangePasswordActivity);
		type(change, R.id.et_old_password, "wrong1");
		assertEquals("请输入正确的旧密码", tap(change, R.id.btn_submit));
		type(change, R.id.et_old_password, PASSWORD);
		type(change, R.id.et_new_password, "secret2");
		type(change, R.id.et_again_new_password, "secret3");
		assertEquals("两次输入的新密码不一致", tap(change, R.id.btn_submit));
		// A mismatch clears the new-password field, so both new fields are typed again below.
		assertEquals("", Jobs.text(change, R.id.et_new_password));
		((ChangePasswordActivity) change).cookieCb(null, null, null);
		// The callback above was given null arguments, and it toasts the network error without
		// closing the screen.
		assertEquals("网络错误，请稍后重试", Jobs.toast());
		type(change, R.id.et_new_password, "secret2");
		type(change, R.id.et_again_new_password, "secret2");
		assertEquals("密码修改成功", tap(change, R.id.btn_submit));
		assertTrue(change.isFinishing());
		// A successful change also stores the new password in preferences, which the auto-login at
		// the end relies on.
		assertEquals("secret2", prefs().getString("password", null));
		// Reads the shop's code for a direct login that still uses the old password's MD5.
		assertEquals("0", call(sid, "Login", "userName", name, "userPassword", MD5.GetMD5Code(PASSWORD)).getString("code"));

		// With secret2 saved, reopening the tab must log in by itself.
		ChebaoApplication.user.setLogin(false);
		Activity login = loginScreen();
		Jobs.waitFor(() -> login.isFinishing());
		assertTrue(Jobs.next(login) instanceof UserCenterActivity);
	}
}

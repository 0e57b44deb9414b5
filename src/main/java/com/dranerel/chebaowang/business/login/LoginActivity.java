/*
 * Shows the login screen, checks the typed account name and password, posts them to the login
 * service through AQuery, and on success stores the session cookie and user details in static
 * fields of ChebaoApplication. The reply callback also saves the name and password to preferences,
 * and initView reads them back to log in automatically on the next launch. keepUser is shared with
 * other login screens in this package, and launch() is the entry point that sets finishSelf.
 */
package com.dranerel.chebaowang.business.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.geniusgithub.lazyloaddemo.util.MD5;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.ServiceCommitmentActivity;
import com.dranerel.chebaowang.business.user.FindPasswordActivity;
import com.dranerel.chebaowang.business.user.UserCenterActivity;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private EditText userNameEditText;
	private EditText passwordEditText;
	private TextView tv_login_cooperation;
	private TextView tv_find_password;
	private TextView tv_service_number;
	private TextView servicecommitment;
	/**
	 * Read once from the intent extra in onCreate; false when the extra is absent.
	 */
	private boolean finishSelf; // 是否登录成功后finishSelf
	/**
	 * Holds the saved name and password; it must exist before initView reads it and before the
	 * login reply writes to it.
	 */
	private SharedPreferencesUtil sharedPreferencesUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Must run before initView, since initView may call login() at once, and the reply then
		// reads finishSelf.
		getDataFromIntent();
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports resume and pause to the statistics SDK so time on this screen is counted.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		showBackButton();// 显示回退按钮
		showTitle(getString(R.string.login));// 显示标题
		Button deteleButton = (Button) findViewById(R.id.btn_delete); // 清除用户名
		deteleButton.setOnClickListener(this);
		Button showButton = (Button) findViewById(R.id.btn_show); // 是否显示密码
		showButton.setOnClickListener(this);
		Button loginNowButton = (Button) findViewById(R.id.btn_login_now); // 立即登录
		loginNowButton.setOnClickListener(this);
		Button registerButton = (Button) findViewById(R.id.btn_register_fast); // 快速注册
		registerButton.setOnClickListener(this);

		tv_login_cooperation = (TextView) findViewById(R.id.tv_login_cooperation); // 合作登录
		tv_find_password = (TextView) findViewById(R.id.tv_find_password); // 找回密码
		tv_service_number = (TextView) findViewById(R.id.tv_service_number); // 拨打客服电话
		servicecommitment = (TextView) findViewById(R.id.servicecommitment); //服务说明
		servicecommitment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_login_cooperation.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_find_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_service_number.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		tv_login_cooperation.setOnClickListener(this);
		tv_find_password.setOnClickListener(this);
		tv_service_number.setOnClickListener(this);

		userNameEditText = (EditText) findViewById(R.id.et_uesrName);
		// A cached user name is shown first, but the stored preference value set just below always
		// replaces it.
		if (ChebaoApplication.user.getUserName() != null
				&& !ChebaoApplication.user.getUserName().equals("")) {
			userNameEditText.setText(ChebaoApplication.user.getUserName());
		}
		passwordEditText = (EditText) findViewById(R.id.et_password);
		userNameEditText.setText(sharedPreferencesUtil.get("username"));
		passwordEditText.setText(sharedPreferencesUtil.get("password"));
		// Automatic login: when both saved values are non-empty, login() runs during onCreate with
		// no tap.
		if (!StringUtils.stringIsNull(userNameEditText.getText().toString()) && !StringUtils.stringIsNull(passwordEditText.getText().toString())){
			login();
		}
		RadioButton radio = (RadioButton) findViewById(R.id.user_center_radioButton);
		// The radio button is forced on and made unclickable, so it only marks the current tab.
		radio.setChecked(true);
		radio.setClickable(false);
		servicecommitment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginActivity.this,ServiceCommitmentActivity.class));
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_delete:
			userNameEditText.setText("");
			break;
		case R.id.btn_show:
			Button button = (Button) v;
			// Toggles by comparing the button label with a literal; the label then switches to the
			// other string resource, so the next tap takes the other branch.
			if ("显示密码".equals(button.getText().toString())) {
				passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				button.setText(getString(R.string.hide_password));
			} else {
				passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				button.setText(getString(R.string.show_password));
			}
			// Changing the input type can move the cursor, so it is put back at the end of the
			// password.
			Editable etable = passwordEditText.getText();
			Selection.setSelection(etable, etable.length());
			break;
		case R.id.tv_login_cooperation:
			startActivity(new Intent(this, ThirdLoginActivity.class));
			break;
		case R.id.tv_find_password:
			startActivity(new Intent(this, FindPasswordActivity.class));
			break;

		case R.id.btn_register_fast:
			// 快速注册
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_login_now:
			AppConst.hideSoft(this, v); // 隐藏软件盘
			login();
			break;
		case R.id.tv_service_number:
			// Dials whatever number the view shows as its own text.
			TextView textView = (TextView) v;
			// 如直接拨打电话，则需要以下权限
			// <uses-permission android:name="android.permission.CALL_PHONE"/>
			Intent phoneIntent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + textView.getText().toString()));
			startActivity(phoneIntent);
			break;

		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// Checks run in order and stop at the first failure: a name shorter than 6 characters is
		// rejected first, an all-digit name must pass isMobileNO, and any other name must pass
		// isEmail. Example: "12345" fails the length check, "123456" reaches the phone check, and
		// "abcdef" reaches the email check.
		final String usernameString = userNameEditText.getText().toString();
		if (StringUtils.stringIsNull(usernameString) || usernameString.length() < 6) {
			showToast(getString(R.string.userName_hint));
		} else if (StringUtils.isNumeric(usernameString) && !StringUtils.isMobileNO(usernameString)) {
			showToast(getString(R.string.right_phoen_hint));
		} else if (!StringUtils.isNumeric(usernameString) && !StringUtils.isEmail(usernameString))
		{
				showToast(getString(R.string.right_email_hint));
		} else {
			// At login the password only has to be non-empty; no length rule applies here.
			final String userPassword = passwordEditText.getText().toString();
			if (StringUtils.stringIsNull(userPassword)) {
				showToast(getString(R.string.password_hint));
			} else {
				showProgress(getString(R.string.loading));
				String url = "http://www.carportal.example/phone/Login.php";
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userName", usernameString);
				// The server receives the result of MD5.GetMD5Code, not the typed password.
				params.put("userPassword", MD5.GetMD5Code(userPassword));
				AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						// Runs first in every outcome, so the progress dialog is closed before any
						// branch.
						hideProgress();
						// 请求失败时没有返回数据
						if (json == null) {
							showToast(getString(R.string.netwrong));
							return;
						}
						try {
							// The code is compared as text, so both a number 1 and a string "1"
							// count as success.
							if (json.get("code").toString().equals("1")) {
								keepUser(json, status);
								Toast.makeText(LoginActivity.this, "登陆成功",
										Toast.LENGTH_LONG).show();
								Map<String, String> nameAndPasswordMap = new HashMap<String, String>();
								nameAndPasswordMap.put("username", usernameString);
								// The typed password, not its hash, is stored, because login()
								// hashes whatever sits in the field on the next automatic login.
								nameAndPasswordMap.put("password", userPassword);
								sharedPreferencesUtil.add(nameAndPasswordMap);
								// With finishSelf, the screen that launched this one shows again;
								// otherwise the user center opens. The activity finishes in either
								// case.
								if (finishSelf) {
									finish();
								} else {
									Intent intent = new Intent(
											LoginActivity.this,UserCenterActivity.class);
									startActivity(intent);
								}
								finish();
							} else {
								// Any other code shows the server's desc text to the user.
								Toast.makeText(LoginActivity.this,
										json.optString("desc"),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// A missing code or data key lands here; the progress dialog is
							// already hidden, so the form stays as it is.
							e.printStackTrace();
						}
					}
				};
				// 拓展声明请求头参数 User-Agent + cookie
				cb.header("User-Agent", ChebaoApplication.UserAgent);
				// These cookie fields are the ones keepUser fills from an earlier reply, so a
				// repeat login sends the last session cookie.
				cb.cookie(ChebaoApplication.cookieName,
						ChebaoApplication.cookieValue);
				
				AQuery aq = new AQuery(LoginActivity.this);
				// Sends the params map as a POST, parses the reply as a JSONObject and hands it to
				// cb.
				aq.ajax(url, params, JSONObject.class, cb);
			}
		}

	}

	private void getDataFromIntent() {
		// Defaults to false, so a plain start of this activity opens the user center after login.
		finishSelf = getIntent().getBooleanExtra("finishSelf", false);
	}

	/** 登录成功: 记下会话cookie和用户信息(合作登录同样使用) */
	static void keepUser(JSONObject json, AjaxStatus status) throws JSONException {
		// Only the first cookie of the reply is kept; a null or empty list leaves the previous
		// cookieName and cookieValue in place. Any missing key under data throws JSONException to
		// the caller.
		ChebaoApplication.user.setLogin(true);
		List<Cookie> cookies = status.getCookies();
		if (cookies != null && cookies.size() > 0) {
			ChebaoApplication.cookieName = cookies.get(
					0).getName();
			ChebaoApplication.cookieValue = cookies
					.get(0).getValue();
		}
		JSONObject data = json.getJSONObject("data");
		ChebaoApplication.user.setUserId(data
				.getString("userid"));
		ChebaoApplication.user.setUserName(data
				.getString("userName"));
		ChebaoApplication.user.setUserScore(data
				.getString("userScore"));
		ChebaoApplication.user.setCouponNums(data
				.getString("couponNums"));
		ChebaoApplication.user.setUserPic(data
				.getString("userPic"));
	}


	/**
	 * Callers pass true to come back to their own screen after a successful login, or false to go
	 * on to the user center.
	 */
	public static void launch(Activity act, boolean finishSelf) {
		Intent intent = new Intent();
		intent.setClass(act, LoginActivity.class);
		intent.putExtra("finishSelf", finishSelf);
		act.startActivity(intent);
	}

}

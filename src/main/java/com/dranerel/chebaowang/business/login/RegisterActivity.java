/*
 * Shows the registration form, lets the user pick phone or email as the account kind, checks the
 * input and sends it as a GET request through HuaweiAPIClient. The activity passes itself as the
 * HttpEventListener, so the reply arrives in onComplete or onError, which close the progress
 * dialog and report the result. A successful reply closes the screen. The type field links the
 * radio buttons to the request: each tap updates the title, the name hint and the value sent as
 * the type parameter.
 */
package com.dranerel.chebaowang.business.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener,
		HttpEventListener {

	private static final String TAG = "RegisterActivity";
	private EditText userNameEditText;
	private EditText passwordEditText;
	/**
	 * Starts as phone and changes only through the radio clicks; it is sent as "1" or "2".
	 */
	private int type = TYPE_PHONE;
	private RadioButton rb_phone;
	private RadioButton rb_email;
	private static final int TYPE_PHONE = 1;
	private static final int TYPE_EMIAL = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		showBackButton();// 显示回退按钮
		showTitle(getString(R.string.register_phone));// 显示标题
		rb_phone = (RadioButton) findViewById(R.id.rb_phone); // 手机号类型
		rb_email = (RadioButton) findViewById(R.id.rb_email); // 邮箱类型
		rb_email.setOnClickListener(this);
		rb_phone.setOnClickListener(this);
		userNameEditText = (EditText) findViewById(R.id.et_uesrName);
		passwordEditText = (EditText) findViewById(R.id.et_password);
		Button btn_register = (Button) findViewById(R.id.btn_register); // 注册
		btn_register.setOnClickListener(this);
		TextView tv_register_caluse = (TextView) findViewById(R.id.tv_register_caluse); // 注册条款
		tv_register_caluse.setOnClickListener(this);
		tv_register_caluse.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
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
			if ("显示密码".equals(button.getText().toString())) {
				passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				button.setText(getString(R.string.hide_password));
			} else {
				passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				button.setText(getString(R.string.show_password));
			}
			Editable etable = passwordEditText.getText();
			Selection.setSelection(etable, etable.length());
			break;
		case R.id.rb_phone:
			showTitle(getString(R.string.register_phone)); // 显示注册手机号标题
			userNameEditText.setHint(getString(R.string.register_phone_hint)); // 设置用户名的输入提示
			type = TYPE_PHONE;
			break;
		case R.id.rb_email:
			showTitle(getString(R.string.register_email)); // 显示邮箱标题
			userNameEditText.setHint(getString(R.string.register_email_hint)); // 设置用户名的输入提示
			type = TYPE_EMIAL;
			break;
		case R.id.tv_register_caluse:
			// 注册条款
			Intent intent = new Intent(this, RegisterCaluseActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_register:
			AppConst.hideSoft(this, v); // 隐藏软键盘
			register();
			break;

		default:
			break;
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		// Format checks depend on type and on whether the name is all digits. With phone type,
		// "12345" is numeric and fails isMobileNO, so the phone hint shows. With email type, "abc"
		// is not numeric and fails isEmail, so the email hint shows. Every other case goes on to
		// the password check.
		String usernameString = userNameEditText.getText().toString();
		if (StringUtils.stringIsNull(usernameString)) {
			showToast(getString(R.string.userName_hint));
		} else if (type == TYPE_PHONE && StringUtils.isNumeric(usernameString) && !StringUtils.isMobileNO(usernameString)) {
			showToast(getString(R.string.right_phoen_hint));
		} else if (type == TYPE_EMIAL && !StringUtils.isNumeric(usernameString) && !StringUtils.isEmail(usernameString)) {
			showToast(getString(R.string.right_email_hint));
		} else {
			String userPassword = passwordEditText.getText().toString();
			// Registration needs at least 6 password characters; for example "abc12" is rejected.
			if (StringUtils.stringIsNull(userPassword) || userPassword.length() < 6) {
				showToast(getString(R.string.password_hint));
			} else {
				showProgress(getString(R.string.loading));
				RequestParams params = new RequestParams();
				params.put("userName", usernameString);
				// The password is sent as typed, without the MD5 step that login uses.
				params.put("userPassword", userPassword);
				params.put("type", String.valueOf(type));
				try {
					// Returns at once; the result reaches this activity later through the listener
					// methods, tagged with INDEX_Register.
					HuaweiAPIClient.httpGetRequestWithParam("http://www.carportal.example/phone/Register.php",
							AppConst.INDEX_Register, params,
							RegisterActivity.this);
				} catch (AppException e) {
					e.printStackTrace();
				}
				// Counted each time a request is attempted, before any reply arrives.
				StatService.onEvent(this, "register", "注册", 1);
			}
		}

	}
	
	@Override
	public void onComplete(String reponse, int reqindex) {
		hideProgress();
		AppConst.log(TAG, reponse);
		// finish() only marks the activity to close, so the server's desc message still shows in
		// the toast below, on success and on failure.
		if (ParseJson.isRightData(reponse)) {
			finish();
		}
		showToast(ParseJson.getDescJsonString(reponse));
	}

	@Override
	public void onError(Exception e) {
		hideProgress();
		// Every network failure shows the same generic message; the exception itself is not
		// reported.
		showToast(getString(R.string.netwrong));
	}

	@Override
	public void onCancel() {
		
	}

}

/*
 * Lets the user change their password through three fields with show/hide toggles. On submit the
 * input is checked locally, then a request goes out with MD5 hashes of the old and new passwords
 * and the session cookie. The old password is compared with the copy stored under "password" in
 * SharedPreferencesUtil, and cookieCb overwrites that copy with the new field text once the server
 * reports success, which keeps the two in step.
 */
package com.dranerel.chebaowang.business.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.geniusgithub.lazyloaddemo.util.Listenertool;
import com.geniusgithub.lazyloaddemo.util.MD5;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private SharedPreferencesUtil sharedPreferencesUtil;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.change_password);

		initView();
		// Created after initView, but it is read only on submit and in cookieCb, and both need a
		// click first.
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		Listenertool.bindOnCLickListener(this, this, R.id.btn_show_old,
				R.id.btn_show_new, R.id.btn_show_new2, R.id.btn_submit);
		showBackButton();
		showTitle(getString(R.string.title_change_password));
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_show_old:
			btTextChange(aq.id(R.id.btn_show_old).getButton(),
					aq.id(R.id.et_old_password).getEditText());
			break;
		case R.id.btn_show_new:
			btTextChange(aq.id(R.id.btn_show_new).getButton(),
					aq.id(R.id.et_new_password).getEditText());
			break;
		case R.id.btn_show_new2:
			btTextChange(aq.id(R.id.btn_show_new2).getButton(),
					aq.id(R.id.et_again_new_password).getEditText());
			break;
		case R.id.btn_submit:
			// Checks run in order, and each failure shows a toast and breaks out of the submit:
			// old password empty, old password not equal to the stored one, new password empty,
			// confirmation empty, confirmation not matching.
			String oldPassword= aq.id(R.id.et_old_password).getText().toString();
			if (StringUtils.stringIsNull(oldPassword))
			{
				showToast(getString(R.string.password_hint));
				break;
			}	
			String saveOldPassword = sharedPreferencesUtil.get("password");
			if(!StringUtils.string1IsEqualString2(oldPassword, saveOldPassword))
			{
				showToast("请输入正确的旧密码");
				break;
			}
			String newPassword = aq.id(R.id.et_new_password).getText()
					.toString();
			if (StringUtils.stringIsNull(newPassword)) {
				showToast(getString(R.string.password_hint));
				break;
			}
			String new2Password = aq.id(R.id.et_again_new_password).getText()
					.toString();
			if (StringUtils.stringIsNull(new2Password)) {
				showToast(getString(R.string.password_hint));
				break;
			}

			// On a mismatch both new-password fields are cleared so the user types them again; the
			// old one is kept.
			if (!new2Password.equals(newPassword)) {
				showToast(getString(R.string.password_not_same));
				aq.id(R.id.et_new_password).getTextView().setText("");
				aq.id(R.id.et_again_new_password).getTextView().setText("");
				break;
			}

			showProgress(getString(R.string.loading_change_password));
			String url = "http://shop.example/phone/ResetPassword.php";
			
			Map<String, Object> params = new HashMap<String, Object>();
			// Both passwords are sent as MD5 hashes rather than as typed.
			params.put("oldpassword", MD5.GetMD5Code(oldPassword));
			params.put("newpassword", MD5.GetMD5Code(newPassword));
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			// cookieCb is found by name through weakHandler, so its name and signature must stay
			// as they are.
			cb.url(url).params(params).type(JSONObject.class)
					.weakHandler(this, "cookieCb");
			cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
			aq.ajax(cb);

			break;
		default:
			break;
		}
	}

	public void cookieCb(String url, JSONObject json, AjaxStatus status) {
		hideProgress();
		if (json == null) {
			showToast(getString(R.string.netwrong));
			return;
		}
		// On success the new password is read from the field again, so the field must still hold
		// it when the response arrives. The activity then finishes, and the server's description
		// is shown as a toast in every non-null case.
		if (ParseJson.isRightData(json.toString())) {
			sharedPreferencesUtil.add("password", aq.id(R.id.et_new_password).getText().toString());
			finish();
		}
		showToast(ParseJson.getDescJsonString(json.toString()));
	}

	private void btTextChange(Button button, EditText edit) {
		// When the button shows the fixed label compared here, the field becomes visible and the
		// label switches to hide_password; any other label hides the field again and restores
		// show_password.
		if ("显示密码".equals(button.getText().toString())) {
			edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			button.setText(getString(R.string.hide_password));
		} else {
			// The hidden type combines the text class with the password variation, while the
			// visible branch sets only the variation flag.
			edit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			button.setText(getString(R.string.show_password));
		}
		// Changing the input type resets the cursor, so it is moved back to the end of the text.
		Editable etable = edit.getText();
		Selection.setSelection(etable, etable.length());
	}
}

/*
 * Requests a password reset for a user name that must be either a mobile number or an email.
 * onClick validates the input and, when it passes, shows progress and calls ajax. The reply comes
 * back in cookieCb by reflection on that method's name, and the screen closes only when the server
 * accepts the request.
 */
package com.dranerel.chebaowang.business.user;

import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.geniusgithub.lazyloaddemo.util.Listenertool;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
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
	
	private void initView(){
		Listenertool.bindOnCLickListener(this, this, R.id.btn_delete,R.id.btn_submit);
		showBackButton();
		showTitle(getString(R.string.title_find_password));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_delete:
			aq.id(R.id.et_uesrName).getEditText().setText("");
			break;
		case R.id.btn_submit:
			String userName = aq.id(R.id.et_uesrName).getText().toString();
			// Rules apply in order: fewer than six characters fails first, an all-digit name must
			// then pass isMobileNO, and any other name must pass isEmail. Each failure shows its
			// own hint and sends nothing.
			if (StringUtils.stringIsNull(userName)||userName.length()<6) {
				showToast(getString(R.string.userName_hint));
			}else if (StringUtils.isNumeric(userName) &&!StringUtils.isMobileNO(userName)) {
				showToast(getString(R.string.right_phoen_hint));
			}else if(!StringUtils.isNumeric(userName)	&&!StringUtils.isEmail(userName)){
				showToast(getString(R.string.right_email_hint));
			}else
            {
				showProgress(getString(R.string.loading));
				ajax(userName);
			}
			break;
		default:
			break;
		}
	}
	
	private void ajax(String userName) {
		String url = "http://www.shop.example/phone/ForgotPassword.php";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userName", userName);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(url).params(params).type(JSONObject.class)
				.weakHandler(this, "cookieCb");
		cb.cookie(ChebaoApplication.cookieName,
				ChebaoApplication.cookieValue);
		aq.ajax(cb);
	}

	public void cookieCb(String url, JSONObject json, AjaxStatus status) {
		hideProgress();
		// A null reply only hides the progress, with no message.
		if (null == json) {
			return;
		}
		// The server's message is shown in both branches, and only an accepted reply also closes
		// the screen.
		if (ParseJson.isRightData(json.toString())) {
			showToast(ParseJson.getDescJsonString(json.toString()));
			finish();
		}else {
			showToast(ParseJson.getDescJsonString(json.toString()));
		}
		
	}
	
}

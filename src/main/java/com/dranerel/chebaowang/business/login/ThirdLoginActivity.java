/*
 * Logs the user in with a QQ account. The button starts the Tencent SDK login, whose result comes
 * back to onComplete, onError or onCancel, and onComplete passes the openid and access token to
 * loginByOther. loginByOther posts them to the site's third-party login endpoint with the app's
 * User-Agent and cookie. On success it stores the user through LoginActivity.keepUser and opens
 * the user centre.
 */
package com.dranerel.chebaowang.business.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.user.UserCenterActivity;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合作登录(QQ)：用QQ的openid登录车宝网
 */
public class ThirdLoginActivity extends BaseActivity implements IUiListener {

	private Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_login);
		showBackButton();
		showTitle("合作登录");
		mTencent = Tencent.createInstance(ChebaoApplication.tengxunAppId, getApplicationContext());
		findViewById(R.id.btn_qq_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_qq_login) {
			mTencent.login(this, "all", this);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onComplete(Object response) {
		// optString returns an empty string when a key is missing, so the request still goes out,
		// with an empty value.
		JSONObject json = (JSONObject) response;
		loginByOther(json.optString("openid"), json.optString("access_token"));
	}

	@Override
	public void onError(UiError e) {
		showToast("QQ登录失败：" + e.errorMessage);
	}

	@Override
	public void onCancel() {
	}

	private void loginByOther(String openid, String accessToken) {
		showProgress(getString(R.string.loading));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openid", openid);
		params.put("access_token", accessToken);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The progress dialog is hidden first so that it closes on every outcome,
				// including a parse failure.
				hideProgress();
				if (json == null) {
					showToast(getString(R.string.netwrong));
					return;
				}
				try {
					// get throws JSONException when "code" is absent; that case is only printed,
					// with no toast. Any code other than "1" shows the server's desc text.
					if (json.get("code").toString().equals("1")) {
						LoginActivity.keepUser(json, status);
						showToast("登陆成功");
						startActivity(new Intent(ThirdLoginActivity.this, UserCenterActivity.class));
						// Finishing removes the login screen, so Back from the user centre does
						// not return to it.
						finish();
					} else {
						showToast(json.optString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// 请求头 User-Agent + cookie
		cb.header("User-Agent", ChebaoApplication.UserAgent);
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		aq.ajax(AppConst.SERVER + AppConst.URL_LoginByOther, params, JSONObject.class, cb);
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
}

/*
 * Account-security screen. onCreate builds the layout, back button and title, and wires the
 * change-password button to this activity's onClick, which opens ChangePasswordActivity. onResume
 * and onPause forward to Baidu StatService so the page's visible time is counted.
 */
package com.dranerel.chebaowang.business.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;

/**
 * 账户安全
 */
public class UserSafeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_safe);
		showBackButton();
		showTitle("账户安全");
		findViewById(R.id.btn_change_password).setOnClickListener(this);
	}

	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first; only the change-password id is acted on here.
		super.onClick(v);
		if (v.getId() == R.id.btn_change_password) {
			startActivity(new Intent(context, ChangePasswordActivity.class));
		}
	}
}

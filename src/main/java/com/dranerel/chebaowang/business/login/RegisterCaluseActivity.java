/*
 * Shows a title and one string resource of text in a shared layout. Subclasses reuse the screen by
 * passing their own title and text id.
 */
package com.dranerel.chebaowang.business.login;

import android.os.Bundle;

import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;

/**
 * 注册条款
 */
public class RegisterCaluseActivity extends BaseActivity {

	private final String title;
	private final int textId;

	/**
	 * Android creates activities through a public no-argument constructor. Each subclass therefore
	 * needs one that calls the protected constructor, as HelpActivity does.
	 */
	public RegisterCaluseActivity() {
		this("注册条款", R.string.register_caluse_text);
	}

	/** 其他文字说明界面(服务说明、帮助、洗车条款)与注册条款同一布局 */
	protected RegisterCaluseActivity(String title, int textId) {
		this.title = title;
		this.textId = textId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_caluse);
		showBackButton();
		showTitle(title);
		aq.id(R.id.textView_clause_notify).text(textId);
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

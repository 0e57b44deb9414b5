/*
 * Car-wash terms-of-service screen that reuses RegisterCaluseActivity, supplying only a title and
 * the clause text resource.
 */
package com.dranerel.chebaowang.carwash;

import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.login.RegisterCaluseActivity;

/**
 * 洗车服务条款
 */
public class ClauseActivity extends RegisterCaluseActivity {

	public ClauseActivity() {
		super("服务条款", R.string.carwash_clause_text);
	}
}

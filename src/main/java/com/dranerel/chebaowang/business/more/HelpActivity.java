/*
 * Help screen: the shared text layout with the help title and the help text resource.
 */
package com.dranerel.chebaowang.business.more;

import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.login.RegisterCaluseActivity;

/**
 * 帮助
 */
public class HelpActivity extends RegisterCaluseActivity {

	public HelpActivity() {
		super("帮助", R.string.help_text);
	}
}

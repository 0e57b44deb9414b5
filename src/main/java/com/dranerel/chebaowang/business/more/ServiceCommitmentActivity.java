/*
 * Service description screen, reusing the shared text layout with its own title and text resource.
 */
package com.dranerel.chebaowang.business.more;

import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.login.RegisterCaluseActivity;

/**
 * 服务说明
 */
public class ServiceCommitmentActivity extends RegisterCaluseActivity {

	public ServiceCommitmentActivity() {
		super("服务说明", R.string.service_commitment_text);
	}
}

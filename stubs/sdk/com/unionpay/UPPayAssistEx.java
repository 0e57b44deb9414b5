// Stand-in for the UnionPay payment plug-in SDK (UPPayAssistEx): starts the plug-in's intent for a
// result and never reports a payment by itself; only a test's own call to payResult makes a result.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UPPayAssistEx {
	public static final String PLUGIN_ACTION = "com.unionpay.uppay.PAY";
	public static final int REQUEST_CODE = 10;

	/** Returns 0, the code for "plug-in started". */
	public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
		Intent intent = new Intent(PLUGIN_ACTION);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}

	public static void installUPPayPlugin(Context context) {
	}

	/** Test hook: the data the plug-in returns, with pay_result "success", "fail" or "cancel". */
	public static Intent payResult(String payResult) {
		return new Intent().putExtra("pay_result", payResult);
	}
}

// Stand-in for the UnionPay payment plug-in SDK (UPPayAssistEx): starts the plug-in's intent for a
// result; what it hands back says unpaid, unless a test's own call to paid() came first.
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

	/**
	 * Does nothing here; the UnionPay SDK starts installing its payment plug-in.
	 */
	public static void installUPPayPlugin(Context context) {
	}

	private static boolean paid;

	/** Test hook: the plug-in's next answer says paid. */
	public static void paid() {
		paid = true;
	}

	/** The data the plug-in hands back: pay_result "fail" (unpaid), or "success" once after paid(). */
	public static Intent payResult() {
		Intent data = new Intent().putExtra("pay_result", paid ? "success" : "fail");
		paid = false;
		return data;
	}
}

// Stand-in for the Tencent (QQ) sign-in SDK: no QQ sign-in here, so login answers not signed in
// (onError) unless a test's own call to signIn has signed a user in.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static String openId;
	private static String accessToken;

	public static void signIn(String openId, String accessToken) {
		Tencent.openId = openId;
		Tencent.accessToken = accessToken;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	/**
	 * Answers at once, inside this call; the QQ SDK answers after its authorisation screen.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		if (openId == null) {
			listener.onError(new UiError(-1, "未登录", null));
			return -1;
		}
		try {
			listener.onComplete(new JSONObject().put("openid", openId).put("access_token", accessToken));
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
		return 0;
	}
}

// Stand-in for the Tencent (QQ) SDK's sign-in callback.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}

/*
 * Extends the base activity with a network callback object and success and error hooks, all with
 * empty bodies, so subclasses override only the handlers they need.
 */
package com.cn.sc.demo.common;

import com.cn.sc.commom.http.HttpRequest;

public class CommonActivity extends BaseActivity {

	/**
	 * 网络请求回调
	 */
	protected HttpRequest request = new HttpRequest() {

		@Override
		public void start(int requestCode) {

		}

		@Override
		public void end(int requestCode) {

		}

		@Override
		public void requestSuccess(int requestCode, String result) {

		}

		@Override
		public void requestFailure(int requestCode, String result) {

		}

		@Override
		public void failer(int requestCode, String errorMessage) {

		}

	};

	/**
	 * 成功回调
	 */
	protected void success(int requestCode, String result) {

	}

	/**
	 * 失败回调
	 */
	protected void error(int requestCode, String errorMessage) {

	}
}

/*
 * Static HTTP GET helper built on one shared loopj AsyncHttpClient with a single worker thread.
 * Every call adds the User-Agent and session cookie, wraps the listener in a handler and keeps
 * that handler in running until it finishes. Results go to HttpEventListener.onComplete with the
 * caller's reqIndex, and failures go to onError. The named methods only join AppConst.SERVER with
 * an endpoint path.
 */
package com.dranerel.chebaowang.framework.network;

import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.ChebaoApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/***
 * 异步GET请求, 结果在发起请求的(主)线程回调, requestTag原样返回
 */
public class HuaweiAPIClient {

	/**
	 * Shared by all callers, so headers set here apply to every request the class makes.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	// loopj只弱引用回调, 请求结束前须自己持有
	private static Set<AsyncHttpResponseHandler> running = new HashSet<AsyncHttpResponseHandler>();

	static {
		// TIME_OUT is multiplied by 1000 to give milliseconds.
		client.setTimeout(AppConst.TIME_OUT * 1000);
		// 所有请求共用一个HttpContext, 同时执行会互相拿错连接, 所以逐个执行
		client.setThreadPool((ThreadPoolExecutor) Executors.newFixedThreadPool(1));
	}

	public static void httpGetRequest(String url, int reqIndex, HttpEventListener l) throws AppException {
		// A null params value sends the URL without a query string.
		httpGetRequestWithParam(url, reqIndex, null, l);
	}

	public static void httpGetRequestWithParam(String url, final int reqIndex, RequestParams params,
			final HttpEventListener l) throws AppException {
		// 与AQuery请求一样带上User-Agent和会话cookie
		client.setUserAgent(ChebaoApplication.UserAgent);
		// The cookie is read at call time, so a session value set after login applies to the
		// requests that follow.
		client.addHeader("Cookie", ChebaoApplication.cookieName + "=" + ChebaoApplication.cookieValue);
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				l.onComplete(content, reqIndex);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Non-Exception throwables are wrapped, so listeners always receive an Exception.
				l.onError(error instanceof Exception ? (Exception) error : new Exception(error));
			}

			@Override
			public void onFinish() {
				// Dropping the handler here ends the strong reference once the request is
				// complete, whether it succeeded or failed.
				running.remove(this);
			}
		};
		// Added before get starts the request, so the handler is held from the moment it is handed
		// to the client.
		running.add(handler);
		client.get(url, params, handler);
	}

	/** 全部品牌 */
	public static void getBrandsData(HttpEventListener l, int reqIndex) throws AppException {
		httpGetRequest(AppConst.SERVER + AppConst.URL_ALL_BRAND_STRING, reqIndex, l);
	}

	/** 品牌详情 */
	public static void getBrandDetail(HttpEventListener l, int reqIndex, RequestParams params) throws AppException {
		httpGetRequestWithParam(AppConst.SERVER + AppConst.URL_Brand_Detail, reqIndex, params, l);
	}

	/** 今日特卖 */
	public static void getTodaySpecial(HttpEventListener l, int reqIndex) throws AppException {
		httpGetRequest(AppConst.SERVER + AppConst.URL_Today_Special, reqIndex, l);
	}

	/** 知识分类 */
	public static void getKnowledgeCategories(HttpEventListener l, int reqIndex) throws AppException {
		httpGetRequest(AppConst.SERVER + AppConst.URL_Knowledge_Categories, reqIndex, l);
	}

	/** 知识列表 */
	public static void getKnowledgeList(HttpEventListener l, int reqIndex, RequestParams params) throws AppException {
		httpGetRequestWithParam(AppConst.SERVER + AppConst.URL_Knowledge_List, reqIndex, params, l);
	}

	/** 知识详情 */
	public static void getKnowledgeDeatil(HttpEventListener l, int reqIndex, RequestParams params) throws AppException {
		httpGetRequestWithParam(AppConst.SERVER + AppConst.URL_Knowledge_Detail, reqIndex, params, l);
	}

	/** 知识评论 */
	public static void getKnowledgeComments(HttpEventListener l, int reqIndex, RequestParams params) throws AppException {
		httpGetRequestWithParam(AppConst.SERVER + AppConst.URL_Knowledge_Comments, reqIndex, params, l);
	}
}

package com.dranerel.chebaowang.framework.network;

/***
 * Http请求监听器
 * 
 */
public interface HttpEventListener {

	/***
	 * 请求完成
	 */
	public void onComplete(final String result, final int requestTag);

	/***
	 * 请求出错
	 * 
	 * @param e
	 *            请求异常
	 */
	public void onError(final Exception e);

	/***
	 * 取消请求
	 */
	public void onCancel();
}

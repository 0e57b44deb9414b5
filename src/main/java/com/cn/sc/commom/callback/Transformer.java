/*
 * Turns raw response bytes into an object of the requested type.
 */
package com.cn.sc.commom.callback;

public interface Transformer {

	public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status);

}

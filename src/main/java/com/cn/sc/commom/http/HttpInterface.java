/*
 * Contract for HTTP requests tagged by an int action: two senders plus the start, success, failure
 * and end callbacks that HttpRequest calls.
 */
package com.cn.sc.commom.http;

import com.loopj.android.http.RequestParams;

public interface HttpInterface {

    public void start(int action);
    
	public void requestGet(int action,String path,Object... params);
	
	public void requestPost(int action,String path,RequestParams params);
	
	public void requestSuccess(int action,String content);
	
	public void requestFailure(int action,String error); 
	
	public void failer(int action,String content);
	
	public void end(int action);
	
}

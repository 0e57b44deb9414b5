/*
 * Abstract base that sends GET and POST requests through a fresh AsyncHttpClient and forwards the
 * client's callbacks to the HttpInterface methods a subclass implements. One shared handler routes
 * onStart to start, onSuccess to requestSuccess (or requestFailure when data is null), onFailure
 * to failer and onFinish to end, each with the requestCode field. Sending clears allowRepeat and
 * onFinish sets it back, so one request runs at a time per instance.
 */
package com.cn.sc.commom.http;

import com.cn.sc.commom.tools.LogDebug;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class HttpRequest implements HttpInterface {
    private final String TAG = "HttpRequest";
    /**
     * Read by every handler callback, so it holds the code passed to the last requestGet or
     * requestPost call.
     */
    private int requestCode;
    private String url;
    /**
     * Cleared while a request is under way; calls made meanwhile just update requestCode and url.
     */
    private boolean allowRepeat = true;
    private Map<String,String> headers = new HashMap<String,String>();

    private AsyncHttpResponseHandler asyncHttpResponseHandler = new AsyncHttpResponseHandler(){


		@Override
		public void onStart() {
			LogDebug.v("onStart");
			start(requestCode);
		}

		@Override
		public void onSuccess(String data) {
			LogDebug.v("onSuccess:"+data);
			if(data!=null){
				requestSuccess(requestCode,data);
			}else{
				requestFailure(requestCode,data);
			}
			
		}

		@Override
		public void onFailure(Throwable throwable, String result) {
			LogDebug.v("onFailure:"+result);
			failer(requestCode,result);
		}

		@Override
		public void onFinish() {
			LogDebug.v("end");
			// Reset before end runs, so a subclass may start its next request from inside end.
			allowRepeat = true;
			end(requestCode);
		}
	};
    
    @Override
	public void requestGet(int requestCode, String path, Object... params) {
        this.requestCode = requestCode;
		if(!params.equals("")){
            // path is a format string filled from params, e.g. path /user/%d/info with 42 gives
            // /user/42/info.
            url = String.format(path, params);
        }else{
            url = path;
        }
		LogDebug.v(url);
		if(allowRepeat){
			allowRepeat = false;
			requestGet(requestCode,url,asyncHttpResponseHandler);
		}
	}

	@Override
	public void requestPost(int requestCode, String path, RequestParams params) {
		this.requestCode = requestCode;
        url = path;
        // params is dereferenced here, so it must not be null.
        LogDebug.e(url+":params"+params.toString());
		if(allowRepeat){
			allowRepeat = false;
			requestPost(requestCode,url,params,asyncHttpResponseHandler);
		}
	}
    
    private void requestGet(int requestCode, String path, AsyncHttpResponseHandler asyncHttpResponseHandler){
    	AsyncHttpClient client = new AsyncHttpClient();
    	// Headers are copied onto each new client, so changes to the map apply from the next
    	// request on; a null map sends none.
    	if(headers!=null&&!headers.isEmpty()){
    		Iterator<String> it = headers.keySet().iterator();
	    	while(it.hasNext()){
	    		String name = it.next();
	    		client.addHeader(name, headers.get(name));
	    	}
    	}
    	client.get(path, asyncHttpResponseHandler);
    }
    
    private void requestPost(int requestCode, String path, RequestParams params, AsyncHttpResponseHandler asyncHttpResponseHandler) {
    	AsyncHttpClient client = new AsyncHttpClient();
    	if(headers!=null&&!headers.isEmpty()){
    		Iterator<String> it = headers.keySet().iterator();
	    	while(it.hasNext()){
	    		String name = it.next();
	    		client.addHeader(name, headers.get(name));
	    	}
    	}
		client.post(path, params, asyncHttpResponseHandler);
	}


	public boolean isAllowRepeat() {
		return allowRepeat;
	}

	public void setAllowRepeat(boolean allowRepeat) {
		this.allowRepeat = allowRepeat;
	}

	/**
	 * Returns the live map, so callers can add headers by putting into it.
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	
}

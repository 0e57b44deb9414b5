/*
 * Runs a free car-wash sign-up screen. The user enters a plate, a phone number and a name.
 * Submitting sends them in a GET request and parses the JSONP-style reply. The reply either shows
 * a toast for its error code or leads to a second GET with the returned code, then opens
 * CarWashFreeSuccessActivity. The plate and the code are kept in static fields so the success
 * screen can read them. Both requests run synchronously inside the click handler, and the thread
 * policy set in onCreateView only logs network use on that thread.
 */
package com.dranerel.chebaowang.carwash;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranerel.chebaowang.R;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CarWashFree extends Fragment {
	/**
	 * Base for every request in this feature, and also used by CarWashStoreActivity. The host
	 * comes from the carwash.host system property, with a fixed fallback when it is unset.
	 * Endpoints are appended after the trailing slash, e.g. URL + "success.html&code=" + code.
	 */
	public static final String URL = "http://" + System.getProperty("carwash.host", "203.0.113.10") + "/dev/wxjk_demo/index.php?s=/Home/Hdxc/";
	View view;
	TextView termofservice;
	EditText carnumberedittext,iphonenumberedittext,nameedittext;
	Button submit ;
	String iphonenumber;
	/**
	 * Static so CarWashFreeSuccessActivity can read it through getcarnumber. It keeps the last
	 * value written by any instance until something overwrites it.
	 */
	public  static String carnumber ;
	String name;
	/**
	 * Set by code() from the server reply before the success screen starts, because that screen
	 * reads it through getCode.
	 */
	public static String code;
	JSONObject jsonObject;
	String error;
	JSONObject person;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_carwashfree,null);
		// Replaces this thread's policy with one whose only penalty is logging, so the network
		// calls made from the click handlers are logged rather than stopped.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());       
		init();
		termofservice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), ClauseActivity.class);
				startActivity(intent);
			}
		});

		carnumberedittext.addTextChangedListener(new TextWatcher() {
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every edit. A non-empty field overwrites the static carnumber. Clearing
				// the field only shows the empty-plate toast and leaves the previous plate in
				// place.
				if(!carnumberedittext.getText().toString().equals(""))
				{
				carnumber = carnumberedittext.getText().toString();
				}
				else{
					Toast.makeText(getActivity(), "车牌号码不能为空！", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Checks plate, then phone, then name, each after trimming, and reports only the
				// first empty one. The values stored below are untrimmed.
				if(carnumberedittext.getText().toString().trim()!=null&&!carnumberedittext.getText().toString().trim().equals("")){
					if(iphonenumberedittext.getText().toString().trim()!=null&&!iphonenumberedittext.getText().toString().trim().equals("")){
						if(nameedittext.getText().toString().trim()!=null&&!nameedittext.getText().toString().trim().equals("")){
							carnumber = carnumberedittext.getText().toString();
							iphonenumber = iphonenumberedittext.getText().toString();
							name = nameedittext.getText().toString();
							httpgeturl();
						}else{
							Toast.makeText(getActivity(), "姓名不能为空！", Toast.LENGTH_SHORT).show();
						}
					}else {
						Toast.makeText(getActivity(), "手机号码不能为空！", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(getActivity(), "车牌号码不能为空！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
		
		return view;

	}

	public static String getCode() {
		return code;
	}
	
	public static void setCode(String code) {
		CarWashFree.code = code;
	}
	public static String getcarnumber() {
		return carnumber;
	}
	
	/**
	 * Assigns the static carnumber; no name field is touched.
	 */
	public static void setName(String carnumber) {
		CarWashFree.carnumber = carnumber;
	}

	private void init() {
		termofservice = (TextView)view.findViewById(R.id.termofservice);
		carnumberedittext = (EditText)view.findViewById(R.id.carnumberedittext);
		iphonenumberedittext = (EditText)view.findViewById(R.id.iphonenumberedittext);
		nameedittext = (EditText)view.findViewById(R.id.nameedittext);
		submit = (Button)view.findViewById(R.id.submit);
		
	}
	/**
	 * Sends the form as URL-encoded UTF-8 query values with an empty openid, then acts on the
	 * reply. A non-empty error field goes to error(), and anything else goes to code(). A non-200
	 * status, a network failure or an unparsable body produces only a printed stack trace.
	 */
	private void httpgeturl() {
				DefaultHttpClient httpclient;

				httpclient = new DefaultHttpClient();

			try {
				HttpGet httpRequest = new HttpGet(URL + "ajaxadd.html&jsonp=1&car_no="+ URLEncoder.encode(carnumber, "UTF-8")
						+"&realname="+URLEncoder.encode(name, "UTF-8")+"&openid=&phone="+URLEncoder.encode(iphonenumber, "UTF-8"));

				HttpResponse httpResponse = httpclient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						// The response is JSONP: strip the callback wrapper to get plain JSON
						String strResults = EntityUtils.toString(httpResponse.getEntity());
						// Strips the callback name and every parenthesis, e.g.
						// success_add({"code":"7"}) becomes {"code":"7"}. Any parenthesis inside a
						// value is removed as well.
						strResults = strResults.replace("success_add", "");
						strResults = strResults.replace("(", "");
						strResults = strResults.replace(")", "");
						jsonObject = new JSONObject(strResults);
						if(jsonObject.has("error")&&!jsonObject.getString("error").equals("")){
							error();
							
						}else{
							code();
						}
					}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
				
				
	}
	
	/**
	 * Expects jsonObject to hold a successful reply; a missing code field throws JSONException and
	 * nothing further happens. The code is stored before the success screen starts, because that
	 * screen reads it in onCreate.
	 */
	private void code() {
		try {
			code = jsonObject.getString("code");
			// The code is appended without URL encoding.
			HttpGet httpRequest = new HttpGet(URL + "success.html&code="+ code);
					DefaultHttpClient httpclient;
				
						httpclient = new DefaultHttpClient();
					
					HttpResponse httpResponse = httpclient.execute(httpRequest);
						if (httpResponse.getStatusLine().getStatusCode() == 200) {
							// The body is read and discarded. Only the 200 status decides whether
							// the success toast and screen follow.
							EntityUtils.toString(httpResponse.getEntity());
							Toast.makeText(getActivity(), "登记成功！", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getActivity(),CarWashFreeSuccessActivity.class);
							startActivity(intent);
						}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
					
				
	}
	private void error() {
		try {
			// Each known error string shows its own toast, and -1005 and -1006 share one message.
			// Any other non-empty error value shows nothing.
			if(jsonObject.getString("error").equals("-1003")){
				Toast.makeText(getActivity(), "每月每个车牌号只能申请一次！", Toast.LENGTH_SHORT).show();
				return;
			}else if (jsonObject.getString("error").equals("-1004")) {
				Toast.makeText(getActivity(), "每月每个手机号只能申请一次！", Toast.LENGTH_SHORT).show();
				return;
			}else if (jsonObject.getString("error").equals("-1005")) {
				Toast.makeText(getActivity(), "当日免费洗车名额已用完，请明日再来，或选择18元洗车！", Toast.LENGTH_SHORT).show();
				return;
			}else if (jsonObject.getString("error").equals("-1006")) {
				Toast.makeText(getActivity(), "当日免费洗车名额已用完，请明日再来，或选择18元洗车！", Toast.LENGTH_SHORT).show();
				return;
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	
}

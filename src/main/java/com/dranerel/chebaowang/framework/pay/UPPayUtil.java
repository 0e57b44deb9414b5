/*
 * Starts a UnionPay payment in two stages: first get a transaction number, then pass it to
 * UPPayAssistEx.startPay. startUPPay shows a loading dialog and posts orderCode and carid through
 * AQuery. The reply comes back to getYlPurchaseNoFinish, which reads data.running_num as the
 * number. run() is a second path: it reads the number as raw text from a fixed URL on the thread
 * that runs it and posts the text to mHandler, whose handleMessage does the same startPay step.
 * mHandler and mLoadingDialog are created only in startUPPay, so it must run before either path.
 * mContext must be an Activity because of the cast passed to startPay.
 */
package com.dranerel.chebaowang.framework.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.unionpay.UPPayAssistEx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 银联支付,分两步,一步是获取流水号,一步是调起支付sdk
 * 
 */
public class UPPayUtil implements Handler.Callback, Runnable {

	private static final String TN_URL_01 = "http://222.66.233.198:8080/sim/gettn";

	/**
	 * 支付控件的运行模式
	 */
	private String mMode = "00";

	/**
	 * These two are compared with the return value of startPay to decide whether to offer
	 * installing the plugin.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;

	private Context mContext = null;
	private Handler mHandler = null;
	private ProgressDialog mLoadingDialog = null;

	public UPPayUtil(Context context) {
		mContext = context;
	}

	public void startUPPay(String orderCodeString, String carId) {
		mLoadingDialog = ProgressDialog.show(mContext, "",
				mContext.getString(R.string.loading), true);
		// The Handler uses the looper of the thread calling startUPPay, so handleMessage and its
		// dialogs run on that thread even when run() executes elsewhere.
		mHandler = new Handler(this);

		String url = "http://www.carshop.example/phone/ylPurchase.php";

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderCode", orderCodeString);
		params.put("carid", carId);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		// AQuery finds the callback by this method name and the signature (String, JSONObject,
		// AjaxStatus), so renaming getYlPurchaseNoFinish breaks the callback. weakHandler keeps
		// only a weak reference to this object.
		cb.url(url).params(params).type(JSONObject.class)
				.weakHandler(this, "getYlPurchaseNoFinish");
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		AQuery aq = new AQuery(mContext);
		aq.ajax(cb);
	}

	public void getYlPurchaseNoFinish(String url, JSONObject jo,
			AjaxStatus status) {
		// The loading dialog from startUPPay is closed before any toast or dialog is shown.
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (jo == null) {
			showToast("获取银联交易流水号失败");
		} else {
			if (ParseJson.isRightData(jo.toString())) {
				// If running_num is missing, tn is "" and is still passed to startPay.
				String tn = ParseJson.getValueUnderDataByKey(jo.toString(),
						"running_num");
				int ret = UPPayAssistEx.startPay((Activity) mContext, null,
						null, tn, mMode);
				if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("提示");
					builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
					// The confirm button is set as the negative button and starts the plugin
					// install; the positive button only closes the dialog.
					builder.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									UPPayAssistEx
											.installUPPayPlugin(mContext);
								}
							});
					builder.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} else {
				// Shows the server's desc; this may be an empty toast when desc is absent.
				showToast(ParseJson.getDescJsonString(jo.toString()));
			}
		}
	}

	private void showToast(String desc) {
		Toast.makeText(mContext, desc, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// 获取流水号失败显示dialog
		boolean showDialog = false;
		// msg.obj is expected to be the String from run(). It is null when the fetch threw an
		// exception, which leads to the network error dialog.
		if (msg.obj == null || ((String) msg.obj).length() == 0) {
			showDialog = true;
		} else {
			String tn = (String) msg.obj;
			int ret = UPPayAssistEx.startPay((Activity) mContext, null, null,
					tn, mMode);
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								UPPayAssistEx.installUPPayPlugin(mContext);
							}
						});
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}

		if (showDialog) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle("错误提示");
			builder.setMessage("网络连接失败,请重试!");
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}

	@Override
	public void run() {
		String tn = null;
		InputStream is = null;
		try {
			String url = TN_URL_01;
			URL myURL = new URL(url);
			URLConnection ucon = myURL.openConnection();
			// Waits up to 120000 ms (2 minutes) to connect. No read timeout is set, so the read
			// loop can block longer.
			ucon.setConnectTimeout(120000);
			is = ucon.getInputStream();
			int i = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Copies the body one byte at a time; baos.toString decodes it with the platform
			// default charset.
			while ((i = is.read()) != -1) {
				baos.write(i);
			}

			tn = baos.toString();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The message is sent even after an exception, with tn null, so handleMessage always runs
		// and reports the failure.
		Message msg = mHandler.obtainMessage();
		msg.obj = tn;
		mHandler.sendMessage(msg);
	}

	int startpay(Activity act, String tn, int serverIdentifier) {
		return 0;
	}
}

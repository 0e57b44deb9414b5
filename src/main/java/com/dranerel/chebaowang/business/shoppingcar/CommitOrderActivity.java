/*
 * Confirms an order before submission, showing the delivery address, payment type, cart items and
 * amounts taken from the starting intent and ChebaoApplication's shared state. The coupon button
 * opens CouponsListActivity with request code SELECT_COUPON, and the chosen code and id come back
 * in onActivityResult. The commit button posts the order. On success the cart-count broadcast is
 * sent; online payment then starts UnionPay through UPPayUtil, while other payment types simply
 * close the screen. The payment result returns to onActivityResult under another request code, and
 * a success is reported to the server through ispaySuccess.
 */
package com.dranerel.chebaowang.business.shoppingcar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.shoppingcar.adapter.ShoppingCarAdapter;
import com.dranerel.chebaowang.business.user.CouponsListActivity;
import com.dranerel.chebaowang.business.user.adpter.CouponsAdapter;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.pay.UPPayUtil;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单: 商品, 金额, 优惠券, 提交订单, 在线支付
 */
public class CommitOrderActivity extends BaseActivity {

	private static final int SELECT_COUPON = 1;

	/**
	 * mOrderCode is set only after a successful commit. Both the payment call and the ispay report
	 * use it.
	 */
	private String mPaymentType, mAddrid, mReceiptInfo, mCouponAmount, mOrderCode;
	/**
	 * Empty rather than null, so an order without coupons posts empty values and the coupon screen
	 * receives empty strings.
	 */
	private String mCouponCode = "", mCouponId = "";
	private Button btn_coupons;
	/** 支付请求的回调只被弱引用, 由本界面持有 */
	private UPPayUtil mUPPayUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_order);
		mPaymentType = getIntent().getStringExtra("paymentType");
		mAddrid = getIntent().getStringExtra("addrid");
		mReceiptInfo = getIntent().getStringExtra("receiptInfo");
		mCouponAmount = getIntent().getStringExtra("couponAmount");
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initView() {
		showBackButton();
		showTitle("确认订单");
		try {
			// The address comes from the shared JSON in ChebaoApplication.mAddressInfo, and
			// optString gives empty strings for missing keys. If the JSON can't be parsed, the
			// address view keeps its layout text and the error is only printed.
			JSONObject address = new JSONObject(ChebaoApplication.mAddressInfo);
			((TextView) findViewById(R.id.tv_commit_address)).setText(address.optString("reciepient")
					+ " " + address.optString("mobile") + "\n" + address.optString("address"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Same mapping as the order list: "0" is online, "6" is cash on delivery, and anything
		// else is self pickup.
		String payment = "0".equals(mPaymentType) ? "在线支付" : "6".equals(mPaymentType) ? "货到付款" : "上门自提";
		((TextView) findViewById(R.id.tv_commit_payment)).setText("支付方式:" + payment);
		ListView lv_commit_order = (ListView) findViewById(R.id.lv_commit_order);
		lv_commit_order.setAdapter(new ShoppingCarAdapter(this, ChebaoApplication.mShoppingCarModels, false));
		((TextView) findViewById(R.id.tv_goods_amount)).setText("商品金额:" + ChebaoApplication.mTotalMoney);
		((TextView) findViewById(R.id.tv_freight)).setText("运费:￥" + getIntent().getStringExtra("freight"));
		((TextView) findViewById(R.id.tv_favourAmount)).setText("优惠:￥"
				+ getIntent().getStringExtra("favourAmount"));
		((TextView) findViewById(R.id.tv_totalAmount)).setText("应付总额:￥"
				+ getIntent().getStringExtra("totalAmount"));
		btn_coupons = (Button) findViewById(R.id.btn_coupons);
		btn_coupons.setOnClickListener(this);
		findViewById(R.id.btn_commit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_coupons:
			Intent intent = new Intent(this, CouponsListActivity.class);
			intent.putExtra("model", CouponsAdapter.Model_Select);
			intent.putExtra("couponAmount", mCouponAmount);
			intent.putExtra("couponIdString", mCouponId);
			intent.putExtra("selectCodeString", mCouponCode);
			// The current code and id are passed along, so the coupon screen receives the previous
			// selection.
			startActivityForResult(intent, SELECT_COUPON);
			break;
		case R.id.btn_commit:
			commitOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单
	 * 参数addrid paymentType receiptInfo couponCode couponId
	 */
	private void commitOrder() {
		showProgress(getString(R.string.loading));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("addrid", mAddrid);
		params.put("paymentType", mPaymentType);
		params.put("receiptInfo", mReceiptInfo);
		params.put("couponCode", mCouponCode);
		params.put("couponId", mCouponId);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(AppConst.SERVER + AppConst.URL_CommitOrder).params(params).type(JSONObject.class)
				.weakHandler(this, "commitOrderFinish");
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		aq.ajax(cb);
	}

	public void commitOrderFinish(String url, JSONObject jo, AjaxStatus status) {
		hideProgress();
		if (jo == null) {
			showToast(getString(R.string.noData));
			return;
		}
		// The server's desc text is shown for both success and failure replies.
		showToast(ParseJson.getDescJsonString(jo.toString()));
		if (ParseJson.isRightData(jo.toString())) {
			mOrderCode = ParseJson.getValueUnderDataByKey(jo.toString(), "orderCode");
			// Tells receivers of ACTION_SHOPPING_CAR_NUMBER_CHANGE that the cart count may have
			// changed.
			sendBroadcast(new Intent(AppConst.ACTION_SHOPPING_CAR_NUMBER_CHANGE));
			// 在线支付调起银联, 货到付款和上门自提下单即完成
			if ("0".equals(mPaymentType)) {
				mUPPayUtil = new UPPayUtil(this);
				mUPPayUtil.startUPPay(mOrderCode, new SharedPreferencesUtil(this).get("carid"));
			} else {
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_COUPON) {
			if (resultCode == RESULT_OK) {
				mCouponCode = data.getStringExtra("selectCodeString");
				mCouponId = data.getStringExtra("selectIdString");
				// An empty code resets the button label to the default prompt.
				btn_coupons.setText(StringUtils.stringIsNull(mCouponCode) ? "使用优惠券" : "优惠券:" + mCouponCode);
			}
		} else if (data != null) {
			String msg = "";
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				// The server is told about the payment before the dialog shows, and the dialog
				// does not wait for that reply. A value other than the three listed leaves msg
				// empty.
				ispaySuccess();
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			new AlertDialog.Builder(this).setTitle("支付结果通知").setMessage(msg)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Closing the dialog finishes the screen whatever the payment outcome.
							finish();
						}
					}).create().show();
		}
	}

	private void ispaySuccess() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("orderCode", mOrderCode);
		params.put("paymentType", mPaymentType);
		// Marks the order as paid on the server, identified by the code saved in
		// commitOrderFinish.
		params.put("ispay", "1");
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(AppConst.SERVER + AppConst.URL_ispaySuccess).params(params).type(JSONObject.class)
				.weakHandler(this, "ispaySuccessFinish");
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		aq.ajax(cb);
	}

	public void ispaySuccessFinish(String url, JSONObject result, AjaxStatus status) {
		// A null result means no reply was parsed, so a generic failure message is shown instead
		// of the server's desc.
		showToast(result == null ? "操作失败" : ParseJson.getDescJsonString(result.toString()));
	}
}

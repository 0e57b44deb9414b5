/*
 * Collects the delivery address, payment method, pickup day and remark for checkout, asks the
 * server to confirm the order, and passes the returned totals to CommitOrderActivity. onCreate
 * clears the shared address in ChebaoApplication and requests the saved address list, whose first
 * entry cookieCb preselects. The user can replace that address through ManagementAddressActivity,
 * which returns in onActivityResult, and can pick a payment label whose code is kept in
 * mPaymentType. The next button needs an address id before getConfirmOrder runs.
 * confirmOrderFinish copies the payment type into ChebaoApplication and starts the commit screen
 * with the amounts.
 */
package com.dranerel.chebaowang.business.shoppingcar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.cn.sc.commom.util.AlerDialogUtil;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.user.ManagementAddressActivity;
import com.dranerel.chebaowang.business.user.adpter.ManagementAddressAdapter;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.util.DateUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车结算
 */
public class ShoppingCarClearingActivity extends BaseActivity {

	private static final String TAG = "ShoppingCarClearingActivity";
	
	private Button btn_clearing_address_add, btn_clearing_invoice, btn_clearing_pay, btn_clearing_time_limit, btn_clearing_next;
	private EditText et_clearing_remark;
	/**
	 * Payment labels, matched by index with mPaymentTypeValues.
	 */
	private String[] mPayStrings = {"在线支付", "货到付款", "上门自提"};
	/**
	 * Five day choices for offsets 0 to 4, filled in initView.
	 */
	private String[] mTimeLimitStrings = new String[5];
	private TextView tv_take_goods_time;
	/**
	 * Codes sent as paymentType for the label at the same index: index 0 sends "0", index 1 sends
	 * "6" and index 2 sends "7".
	 */
	private String[] mPaymentTypeValues = {"0", "6", "7"};
	/**
	 * Static, so the last remark outlives this instance; it is overwritten each time next is
	 * pressed.
	 */
	static String et_clearing_remarks;
	private String mAddressInfo;
	/**
	 * mAddrid stays empty until cookieCb or onActivityResult sets it, and next refuses to confirm
	 * while it is empty.
	 */
	private String mPaymentType, mAddrid, mReceiptInfo;
	private static final int SELECT_ADDRESS = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_car_clearing);
		initView();
		// Reset so that the shared address holds only one loaded or picked on this screen.
		ChebaoApplication.mAddressInfo = "";
		getAddressList();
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
		showTitle(getString(R.string.clearing_title));
		btn_clearing_address_add = (Button)findViewById(R.id.btn_clearing_address_add);
		btn_clearing_pay = (Button)findViewById(R.id.btn_clearing_pay);
		btn_clearing_time_limit = (Button)findViewById(R.id.btn_clearing_time_limit);
		btn_clearing_next = (Button)findViewById(R.id.btn_clearing_next);
		et_clearing_remark = (EditText)findViewById(R.id.et_clearing_remark);
		btn_clearing_address_add.setOnClickListener(this);
		btn_clearing_pay.setOnClickListener(this);
		btn_clearing_time_limit.setOnClickListener(this);
		btn_clearing_next.setOnClickListener(this);
		tv_take_goods_time = (TextView) findViewById(R.id.tv_take_goods_time);
		// Each label is the date i days on from DateUtil, followed by that day's weekday; the
		// first label becomes the button's default.
		for(int i = 0; i < 5; i++) {
			mTimeLimitStrings[i] = new StringBuilder(String.valueOf(DateUtil.getMMDDAfter(i))).append(DateUtil.getWeekAfterNDay(i)).toString();
		}
		btn_clearing_time_limit.setText(mTimeLimitStrings[0]);
		// The default payment code is the first entry, "0", matching index 0 of the labels.
		mPaymentType = mPaymentTypeValues[0];
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_clearing_address_add:
			Intent intent = new Intent(context,ManagementAddressActivity.class);
			intent.putExtra("model", ManagementAddressAdapter.Model_Select);
			startActivityForResult(intent, SELECT_ADDRESS);
			
			break;
		case R.id.btn_clearing_pay:
			AlerDialogUtil.createDialog(this, "", mPayStrings, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// arg1 is the chosen list index and picks both the label and the code; only
					// index 2 shows the pickup-time row.
					btn_clearing_pay.setText(mPayStrings[arg1]);
					if(arg1 == 2) {
						tv_take_goods_time.setVisibility(View.VISIBLE);
						btn_clearing_time_limit.setVisibility(View.VISIBLE);
					}else {
						tv_take_goods_time.setVisibility(View.GONE);
						btn_clearing_time_limit.setVisibility(View.GONE);
					}
					mPaymentType = mPaymentTypeValues[arg1];
				}
			});
			break;
		case R.id.btn_clearing_time_limit:
			AlerDialogUtil.createDialog(this, "", mTimeLimitStrings, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The chosen day only changes the button text; it is neither stored in a field
					// nor sent with the confirm request.
					btn_clearing_time_limit.setText(mTimeLimitStrings[arg1]);
				}
			});
			break;
		case R.id.btn_clearing_next:
			if(StringUtils.stringIsNull(mAddrid)) {
				showToast(new StringBuilder(getString(R.string.please_select)).append(getString(R.string.clearing_address)).toString());
			}else {
				getConfirmOrder();
			}
			// The remark is saved whether or not confirmation started. Because the request is
			// asynchronous, mReceiptInfo is set before confirmOrderFinish reads it.
			et_clearing_remarks = et_clearing_remark.getText().toString();
			mReceiptInfo = et_clearing_remarks;
			break;
		default:
			break;
		}
	}
	/**
	 * 获取订单确认信息
	 * 参数paymentType addrid
	 */
	private void getConfirmOrder() {
		showProgress(getString(R.string.loading));
		// Sends only the payment code and the address id, with the session cookie; the reply goes
		// to confirmOrderFinish by name.
		try {
			final String url = "http://www.shop.example/phone/ConfirmOrder.php";
			Map<String, Object> param = new HashMap<String, Object>();
	    	param.put("paymentType", mPaymentType);
	    	param.put("addrid", mAddrid);
	    	AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
	    	cb.url(url).params(param).type(JSONObject.class)
	    	.weakHandler(this, "confirmOrderFinish");
	    	cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
	    	AQuery aq = new AQuery(this);
	    	aq.ajax(cb);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Code "0" is a refusal and only shows desc. Any other code, including a missing one, goes
	 * ahead and reads the amounts from the data object.
	 */
	public void confirmOrderFinish(String url, JSONObject jo, AjaxStatus status) {
		hideProgress();
		if(jo == null) {
			showToast(getString(R.string.noData));
		}else {
			String code = jo.optString("code");
			if("0".equals(code)) {
					showToast(jo.optString("desc"));
				
			}else {
				// Kept application-wide as well as passed in the intent.
				ChebaoApplication.mPaymentType = mPaymentType;
				Intent intent = new Intent(this, CommitOrderActivity.class);
				JSONObject dataObject = jo.optJSONObject("data");
				
				intent.putExtra("freight", dataObject.optString("freight"));
				intent.putExtra("favourAmount", dataObject.optString("favourAmount"));
				intent.putExtra("totalAmount", dataObject.optString("totalAmount"));
				intent.putExtra("couponAmount", dataObject.optString("couponAmount"));
				intent.putExtra("paymentType", mPaymentType);
				intent.putExtra("addrid", mAddrid);
				intent.putExtra("receiptInfo", mReceiptInfo);
				
				startActivity(intent);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
		// The address screen returns the address as a JSON string. It is stored in
		// ChebaoApplication before parsing, so it stays stored even if parsing then fails.
		if(resultCode == Activity.RESULT_OK && requestCode == SELECT_ADDRESS) {
			mAddressInfo = dataIntent.getStringExtra("addressInfo");
			ChebaoApplication.mAddressInfo = mAddressInfo;
			try {
				JSONObject jsonObject = new JSONObject(mAddressInfo);
				btn_clearing_address_add.setText(jsonObject.optString("address"));
				mAddrid = jsonObject.optString("addrid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Fetches the saved addresses with the session cookie; the reply goes to cookieCb by name.
	 */
	private void getAddressList() {
		try {
			showProgress(getString(R.string.loading));
    		final String url = "http://www.shop.example/phone/GetMyAddr.php";
    		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
    		cb.url(url).type(JSONObject.class)
    		.weakHandler(this, "cookieCb");
    		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
    		AQuery aq = new AQuery(context);
    		aq.ajax(cb);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}
	/**
	 * Preselects the first entry of data.list. An empty or missing list leaves mAddrid empty, so
	 * next asks for an address.
	 */
	public void cookieCb(String url, JSONObject jo, AjaxStatus status) {
		hideProgress();
		if(jo == null) {
			showToast(getString(R.string.noData));
		}else {
			try {
				JSONArray array = jo.optJSONObject("data").optJSONArray("list");
				if(array != null && array.length() > 0) {
					btn_clearing_address_add.setText(array.optJSONObject(0).optString("address").toString());
					mAddrid = array.optJSONObject(0).optString("addrid").toString();
					ChebaoApplication.mAddressInfo = array.optJSONObject(0).toString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

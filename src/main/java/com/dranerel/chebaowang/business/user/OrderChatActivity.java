/*
 * Shows a paged list of the user's orders, filtered by the payType extra (0, 4 or 7 pick the
 * title), and handles payment results. A pull-down sets getNewInfo and reloads page one; a pull-up
 * asks for the next page and appends it. Both go through getList and an async request that ends in
 * cookieCb. cookieCb also turns pull-up off once every order reported by the server is loaded. A
 * "success" payment result makes ispaySuccess report the payment to the server, and a good reply
 * reloads the list.
 */
package com.dranerel.chebaowang.business.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.adapter.OrderChatListAdapter;
import com.dranerel.chebaowang.business.more.model.OrderModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderChatActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Shared with the adapter through setData and changed in place on each load.
	 */
	private ArrayList<OrderModel> daraList = new ArrayList<OrderModel>();
	private PullToRefreshListView pullRefreshListView;
	private OrderChatListAdapter mListAdapter;
	/**
	 * One-based page number sent to the server, recomputed in getList before each request.
	 */
	private int mIndex = 1;
	/**
	 * Used to work out the next page from how many orders are already loaded.
	 */
	private int mListPageSize = 10;
	/**
	 * Total order count from the last reply; once loaded rows reach it, pull-up is turned off.
	 */
	private int mListTotalNums = 0;
	/**
	 * Set by the pull listeners just before getList: true replaces the list with page one, false
	 * appends the next page.
	 */
	private boolean getNewInfo = true;
	/**
	 * 4 is used when the caller gives no "payType" extra.
	 */
	private int payType = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orde_chat_list);
		payType = getIntent().getIntExtra("payType", payType);
		initView();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!pullRefreshListView.isRefreshing()) {
					pullRefreshListView.setRefreshing(true);
				}
			}
		}, 500);

	}

	public void onResume() {
		super.onResume();
		 StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		 StatService.onPause(this);
	}

	private void initView() {
		showBackButton();
		// Any payType other than 0, 4 or 7 leaves the title unset, but it is still sent to the
		// server.
		switch (payType) {
		case 0:
			showTitle("待付款订单");
			break;
		case 4:
			showTitle("订单查询");
			break;
		case 7:
			showTitle("待收货订单");
			break;
		default:
			break;
		}

		Button backButton = (Button) findViewById(R.id.leftButton);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		mListAdapter = new OrderChatListAdapter(this, new OrderChatListAdapter.OrderChange() {

			@Override
			public void orderHadChange() {
				// Switching to PULL_FROM_START before setRefreshing makes the refresh run as a
				// pull-down, so the list reloads from page one. cookieCb then sets both directions
				// again.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!pullRefreshListView.isRefreshing()) {
							pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							pullRefreshListView.setRefreshing(true);
						}
					}
				}, 500);
			}
		});
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullRefreshListView.setAdapter(mListAdapter);
		// Both directions are allowed at first; cookieCb narrows this to pull-down once everything
		// is loaded.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshListView.setOnRefreshListener(this);
		pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.load_more));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		}
	}

	private void getList() {
		try {
			if (!pullRefreshListView.isRefreshing()) {
				pullRefreshListView.setRefreshing(true);
			}
			String url = "http://www.carshop.example/phone/GetMyOrders.php";
			if (getNewInfo) {
				mIndex = 1;
				url += "?pageSize=10&pageNO=" + mIndex + "&payType="
						+ payType;
			} else {
				// Integer division from the loaded count, e.g. 20 orders loaded with a page size
				// of 10 gives 20 / 10 + 1 = page 3.
				mIndex = daraList.size() / mListPageSize + 1;
				url += "?pageSize=10&pageNO=" + mIndex +"&payType="
						+ payType;
			}

			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			cb.url(url).type(JSONObject.class).weakHandler(this, "cookieCb");
			cb.cookie(ChebaoApplication.cookieName,
					ChebaoApplication.cookieValue);
			AQuery aq = new AQuery(context);
			aq.ajax(cb);
		} catch (Exception e) {
			pullRefreshListView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * The reply is checked with ParseJson.isRightData. A good reply supplies the total and the
	 * order list, which Gson turns into OrderModel objects. A bad reply shows the server's
	 * description, and a null reply shows the no-data message.
	 */
	public void cookieCb(String url, JSONObject result, AjaxStatus status) {
		hideProgress();
		if (result == null) {
			showToast(getString(R.string.noData));
		} else if (ParseJson.isRightData(result.toString())) {
			try {
				mListTotalNums = ParseJson.getTotalNums(result.toString());
				Gson gson = new Gson();
				ArrayList<OrderModel> list = gson
				.fromJson(ParseJson.getListJsonString(result.toString()),
				new TypeToken<List<OrderModel>>() {
				}.getType());
				if (getNewInfo) {
					// A pull-down reload drops the old rows and allows pull-up again.
					daraList.clear();
					pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					pullRefreshListView.setRefreshing(false);
				}
				// Gson gives null for an empty list string, so nothing is added in that case.
				if (list != null) {
					daraList.addAll(list);
				}

				mListAdapter.setData(daraList);
				// For example, with a total of 23 and 23 rows loaded, only pull-down is left; an
				// empty result with a total of 0 also ends here.
				if (mListTotalNums <= daraList.size()) {
					pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			showToast(ParseJson.getDescJsonString(result.toString()));
		}
		// Always ends the refresh, whatever the reply was.
		pullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNewInfo = true;
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		getNewInfo = false;
		getList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is null when the launched screen closed without a result, and then no dialog is
		// shown. A pay_result other than the three known words shows a dialog with an empty
		// message.
		if (data != null) {
			String msg = "";
			/*
			 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
			 */
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				msg = "支付成功！";
				// The server is told about a successful payment before the dialog opens; that
				// request finishes later, on its own.
				ispaySuccess();
			} else if (str.equalsIgnoreCase("fail")) {
				msg = "支付失败！";
			} else if (str.equalsIgnoreCase("cancel")) {
				msg = "用户取消了支付";
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("支付结果通知");
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().show();
		}
	}
	
	/**
	 * Reports a paid order using the order code held by the adapter and the adapter's static
	 * paymentTypes. Because params are set, AQuery sends the request as a POST. The reply comes
	 * back in ispaySuccessFinish, which AQuery finds by name.
	 */
	private void ispaySuccess(){
		showProgress(getString(R.string.loading));
		String url = "http://www.carshop.example/phone/ispaySuccess.php";

		Map<String, String> params = new HashMap<String, String>();
		params.put("orderCode", mListAdapter.getOrderCode());
		params.put("paymentType", OrderChatListAdapter.paymentTypes);
		params.put("ispay", "1");
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(url).params(params).type(JSONObject.class)
				.weakHandler(this, "ispaySuccessFinish");
		cb.cookie(ChebaoApplication.cookieName,
				ChebaoApplication.cookieValue);
		AQuery aq = new AQuery(this);
		aq.ajax(cb);
	}
	
	public void ispaySuccessFinish(String url, JSONObject result, AjaxStatus status) {
		hideProgress();
		if (result == null) {
			Toast.makeText(this, "操作失败", Toast.LENGTH_LONG).show();
		} else {
			if (ParseJson.isRightData(result.toString())) {
				// A good reply reloads the list so the paid order changes state. The server's
				// description is shown in a toast either way.
				pullRefreshListView.setRefreshing(true);
			}
			Toast.makeText(this, ParseJson.getDescJsonString(result.toString()),
					Toast.LENGTH_LONG).show();
		}

	}
}

/*
 * Shows the products of one order in a pull-to-refresh list and submits the user's ratings and
 * comments for them. onCreate reads the order id, sets up the list, and after a short delay starts
 * a refresh. The pull-down listener then calls getList, whose reply in cookieCb replaces the rows
 * shown by EvaluateOrderAdapter. The adapter collects per-row comments while the user edits them.
 * The commit button makes ajax serialize these into one JSON array and post it with the order id,
 * and commontAjaxCallback closes the screen when the server accepts.
 */
package com.dranerel.chebaowang.business.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.geniusgithub.lazyloaddemo.util.Listenertool;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.user.adpter.EvaluateOrderAdapter;
import com.dranerel.chebaowang.business.user.model.OrderCommentsModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.Jsontool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateOrderActivity extends BaseActivity implements View.OnClickListener,
PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView pullRefreshListView;
	private EvaluateOrderAdapter mListAdapter;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, never replaced,
	 * so the adapter keeps seeing the same object.
	 */
	private ArrayList<Map<String, Object>> daraList=new ArrayList<Map<String,Object>>();
	private String orderId;
	public static ArrayList<Map<String, Object>> commontList=new ArrayList<Map<String,Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluate_order);
		orderId=getIntent().getStringExtra("orderid");
		initView();
		// The first load is started 500 ms after creation, and the guard skips it if a refresh is
		// already running.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!pullRefreshListView.isRefreshing()) {
					pullRefreshListView.setRefreshing(true);
				}
			}
		}, 500);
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
		int[] resourcesIds = { R.id.commit };
		Listenertool.bindOnCLickListener(this, this, resourcesIds);
		showBackButton();
		showTitle(getString(R.string.title_evaluate_order));
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
		mListAdapter = new EvaluateOrderAdapter(context,daraList,R.layout.item_evaluate_order);
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullRefreshListView.setAdapter(mListAdapter);
		// Only pull-down is enabled, so rows are loaded solely through onPullDownToRefresh.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullRefreshListView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.leftButton:
			this.finish();
			break;
		case R.id.commit:
			showProgress(getString(R.string.loading));
			ajax();
			break;
		default:
			break;
		}
	}

	private void getList() {
		try {
			if (!pullRefreshListView.isRefreshing()) {
				pullRefreshListView.setRefreshing(true);
			}
			String url = "http://www.shop.example/phone/GetOrderDetail.php";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("orderid", orderId);
			// Posts the order id with isGetProduct set to 1. The reply reaches cookieCb through
			// reflection on that method's name.
			params.put("isGetProduct", 1);
			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			cb.url(url).params(params).type(JSONObject.class)
					.weakHandler(this, "cookieCb");
			cb.cookie(ChebaoApplication.cookieName,
					ChebaoApplication.cookieValue);
			aq.ajax(cb);
		} catch (Exception e) {
			// A failure while building the request ends the spinner here, because no callback will
			// follow.
			pullRefreshListView.onRefreshComplete();
			e.printStackTrace();
		}
	}

	/**
	 * A null reply shows the no-data toast. Otherwise rows are replaced only when
	 * ParseJson.isRightData accepts the reply, and the server's message is shown in both cases.
	 * onRefreshComplete runs on every path, so the refresh header always closes.
	 */
	public void cookieCb(String url, JSONObject json, AjaxStatus status) {
		hideProgress();
		if (null == json) {
			showToast(getString(R.string.noData));
		} else {
			if (ParseJson.isRightData(json.toString())) {
				try {
					JSONObject jsonObject = new JSONObject(json.get("data")
							.toString());
					List<Map<String, Object>> list =Jsontool.jsonArray2List(jsonObject
							.get("list").toString());
					daraList.clear();
					pullRefreshListView.setRefreshing(false);
					daraList.addAll(list);
					pullRefreshListView.setAdapter(mListAdapter);
					mListAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			showToast(ParseJson.getDescJsonString(json.toString()));
		}
		pullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}
	
	private void ajax() {
		// Only rows the adapter recorded in its comment map are sent, each as one JSON object with
		// product id, rating type and text. An empty map posts an empty array.
		Map<Integer, OrderCommentsModel> mCommentMap = mListAdapter.getmCommentMap();
		Set<Integer> keySet = mCommentMap.keySet();
		JSONArray jsonArray=new JSONArray();
		for (Integer position : keySet) {
			OrderCommentsModel orderCommentsModel=mCommentMap.get(position);
			JSONObject commentObject = new JSONObject();
			try {
				commentObject.put("productid", orderCommentsModel.getProductid());
				commentObject.put("commentType", orderCommentsModel.getCommentType());
				commentObject.put("commentContent", orderCommentsModel.getCommentContent());
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			jsonArray.put(commentObject);
		}

		String url = "http://www.shop.example/phone/CommitOrderComments.php";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderid", orderId);
		// All comments travel as one JSON string under the data key.
		params.put("data", jsonArray.toString());
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(url).params(params).type(JSONObject.class).weakHandler(this, "commontAjaxCallback");
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		aq.ajax(cb);
	}
	
	/**
	 * Closes the screen only on a reply accepted by ParseJson.isRightData. The message toast still
	 * shows after that, and a null reply shows a fixed failure toast.
	 */
	public void commontAjaxCallback(String url, JSONObject json, AjaxStatus status) {
		hideProgress();
		if (null == json) {
			showToast("评价失败" );
		} else {
			if (ParseJson.isRightData(json.toString())) {
				finish();
			} 
			showToast(ParseJson.getDescJsonString(json.toString()));
		}
	}
	
}

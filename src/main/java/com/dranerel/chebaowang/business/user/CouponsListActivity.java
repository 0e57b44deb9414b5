/*
 * Lists the user's coupons in a pull-to-refresh list, either just for display or, in select mode,
 * for picking coupons against a checkout amount. The mode, the amount and any earlier selection
 * arrive as intent extras and are passed to CouponsAdapter. getList builds the request URL from
 * the mode and from the getNewInfo flag set by the pull direction. cookieCb then replaces or
 * extends daraList and turns off pull-up once everything is loaded. In select mode, leaving
 * through the back button returns the adapter's selected codes and ids as the result.
 */
package com.dranerel.chebaowang.business.user;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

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
import com.dranerel.chebaowang.business.user.adpter.CouponsAdapter;
import com.dranerel.chebaowang.business.user.model.CouponModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券列表
 * 
 */
public class CouponsListActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Holds the pages loaded so far: cleared on pull-down, extended on pull-up, and handed to the
	 * adapter after each response.
	 */
	private ArrayList<CouponModel> daraList = new ArrayList<CouponModel>();
	private CouponsAdapter mListAdapter;

	private PullToRefreshListView pullRefreshListView;
	/**
	 * True for a pull-down reload of page 1 and false for loading the next page; the two refresh
	 * callbacks set it before they call getList.
	 */
	private boolean getNewInfo = true;
	private int mIndex = 1;

	private int mListPageSize = 10;
	/**
	 * Total count reported by the server in display mode; pull-up is turned off once daraList
	 * holds that many rows.
	 */
	private int mListTotalNums = 0;
	private int mModel = CouponsAdapter.Model_Show;
	private String mCouponAmount;
	private String hadSelectCouponId;
	private String hadSelectCodeString;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupons);
		mModel = getIntent().getIntExtra("model", CouponsAdapter.Model_Show);
		mCouponAmount = getIntent().getStringExtra("couponAmount");
		hadSelectCouponId = getIntent().getStringExtra("couponIdString");
		hadSelectCodeString = getIntent().getStringExtra("selectCodeString");
		initView();
		// Half a second after creation the list enters its refreshing state, which triggers
		// onPullDownToRefresh and the first load.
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
		showTitle(getString(R.string.title_coupon));
		Button btn = (Button) findViewById(R.id.leftButton);
		btn.setOnClickListener(this);
		btn.setVisibility(View.VISIBLE);

		// A null or empty selection becomes an empty string. A non-empty code string gets a
		// trailing comma, so "A1,B2" becomes "A1,B2,".
		if (StringUtils.stringIsNull(hadSelectCouponId)) {
			hadSelectCouponId = "";
		}
		if (StringUtils.stringIsNull(hadSelectCodeString)) {
			hadSelectCodeString = "";
		} else {
			hadSelectCodeString += ",";
		}
		
		mListAdapter = new CouponsAdapter(this, mModel, hadSelectCouponId,
				hadSelectCodeString);
		pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullRefreshListView.setAdapter(mListAdapter);
		// Both pull directions start enabled, and the pull-up label is replaced with the load-more
		// text.
		pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshListView.setOnRefreshListener(this);
		pullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.load_more));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			// Only select mode returns data: the selections are written into the launching intent
			// and sent back with RESULT_OK.
			if (mModel == CouponsAdapter.Model_Select) {
				String selectCodeString = mListAdapter.getmSelectCodeString();
				String selectIdString = mListAdapter.getmSelectIdString();
				getIntent().putExtra("selectCodeString", selectCodeString);
				getIntent().putExtra("selectIdString", selectIdString);
				setResult(Activity.RESULT_OK, getIntent());
			}
			finish();
			break;
		default:
			break;
		}
	}

	/** 获取优惠券列表方法 */
	private void getList() {
		try {
			String url = "http://shop.example/phone/GetMyCoupons.php";
			// Select mode uses a different endpoint with the coupon amount as its query and is not
			// paged.
			if (mModel == CouponsAdapter.Model_Select) {
				url = "http://shop.example/phone/getUseCoupons.php?couponAmount=" + mCouponAmount;
			}

			// Only display mode is paged. The next page number comes from the rows already held:
			// with 10 per page and 20 rows, 20/10+1 requests page 3.
			if (mModel == CouponsAdapter.Model_Show) {
				if (getNewInfo) {
					url += "?pageSize=" + mListPageSize + "&pageNO=" + 1;
				} else {
					mIndex = daraList.size() / mListPageSize + 1;
					url += "?pageSize=" + mListPageSize + "&pageNO=" + mIndex;
				}
			}

			AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
			cb.url(url).type(JSONObject.class).weakHandler(this, "cookieCb");
			cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
			AQuery aq = new AQuery(context);
			aq.ajax(cb);
		} catch (Exception e) {
			pullRefreshListView.onRefreshComplete();
			e.printStackTrace();
		}

	}

	/** 异步请求框架AjaxCallback的响应回调接口 */
	public void cookieCb(String url, JSONObject jo, AjaxStatus status) {
		hideProgress();
		if (jo == null) {
			showToast(getString(R.string.noData));
		} else {
			if (ParseJson.isRightData(jo.toString())) {

				try {

					if (mModel == CouponsAdapter.Model_Show) {
						// Only display mode reads a total. In select mode mListTotalNums stays 0.
						mListTotalNums = ParseJson
								.getTotalNums(jo.toString());
					}

					Gson gson = new Gson();
					ArrayList<CouponModel> list = gson
							.fromJson(
									ParseJson.getListJsonString(jo.toString()),
									new TypeToken<List<CouponModel>>() {
									}.getType());
					// The useCouponNums value under data is passed to the adapter on every
					// successful response, before the rows are set.
					mListAdapter.setUseCouponNums(ParseJson
							.getValueUnderDataByKey(jo.toString(),
									"useCouponNums"));
					// A pull-down reload empties the list and enables pull-up again before the new
					// rows are added.
					if (getNewInfo) {
						daraList.clear();
						pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
					}
					daraList.addAll(list);
					mListAdapter.setData(daraList);
					// Pull-up turns off once the rows held reach the total; in select mode the
					// total stays 0, so pull-up is off after the first good response.
					if (mListTotalNums <= daraList.size()) {
						pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showToast(ParseJson.getDescJsonString(jo.toString()));
			}
		}
		// Runs on every path, so the pull indicator always stops after a response.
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
}

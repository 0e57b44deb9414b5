/*
 * Shows the logged-in user's shopping cart in a pull-to-refresh list, with a checkout bar that
 * shows the total. Every reload goes through getShoppingCar, which sends an AQuery request with
 * the session cookie. cookieCb then refills the mShoppingCarModels list that the adapter renders
 * and shows or hides the checkout bar. A reload starts from the delayed auto-refresh after the
 * view is built, from a manual pull, from a car-number-change broadcast, or from onResume seeing a
 * different user id. Checkout hands the current list and the displayed total to ChebaoApplication
 * before it opens the clearing screen.
 */
package com.dranerel.chebaowang.business.shoppingcar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.login.LoginActivity;
import com.dranerel.chebaowang.business.more.AllproductsActivity;
import com.dranerel.chebaowang.business.shoppingcar.adapter.ShoppingCarAdapter;
import com.dranerel.chebaowang.business.shoppingcar.model.ShoppingCarModel;
import com.dranerel.chebaowang.framework.fragment.BaseFragment;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车页面
 * 
 */
public class ShoppingCarFragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final String TAG = "ShoppingCarFragment";
	private AQuery aq;
	/** 购物车数据集合 */
	private ArrayList<ShoppingCarModel> mShoppingCarModels = new ArrayList<ShoppingCarModel>();
	private ShoppingCarAdapter mShoppingCarAdapter;
	/** 可下拉刷新的ListView */
	private PullToRefreshListView mShoppingCarPullToRefreshListView;

	/**
	 * Reloads the cart whenever the car-number-change action is broadcast. It is registered in
	 * onCreateView and unregistered in onDestroyView, so it lives only as long as the view.
	 */
	private BroadcastReceiver carNumberChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if ("action_car_number_change".equals(intent.getAction())) {
				getShoppingCar();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mShoppingCarView = inflater.inflate(R.layout.fragment_shoppingcar,
				null);
		// initView must run before the delayed task below, which uses the list view that initView
		// assigns.
		initView(mShoppingCarView);
		// aq is bound to this root view and used by getShoppingCar, so no request can be sent
		// before this point.
		aq = new AQuery(mShoppingCarView);
		// Half a second after the view is created, the list enters its refreshing state unless a
		// pull has already started; the library then calls onPullDownToRefresh, which performs the
		// first load.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!mShoppingCarPullToRefreshListView.isRefreshing()) {
					mShoppingCarPullToRefreshListView.setRefreshing(true);
				}
			}
		}, 500);
		IntentFilter filter = new IntentFilter("action_car_number_change");
		getActivity().registerReceiver(carNumberChangeReceiver, filter);
		return mShoppingCarView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(carNumberChangeReceiver);
	}

	/** 异步请求框架AjaxCallback的响应回调接口 */
	public void cookieCb(String url, JSONObject json, AjaxStatus status) {
		// A null json means the request produced no parsed body. The spinner is stopped and the
		// rows already shown stay on screen.
		if (json == null) {
			mShoppingCarPullToRefreshListView.onRefreshComplete();
			showToast(getString(R.string.noData));
			return;
		}
		AppConst.log(TAG, json.toString());
		// Old rows are dropped before the status check, so an error reported by the server leaves
		// an empty list and shows the empty view.
		mShoppingCarModels.clear();
		mShoppingCarPullToRefreshListView.onRefreshComplete();
		if (ParseJson.isRightData(json.toString())) {
			String listJsonString = ParseJson.getListJsonString(json.toString());
			// An empty list string hides the checkout bar and leaves the cart empty.
			if (StringUtils.stringIsNull(listJsonString)) {
				rl_clearing.setVisibility(View.GONE);
			} else {
				Gson gson = new Gson();
				ArrayList<ShoppingCarModel> list = gson.fromJson(
						listJsonString,
						new TypeToken<List<ShoppingCarModel>>() {
						}.getType());
				mShoppingCarModels.addAll(list);
				// The bar is shown only when at least one item parsed. The total is taken from
				// goodsAmount under data and gets leading spaces and a yen sign, so 128.00 is
				// shown as "   ￥128.00".
				if (mShoppingCarModels.size() > 0) {
					rl_clearing.setVisibility(View.VISIBLE);
					tv_shopping_car_price_total.setText("   ￥"
							+ ParseJson.getValueUnderDataByKey(
									json.toString(), "goodsAmount"));
				} else {
					rl_clearing.setVisibility(View.GONE);
				}
			}
		} else {
			showToast(ParseJson.getDescJsonString(json.toString()));
			rl_clearing.setVisibility(View.GONE);
		}
		// Reached on every non-null path, so the adapter reflects the cleared or refilled list.
		mShoppingCarAdapter.notifyDataSetChanged();
	}

	/** 初始化View */
	private void initView(View v) {
		Button backButton = (Button) v.findViewById(R.id.leftButton);
		ImageView centerImageView = (ImageView) v
				.findViewById(R.id.centerImageView);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		centerImageView.setVisibility(View.VISIBLE);
		View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_shopping_car_empty, null);
		mShoppingCarAdapter = new ShoppingCarAdapter(getActivity(),
				mShoppingCarModels, true);
		mShoppingCarPullToRefreshListView = (PullToRefreshListView) v
				.findViewById(R.id.lv_shoppingcar);
		// Only pull-down is enabled; the whole cart comes in one request, so onPullUpToRefresh
		// does nothing.
		mShoppingCarPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mShoppingCarPullToRefreshListView.setOnRefreshListener(this);
		mShoppingCarPullToRefreshListView.setAdapter(mShoppingCarAdapter);
		mShoppingCarPullToRefreshListView.setEmptyView(emptyView);
		Button btn_go_look = (Button) emptyView.findViewById(R.id.btn_go_look);
		btn_go_look.setOnClickListener(this);
		rl_clearing = v.findViewById(R.id.rl_clearing);
		tv_shopping_car_price_total = (TextView) v
				.findViewById(R.id.tv_shopping_car_price_total);
		btn_clearing = (Button) v.findViewById(R.id.btn_clearing);
		btn_clearing.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			gotoMainActivity("home");
			break;
		case R.id.btn_go_look:
			gotoActivity(AllproductsActivity.class);
			break;
		case R.id.btn_clearing:
			// Checkout needs a login. The list reference and the displayed total text, including
			// its spaces and yen sign, are stored in ChebaoApplication statics before
			// ShoppingCarClearingActivity opens; without a login the login screen is launched.
			if (ChebaoApplication.user.isLogin()) {
				ChebaoApplication.mShoppingCarModels = mShoppingCarModels;
				ChebaoApplication.mTotalMoney = tv_shopping_car_price_total
						.getText().toString();
				gotoActivity(ShoppingCarClearingActivity.class);
			} else {
				LoginActivity.launch(getActivity(), true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);

		// Compares the logged-in user id with the one seen last. userId starts empty, so the first
		// logged-in resume counts as a change; when no user is logged in, the flag keeps its
		// previous value.
		if (ChebaoApplication.user != null && ChebaoApplication.user.isLogin()
				&& ChebaoApplication.user.getUserId() != null) {
			if (userId.equals(ChebaoApplication.user.getUserId())) {
				isUserStateChange = false;
			} else {
				isUserStateChange = true;
				userId = ChebaoApplication.user.getUserId();
			}
		}
		// The first resume is skipped because onCreateView already schedules a load; later resumes
		// reload only when the user changed.
		if (isUserStateChange && !isFirst) {
			getShoppingCar();
		}
		isFirst = false;
	}

	/** 获取购物车数据方法 */
	private void getShoppingCar() {
		String url = "http://shop.example/phone/GetMyShoppingCart.php";
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		// weakHandler looks up cookieCb by name through reflection, so renaming that method breaks
		// the callback; the weak reference lets the fragment be collected while a request is still
		// pending.
		cb.url(url).type(JSONObject.class).weakHandler(this, "cookieCb");

		// AppConst.TIME_OUT is in seconds and AQuery expects milliseconds.
		cb.timeout(AppConst.TIME_OUT * 1000);
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		aq.ajax(cb);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getShoppingCar();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	/**
	 * Set in onResume: true when the logged-in user id differs from the stored userId.
	 */
	private boolean isUserStateChange;
	/** 结算栏 */
	private View rl_clearing;
	/** 消费总金额TextView */
	private TextView tv_shopping_car_price_total;
	/** 结算Button */
	private Button btn_clearing;
	/**
	 * Suppresses the reload on the first onResume.
	 */
	private boolean isFirst = true;
	private String userId = "";
}

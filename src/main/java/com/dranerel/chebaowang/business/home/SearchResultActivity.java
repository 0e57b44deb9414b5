/*
 * Shows paged product search results in a pull-to-refresh list, and lets the user sort them by
 * price or narrow them to one product type. Filter state lives in orderby, order and typeid, and
 * getNewInfo decides whether the next request asks for page one and replaces the list, or asks for
 * the following page and appends to it. The buttons and the type dialog change these fields and
 * call startRefresh. The list's pull callbacks call getData, and onComplete merges the parsed
 * reply into mSearchResultModels, which is then handed to the adapter. Product type names are
 * copied from a cache in ChebaoApplication.
 */
package com.dranerel.chebaowang.business.home;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cn.sc.commom.util.AlerDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.adapter.SearchResultAdapter;
import com.dranerel.chebaowang.business.home.model.ProducttypesModel;
import com.dranerel.chebaowang.business.home.model.SearchResultModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.common.SearchButton;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpEventListener {

	private static final String TAG = "SearchResultActivity";
	private PullToRefreshListView mSearchResultPullToRefreshListView;
	private SearchResultAdapter mSearchResultAdapter;
	/**
	 * Holds every row loaded so far. Its size sets the page number for the next pull-up, and it is
	 * the list passed to the adapter after each reply.
	 */
	private ArrayList<SearchResultModel> mSearchResultModels = new ArrayList<SearchResultModel>();
	private String mKeyString;
	private String mRequestUrl;
	private Button mPriceResultButton, mClassifyResultButton;
	/**
	 * True means a fresh load from page one; false means the next page. It is read again when the
	 * reply arrives, so it also decides whether old rows are cleared before the new ones are
	 * added.
	 */
	private boolean getNewInfo = true;
	/**
	 * Empty strings mean no sort and no type filter, and they are sent as request parameters
	 * unchanged.
	 */
	private String orderby = "", order = "", typeid = "";
	private Drawable arrow_d;
	private Drawable arrow_t;
	/**
	 * Parallel arrays: index i in names and in ids comes from the same cached product type, so one
	 * dialog index picks both.
	 */
	private String[] mProducttypeNames;
	private String[] mProducttypeIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);

		mKeyString = getIntent().getStringExtra("key");
		// An optional "requestUrl" extra replaces the default products endpoint.
		mRequestUrl = getIntent().getStringExtra("requestUrl");
		if (StringUtils.stringIsNull(mRequestUrl)) {
			mRequestUrl = "http://www.autoshop.example/phone/GetProducts.php";
		}

		initView();

		Resources res = getResources();
		arrow_d = res.getDrawable(R.drawable.arrow_d);
		// Bounds are set once here because setCompoundDrawables, used on the price button, draws a
		// drawable only within bounds it already has.
		arrow_d.setBounds(0, 0, arrow_d.getMinimumWidth(),
				arrow_d.getMinimumHeight());
		arrow_t = res.getDrawable(R.drawable.arrow_t);
		arrow_t.setBounds(0, 0, arrow_t.getMinimumWidth(),
				arrow_t.getMinimumHeight());

		// The first load starts 500 ms later, through a Handler posting to the main thread.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				startRefresh();
			}
		}, 500);
		// With no cached product types, AppConst.getProducttypes is called and both arrays stay
		// null. The arrays are filled only here, so a later tap on the type button calls it again
		// instead of opening the dialog.
		if ((ChebaoApplication.mProductTypeModels == null)
				|| (ChebaoApplication.mProductTypeModels.size() == 0)) {
			AppConst appConst = new AppConst();
			appConst.getProducttypes();
		} else {
			int length = ChebaoApplication.mProductTypeModels.size();
			mProducttypeNames = new String[length];
			mProducttypeIds = new String[length];

			for (int i = 0; i < length; i++) {
				ProducttypesModel producttypesModel = ChebaoApplication.mProductTypeModels
						.get(i);
				mProducttypeIds[i] = producttypesModel.getTypeid();
				mProducttypeNames[i] = producttypesModel.getTypeName();
			}
		}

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

		TextView titleTextView = (TextView) findViewById(R.id.search_result_title);
		// Without a search key, the title comes from the "title" extra instead.
		if (StringUtils.stringIsNull(mKeyString)) {
			titleTextView.setText(getIntent().getStringExtra("title"));
		} else {
			titleTextView.setText(mKeyString);
		}
        titleTextView.setVisibility(View.VISIBLE);
		SearchButton rightButton = (SearchButton) findViewById(R.id.rightButton);
		rightButton.setVisibility(View.GONE);
		Button defaultResultButton = (Button) findViewById(R.id.result_default_button);
		defaultResultButton.setOnClickListener(this);
		mPriceResultButton = (Button) findViewById(R.id.result_price_button);
		mPriceResultButton.setOnClickListener(this);
		mClassifyResultButton = (Button) findViewById(R.id.result_classify_button);
		mClassifyResultButton.setOnClickListener(this);

		mSearchResultAdapter = new SearchResultAdapter(this);
		mSearchResultPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_search_result);
		mSearchResultPullToRefreshListView
				.setAdapter(mSearchResultAdapter);
		mSearchResultPullToRefreshListView.setOnRefreshListener(this);
		// BOTH allows pulling down to reload and pulling up to load more; the pull label is
		// changed only on the end loading layout.
		mSearchResultPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mSearchResultPullToRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.load_more));
	}

	private void getData() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("keywords", mKeyString);
		requestParams.put("pageSize", "10");
		requestParams.put("orderby", orderby);
		requestParams.put("order", order);
		requestParams.put("typeid", typeid);

		if (getNewInfo) {
			requestParams.put("pageNO", "1");
		} else {
			// Pages start at 1 with ten rows each; with 20 rows loaded, this requests page 20/10+1
			// = 3.
			requestParams.put("pageNO", String
					.valueOf(mSearchResultModels.size() / 10 + 1));
		}
		try {
			HuaweiAPIClient.httpGetRequestWithParam(mRequestUrl,
					AppConst.INDEX_Get_Products, requestParams, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(final View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.result_default_button: {
			orderby = "";
			order = "";
			typeid = "";
			getNewInfo = true;
			mClassifyResultButton.setText(getString(R.string.result_classify));
			// Resetting also returns the price button to the arrow_d drawable and restores the
			// type button's default label.
			mPriceResultButton.setCompoundDrawables(null, null, arrow_d, null);
			startRefresh();
			break;
		}
		case R.id.result_price_button: {
			// Toggles the price order. Any order other than asc, including the empty one after a
			// reset, switches to asc and shows arrow_t.
			if ("asc".equals(order)) {
				((Button) view).setCompoundDrawables(null, null, arrow_d, null);

				orderby = "shop_price";
				order = "desc";
			} else {
				((Button) view).setCompoundDrawables(null, null, arrow_t, null);
				orderby = "shop_price";
				order = "asc";

			}
			getNewInfo = true;
			startRefresh();
			break;
		}
		case R.id.result_classify_button: {
			if ((mProducttypeNames == null) || (mProducttypeNames.length == 0)) {
				AppConst appConst = new AppConst();
				appConst.getProducttypes();
			} else {
				AlerDialogUtil.createDialog(SearchResultActivity.this, "",
						mProducttypeNames, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// which is the tapped row index and selects from both parallel
								// arrays; the button then shows the chosen type name.
								typeid = mProducttypeIds[which];
								((Button) view)
										.setText(mProducttypeNames[which]);
								getNewInfo = true;
								startRefresh();
							}
						});
			}

			break;
		}
		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down reloads page one, while a pull-up keeps the current rows and asks for the
		// next page.
		getNewInfo = true;
		getData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNewInfo = false;
		getData();
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		// The spinner is stopped before parsing, so it ends whether the reply holds rows, no rows
		// or an error.
		mSearchResultPullToRefreshListView.onRefreshComplete();
		myLog(TAG, reponse);
		if (ParseJson.isRightData(reponse)) {
			String jsonStr = ParseJson.getListJsonString(reponse);
			// An empty list only shows a toast; the current rows and the list mode stay as they
			// were.
			if (StringUtils.stringIsNull(jsonStr)) {
				showToast("该分类下暂无符合关键字的数据");
			} else {
				Gson gson = new Gson();
				ArrayList<SearchResultModel> tempSearchResultModels = gson
						.fromJson(jsonStr,
								new TypeToken<List<SearchResultModel>>() {
								}.getType());
				if (getNewInfo) {
					mSearchResultModels.clear();
					// startRefresh limited a fresh load to pulling from the start; pull-up is
					// enabled again once page one has arrived.
					mSearchResultPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mSearchResultModels.addAll(tempSearchResultModels);
				mSearchResultAdapter.setData(mSearchResultModels);
			}
		} else {
			// For a reply that fails the check, the server's description text is shown.
			showToast(ParseJson.getDescJsonString(reponse));
		}
	}

	@Override
	public void onError(Exception e) {
		mSearchResultPullToRefreshListView.onRefreshComplete();
		showToast(getString(R.string.netwrong));
	}

	@Override
	public void onCancel() {
	}

	/**
	 * A tap during a load asks the fresh load at once with the new filters: the client answers in
	 * order, so its reply comes after the running one's and replaces it.
	 */
	private void startRefresh() {
		// When no load is running, setRefreshing(true) shows the spinner, and the pull-to-refresh
		// library reports it as a start-side refresh through onPullDownToRefresh, which calls
		// getData. When a load is running, getData is called directly.
		if (!mSearchResultPullToRefreshListView.isRefreshing()) {
			// a fresh load starts from an empty list and only allows pulling from the top
			if (getNewInfo) {
				mSearchResultModels.clear();
				mSearchResultAdapter.setData(mSearchResultModels);
				mSearchResultPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			mSearchResultPullToRefreshListView.setRefreshing(true);
		} else {
			getData();
		}
	}
}

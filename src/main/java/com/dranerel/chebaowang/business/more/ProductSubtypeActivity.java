/*
 * Lists products for one subtype and car in pages of 20 with pull-to-refresh, and lets the user
 * switch subtype from a dialog opened by the title button. The intent supplies parallel "names"
 * and "ids" lists, a starting "index" and a "carid". Pull-down asks for page 1 and pull-up for the
 * next page, and the getNewInfo flag is set before each request so that onComplete knows whether
 * to replace or append. The request flows through HuaweiAPIClient into onComplete or onError,
 * which always end the refresh animation and update the adapter or show a toast.
 */
package com.dranerel.chebaowang.business.more;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.cn.sc.commom.util.AlerDialogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.model.SearchResultModel;
import com.dranerel.chebaowang.business.more.adapter.ProductSubtypeAdapter;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型配件子类
 */
public class ProductSubtypeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpEventListener {
	private static final String TAG = "ProductSubtypeActivity";
	
	private PullToRefreshListView mProductSubtypePullToRefreshListView;
	private ProductSubtypeAdapter mProductSubtypeAdapter;
	private Button centerButton;
	private ArrayList<SearchResultModel> mSearchResultModels = new ArrayList<SearchResultModel>();
	/**
	 * True means the next request asks for page 1 and its reply replaces the list; false means it
	 * pages on and appends.
	 */
	private boolean getNewInfo = true;
	private String subtypeid = "";
	private String carid = "";
	/**
	 * ids and nameStrings are parallel: position i in both refers to the same subtype, and the
	 * dialog's which indexes both.
	 */
	private ArrayList<String> ids;
	private String[] nameStrings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allproducts);
		initView();
		ArrayList<String> names = getIntent().getStringArrayListExtra("names");
		ids = getIntent().getStringArrayListExtra("ids");
		int index = getIntent().getIntExtra("index", 0);
		// The index defaults to 0 and must be a valid position in both lists.
		subtypeid =  ids.get(index);
		carid = getIntent().getStringExtra("carid");
		int size = names.size();
		nameStrings = new String[size];
		for (int i = 0; i < size; i++) {
			nameStrings[i] = names.get(i);
		}
		centerButton.setText(nameStrings[index]);
		// After 500 ms the header is put into refreshing state, which through the refresh listener
		// starts the first page load.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!mProductSubtypePullToRefreshListView.isRefreshing()) {
					mProductSubtypePullToRefreshListView.setRefreshing(true);
				}
			}
		}, 500);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause so the statistics service can time this page.
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	private void initView() { 
		showBackButton();
		centerButton = (Button) findViewById(R.id.centerButton);
		centerButton.setVisibility(View.VISIBLE);
		centerButton.setOnClickListener(this);
		mProductSubtypeAdapter = new ProductSubtypeAdapter(this);
		mProductSubtypePullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_allproducts);
		mProductSubtypePullToRefreshListView.setOnRefreshListener(this);
		mProductSubtypePullToRefreshListView.setAdapter(mProductSubtypeAdapter);
		mProductSubtypePullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Only the bottom loading layout gets the load-more label, since pull-up is the paging
		// gesture.
		mProductSubtypePullToRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.load_more));
	}
	
	/**
	 * 获取车品列表
	 */
	private void getProducts() {
		try {
			RequestParams params = new RequestParams();
			params.put("subtypeid", subtypeid);
			params.put("pageSize", "20");  //一页的条数
			params.put("carid", carid);
			if (getNewInfo) {
				params.put("pageNO", "1");
			} else {
				// The next page comes from the loaded count: with 40 items, 40/20+1 gives page 3.
				params.put("pageNO", String.valueOf(mSearchResultModels.size()/20 +1));  //下一页的页码
			}
			HuaweiAPIClient.httpGetRequestWithParam("http://www.carshop.example/phone/GetProducts.php", AppConst.INDEX_Get_Products, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.centerButton:
			if (nameStrings == null || nameStrings.length == 0) {
				return;
			}
			AlerDialogUtil.createDialog(this, "", nameStrings, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getNewInfo = true;
					subtypeid = ids.get(which);
					centerButton.setText(nameStrings[which]);
					startRefresh();
				}
			});
			break;
		}
	}
	
	@Override
	public void onComplete(String reponse, int reqindex) {
		myLog(TAG, reponse);
		// The spinner is stopped before parsing, so it ends on both valid and invalid replies.
		mProductSubtypePullToRefreshListView.onRefreshComplete();
		if (ParseJson.isRightData(reponse)) {
			String typeListString = ParseJson.getArrayValueUnderDataByKey(reponse, "list");
			int totalCount = ParseJson.getTotalNums(reponse);
			ArrayList<SearchResultModel> list = null;
			Gson gson = new Gson();
			list = gson.fromJson(typeListString,
					new TypeToken<List<SearchResultModel>>() {
					}.getType());
			// Clearing waits for a valid reply, so a failed refresh keeps the old items on screen.
			if (getNewInfo) {
				mSearchResultModels.clear();
			}
			if (list != null) {
				mSearchResultModels.addAll(list);
			} else {
				showToast(getString(R.string.noData));
			}
			// Pull-up is switched off once everything is loaded, or when the total is under one
			// page of 20, and on again otherwise.
			if(mSearchResultModels.size() >= totalCount||totalCount<20) {
				mProductSubtypePullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			} else {
				mProductSubtypePullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			}
			mProductSubtypeAdapter.setData(mSearchResultModels);
		} else {
			showToast(ParseJson.getDescJsonString(reponse));
		}
	}
	
	@Override
	public void onError(Exception e) {
		// A network error leaves the list and the paging mode as they were.
		mProductSubtypePullToRefreshListView.onRefreshComplete();
		showToast(getString(R.string.netwrong));
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNewInfo = true;
		getProducts();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With getNewInfo false the page number is derived from how many items are already loaded.
		getNewInfo = false;
		getProducts();
	}
	
	private void startRefresh() {
		// While a request is in flight the new subtype's load is asked at once: the client answers
		// in order, so its reply comes last. For a new subtype the old items are cleared first, so
		// they are not shown under the new title.
		if (!mProductSubtypePullToRefreshListView.isRefreshing()) {
			if (getNewInfo) {
				mSearchResultModels.clear();
				mProductSubtypeAdapter.setData(mSearchResultModels);
				mProductSubtypePullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			mProductSubtypePullToRefreshListView.setRefreshing(true);
		} else {
			// getNewInfo was already set true by the dialog, so this reply asks for page 1 and
			// replaces the list.
			getProducts();
		}
	}
}

/*
 * Lists the comments of one product, identified by the "productid" extra, in a pull-to-refresh
 * list that loads ten at a time. Pulling down sets getNewInfo and requests page 1; pulling up
 * clears it and requests the next page. Both paths go through getComments, and onComplete then
 * replaces or appends the results in mComments, the list the adapter shows. The first load starts
 * by itself half a second after onCreate, through setRefreshing. onComplete switches the list to
 * pull-down only once the server total is reached or a page comes back empty.
 */
package com.dranerel.chebaowang.business.home;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.adapter.ProductCommentsAdapter;
import com.dranerel.chebaowang.business.home.model.ProductComments;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品评价列表
 */
public class ProductCommentsActivity extends BaseActivity implements HttpEventListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mCommentsListView;
	private ProductCommentsAdapter mCommentsAdapter;
	private ArrayList<ProductComments> mComments = new ArrayList<ProductComments>();
	private String productid;
	/**
	 * True for a pull-down, which reloads from page 1; false for a pull-up, which appends the next
	 * page. Both getComments and onComplete read it.
	 */
	private boolean getNewInfo = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_comments);
		productid = getIntent().getStringExtra("productid");
		showBackButton();
		showTitle("商品评价");
		mCommentsAdapter = new ProductCommentsAdapter(mComments, this);
		mCommentsListView = (PullToRefreshListView) findViewById(R.id.lv_product_comments);
		mCommentsListView.setAdapter(mCommentsAdapter);
		mCommentsListView.setMode(PullToRefreshBase.Mode.BOTH);
		mCommentsListView.setOnRefreshListener(this);
		mCommentsListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.load_more));
		// A programmatic refresh makes the library call onPullDownToRefresh, which performs the
		// first load. The isRefreshing check avoids starting a second load if the user has already
		// pulled.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!mCommentsListView.isRefreshing()) {
					mCommentsListView.setRefreshing(true);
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

	private void getComments() {
		RequestParams params = new RequestParams();
		params.put("productid", productid);
		params.put("pageSize", "10");
		// The next page number comes from how many comments are held, assuming pages of 10 as
		// requested above. For example, 20 held gives 20/10+1 = page 3.
		params.put("pageNO", getNewInfo ? "1" : String.valueOf(mComments.size() / 10 + 1));
		try {
			HuaweiAPIClient.httpGetRequestWithParam(AppConst.SERVER + AppConst.URL_GetProductComments,
					AppConst.INDEX_GetProductComments, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		// Ends the spinner before any early return, so the list never stays stuck in the
		// refreshing state.
		mCommentsListView.onRefreshComplete();
		String listJsonString = ParseJson.getListJsonString(reponse);
		if (StringUtils.stringIsNull(listJsonString)) {
			showToast(getString(R.string.comment_noData));
			// An empty page turns off pull-up, so no further pages are requested. Pull-down still
			// reloads.
			mCommentsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			return;
		}
		ArrayList<ProductComments> list = new Gson().fromJson(listJsonString,
				new TypeToken<List<ProductComments>>() {
				}.getType());
		// A reload empties the shown data first. It also re-enables pull-up, which an earlier last
		// page may have switched off.
		if (getNewInfo) {
			mCommentsAdapter.clearData();
			mCommentsListView.setMode(PullToRefreshBase.Mode.BOTH);
		}
		mComments.addAll(list);
		// Example: with a server total of 23 and 23 comments held after page 3, pull-up is
		// switched off.
		if (ParseJson.getTotalNums(reponse) <= mComments.size()) {
			mCommentsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		mCommentsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onError(Exception e) {
		// Stops the spinner on failure too, so the user can pull again.
		mCommentsListView.onRefreshComplete();
		showToast(getString(R.string.netwrong));
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNewInfo = true;
		getComments();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNewInfo = false;
		getComments();
	}
}

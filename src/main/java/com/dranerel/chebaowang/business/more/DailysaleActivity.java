/*
 * Shows today's special items in a pull-to-refresh list. onCreate builds the views, and half a
 * second later it starts a refresh from code, which makes the list call onPullDownToRefresh and so
 * send the request. The reply comes back through the HTTP listener to onComplete, or to onError if
 * the request fails. onComplete parses the list JSON with Gson into DailysaleModel items, keeps
 * them in mDailysaleModels and gives them to the adapter. Only the pull-down direction is enabled,
 * and getNewInfo stays true, so each load replaces the list.
 */
package com.dranerel.chebaowang.business.more;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.adapter.DailysaleAdapter;
import com.dranerel.chebaowang.business.more.model.DailysaleModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**今日特价列表界面
 */
public class DailysaleActivity extends BaseActivity implements View.OnClickListener,
		HttpEventListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private static final String TAG = "KnowledgeDetailActivity";
	/**适配器 */
	private DailysaleAdapter mDailysaleListAdapter;
	/**用于分页请求*/
	private boolean getNewInfo = true;
	private PullToRefreshListView mDailysalePullRefreshListView;
	/**
	 * All items currently shown; the adapter gets this same list after every response.
	 */
	private ArrayList<DailysaleModel> mDailysaleModels = new ArrayList<DailysaleModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_detail);
		initView();
		// After 500 ms the list is put into the refreshing state unless it is in it already. That
		// state change calls onPullDownToRefresh, which sends the first request.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (!mDailysalePullRefreshListView.isRefreshing()) {
					mDailysalePullRefreshListView.setRefreshing(true);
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
		Button backButton=(Button)findViewById(R.id.leftButton);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		TextView tv_center=(TextView)findViewById(R.id.title);
		tv_center.setText(getString(R.string.dailysale));
		tv_center.setVisibility(View.VISIBLE);
		mDailysaleListAdapter=new DailysaleAdapter(this);
		mDailysalePullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_knowledge);
		mDailysalePullRefreshListView
		.setAdapter(mDailysaleListAdapter);
		// Only pulling from the top is allowed, so a gesture does not reach onPullUpToRefresh.
		mDailysalePullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mDailysalePullRefreshListView.setOnRefreshListener(this);
	}

	private void getTodaySpecial() {
		try {
			// The request is asynchronous: its result arrives in onComplete with reqindex
			// INDEX_Today_Special, or in onError. An AppException is only printed.
			HuaweiAPIClient.getTodaySpecial(this, AppConst.INDEX_Today_Special);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onComplete(String reponse, int reqindex) {
		AppConst.log(TAG, reponse);
		Gson mGson = new Gson();
		if (reqindex == AppConst.INDEX_Today_Special) {
			String listJson = ParseJson.getListJsonString(reponse);
			ArrayList<DailysaleModel> tempModels;
			// An empty list string shows the no-data toast and leaves the current items as they
			// are.
			if (StringUtils.stringIsNull(listJson)) {
				showToast(getString(R.string.noData));
			} else {
				tempModels = mGson.fromJson(listJson,
						new TypeToken<List<DailysaleModel>>() {
						}.getType());
				// getNewInfo is true for a pull-down, so the old items are dropped before the new
				// ones are added.
				if (getNewInfo) {
					mDailysaleModels.clear();
				}
				mDailysaleModels.addAll(tempModels);
			}
		}
		// These two steps run for every response, even one with another reqindex, so the spinner
		// stops in each case.
		mDailysalePullRefreshListView.onRefreshComplete();
		mDailysaleListAdapter.setData(mDailysaleModels);
	}

	@Override
	public void onError(Exception e) {
		// A failed request stops the spinner and keeps whatever was already shown.
		mDailysalePullRefreshListView.onRefreshComplete();
		showToast(getString(R.string.netwrong));

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNewInfo = true;
		getTodaySpecial();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}

}

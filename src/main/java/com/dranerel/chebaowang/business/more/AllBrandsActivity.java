/*
 * Shows a pull-to-refresh list of brands grouped by type, with a title button that jumps to a
 * chosen group. About 500 ms after creation the list is put into its refreshing state, and
 * onRefresh then calls getBrandData. Its listener decodes the JSON list and hands it to trimArray.
 * trimArray rebuilds the shared brandModels list so that each group starts on an even index,
 * padding with null. It also fills the parallel arrays of group names and positions that the
 * center-button dialog reads.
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
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.adapter.AllBrandsAdapter;
import com.dranerel.chebaowang.business.more.model.BrandModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AllBrandsActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>
{
	private static final String TAG = "AllBrandsActivity";

	/**
	 * 加载更多的Listview
	 */
	private PullToRefreshListView mBrandsPullToRefreshListView;

	private AllBrandsAdapter mAllBrandsAdapter;

	/**
	 * Display list rebuilt by trimArray on each load that has data; it always ends with an even
	 * size, and null entries are padding that keep each group's first brand at an even index.
	 */
	private ArrayList<BrandModel> brandModels = new ArrayList<BrandModel>();

	private Button    centerButton;

	/**
	 * Group names in load order, where index k matches mTypePositions[k]; stays null until a load
	 * finds at least one group, and until then the center button opens nothing.
	 */
	private String[]  mBrandTypeStrings;
	
	/**
	 * For each group, the size of brandModels right after that group's first brand was added,
	 * which is one more than that brand's index.
	 */
	private int[]     mTypePositions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allbrands);

		initView();
		// 处理用户下拉刷新
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (!mBrandsPullToRefreshListView.isRefreshing())
				{
					// Entering the refreshing state in code shows the header and makes the
					// pull-to-refresh view fire onRefresh, so the first load takes the same path
					// as a user pull; the check skips this if a pull already started one.
					mBrandsPullToRefreshListView.setRefreshing(true);
				}
			}
		}, 500);
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 设置日志采集
		 */
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		/**
		 * 设置日志采集
		 */
		StatService.onPause(this);
	}
	
	private void initView()
	{
		Button leftButton = (Button) findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
		centerButton = (Button)findViewById(R.id.centerButton);
		centerButton.setVisibility(View.VISIBLE);
		centerButton.setOnClickListener(this);
		
		mAllBrandsAdapter = new AllBrandsAdapter(this);
		
		mBrandsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.allBrandListView);
		mBrandsPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mBrandsPullToRefreshListView.setOnRefreshListener(this);
		mBrandsPullToRefreshListView.setAdapter(mAllBrandsAdapter);
	}

	private void getBrandData()
	{
		try
		{
			HuaweiAPIClient.getBrandsData(new HttpEventListener()
			{
				@Override
				public void onError(Exception ex)
				{
					mBrandsPullToRefreshListView.onRefreshComplete();
					showToast(getString(R.string.netwrong));
				}

				@Override
				public void onComplete(String reponse, int reqindex)
				{
					myLog(TAG, reponse);
					String listJsonString = ParseJson
							.getListJsonString(reponse);
					// A missing or empty list leaves brandModels and the adapter as they were and
					// only shows a notice.
					if (StringUtils.stringIsNull(listJsonString))
					{
						showToast(getString(R.string.noData));
					} else
					{
						Gson gson = new Gson();
						ArrayList<BrandModel> list = gson.fromJson(listJsonString, new TypeToken<List<BrandModel>>()
						{
						}.getType());
						
						// trimArray fills the field brandModels, not list, so the adapter is given
						// the field.
						trimArray(list);
						
						mAllBrandsAdapter.setData(brandModels);
						
					}
					mBrandsPullToRefreshListView.onRefreshComplete();
				}
				@Override
				public void onCancel()
				{
				}
			}, AppConst.INDEX_ALl_BRAND);
		} catch (AppException e)
		{
			e.printStackTrace();
		}
	}

	private void trimArray(ArrayList<BrandModel> list)
	{
		// Clearing first makes each load replace the previous grouping instead of appending to it.
		brandModels.clear();
		
		int size = list.size();
		
		String[] brandTypeStrings = new String[size];
		
		mTypePositions = new int[size];
		
		int i = 0;
		int j = 0;
		int m = 0;
		// Brands are taken two at a time: the one at i is compared with the one before it, and the
		// one at i+1 with the one at i, so each change of typeid starts a group however the pairs
		// fall. The input must already be ordered by type, because a typeid that reappears later
		// starts a second group and its name is listed again.
		while (i < size)
		{
			BrandModel brandModelNow = list.get(i);
			if (i == 0)
			{
				brandModelNow.setGroupFirst(true);
				brandModels.add(brandModelNow);
				// type名称
				brandTypeStrings[j++] = brandModelNow.getTypeName();
				mTypePositions[m++] = brandModels.size();
			}
			else
			{
				BrandModel brandModelBefore = list.get(i - 1);
				if (StringUtils.string1IsEqualString2(
						brandModelNow.getTypeid(), brandModelBefore.getTypeid()))
				{
					brandModelNow.setGroupFirst(false);
					brandModels.add(brandModelNow);
				} else
				{
					// A group always starts a new pair.
					if (brandModels.size() % 2 != 0)
					{
						brandModels.add(null);
					}
					brandModelNow.setGroupFirst(true);
					brandModels.add(brandModelNow);
					// type名称
					brandTypeStrings[j++] = brandModelNow.getTypeName();
					// Example: groups of 3 and 2 brands give A0 A1 A2 null B0 B1, so B0 sits at
					// index 4 and its stored position is 5.
					mTypePositions[m++] = brandModels.size();
				}
			}

			if (i + 1 < list.size())
			{
				BrandModel brandModelAfter = list.get(i + 1);
				if (StringUtils.string1IsEqualString2(
						brandModelNow.getTypeid(), brandModelAfter.getTypeid()))
				{
					brandModelAfter.setGroupFirst(false);
					brandModels.add(brandModelAfter);
				} else
				{
					if (brandModels.size() % 2 != 0)
					{
						brandModels.add(null);
					}
					brandModelAfter.setGroupFirst(true);
					brandModels.add(brandModelAfter);
					// type名称
					brandTypeStrings[j++] = brandModelAfter.getTypeName();
					mTypePositions[m++] = brandModels.size();
				}
			}

			i = i + 2;
		}
		if (brandModels.size() % 2 != 0)
		{
			brandModels.add(null);
		}
		//type名称
		if(j>0)
		{
			// brandTypeStrings has one slot per brand, but only the first j are set, so those are
			// copied into an exactly sized array; with no groups, the previous names are kept.
			mBrandTypeStrings = new String[j];
			centerButton.setText(brandTypeStrings[0]);
			for(i = 0;i<brandTypeStrings.length;i++)
			{
				if(brandTypeStrings[i] == null)
					break;
				else
				{
					mBrandTypeStrings[i] = brandTypeStrings[i];
				}
			}
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		getBrandData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.leftButton:
		{
			finish();
		}
			break;
		case R.id.centerButton:
		{
			if(mBrandTypeStrings != null && mBrandTypeStrings.length !=0)
			{
				AlerDialogUtil.createDialog(AllBrandsActivity.this, "", mBrandTypeStrings, new DialogInterface.OnClickListener()
				{
					
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						ListView mListView = mBrandsPullToRefreshListView.getRefreshableView();
						// Turns the stored position into a row of the two-item pairs: a first
						// brand at index 4 has stored position 5, and (5 + 1) / 2 gives 3, which
						// is one more than its pair index 2.
						mListView.setSelection((mTypePositions[which]+1)/2);
						AllBrandsActivity.this.centerButton.setText(mBrandTypeStrings[which]);
					}
				});
			}
		}
		}
	}
}

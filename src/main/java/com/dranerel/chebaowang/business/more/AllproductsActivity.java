/*
 * Shows a pull-to-refresh list of products grouped under their types, with a title button that
 * jumps to a chosen type. The activity is its own HTTP listener: a delayed start puts the list
 * into its refreshing state, and onRefresh calls getProducts. onComplete decodes two arrays, types
 * and products, and merges them into mProductsModels in type order. Each type's products start at
 * an even index, with null padding, and parallel arrays of type names and start positions feed the
 * center-button dialog.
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
import com.dranerel.chebaowang.business.more.adapter.AllproductsAdapter;
import com.dranerel.chebaowang.business.more.model.ProductTypeWithNumsModel;
import com.dranerel.chebaowang.business.more.model.ProductsModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;

import java.util.ArrayList;
import java.util.List;

public class AllproductsActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView>, HttpEventListener
{
	private static final String TAG = "AllBrandsActivity";

	/**
	 * 加载更多的Listview
	 */
	private PullToRefreshListView mAllproductsPullToRefreshListView;

	private AllproductsAdapter mAllProductsAdapter;

	/**
	 * Display list rebuilt on each accepted response; it is kept at even length, with null entries
	 * as padding between types.
	 */
	private ArrayList<ProductsModel> mProductsModels = new ArrayList<ProductsModel>();

	private Button centerButton;

	private String[] mProductTypeStrings;

	/**
	 * Index in mProductsModels where each type's first product lands, parallel to
	 * mProductTypeStrings; a type with no products shares the next type's position.
	 */
	private int[] mTypePositions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_allproducts);

		initView();
		// 处理用户下拉刷新
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (!mAllproductsPullToRefreshListView.isRefreshing())
				{
					// Entering the refreshing state in code shows the header and fires onRefresh,
					// so the first load takes the same route as a user pull.
					mAllproductsPullToRefreshListView.setRefreshing(true);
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
		// 日志采集
		StatService.onPause(this);
	}
	
	private void initView()
	{
		showBackButton();

		centerButton = (Button) findViewById(R.id.centerButton);
		centerButton.setVisibility(View.VISIBLE);
		centerButton.setOnClickListener(this);

		mAllProductsAdapter = new AllproductsAdapter(this);

		mAllproductsPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_allproducts);
		mAllproductsPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mAllproductsPullToRefreshListView.setOnRefreshListener(this);
		mAllproductsPullToRefreshListView.setAdapter(mAllProductsAdapter);
	}

	private void getProducts()
	{
		try
		{
			HuaweiAPIClient.httpGetRequest(
					"http://www.shop-api.example/phone/GetProducts.php",
					AppConst.INDEX_Get_Products, this);
		} catch (AppException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		// BaseActivity sees the click first, and only the center button is handled here.
		super.onClick(v);
		switch (v.getId())
		{

		case R.id.centerButton:
		{
			if (mProductTypeStrings != null && mProductTypeStrings.length != 0)
			{
				AlerDialogUtil.createDialog(AllproductsActivity.this, "",
						mProductTypeStrings, new DialogInterface.OnClickListener()
						{

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								ListView mListView = mAllproductsPullToRefreshListView
										.getRefreshableView();
								// Turns a start index into a row of two-item pairs plus one: a
								// type starting at index 4 gives (4 + 2) / 2 = 3. Positions here
								// are indexes, not sizes as in the brand list, which is why 2 is
								// added rather than 1.
								mListView
										.setSelection((mTypePositions[which] + 2) / 2);
								AllproductsActivity.this.centerButton
										.setText(mProductTypeStrings[which]);
							}
						});
			}
		}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		getProducts();
	}

	@Override
	public void onComplete(String reponse, int reqindex)
	{
		myLog(TAG, reponse);
		// Released before parsing, so the header clears on every response, including one that is
		// rejected below.
		mAllproductsPullToRefreshListView.onRefreshComplete();
		if(ParseJson.isRightData(reponse))
		{
			mProductsModels.clear();
			// 类型
			String typeListString = ParseJson
					.getArrayValueUnderDataByKey(reponse, "typeList");
			Gson gson = new Gson();
			ArrayList<ProductTypeWithNumsModel> typeList = gson
					.fromJson(typeListString,
							new TypeToken<List<ProductTypeWithNumsModel>>()
							{
							}.getType());

			// 产品
			String productListString = ParseJson
					.getArrayValueUnderDataByKey(reponse, "subtypeList");
			ArrayList<ProductsModel> productsList = gson.fromJson(
					productListString,
					new TypeToken<List<ProductsModel>>()
					{
					}.getType());
			
			// Both arrays must decode; otherwise setData is not called and the names and positions
			// stay as before, although the display list has already been cleared.
			if(typeList != null && productsList != null)
			{
				int typeSize = typeList.size();
				mProductTypeStrings = new String[typeSize];
				mTypePositions = new int[typeSize];
				
				for (int i = 0; i < typeSize; i++)
				{
					boolean isFirstOfType = true;
					ProductTypeWithNumsModel productTypeModel = typeList.get(i);
					//组的名字
					mProductTypeStrings[i] = productTypeModel.getName();
					mTypePositions[i] = mProductsModels.size();

					// Scans the whole product list for every type, so products keep their response
					// order within a type. A product whose typeid matches no type is left out, and
					// one whose typeid matches two type entries appears under both. Only the first
					// match gets setGroupFirst(true); later matches are not touched.
					for (int j = 0; j < productsList.size(); j++)
					{
						if (productTypeModel.getId().equals(
								productsList.get(j).getTypeid()))
						{
							ProductsModel productsModel = productsList.get(j);
							if (isFirstOfType)
							{
								productsModel.setGroupFirst(true);
							}
							mProductsModels.add(productsModel);
							isFirstOfType = false;
						}
					}
					
					// Example: a type with 3 products fills indexes 0 to 2 and a null goes at 3,
					// so the next type starts at 4.
					if (mProductsModels.size() % 2 != 0)
					{
						mProductsModels.add(null);
					}
				}
				if(mProductTypeStrings.length>0)
				{
					centerButton.setText(mProductTypeStrings[0]);
				}
				mAllProductsAdapter.setData(mProductsModels);
			}
		}
		else
		{
			showToast(ParseJson.getDescJsonString(reponse));
		}
	}

	@Override
	public void onError(Exception ex)
	{
		mAllproductsPullToRefreshListView.onRefreshComplete();
		showToast(getString(R.string.netwrong));
	}

	@Override
	public void onCancel()
	{
	}
}

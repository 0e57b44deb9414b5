/*
 * Shows special-offer products for one car in a pull-to-refresh list, filtered by an optional
 * product type and by mileage. The car details come from intent extras, and mileage falls back to
 * the value in shared preferences. About 500 ms after creation the list is set refreshing, which
 * calls onRefresh and so getProducts. The adapter reports type and mileage choices through its
 * listener; each choice updates the fields that getProducts sends and starts a fresh load.
 * onComplete handles only replies tagged INDEX_Get_ProductsSpecial and passes the parsed product
 * list to the adapter.
 */
package com.dranerel.chebaowang.business.myCar;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.model.ProductTypeWithNumsModel;
import com.dranerel.chebaowang.business.more.model.ProductsModel;
import com.dranerel.chebaowang.business.myCar.adapter.ProductSpecialAdapter;
import com.dranerel.chebaowang.business.myCar.adapter.ProductSpecialAdapter.TypeChangeListener;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductSpecialActivity extends BaseActivity implements OnRefreshListener<ListView>, HttpEventListener {

	private static final String TAG = "ProductSpecialActivity";
	private String mBrandName;
	private String mModelName;
	private String mOutput;
	private String mYear;
	private String mCarImageUrl;
	private String carid;
	/**
	 * Product type filter; it stays null until the adapter reports a type, so the first request
	 * carries no chosen type.
	 */
	private String typeid;
	private String mileage;
	private ProductSpecialAdapter mProductSpecialAdapter;
	private PullToRefreshListView mmProductSpecialPullToRefreshListView;

	private ArrayList<ProductsModel> mProductsModels = new ArrayList<ProductsModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_product);
		mBrandName = getIntent().getStringExtra("brandName");
		mModelName = getIntent().getStringExtra("modelName");
		mOutput = getIntent().getStringExtra("output");
		mYear = getIntent().getStringExtra("year");
		mCarImageUrl = getIntent().getStringExtra("carImageUrl");
		carid = getIntent().getStringExtra("carid");
		mileage = getIntent().getStringExtra("mileage");
		// Unlike the maintenance screen, no dialog is shown here: the stored kilometres are used
		// as they are, turned into text by + "".
		if (mileage == null || mileage.trim().equals("")) {
			SharedPreferencesUtil spUtil = new SharedPreferencesUtil(getApplicationContext());
			mileage = spUtil.getKilometres() + "";
		}
		initView();
		// The delayed task runs after initView has found the list; setRefreshing makes the list
		// call onRefresh, which sends the first request.
		Handler handler = new Handler();   
        handler.postDelayed(new Runnable() {   
            public void run() {   
            	if (!mmProductSpecialPullToRefreshListView.isRefreshing()) {
            		mmProductSpecialPullToRefreshListView.setRefreshing(true);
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
		showBackButton();
		showTitle(getString(R.string.product_special));
		mProductSpecialAdapter = new ProductSpecialAdapter(this, mBrandName, mModelName, mOutput, mYear, mCarImageUrl, mileage, carid, new TypeChangeListener() {
			
			@Override
			public void typeChange(String typeid) {
				if (!mmProductSpecialPullToRefreshListView.isRefreshing()) {
					ProductSpecialActivity.this.typeid=typeid;
					mmProductSpecialPullToRefreshListView.setRefreshing(true);
				}
			}

			@Override
			public void mileageChange(String mileage) {
				if (!StringUtils.string1IsEqualString2(ProductSpecialActivity.this.mileage, mileage)) {
					ProductSpecialActivity.this.mileage=mileage;
					
					final SharedPreferencesUtil spUtil=new SharedPreferencesUtil(ProductSpecialActivity.this.getApplicationContext());
					spUtil.setKilometres(mileage);
					if (!mmProductSpecialPullToRefreshListView.isRefreshing()) {
						mmProductSpecialPullToRefreshListView.setRefreshing(true);
					}

				}
			}

		});
		mmProductSpecialPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_MaintenanceProduct);
		mmProductSpecialPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mmProductSpecialPullToRefreshListView.setOnRefreshListener(this);
		mmProductSpecialPullToRefreshListView.setAdapter(mProductSpecialAdapter);
	}

	/**
	 * Uses the same endpoint as the maintenance list, adds typeid, and tags the request
	 * INDEX_Get_ProductsSpecial, the index that onComplete checks for.
	 */
	private void getProducts() {
		try {

			RequestParams params = new RequestParams();
			params.put("carid", carid);
			params.put("typeid", typeid);
			params.put("mileage", mileage);
			HuaweiAPIClient.httpGetRequestWithParam("http://www.autoshop.example/phone/GetProducts.php", AppConst.INDEX_Get_ProductsSpecial, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getProducts();
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		// Replies with any other request index are skipped entirely.
		if (reqindex == AppConst.INDEX_Get_ProductsSpecial) {
			myLog(TAG, reponse);
			mmProductSpecialPullToRefreshListView.onRefreshComplete();
			if (ParseJson.isRightData(reponse)) {
				mProductsModels.clear();
				Gson gson = new Gson();
				String typeListString = ParseJson.getArrayValueUnderDataByKey(reponse, "typeList");
				// typeList is parsed on every successful reply, even when the tabs are not
				// updated; subtypeList always goes to the adapter as the product rows.
				ArrayList<ProductTypeWithNumsModel> typeList = gson.fromJson(typeListString, new TypeToken<List<ProductTypeWithNumsModel>>() {
				}.getType());
				// type tabs are only filled on the unfiltered request
				if (StringUtils.stringIsNull(typeid)) {
					mProductSpecialAdapter.setTypeData(typeList);
				}
				String productListString = ParseJson.getArrayValueUnderDataByKey(reponse, "subtypeList");
				ArrayList<ProductsModel> productsList = gson.fromJson(productListString, new TypeToken<List<ProductsModel>>() {
				}.getType());
				mProductSpecialAdapter.setData(productsList);

			} else {
				showToast(ParseJson.getDescJsonString(reponse));
			}
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(Exception e) {
		mmProductSpecialPullToRefreshListView.onRefreshComplete();
		showToast(getString(R.string.netwrong));
	}

}

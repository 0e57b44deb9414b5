/*
 * Shows maintenance products for one car in a pull-to-refresh list, loaded from the server by car
 * id and mileage. The car details arrive as intent extras. A missing mileage falls back to the
 * value kept in shared preferences, and if that does not parse to a positive integer the user is
 * asked for it in a dialog. Every load takes the same path: the list is set refreshing, the list
 * calls onRefresh, getProducts sends the GET request, and onComplete or onError ends the refresh
 * and either gives the parsed products to the adapter or shows a toast. The mileage field is
 * shared by the dialog, the adapter callback and the request, and each change to it is written
 * back to preferences.
 */
package com.dranerel.chebaowang.business.myCar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.EditText;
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
import com.dranerel.chebaowang.business.more.model.ProductsModel;
import com.dranerel.chebaowang.business.myCar.adapter.MaintenanceAdapter;
import com.dranerel.chebaowang.business.myCar.adapter.MaintenanceAdapter.ValueChange;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MaintenanceProductActivity extends BaseActivity implements OnRefreshListener<ListView>,HttpEventListener {

	private static final String TAG="MaintenanceProductActivity";
	private String mBrandName;
	private String mModelName;
	private String mOutput;
	private String mYear;
	private String mCarImageUrl;
	private String carid;
	private String mileage;
	private MaintenanceAdapter mMaintenanceAdapter;
    private PullToRefreshListView mMaintenanceProductsPullToRefreshListView;

    private ArrayList<ProductsModel> mProductsModels=new ArrayList<ProductsModel>();

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maintenance_product);
		mBrandName=getIntent().getStringExtra("brandName");
		mModelName=getIntent().getStringExtra("modelName");
		mOutput=getIntent().getStringExtra("output");
		mYear=getIntent().getStringExtra("year");
		mCarImageUrl=getIntent().getStringExtra("carImageUrl");
		carid=getIntent().getStringExtra("carid");
		mileage=getIntent().getStringExtra("mileage");
		if (mileage==null||mileage.trim().equals("")) {
			SharedPreferencesUtil spUtil=new SharedPreferencesUtil(this.getApplicationContext());
			mileage=spUtil.getKilometres();
			// km stays 0 when the stored text does not parse, as with null or non-numeric text,
			// while a stored "00" parses to 0; either way the dialog below opens.
			int km=0;
			try {
				km=Integer.valueOf(mileage);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// no usable stored mileage: ask the user for it
			if (km<1) {
				popDialog();
			}
		}
		// Runs even while the dialog is open, so the list first loads with the stored mileage; the
		// dialog's OK button later builds the adapter again and reloads with the entered value.
		initView();
		questData();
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
	
	/**
	 * The entered text is stored without checking that it is numeric. An empty entry is saved as
	 * "00", which parses to 0, so this dialog opens again on the next start that has no mileage
	 * extra.
	 */
	private void popDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入你的行驶公里数："); 
		final EditText edit = (EditText) LayoutInflater.from(this).inflate(
				R.layout.layout_edittext, null);
		builder.setView(edit);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mileage=edit.getText().toString();
				if (mileage.trim().equals("")) {
					mileage="00";
				}
				SharedPreferencesUtil spUtil=new SharedPreferencesUtil(MaintenanceProductActivity.this.getApplicationContext());
				spUtil.setKilometres(mileage);
				// Builds a new adapter because the old one was given the previous mileage string
				// when it was constructed.
				initView();
				questData();
			}});
		AlertDialog dialog = builder.create();
	
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.show();
		
	}
	
	/**
	 * Starts the load 500 ms later through setRefreshing, which makes the list call onRefresh and
	 * so getProducts; the isRefreshing check keeps a running load from being started twice.
	 */
	private void questData(){
		Handler handler = new Handler();   
        handler.postDelayed(new Runnable() {   
            public void run() {   
            	if (!mMaintenanceProductsPullToRefreshListView.isRefreshing()) {
    				mMaintenanceProductsPullToRefreshListView.setRefreshing(true);
    			}
            }   
        }, 500);   

	}

	/**
	 * Each call creates a fresh adapter holding the car details and the current mileage, and
	 * attaches it to the list.
	 */
	private void initView() {
		showBackButton();
		showTitle(getString(R.string.maintenance));
		mMaintenanceAdapter=new MaintenanceAdapter(this, mBrandName, mModelName, mOutput, mYear, mCarImageUrl, mileage, carid, new ValueChange() {
			
			@Override
			public void mileageChange(String mileage) {
				if (!StringUtils.string1IsEqualString2(MaintenanceProductActivity.this.mileage, mileage)) {
					MaintenanceProductActivity.this.mileage=mileage;
					
					final SharedPreferencesUtil spUtil=new SharedPreferencesUtil(MaintenanceProductActivity.this.getApplicationContext());
					spUtil.setKilometres(mileage);
					// A change that arrives during a running load is still stored and is sent with
					// the next request, but it starts no reload of its own.
					if (!mMaintenanceProductsPullToRefreshListView.isRefreshing()) {
						mMaintenanceProductsPullToRefreshListView.setRefreshing(true);
					}

				}
			}
		});
		mMaintenanceProductsPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.lv_MaintenanceProduct);
		mMaintenanceProductsPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mMaintenanceProductsPullToRefreshListView.setOnRefreshListener(this);
		mMaintenanceProductsPullToRefreshListView.setAdapter(mMaintenanceAdapter);
	}
	

	/**
	 * loopj sends carid and mileage as query parameters; the reply comes back to onComplete or
	 * onError under the INDEX_Get_Products index.
	 */
	private void getProducts() {
		try {

			RequestParams params = new RequestParams();
			params.put("carid", carid);
			params.put("mileage", mileage);
			HuaweiAPIClient.httpGetRequestWithParam("http://www.autoshop.example/phone/GetProducts.php", AppConst.INDEX_Get_Products, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getProducts();
	}

	@Override
	public void onComplete(String reponse,int reqindex) {
		myLog(TAG, reponse);
		mMaintenanceProductsPullToRefreshListView.onRefreshComplete();
		if (ParseJson.isRightData(reponse)) {
			mProductsModels.clear();
			Gson gson=new Gson();
			String productListString = ParseJson.getArrayValueUnderDataByKey(reponse, "subtypeList");
			ArrayList<ProductsModel> productsList = gson.fromJson(productListString,new TypeToken<List<ProductsModel>>() {}.getType());
			mMaintenanceAdapter.setData(productsList);

		}else {
			showToast(ParseJson.getDescJsonString(reponse));
		}
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onError(Exception e) {
		mMaintenanceProductsPullToRefreshListView.onRefreshComplete();
		showToast(getString(R.string.netwrong));
	}

}

/*
 * Shows one cart item and lets the user change its quantity or delete it, and checks whether the
 * product fits the user's current car. onCreate takes the ShoppingCarModel from the intent.
 * initView then fills the product views, picks the current car from the garage JSON kept in
 * preferences, and builds both the display text and the mCarBrand label that is sent with quantity
 * updates. getIssuit, modifyShoppingCarNumber and getDeleteShoppingcartItem each post a request,
 * and each reply comes back through a public method named in weakHandler. A successful update or
 * delete sends the action_car_number_change broadcast and closes the screen. Picking another car
 * through EditCarActivity reloads that car from the garage data and runs the fit check again.
 */
package com.dranerel.chebaowang.business.shoppingcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.myCar.EditCarActivity;
import com.dranerel.chebaowang.business.myCar.ProductSpecialActivity;
import com.dranerel.chebaowang.business.shoppingcar.model.ShoppingCarModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车商品修改
 */
public class ModifyShoppingCarActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "ShoppingCarFragment";
	private AQuery mAQuery;
	private ShoppingCarModel shoppingCarModel;
	private ImageLoader mImageLoader;
	private EditText et_shopping_number;
	private LinearLayout ll_fix_car, ll_no_fix_car;
	private TextView tv_car_info, tv_not_fix;
	/**
	 * Car text with no separators, joined from brand, model, output, year and old/new in that
	 * order, and shown in both the fit and the no-fit messages.
	 */
	private String mCarInfo;
	private Button btn_select_car;
	/**
	 * Request code matched in onActivityResult for the car picked in EditCarActivity.
	 */
	private static final int SELECTCAR = 100;
	/**
	 * Label sent as carBrand with quantity updates: the year plus 年, then brand, model, output and
	 * old/new, separated by spaces. For example, year 2012, brand A, model B, output 1.6L and
	 * oldNew X give "2012年A B 1.6L X".
	 */
	private String mCarBrand;
	/**
	 * Garage entry of the car in use, set by initView or onActivityResult; the special-product
	 * button reads its fields.
	 */
	private JSONObject carObject;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_shopping_car);
		mAQuery = new AQuery(context);
		// The model must arrive as a Serializable extra under this key, because initView reads it
		// at once.
		shoppingCarModel = (ShoppingCarModel)getIntent().getSerializableExtra("shoppingCarModel");
		mImageLoader = new ImageLoader(this);
		// Runs after the ImageLoader is created, since initView uses it to show the product image.
		initView();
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
		showTitle(getString(R.string.shopping_car_modify_title));
		TextView tv_productName = (TextView)findViewById(R.id.tv_productName);
		TextView tv_productCode = (TextView)findViewById(R.id.tv_productCode);
		TextView tv_productPrice = (TextView)findViewById(R.id.tv_productPrice);
		ImageView iv_productImg = (ImageView)findViewById(R.id.iv_productImg);
		mImageLoader.DisplayImage(shoppingCarModel.getProductImg(), iv_productImg, false);
		tv_productName.setText(shoppingCarModel.getProductName());
		tv_productCode.setText(new StringBuilder(getString(R.string.code)).append(shoppingCarModel.getProductCode()).toString());
		tv_productPrice.setText("￥" + shoppingCarModel.getShopPrice());
		
		ll_fix_car = (LinearLayout)findViewById(R.id.ll_fix_car);
		tv_car_info = (TextView)findViewById(R.id.tv_car_info);
		btn_select_car = (Button)findViewById(R.id.btn_select_car);
		btn_select_car.setOnClickListener(this);
		
		ll_no_fix_car = (LinearLayout)findViewById(R.id.ll_no_fix_car);
		tv_not_fix = (TextView)findViewById(R.id.tv_not_fix);
		Button btn_tospeacialproduct = (Button)findViewById(R.id.btn_tospeacialproduct);
		btn_tospeacialproduct.setOnClickListener(this);
		
		Button btn_minus = (Button)findViewById(R.id.btn_minus);
		Button btn_plus = (Button)findViewById(R.id.btn_plus);
		et_shopping_number = (EditText)findViewById(R.id.et_shopping_number);
		// Quantity starts as the cart's current subNums string; the minus, plus and OK buttons all
		// parse this field as an int.
		et_shopping_number.setText(shoppingCarModel.getSubNums());
		
		btn_minus.setOnClickListener(this);
		btn_plus.setOnClickListener(this);
		
		Button btn_ok = (Button)findViewById(R.id.btn_ok);
		Button btn_delete = (Button)findViewById(R.id.btn_delete);
		btn_ok.setOnClickListener(this);
		btn_delete.setOnClickListener(this);
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(this);
		try {
			// Garage data is a JSON array of car objects; any parse or lookup failure is caught
			// below and leaves the car views as laid out.
			JSONArray carJsonArray = new JSONArray(sharedPreferencesUtil.get("GarageData").toString());
			if(carJsonArray != null && carJsonArray.length() != 0) {
				// An index of -1 means no default car was chosen, so the first garage entry is
				// used.
				int selectIndex = sharedPreferencesUtil.getInt("defaultCarIndex", -1);
				if(selectIndex == -1) {
					carObject = carJsonArray.optJSONObject(0);
				}else {
					carObject = carJsonArray.optJSONObject(selectIndex);
				}
				
				// Each non-empty field is appended to mCarInfo, while an empty one is set to "" so
				// that mCarBrand below gets nothing for it.
				String brandName = carObject.optString("brandName").toString();
				if(!StringUtils.stringIsNull(brandName)){
					mCarInfo = brandName;
				}else {
					brandName = "";
				}
				String modelName = carObject.optString("modelName").toString();
				if(!StringUtils.stringIsNull(modelName)){
					mCarInfo += modelName;
				}else {
					modelName = "";
				}
				String output = carObject.optString("output").toString();
				if(!StringUtils.stringIsNull(output)){
					mCarInfo += output;
				}else {
					output = "";
				}
				String carid = carObject.optString("carid").toString();
				if(!StringUtils.stringIsNull(carid)){
					// The fit check starts as soon as a car id is found; without one,
					// getIssuitFinish never runs and both fit panels keep their layout visibility.
					getIssuit(carid);
				}
				String year = carObject.optString("year").toString();
				if(!StringUtils.stringIsNull(year)){
					mCarInfo += year;
					// The 年 suffix is added only for mCarBrand; mCarInfo already got the bare
					// year.
					year = year + "年";
				}else {
					year = "";
				}
				
				String oldAndNew = carObject.optString("oldNew").toString();
				if(!StringUtils.stringIsNull(oldAndNew)){
					mCarInfo += oldAndNew;
				}else {
					oldAndNew = "";
				}
				tv_car_info.setText(mCarInfo);
				tv_not_fix.setText(new StringBuilder(getString(R.string.shopping_car_not_fix_car)).append(mCarInfo).toString());
				mCarBrand = new StringBuilder(year).append(brandName).append(" ").append(modelName).append(" ").append(output).append(" ").append(oldAndNew).toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取商品是否适合于用户车辆
	 * 参数：productid(商品ID)
	 *carid(车辆ID)
	 * 获取字段：issuit：1-适合
	 */
	private void getIssuit(String carid) {
		// The progress shown here is hidden in getIssuitFinish. Unlike update and delete, this
		// request sends no session cookie.
		showProgress(getString(R.string.loading));
		try {
			final String url = "http://www.shop.example/phone/GetProductIssuitForCar.php";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productid", shoppingCarModel.getProductid());
			params.put("carid", carid);
			AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>();
			// weakHandler calls the public method with this exact name and a (String, JSONObject,
			// AjaxStatus) signature, so renaming getIssuitFinish stops the reply from arriving.
			ajaxCallback.url(url).params(params)
			.type(JSONObject.class)
			.weakHandler(this, "getIssuitFinish");
			mAQuery.ajax(ajaxCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reply to getIssuit; a null json means the request failed. An issuit of "1" shows the fit
	 * panel with the car text and hides the select-car button. Any other value shows the no-fit
	 * panel and hides the fit panel.
	 */
	public void getIssuitFinish(String url, JSONObject json, AjaxStatus status) {
		hideProgress();
		if (json == null) {
			showToast(getString(R.string.netwrong));
			return;
		}
		String issuit = ParseJson.getValueUnderDataByKey(json.toString(), "issuit");
		if("1".equals(issuit)){
			ll_fix_car.setVisibility(View.VISIBLE);
			btn_select_car.setVisibility(View.GONE);
			tv_car_info.setVisibility(View.VISIBLE);
		}else {
			ll_no_fix_car.setVisibility(View.VISIBLE);
			ll_fix_car.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 增加/修改购物车中商品的数量
	 */
	private void modifyShoppingCarNumber() {
		showProgress(getString(R.string.loading));
		final String url = "http://www.shop.example/phone/addUpdateShoppingcartItem.php";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productid", shoppingCarModel.getProductid());
		// The quantity is sent exactly as typed; the OK branch of onClick has already checked that
		// it parses as an int.
		params.put("subNums", et_shopping_number.getText().toString());
		// The label built in initView or onActivityResult for the current car.
		params.put("carBrand", mCarBrand);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(url).params(params).type(JSONObject.class)
		.weakHandler(this, "modifyShoppingCarNumberFinish");
		// The application-wide session cookie goes with the request, as it does for delete.
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		mAQuery.ajax(cb);
	}
	/**
	 * 修改数量回调
	 * @param url
	 * @param json
	 * @param status
	 */
	public void modifyShoppingCarNumberFinish(String url, JSONObject json, AjaxStatus status) {
		// Only code "1" counts as success, which broadcasts and finishes. The server's desc is
		// shown as a toast for every non-null reply, success or not, and a null reply shows
		// nothing.
		hideProgress();
		if(json != null) {
			AppConst.log(TAG, json.toString());
			String code = json.optString("code");
			if("1".equals(code)) {
				//发送广播
				Intent intent = new Intent("action_car_number_change");
				sendBroadcast(intent);
				finish();
			}
			showToast(json.optString("desc"));
		} 
	}
	
	@Override
	public void onClick(View v) {
		// The text is read once before the switch, so every branch works from the same value.
		final String shoppingCarNumber = et_shopping_number.getText().toString();
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_minus:
			try {
				int number = Integer.parseInt(shoppingCarNumber);
				// Minus stops at 1: from 3 the field becomes 2, and from 1 it stays 1.
				if(number>1) {
					number--;
					et_shopping_number.setText(String.valueOf(number));
				}
				
			} catch (NumberFormatException e) {
				showToast(getString(R.string.input_right_number));
			}
			break;
		case R.id.btn_plus:
			try {
				
				// Plus has no upper bound; text that is not an int shows the valid-number toast
				// instead.
				int number = Integer.parseInt(shoppingCarNumber);
				et_shopping_number.setText(String.valueOf(++number));
				
			} catch (NumberFormatException e) {
				showToast(getString(R.string.input_right_number));
			}
			break;
		case R.id.btn_ok:
			try {
				// The parse only validates the text, so any int passes, including 0 or a negative
				// one. modifyShoppingCarNumber reads the field again.
				Integer.parseInt(shoppingCarNumber);
				modifyShoppingCarNumber();
			} catch (Exception e) {
				showToast(getString(R.string.input_right_number));
			}
			break;
		case R.id.btn_delete:
			// Deletion goes ahead only from the positive button; the negative one just dismisses
			// the dialog.
			new AlertDialog.Builder(this)
			.setMessage("确认删除商品??")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getDeleteShoppingcartItem();
				}
			})
			 .setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			}).create().show();
			
			break;
		case R.id.btn_select_car:
			Intent intent = new Intent(this, EditCarActivity.class);
			// The chosen car comes back in onActivityResult under SELECTCAR.
			startActivityForResult(intent, SELECTCAR);
			break;
		case R.id.btn_tospeacialproduct:
			Intent specialIntent = new Intent(this, ProductSpecialActivity.class);
			// Passes the current car's fields, including its id and image URL, on to the
			// special-product screen.
			specialIntent.putExtra("brandName", carObject.optString("brandName"));
			specialIntent.putExtra("modelName", carObject.optString("modelName"));
			specialIntent.putExtra("output", carObject.optString("output"));
			specialIntent.putExtra("year", carObject.optString("year"));
			specialIntent.putExtra("carImageUrl", carObject.optString("carImageUrl"));
			specialIntent.putExtra("carid", carObject.optString("carid"));
			specialIntent.putExtra("mileage", carObject.optString("mileage"));
			
			startActivity(specialIntent);
			break;

		default:
			break;
		}
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result for SELECTCAR is handled. The data must then carry carid, and its type
		// extra is the label shown in both car texts.
		if(resultCode == Activity.RESULT_OK && requestCode == SELECTCAR) {
			String carid = data.getStringExtra("carid");
			String type = data.getStringExtra("type");
			if(!StringUtils.stringIsNull(carid)) {
				// 选择的车辆已由EditCarActivity存入GarageData
				try {
					JSONArray carJsonArray = new JSONArray(new SharedPreferencesUtil(this).get("GarageData").toString());
					// Scans the garage for the returned id; the last match becomes carObject, and
					// mCarBrand is rebuilt in the same format as in initView. mCarInfo is not
					// updated here.
					for (int i = 0; i < carJsonArray.length(); i++) {
						if (carid.equals(carJsonArray.optJSONObject(i).optString("carid"))) {
							carObject = carJsonArray.optJSONObject(i);
							String year = carObject.optString("year");
							mCarBrand = (StringUtils.stringIsNull(year) ? "" : year + "年") + carObject.optString("brandName") + " " + carObject.optString("modelName")
									+ " " + carObject.optString("output") + " " + carObject.optString("oldNew");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The fit check runs even when no garage entry matched, since it needs only the
				// id.
				getIssuit(carid);
				// Unlike initView, this text gets the shopping_car_fix_car prefix before the type
				// label.
				tv_car_info.setText(new StringBuilder(getString(R.string.shopping_car_fix_car)).append(type).toString());
				tv_not_fix.setText(new StringBuilder(getString(R.string.shopping_car_not_fix_car)).append(type).toString());
			}
		}
	};
	
	/**
	 * 删除购物车商品
	 * 参数：productid(商品ID)
	 */
	
	private void getDeleteShoppingcartItem() {
		// Reached only from the delete dialog's confirm button; it deletes by product id alone and
		// sends the session cookie.
		showProgress(getString(R.string.loading));
		try {
			final String url = "http://www.shop.example/phone/DeleteShoppingcartItem.php";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("productid", shoppingCarModel.getProductid());
			AjaxCallback<JSONObject> ajaxCallback = new AjaxCallback<JSONObject>();
			ajaxCallback.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
			ajaxCallback.url(url).params(params).type(JSONObject.class)
			.weakHandler(this, "getDeleteShoppingcartItemFinish");
			mAQuery.ajax(ajaxCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A null reply shows the delete-failed message. Otherwise code "1" broadcasts and finishes, as
	 * an update does, and desc is shown either way.
	 */
	public void getDeleteShoppingcartItemFinish(String url, JSONObject json, AjaxStatus status) {
		hideProgress();
		if(json == null) {
			showToast(getString(R.string.shopping_car_delete_fail));
		}else {
			String code = json.optString("code");
			if("1".equals(code)) {
				Intent intent = new Intent("action_car_number_change");
				sendBroadcast(intent);
				finish();
			}
			showToast(json.optString("desc"));
		}
	}
}

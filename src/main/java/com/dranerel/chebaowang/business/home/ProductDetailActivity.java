/*
 * Shows one product: its name, prices, credit and comment count, an image banner and freight text,
 * then whether the user's saved car fits the product. onCreate first calls init, which picks a car
 * from the garage list in shared preferences and builds mCarBrand, and then requests the product
 * detail. The detail reply fills the views through initView, builds the banner and freight text,
 * and calls getIssuit. getIssuit sends a second request, and its reply fills the fit label and the
 * notice. Cart additions go through a separate AJAX call that carries the session cookie and is
 * answered in cookieCb, which opens the cart tab when mBuyNow is set.
 */
package com.dranerel.chebaowang.business.home;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.MainActivity;
import com.dranerel.chebaowang.business.home.model.FreightModel;
import com.dranerel.chebaowang.business.home.model.ProductDetailModel;
import com.dranerel.chebaowang.business.login.LoginActivity;
import com.dranerel.chebaowang.business.shoppingcar.model.ShoppingCarModel;
import com.dranerel.chebaowang.business.user.adpter.GarageAdapter;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.common.BannerFragement;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.AlerDialogUtil;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements
		HttpEventListener, View.OnClickListener {
	
	private static final String TAG = ProductDetailActivity.class.getSimpleName();

	private String productid;
	
	private ProductDetailModel productDetailModel;
	
	/**
	 * The car label used in the fit text. It comes from the GarageAdapter selection when both
	 * names are set, otherwise from carObject.
	 */
	private String issuitName; 

	private ImageLoader mImageLoader;
	
	private EditText et_shopping_number;

	/**
	 * The chosen car from the saved garage list. init sets it, getIssuit sets it again, and the
	 * fit reply reads it. It stays null when the list is empty or cannot be parsed.
	 */
	private JSONObject carObject;

	private String[] productimages;

	/**
	 * The car id sent with the fit check. GarageAdapter.carid is preferred when it is set,
	 * otherwise carObject's "carid" is used.
	 */
	private String allcarid;

	private ShoppingCarModel shoppingCarModel;
	
	private TextView tv_apply;
	
	/**
	 * Holds one line per freight entry and is shown in the freight dialog. It stays empty until
	 * the detail reply arrives.
	 */
	private String mFreight = "";  //运费
	
	/**
	 * Sent as "carBrand" with every cart request. init builds it in the order year, brand, model,
	 * output, oldNew, and it stays null when no car is saved.
	 */
	private String mCarBrand;
	
	/**
	 * init builds this by joining the car fields with no separators.
	 */
	private String mCarInfo;
	
	/**
	 * Set when the buy button sends a cart request, so that cookieCb opens the cart tab after a
	 * success. cookieCb clears it again.
	 */
	private boolean mBuyNow = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		this.productid = this.getIntent().getStringExtra("productid");
		// init runs before the detail request, so mCarBrand is already built when the cart buttons
		// are wired up.
		init();
		showBackButton();
		showTitle(getString(R.string.productDetail));
		showProgress(getString(R.string.loading));
		try {
			RequestParams params = new RequestParams();
			params.put("productid", productid);
			// The reply is matched in onComplete by INDEX_Get_Product_Detail.
			HuaweiAPIClient
					.httpGetRequestWithParam(
							"http://www.carparts.example/phone/GetProductDetail.php",
							AppConst.INDEX_Get_Product_Detail, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
		

	}
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Runs only once productDetailModel has been parsed, from onComplete. Until then the buttons
	 * have no click handlers and tv_apply is unset.
	 */
	private void initView() {
		if (productDetailModel != null) {
			
			TextView tv_productName = (TextView) findViewById(R.id.tv_productName);
			tv_productName.setOnClickListener(this);
			tv_apply = (TextView) findViewById(R.id.tv_apply);
			TextView tv_shopPrice = (TextView) findViewById(R.id.tv_shopPrice);
			TextView tv_marketPrice = (TextView) findViewById(R.id.tv_marketPrice);
			TextView tv_commentNums = (TextView) findViewById(R.id.tv_commentNums);
			tv_commentNums.setOnClickListener(this);
			TextView tv_credit = (TextView) findViewById(R.id.tv_credit);
			Button btn_minus = (Button) findViewById(R.id.btn_minus);
			btn_minus.setOnClickListener(this);
			Button btn_plus = (Button) findViewById(R.id.btn_plus);
			btn_plus.setOnClickListener(this);
			et_shopping_number = (EditText) findViewById(R.id.et_shopping_number);
			// Focus is moved to tv_compete at the end of this block, so the quantity field does
			// not hold focus when the page first appears.
			et_shopping_number.clearFocus();
			Button btn_buy = (Button) findViewById(R.id.btn_buy);
			btn_buy.setOnClickListener(this);
			Button btn_add_shopping_car = (Button) findViewById(R.id.btn_add_shopping_car);
			btn_add_shopping_car.setOnClickListener(this);
			Button btn_freight = (Button)findViewById(R.id.btn_freight);
			btn_freight.setOnClickListener(this);
			
			tv_productName.setText(productDetailModel.getProductName());
			tv_shopPrice.setText("￥"+productDetailModel.getShopPrice());
			tv_marketPrice.setText(productDetailModel.getMarketPrice());
			// 给划线
			tv_marketPrice.getPaint().setFlags(
					Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);		
			tv_credit.setText(getString(R.string.send_integral) + String.valueOf(productDetailModel.getCredit()));
			tv_commentNums.setText(productDetailModel.getCommentNums());
			
			Button btn_detail = (Button) findViewById(R.id.btn_detail);
			btn_detail.setOnClickListener(this);
			//详细参数
			TextView tv_compete = (TextView) findViewById(R.id.tv_compete);
			tv_compete.setOnClickListener(this);
			tv_compete.requestFocus();
			tv_compete.requestFocusFromTouch();

		}
	}
	
	/**
	 * The banner fragment is found by its tag, so a second call reuses the attached fragment
	 * instead of adding another one. A new BannerFragement is created only when none is attached.
	 */
	private void showBanner(String[] images) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		Fragment fragment = fragmentManager
				.findFragmentByTag("ProductDetailBanner");
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (fragment == null) {
			fragment = new BannerFragement(images, AppConst.BANNER_PRODUCTDETAIL, null, null);
			transaction.add(R.id.container, fragment, "ProductDetailBanner");
		}
		transaction.show(fragment);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 点击产品名称，跳转到详情页
		case R.id.tv_productName:
			//进入详情页面：
			Intent descIntent = new Intent(this, ProductDescActivity.class);
			descIntent.putExtra("productid", productid);
			descIntent.putExtra("title", productDetailModel.getProductName());
			startActivity(descIntent);
			break;
		case R.id.btn_minus:
			try {
				//减商品数量
				String shoppingCarNumber = et_shopping_number.getText().toString();
				int number = Integer.parseInt(shoppingCarNumber);
				// The quantity never goes below 1: 3 becomes 2, and 1 stays 1. Text that is not a
				// number shows a toast and leaves the field unchanged.
				if(number > 1) {
					number--;
					et_shopping_number.setText(String.valueOf(number));
				}
			} catch (NumberFormatException e) {
				showToast(getString(R.string.input_right_number));
			}
			break;
		case R.id.btn_plus:
			try {
				//加商品数量
				String shoppingCarNumber = et_shopping_number.getText().toString();
				int number = Integer.parseInt(shoppingCarNumber);
				// 4 becomes 5. Text that is not a number shows the same toast.
				et_shopping_number.setText(String.valueOf(number + 1));
			} catch (NumberFormatException e) {
				showToast(getString(R.string.input_right_number));
			}
			break;
		case R.id.tv_commentNums:
			//进入评论页面：
			Intent commentsIntent = new Intent(this, ProductCommentsActivity.class);
			commentsIntent.putExtra("productid", productid);
			startActivity(commentsIntent);
			break;
		case R.id.btn_buy:
			// Only the buy button checks login. If the user is not logged in, the login screen
			// opens and no cart request is sent.
			if(ChebaoApplication.user.isLogin()) {
				addUpdateShoppingcart();
				// Marks this cart request as a purchase, so cookieCb opens the cart once it
				// succeeds.
				mBuyNow = true;
			} else {
				LoginActivity.launch(this, true);
			}
			break;
		case R.id.btn_add_shopping_car:
			addUpdateShoppingcart();
			break;
		case R.id.btn_freight:
			// Shows mFreight, which is still empty if the detail reply has not arrived.
			AlerDialogUtil.createDialog(this, "运费说明", null, mFreight, 
					null, null, null, null, "确定", null);
			break;
		case R.id.btn_detail:
			if(productDetailModel != null) {
				Intent webIntent = new Intent(this, WebViewActivity.class);
				webIntent.putExtra("htmlString", productDetailModel.getProductDesc());
				startActivity(webIntent);
			}
			break;
        //跳转到参数，和详情同样处理
		case R.id.tv_compete:
			Intent paramsIntent = new Intent(this, ProductDescActivity.class);
			paramsIntent.putExtra("productid", productid);
			paramsIntent.putExtra("title", productDetailModel.getProductName());
			startActivity(paramsIntent);
			break;
		default:
			break;
		}
	}

	// 加入购物车
	private void addUpdateShoppingcart() {
		// subNums is the raw text of the quantity field, sent as typed.
		showProgress(getString(R.string.loading));
		String url = "http://www.carparts.example/phone/addUpdateShoppingcartItem.php";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("productid", productid);
		params.put("subNums", et_shopping_number.getText().toString());
		params.put("carBrand", mCarBrand);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();

		cb.url(url).params(params).type(JSONObject.class)
				.weakHandler(this, "cookieCb");

		// Attaches the session cookie stored on the application object, so the server can link the
		// item to the user's cart.
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		aq.ajax(cb);
	}

	/**
	 * A null json means there was no usable reply, and only the progress indicator is hidden. Code
	 * "1" means success: it broadcasts action_car_number_change so listeners can refresh the cart
	 * count, and for a buy it opens MainActivity on the "shoppingcar" tab.
	 */
	public void cookieCb(String url, JSONObject json, AjaxStatus status) {
		hideProgress();
		if (json != null) {
			showToast(ParseJson.getDescJsonString(json.toString()));
			String code = json.optString("code");
			if ("1".equals(code)) {
				sendBroadcast(new Intent("action_car_number_change"));
				if(mBuyNow) {
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("tag", "shoppingcar");
					startActivity(intent);
					mBuyNow = false;
				}
			}
		}
	}
	
	/**
	 * Picks the saved car again, this time defaulting to index 0, and sends the fit check only
	 * when a car id is available. An empty list, bad stored data or any exception ends without a
	 * request and leaves the fit label untouched.
	 */
	private void getIssuit() {
		try {
			SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
					this);
			JSONArray carJsonArray = new JSONArray(sharedPreferencesUtil.get(
					"GarageData").toString());
			if (carJsonArray == null || carJsonArray.length() == 0) {
				
			} else {
				//获得上次选中的车的index
				int selectIndex = sharedPreferencesUtil
						.getInt("defaultCarIndex", 0);
				carObject = carJsonArray.optJSONObject(selectIndex);
				//判断是否用户点击了车库界面
				if(GarageAdapter.carid != null) {
					this.allcarid = GarageAdapter.carid;
				} else {
					this.allcarid = carObject.optString("carid");
				}
				if(!StringUtils.stringIsNull(allcarid)) {
					RequestParams params = new RequestParams();
					params.put("productid", productid);
					params.put("carid", allcarid);
					HuaweiAPIClient
					.httpGetRequestWithParam(
							"http://www.carparts.example/phone/GetProductIssuitForCar.php",
							AppConst.INDEX_GetProductIssuitForCar, params, this);
				}
			}
		} catch (Exception e) {
			// Any failure, such as stored text that is not a JSON array, is only logged, and no
			// fit request is sent.
			e.printStackTrace();
		}
	}

	@Override
	public void onComplete(String reponse, int reqindex) {
		// Shared by both requests, so the indicator is hidden whichever reply arrives.
		hideProgress();
		AppConst.log(TAG, reponse);
		if (AppConst.INDEX_Get_Product_Detail == reqindex) {
			if (ParseJson.isRightData(reponse)) {
				Gson gson = new Gson();
				
				String dataString = ParseJson.getDataJsonString(reponse);

				productDetailModel = gson.fromJson(dataString,
						ProductDetailModel.class);
				// Must come after the model is parsed, because initView does nothing while
				// productDetailModel is null.
				initView();
				
				//1.先获取图片
			  	String productPicsString = ParseJson.getArrayValueUnderDataByKey(reponse, "productPic");
			  	try {
					JSONArray jsonArray = new JSONArray(productPicsString);
					int length = jsonArray.length();
					productimages = new String[length];
					for(int i = 0; i< length; i++) {
						productimages[i] = jsonArray.optString(i);
					}
					// The banner appears only when productPic parses as a JSON array. Otherwise
					// the exception is logged and no banner is shown.
					showBanner(productimages);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			  	//处理运费
			  	String listJsonString  = ParseJson.getValueUnderDataByKey(reponse, "freight");
			  	ArrayList<FreightModel> freightModels = gson.fromJson(listJsonString, new TypeToken<List<FreightModel>>(){}.getType());
			  	if(freightModels != null) {
					// Each entry is put in front of the text built so far, so entries A then B
					// produce B's line first, then A's line.
					for (int i = 0; i < freightModels.size(); i++) {
						FreightModel freightModel = freightModels.get(i);
						mFreight = "至 " + freightModel.getProvinceName() + " 运费 在线支付 " 
								+ freightModel.getPayOnline() + "元 货到付款 " 
								+ freightModel.getPayOnDelivery() + "元\n" + mFreight;
					}
			  	}
			  	
				// Called only after a successful detail reply, so initView has already set
				// tv_apply, which the fit reply writes to.
				getIssuit();

			} else {
				showToast(ParseJson.getDescJsonString(reponse));
			}
		}else if (AppConst.INDEX_GetProductIssuitForCar == reqindex) {
				// The fit reply: the label becomes visible and shows whether the car fits, along
				// with the notice text.
				tv_apply.setVisibility(View.VISIBLE);
				//判断车是否适用
				String issuit = ParseJson.getValueUnderDataByKey(reponse,
						"issuit");
				//判断判断车型是否已选择
				if(GarageAdapter.brandname != null && GarageAdapter.modelname != null) {
					issuitName = GarageAdapter.brandname + " " + GarageAdapter.modelname;
				} else {
					issuitName = carObject.optString("brandName") + " "  + carObject.optString("modelName") ;
				}
				if ("1".equals(issuit)) {
					tv_apply.setText(getString(R.string.issuit)
							+ issuitName);
				} else {
					tv_apply.setText(getString(R.string.issuit_not)
							+ issuitName);
					// Only the "does not fit" case sets the red colour, and nothing here sets the
					// colour back.
					tv_apply.setTextColor(getResources()
							.getColor(R.color.text_red));
				}
				//判断备注是否存在
				String notice = ParseJson.getValueUnderDataByKey(reponse,
						"notice");
				TextView tv_notice = (TextView) findViewById(R.id.tv_notice);
				// An empty notice shows a placeholder string instead of a blank view.
				if(StringUtils.stringIsNull(notice)) {
					tv_notice.setText(getString(R.string.not_notice));
				} else {
					tv_notice.setText(notice);
				}
				
			}
	}

	/**
	 * Reads the saved garage list to choose the current car and build mCarBrand. A stored index of
	 * -1 means no car was chosen, so the first car is used. Any parse failure is logged and leaves
	 * carObject and mCarBrand null.
	 */
	private void init() {
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				this);
		try {
			JSONArray carJsonArray = new JSONArray(sharedPreferencesUtil.get(
					"GarageData").toString());
			if (carJsonArray == null || carJsonArray.length() == 0) {

			} else {
				
				int selectIndex = sharedPreferencesUtil.getInt(
						"defaultCarIndex", -1);
				if (selectIndex == -1) {
					carObject = carJsonArray.optJSONObject(0);
				} else {
					carObject = carJsonArray.optJSONObject(selectIndex);
				}
				//设置汽车信息文字
				String brandName = carObject.optString("brandName").toString();
				if(!StringUtils.stringIsNull(brandName)) {
					mCarInfo = brandName;
				} else {
					// Fields judged empty become empty strings. Their spaces in mCarBrand remain:
					// with no output, year 2015, brand A, model B and oldNew N give "2015年A B  N".
					brandName = "";
				}
				
				String modelName = carObject.optString("modelName").toString();
				if (!StringUtils.stringIsNull(modelName)) {
					mCarInfo = mCarInfo + modelName;
				} else {
					modelName = "";
				}
				
				String output = carObject.optString("output").toString();
				if (!StringUtils.stringIsNull(output)) {
					mCarInfo = mCarInfo + output;
				}else {
					output = "";
				}
				
				String year = carObject.optString("year").toString();
				if (!StringUtils.stringIsNull(year)) {
					mCarInfo = mCarInfo + year;
					// The 年 suffix is added only to the mCarBrand copy, not to mCarInfo.
					year = year + "年";
				} else {
					year = "";
				}
				
				String oldAndNew = carObject.optString("oldNew").toString();
				if (!StringUtils.stringIsNull(oldAndNew)) {
					mCarInfo = mCarInfo + oldAndNew;
				} else {
					oldAndNew = "";
				}
				//格式： year brandName modelName output oldAndNew
				mCarBrand = year + brandName + " " + modelName + " " + output + " " + oldAndNew;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(Exception e) {
		hideProgress();
		// Both requests share this handler, so a failure of either one shows the same network
		// error toast.
		showToast(getString(R.string.netwrong));
	}

	@Override
	public void onCancel() {
		
	}
}

/*
 * Lets the user pick a car one level at a time (brand, model, displacement, year, then new or old
 * style when needed) and stores it as a JSON object in the garage array kept in shared
 * preferences. onCreate reads selectIndex from the intent, and initView fills the buttons from the
 * stored car at that index, so an existing car is edited in place. Each button either fetches its
 * list through a get* request or shows the cached list. onComplete fills the parallel arrays and
 * opens the matching show* dialog. Changing a choice clears every level below it, and saving
 * writes or replaces the entry and returns a description and carid to the caller.
 */
package com.dranerel.chebaowang.business.myCar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.cn.sc.commom.util.AlerDialogUtil;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.AppException;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.model.CarYearsModel;
import com.dranerel.chebaowang.business.more.model.OutputModel;
import com.dranerel.chebaowang.business.myCar.model.MyCarBrandModel;
import com.dranerel.chebaowang.business.myCar.model.MyCarModel;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.common.MenuLayout;
import com.dranerel.chebaowang.framework.network.HttpEventListener;
import com.dranerel.chebaowang.framework.network.HuaweiAPIClient;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑车辆
 */
public class EditCarActivity extends BaseActivity implements View.OnClickListener,
		HttpEventListener {
	private static final String TAG = "MaintenanceWithOutCarFragment";
	private View view;
	private TextView titleTextView;
	private Button btn_brand;
	private Button btn_carType;

	private Button btn_displacement;
	private Button btn_year;
	private Button btn_oldAndNew;
	private Button btn_maintenanceItem;
	private Button btn_save;
	private Button btn_session;
	private RelativeLayout rl_input_kilometre;
	private EditText et_input_kilometre;
	private ImageView iv_car_image;

	/**
	 * Parallel arrays: index i in both describes the same brand. onComplete fills them, and the
	 * brand dialog reads them by the clicked position.
	 */
	private String[] mBrandIdStrings;
	private String[] mBrandNameStrings;

	/**
	 * Each list stays null until its request returns, and onClick fetches again while it is null
	 * or empty. mCaridStrings pairs index for index with mOutputNameStrings, and mOldNewTagStrings
	 * pairs with mYearStrings.
	 */
	private String[] mModelNameStrings;
	private String[] mOutputNameStrings;
	private String[] mYearStrings;
	private String[] mCaridStrings;
	private String[] mOldNewTagStrings;
	private String[] mModelidStrings;

	private ImageLoader mImageLoader;

	/**
	 * An empty string means the level is not chosen yet, and onClick then refuses to open the next
	 * level.
	 */
	private String brandid = "";
	private String modelid ="";
	private String outputName = "";
	private String carid = "";
	private String year = "";
	/**
	 * Holds the carid of the chosen displacement and is sent to the years request; carid itself is
	 * later replaced by the value from the photo response.
	 */
	private String yearcarid;
	/**
	 * A tag of "1" taken from the year list means the user must still pick new or old.
	 * showOldAndNew then stores "1" for the first label or "0" for the second, and getCarPhoto
	 * sends the tag as isnew.
	 */
	private String oldNewTag = "";
	private String carImageUrl = "";
	private String[] mNewAndOld;

	private Gson gson;
	private boolean mIsMaintenance;
	/**
	 * -1 means a new car is being added; any other value is the garage array position that saveCar
	 * replaces.
	 */
	private int selectIndex = -1;
	private JSONArray carJsonArray;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private boolean hadChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated view is kept in a field because changeView only touches the buttons when
		// view is non-null, so initView must run after this assignment.
		view = LayoutInflater.from(this).inflate(R.layout.fragment_maintenance,
				null);
		setContentView(view);
		gson = new Gson();
		mImageLoader = new ImageLoader(this);
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		selectIndex = getIntent().getIntExtra("selectIndex", -1);
		carJsonArray = new JSONArray();
		// The order matters: showOldAndNew maps position 0 to tag "1" and position 1 to tag "0".
		mNewAndOld = new String[2];
		mNewAndOld[0] = this.getString(R.string.new_car_type);
		mNewAndOld[1] = this.getString(R.string.old_car_type);
		initView(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);

	}

	private void initView(View view) {
		Button leftButton = (Button) view.findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		MenuLayout menu = (MenuLayout) findViewById(R.id.menu);
		menu.setVisibility(View.VISIBLE);

		rl_input_kilometre = (RelativeLayout) view
				.findViewById(R.id.rl_input_kilometre);

		titleTextView = (TextView) view.findViewById(R.id.title);
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(getString(R.string.maintenance));
		et_input_kilometre = (EditText) view
				.findViewById(R.id.et_input_kilometre);
		iv_car_image = (ImageView) view.findViewById(R.id.iv_car_image);
		btn_brand = (Button) view.findViewById(R.id.btn_brand);
		btn_carType = (Button) view.findViewById(R.id.btn_carType);
		btn_displacement = (Button) view.findViewById(R.id.btn_displacement);
		btn_year = (Button) view.findViewById(R.id.btn_year);
		btn_oldAndNew = (Button) view.findViewById(R.id.btn_oldAndNew);
		btn_maintenanceItem = (Button) view
				.findViewById(R.id.btn_maintenanceItem);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		btn_session = (Button) view.findViewById(R.id.btn_session);

		btn_brand.setOnClickListener(this);
		btn_carType.setOnClickListener(this);
		btn_displacement.setOnClickListener(this);
		btn_year.setOnClickListener(this);
		btn_oldAndNew.setOnClickListener(this);
		btn_maintenanceItem.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		btn_session.setOnClickListener(this);
		// mIsMaintenance is still false here, so this call shows the save and session buttons and
		// hides the maintenance item and the kilometre row. It runs before the prefill, so the
		// edit title set below wins when a car is loaded.
		changeView(mIsMaintenance);

		// 设置车辆信息
		try {
			// Any failure in this block ends in the catch and leaves the form at its defaults.
			// That includes unreadable JSON, or an index that yields a null carObject.
			carJsonArray = new JSONArray(sharedPreferencesUtil.get("GarageData").toString());
			if (carJsonArray != null && carJsonArray.length() != 0  &&  selectIndex != -1) {
				JSONObject carObject = carJsonArray.optJSONObject(selectIndex);
				// 品牌
				String brandName = carObject.optString("brandName").toString();
				if (!StringUtils.stringIsNull(brandName))
					btn_brand.setText(brandName);
				brandid = carObject.optString("brandid").toString();
				// 车型
				String modelName = carObject.optString("modelName")
						.toString();
				if (!StringUtils.stringIsNull(modelName))
					btn_carType.setText(modelName);
				modelid = carObject.optString("modelid").toString();

				// 排量
				String output = carObject.optString("output").toString();
				if (!StringUtils.stringIsNull(output)){
					btn_displacement.setText(output);
					outputName = output;
				}
				// Both fields start from the stored carid, so the year list can be fetched again
				// without choosing the displacement anew.
				carid = yearcarid = carObject.optString("carid");

				// 年份
				year = carObject.optString("year").toString();
				if (!StringUtils.stringIsNull(year))
					btn_year.setText(year);
				// 车辆图片
				carImageUrl = carObject.optString("carImageUrl").toString();
				if (!StringUtils.stringIsNull(carImageUrl))
					mImageLoader.DisplayImage(carImageUrl, iv_car_image, false);
				
			    // 公里数
				String mileage = carObject.get("mileage").toString();
				if (!StringUtils.stringIsNull(mileage))
					et_input_kilometre.setText(mileage);
				//新款或旧款车型
				oldNewTag = carObject.optString("oldNewTag").toString();
				
				// 新款、旧款其中一款
				if (StringUtils.string1IsEqualString2("1",oldNewTag)) {
					btn_oldAndNew.setText(getString(R.string.new_or_old_car_type));
					btn_oldAndNew.setVisibility(View.VISIBLE);
				} else {
					btn_oldAndNew.setText(getString(R.string.no_new_or_old_car_type));
					btn_oldAndNew.setVisibility(View.GONE);
				}
				// The saved label replaces the text set just above. saveCar compares this label
				// with the prompt text to tell whether a style is still unchosen.
				String oldAndNew = carObject.optString("oldNew").toString();
				btn_oldAndNew.setText(oldAndNew);
				
				titleTextView.setText("修改车型");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 改变view
	 * 
	 * @param isMaintenance
	 *            是否为保养模式
	 */
	public void changeView(boolean isMaintenance) {
		// The flag is stored before the view check, so it is kept even when no view exists yet.
		mIsMaintenance = isMaintenance;
		if (view != null) {
			if (isMaintenance) {
				btn_maintenanceItem.setVisibility(View.VISIBLE);
				btn_save.setVisibility(View.GONE);
				btn_session.setVisibility(View.GONE);
				titleTextView.setText(getString(R.string.maintenance));
				rl_input_kilometre.setVisibility(View.VISIBLE);
				
			} else {
				btn_maintenanceItem.setVisibility(View.GONE);
				btn_save.setVisibility(View.VISIBLE);
				btn_session.setVisibility(View.VISIBLE);
				titleTextView.setText(getString(R.string.select_car));
				rl_input_kilometre.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppConst.log("MyCarFragment", "onPause");
		StatService.onPause(this);
	}

	/**
	 * 获取品牌
	 */
	private void getBrands() {
		// The progress indicator is hidden in onComplete or onError. The brand list arrives in
		// onComplete under AppConst.INDEX_GetBrands.
		showProgress(getString(R.string.loading));

		try {
			HuaweiAPIClient.httpGetRequest("http://www.carparts.example/phone/GetBrands.php", AppConst.INDEX_GetBrands, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择品牌系列
	 */
	private void getModels() {
		showProgress(getString(R.string.loading));
		RequestParams params = new RequestParams();
		// onClick calls this only when brandid is non-empty; the reply is handled under GET_MODEL.
		params.put("brandid", brandid);
		try {
			HuaweiAPIClient.httpGetRequestWithParam("http://www.carparts.example/phone/GetModels.php",
					GET_MODEL, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取排量
	 */
	private void getModelOutput() {
		showProgress(getString(R.string.loading));
		RequestParams params = new RequestParams();
		// Sent only after a model is chosen; the reply fills the displacement names together with
		// their paired carids.
		params.put("modelid", modelid);
		try {
			HuaweiAPIClient.httpGetRequestWithParam("http://www.carparts.example/phone/GetModelOutput.php",
					GET_OUTPUT, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 选择年份
	 */
	private void getModelYears() {
		showProgress(getString(R.string.loading));
		RequestParams params = new RequestParams();
		// Uses the carid paired with the chosen displacement, along with that displacement's name.
		params.put("carid", yearcarid);
		params.put("outputName", outputName);
		try {
			HuaweiAPIClient.httpGetRequestWithParam("http://www.carparts.example/phone/GetModelYears.php",
					GET_YEARS, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the image and final carid for the exact model, displacement, year and style chosen.
	 * No progress is shown here, but onComplete still calls hideProgress.
	 */
	private void getCarPhoto() {
		RequestParams params = new RequestParams();
		params.put("modelid", modelid);
		params.put("outputName", outputName);
		params.put("year", year);
		params.put("isnew", oldNewTag);
		try {
			HuaweiAPIClient.httpGetRequestWithParam("http://www.carparts.example/phone/GetCarPhoto.php",
					GET_CAR_PHOTO, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	private void showBrand() {
		AlerDialogUtil.createDialog(
				EditCarActivity.this, "",
				mBrandNameStrings, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The label changes even when the same brand is picked again, but the
						// reset runs only when the id differs. For example, switching from brand 3
						// to brand 5 nulls mModelNameStrings, so the next model click calls
						// getModels with brandid 5.
						btn_brand.setText(mBrandNameStrings[arg1]);
						if (!StringUtils.string1IsEqualString2(brandid,
								mBrandIdStrings[arg1])) {
							brandid = mBrandIdStrings[arg1];
							mModelidStrings = null;
							mModelNameStrings = null;
							mOutputNameStrings = null;
							mCaridStrings = null;
							mYearStrings = null;
							mOldNewTagStrings = null;
							year = "";
							outputName = "";
							carid = "";
							carImageUrl = "";
							oldNewTag = "";
							modelid = "";
							btn_carType
									.setText(getString(R.string.carType));
							btn_displacement
									.setText(getString(R.string.displacement));
							btn_year.setText(getString(R.string.year));
							btn_oldAndNew
									.setText(getString(R.string.oldAndNew));
							hadChange = true;
						}
					}
				});
	}

	private void showModels() {
		AlerDialogUtil.createDialog(EditCarActivity.this, "",
				mModelNameStrings, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The same reset as for brands, one level down. The brand list and brand
						// choice are kept.
						btn_carType.setText(mModelNameStrings[arg1]);
						if (!StringUtils.string1IsEqualString2(modelid,
										mModelidStrings[arg1])) {
									modelid = mModelidStrings[arg1];
									mOutputNameStrings = null;
									mCaridStrings = null;
									mYearStrings = null;
									mOldNewTagStrings = null;
									year = "";
									outputName = "";
									carid = "";
									carImageUrl = "";
									oldNewTag = "";
									btn_displacement
											.setText(getString(R.string.displacement));
									btn_year.setText(getString(R.string.year));
									btn_oldAndNew
											.setText(getString(R.string.oldAndNew));
									hadChange = true;
								}
					}
				});
	}

	private void showOutput() {
		AlerDialogUtil.createDialog(EditCarActivity.this, "",
				mOutputNameStrings,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						btn_displacement.setText(mOutputNameStrings[arg1]);
						if (!StringUtils.string1IsEqualString2(outputName,
								mOutputNameStrings[arg1])) {
							outputName = mOutputNameStrings[arg1];
							// The displacement and its carid share an index, so the years request
							// gets the carid that belongs to the chosen displacement.
							yearcarid = mCaridStrings[arg1];
							mYearStrings = null;
							mOldNewTagStrings = null;
							year = "";
							carImageUrl = "";
							oldNewTag = "";
							btn_year.setText(getString(R.string.year));
							btn_oldAndNew
									.setText(getString(R.string.oldAndNew));
							hadChange = true;
						}

					}
				});
	}

	private void showYear() {
		AlerDialogUtil.createDialog(EditCarActivity.this, "",
				mYearStrings,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// For a year tagged "1" the photo request waits until the user picks a
						// style. Any other tag fetches the photo at once; for example, a tag of
						// "0" hides the style button and calls getCarPhoto.
						btn_year.setText(mYearStrings[arg1]);
						if (!StringUtils.string1IsEqualString2(year,
								mYearStrings[arg1])) {
							year = mYearStrings[arg1];
							oldNewTag = mOldNewTagStrings[arg1];
							// 新款、旧款其中一款
							if ("1".equals(oldNewTag)) {
								btn_oldAndNew
										.setText(getString(R.string.new_or_old_car_type));
								btn_oldAndNew.setVisibility(View.VISIBLE);
							} else {
								btn_oldAndNew
										.setText(getString(R.string.no_new_or_old_car_type));
								btn_oldAndNew.setVisibility(View.GONE);
								carImageUrl = "";
								getCarPhoto();
								hadChange = true;
							}
							
						}
					}
				});
	}

	private void showOldAndNew() {
		AlerDialogUtil.createDialog(EditCarActivity.this, "",
				mNewAndOld, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The photo is requested and hadChange is set on every pick, even when the
						// same style is chosen again.
						btn_oldAndNew.setText(mNewAndOld[arg1]);
						switch (arg1) {
						case 0:
							oldNewTag = "1";
							break;
						case 1:
							oldNewTag = "0";
							break;
						}
						getCarPhoto();
						hadChange = true;

					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_save:
			// saveCar succeeds only with a year set, so the description runs at least to the year.
			// For example, brand "A", model "B", output "1.6", year "2012" and style "新款" give "A
			// B 1.6 2012 新款". Without a style label it keeps a trailing space.
			if (saveCar()) {
				String type = "";
				if (!StringUtils.stringIsNull(brandid)) {
					type = btn_brand.getText().toString() + " ";
					if (!StringUtils.stringIsNull(modelid)) {
						type += btn_carType.getText().toString() + " ";
						if (!StringUtils.stringIsNull(outputName)) {
							type += btn_displacement.getText().toString()
									+ " ";
							if (!StringUtils.stringIsNull(year)) {
								type += btn_year.getText().toString() + " ";
								if ("新款".equals(btn_oldAndNew.getText()
										.toString())) {
									type += "新款";
								} else if ("旧款".equals(btn_oldAndNew.getText()
										.toString())) {
									type += "旧款";
								}
							}
						}
					}
				}
				// Both calls put extras on the same intent, so the result carries both type and
				// carid.
				setResult(RESULT_OK, getIntent().putExtra("type", type));
				setResult(RESULT_OK, getIntent().putExtra("carid", carid));
				showToast(getString(R.string.maintenance_save_success));
				finish();
			}
			break;
		case R.id.btn_brand:
			// A list is fetched once and then reused from its array until a change at a parent
			// level nulls it.
			if (mBrandNameStrings == null || mBrandNameStrings.length == 0) {
				getBrands();
			} else {
				showBrand();
			}
			break;
		case R.id.btn_carType:
			// Each level stays blocked with a "please select" toast naming the previous level
			// until that level is chosen.
			if (StringUtils.stringIsNull(brandid)) {
				showToast(getString(R.string.please_select)
						+ getString(R.string.brand));
			} else {
				if (mModelNameStrings == null || mModelNameStrings.length == 0) {
					getModels();
				} else {
					showModels();
				}
			}
			break;
		case R.id.btn_displacement:
			if (StringUtils.stringIsNull(modelid)) {
				showToast(getString(R.string.please_select)
						+ getString(R.string.carType));
			} else {
				if (mOutputNameStrings == null
						|| mOutputNameStrings.length == 0) {
					getModelOutput();
				} else {
					showOutput();
				}
			}
			break;
		case R.id.btn_year:
			if (StringUtils.stringIsNull(outputName)) {
				showToast(getString(R.string.please_select)
						+ getString(R.string.displacement));
			} else {
				if (mYearStrings == null || mYearStrings.length == 0) {
					getModelYears();
				} else {
					showYear();
				}
			}
			break;
		case R.id.btn_oldAndNew:
			showOldAndNew();

			break;
		case R.id.btn_maintenanceItem:
			// Requires a year, and requires that the style button no longer shows the prompt label
			// that asks for new or old.
			if (StringUtils.stringIsNull(year)
					|| getString(R.string.new_or_old_car_type).equals(
							btn_oldAndNew.getText().toString())) {
				showToast("请拣选空白选项");
			} else {
				 gotoMaintenanceItem();
			}
			break;
		case R.id.btn_session:
			// This check repeats saveCar's own validation, so saveCar will not reject here and the
			// special offers open with the saved car.
			if (StringUtils.stringIsNull(year)
					|| getString(R.string.new_or_old_car_type).equals(
							btn_oldAndNew.getText().toString())) {
				showToast("请拣选空白选项");
			} else {
				// 保存车辆
				saveCar();
				// 活动特价
				gotoProductSpecial();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 保存车辆信息
	 */
	private boolean saveCar() {
		boolean isSave = false;
		// A year is required, and the prompt label still on the style button means a year tagged
		// "1" has no style chosen yet.
		if (StringUtils.stringIsNull(year)
				|| getString(R.string.new_or_old_car_type).equals(
						btn_oldAndNew.getText().toString())) {
			showToast("请拣选空白选项");
		} else {
			try {
				JSONObject carObject = new JSONObject();
				// 品牌
				carObject.put("brandName", btn_brand.getText().toString());
				carObject.put("brandid", brandid);
				// 车型
				if (!StringUtils.stringIsNull(modelid)){
					carObject.put("modelName", btn_carType.getText().toString());
					carObject.put("modelid", modelid);
				}
						
				// 排量
				carObject.put("output", outputName);
				// 年份
				carObject.put("year", year);
				// 图片
				carObject.put("carImageUrl", carImageUrl);
				// 汽车ID
				carObject.put("carid", carid);
				// 新款旧款其中一款
				carObject.put("oldNewTag", oldNewTag);
				// 新款旧款其中一款
				carObject.put("oldNew", btn_oldAndNew.getText().toString());
				carObject.put("mileage", et_input_kilometre.getText().toString());
				// For example, with two cars stored, a new car is appended at index 2 and
				// selectIndex becomes 2. A second save on the same screen then overwrites that car
				// instead of adding a duplicate.
				if (selectIndex == -1) {
					carJsonArray.put(carObject);
					// 再次保存时替换这辆车
					selectIndex = carJsonArray.length() - 1;
				} else {
					carJsonArray.put(selectIndex, carObject);
				}
				// The whole array is rewritten under GarageData, the same key initView reads.
				sharedPreferencesUtil.add("GarageData", carJsonArray.toString());
				// 数量改变
				Intent intent = new Intent("action_car_number_change");
				sendBroadcast(intent);
				isSave = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isSave;
	}

	/**
	 * 跳到保养项目
	 */
	private void gotoMaintenanceItem() {
		// Passes the visible button labels rather than ids. carid comes from the latest photo
		// response, or from the stored car if no photo was fetched.
		Intent intent = new Intent(this, MaintenanceProductActivity.class);
		// 品牌
		intent.putExtra("brandName", btn_brand.getText().toString());
		// 车型
		intent.putExtra("modelName", btn_carType.getText().toString());
		// 排量
		intent.putExtra("output", btn_displacement.getText().toString());
		// 年份
		intent.putExtra("year", btn_year.getText().toString());
		// 图片
		intent.putExtra("carImageUrl", carImageUrl);
		// 汽车ID
		intent.putExtra("carid", carid);
		// 公里数
		intent.putExtra("mileage", et_input_kilometre.getText().toString());
		startActivity(intent);
	}

	/**
	 * 跳到车辆特价
	 */
	private void gotoProductSpecial() {
		// Sends the same extras as gotoMaintenanceItem, taken from the current labels and fields.
		Intent intent = new Intent(this, ProductSpecialActivity.class);
		// 品牌
		intent.putExtra("brandName", btn_brand.getText().toString());
		// 车型
		intent.putExtra("modelName", btn_carType.getText().toString());
		// 排量
		intent.putExtra("output", btn_displacement.getText().toString());
		// 年份
		intent.putExtra("year", btn_year.getText().toString());
		// 图片
		intent.putExtra("carImageUrl", carImageUrl);
		// 汽车ID
		intent.putExtra("carid", carid);
		// 公里数
		intent.putExtra("mileage", et_input_kilometre.getText().toString());
		startActivity(intent);
	}

	/**
	 * Request indices that route replies in onComplete. They share one switch with
	 * AppConst.INDEX_GetBrands, so equal values would send a reply to the wrong case.
	 */
	private final static int GET_MODEL = 121;
	private final static int GET_OUTPUT = 122;
	private final static int GET_YEARS = 115;
	private final static int GET_CAR_PHOTO = 123;

	@Override
	public void onComplete(String reponse, int reqindex) {
		hideProgress();
		AppConst.log(TAG, reponse);
		// The photo reply is read as single values under data; every other reply is read as a
		// list.
		if (reqindex == GET_CAR_PHOTO) {
			if (ParseJson.isRightData(reponse)) {
				// 车型照片的数据里也有carid
				carid = ParseJson.getValueUnderDataByKey(reponse, "carid");
				carImageUrl = ParseJson.getValueUnderDataByKey(reponse,
						"thumbImg");
				if (!StringUtils.stringIsNull(carImageUrl))
					mImageLoader.DisplayImage(carImageUrl, iv_car_image,
							false);
			}
		} else {
			if (ParseJson.isRightData(reponse)) {
				String data = ParseJson.getListJsonString(reponse);
				// An empty list string skips every case and leaves the cached arrays unchanged.
				if (!StringUtils.stringIsNull(data)) {
					switch (reqindex) {
					case AppConst.INDEX_GetBrands:
						ArrayList<MyCarBrandModel> mBrandModels = gson.fromJson(
								data,
								new TypeToken<List<MyCarBrandModel>>() {
								}.getType());
						// An empty or unparsed list leaves the arrays as they were, so the next
						// click requests again. After a successful fetch the dialog opens by
						// itself.
						if (mBrandModels != null && mBrandModels.size() > 0) {
							int size = mBrandModels.size();
							mBrandIdStrings = new String[size];
							mBrandNameStrings = new String[size];
							for (int i = 0; i < size; i++) {
								MyCarBrandModel myCarBrandModel = mBrandModels
										.get(i);
								mBrandIdStrings[i] = myCarBrandModel.getBrandid();
								mBrandNameStrings[i] = myCarBrandModel.getBrandName();
							}
							showBrand();
						}
						break;
					case GET_MODEL:
						ArrayList<MyCarModel> mModels = gson.fromJson(data,
								new TypeToken<List<MyCarModel>>() {
								}.getType());
						if (mModels != null && mModels.size() > 0) {
							int size = mModels.size();
							mModelidStrings = new String[size];
							mModelNameStrings = new String[size];
							for (int i = 0; i < size; i++) {
								MyCarModel model = mModels.get(i);
								mModelidStrings[i] = model.getModelid();
								mModelNameStrings[i] = model.getModelName();
							}
							showModels();
						}
						break;
					case GET_OUTPUT:
						ArrayList<OutputModel> mOutputModels = gson.fromJson(
								data, new TypeToken<List<OutputModel>>() {
								}.getType());
						if (mOutputModels != null && mOutputModels.size() > 0) {
							int size = mOutputModels.size();
							mOutputNameStrings = new String[size];
							// Filled at the same index as the names, so showOutput can take the
							// carid by the clicked position.
							mCaridStrings = new String[size];
							for (int i = 0; i < size; i++) {
								OutputModel outputModel = mOutputModels
										.get(i);
								mOutputNameStrings[i] = outputModel.getOutputName();
								mCaridStrings[i] = outputModel.getCarid();

							}

							showOutput();

						}
						break;
					case GET_YEARS:
						ArrayList<CarYearsModel> mYearsModels = gson.fromJson(
								data, new TypeToken<List<CarYearsModel>>() {
								}.getType());
						if (mYearsModels != null && mYearsModels.size() > 0) {
							int size = mYearsModels.size();
							mYearStrings = new String[size];
							// Each year's oldNew value is kept by index and becomes oldNewTag when
							// that year is picked.
							mOldNewTagStrings = new String[size];
							for (int i = 0; i < size; i++) {
								CarYearsModel carYearsModel = mYearsModels
										.get(i);
								mYearStrings[i] = carYearsModel.getYear();
								mOldNewTagStrings[i] = carYearsModel.getOldNew();

							}
							
							showYear();

						}
						break;

					default:
						break;
					}
				}
			}
		}
	}

	@Override
	public void onError(Exception e) {
		// No cached array changes on failure, so clicking the same button sends the request again.
		hideProgress();
		showToast(getString(R.string.netwrong));
	}

	@Override
	public void onCancel() {
	}
}

/*
 * Lets the user pick a car through a chain of choices (brand, model, displacement, year and a
 * new/old variant), with the garage of saved cars kept as a JSON array string in shared
 * preferences under "GarageData". Each choice list is fetched from the server on the first tap of
 * its button and kept in paired arrays of ids and labels; a later tap reopens the cached list
 * until an earlier choice changes and clears it. onClick either sends a get* request or reopens
 * the dialog. onComplete, keyed by the request index, fills the arrays and opens the matching
 * dialog, whose click handler stores the choice and resets everything after it in the chain.
 * initView fills the form from the garage entry at selectIndex, saveCar writes the form back to
 * that entry and broadcasts a change, and changeView switches between a maintenance layout and a
 * car-selection layout.
 */
package com.dranerel.chebaowang.business.myCar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.dranerel.chebaowang.business.user.GarageActivity;
import com.dranerel.chebaowang.framework.fragment.BaseFragment;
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
 * Serves as the click listener for every button and as the callback for all five HTTP requests,
 * telling responses apart by the request index each request passes in.
 */
public class MyCarFragment extends BaseFragment implements View.OnClickListener, HttpEventListener{

	private static final String TAG = "MaintenanceWithOutCarFragment";
	
	private View view;

	private Button btn_brand;
	private Button btn_carType;
	private Button  btn_displacement;
	private Button btn_year;
	private Button btn_oldAndNew;
	private Button btn_session;
	private Button btn_maintenanceItem;
	private Button btn_save;
	
	private RelativeLayout rl_input_kilometre;
	
	private EditText et_input_kilometre;
	
	private Gson gson;
	/**
	 * Parsed garage. initView fills it on load, it is set to an empty array if loading throws, and
	 * saveCar rebuilds it from preferences on every save.
	 */
	private JSONArray carJsonArray;
	//品牌ID
	private String[]	mBrandIdStrings;
	/**
	 * Selected brand id. Empty means no brand, which blocks the model button in onClick.
	 */
	private String brandid = "";
	//品牌名
	private String[]	mBrandNameStrings;
	/**
	 * Parallel to mModelNameStrings: the label at index i in the dialog belongs to the id at the
	 * same index.
	 */
	private String[]	mModelidStrings;
	private String[]	mModelNameStrings;
	private String modelid = "";
	
	/**
	 * mOutputNameStrings and mCaridStrings are parallel, so choosing displacement i also picks
	 * mCaridStrings[i] as the carid for the year request.
	 */
	private String[]	mOutputNameStrings;
	private String[]	mCaridStrings;
	private String outputName = "";
	/**
	 * carid sent with the year request, taken from the displacement choice or from the stored car.
	 */
	private String yearcarid;
	/**
	 * Parallel to mOldNewTagStrings. A tag of "1" for a year means the user must also choose new
	 * or old before the photo is fetched.
	 */
	private String[]	mYearStrings;
	private String[]	mOldNewTagStrings;
	
	private String year ="";
	/**
	 * Two labels. Index 0 maps to oldNewTag "1" and index 1 to "0" in showOldAndNew.
	 */
	private String[] mNewAndOld;
	private String oldNewTag = "";
	private String carImageUrl = "";
	/**
	 * Static, so every instance shares one value. It is set from the stored car or from a photo
	 * response, cleared when the brand or model changes, and written into saved cars and launch
	 * intents.
	 */
	public static String carid = "";
	/**
	 * -1 means no car in the garage is selected. Loading then shows the first stored car and
	 * selects it; saving appends a new entry and selects that, so a later save replaces it.
	 */
	private int selectIndex = -1;//定义车库中默认的车辆
	
	/**
	 * True shows the maintenance layout (mileage field and item button); false shows the save and
	 * session buttons.
	 */
	private boolean mIsMaintenance = false;
	
	private ImageView iv_car_image;
	private ImageLoader mImageLoader;
	private TextView titleTextView;
	private SharedPreferencesUtil sharedPreferencesUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_maintenance, null);
		gson = new Gson();
		mImageLoader = new ImageLoader(getActivity());
		sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
		// getInt returns -1 when no default index has been stored, which makes initView fall back
		// to the first garage entry.
		selectIndex = sharedPreferencesUtil.getInt("defaultCarIndex",-1);
		// Label order matters, because showOldAndNew maps the chosen index to the tag value.
		mNewAndOld = new String[2];
		mNewAndOld[0] = getActivity().getString(R.string.new_car_type);
		mNewAndOld[1] = getActivity().getString(R.string.old_car_type);
		// Runs after the preferences helper and selectIndex are set, because initView reads both.
		initView(view);
		return view;
	}

	private void initView(View view) {
		Button leftButton = (Button) view.findViewById(R.id.leftButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		rl_input_kilometre = (RelativeLayout) view.findViewById(R.id.rl_input_kilometre);
		titleTextView = (TextView) view.findViewById(R.id.title);
		titleTextView.setVisibility(View.VISIBLE);
		titleTextView.setText(getString(R.string.maintenance));
		et_input_kilometre = (EditText) view.findViewById(R.id.et_input_kilometre);
		iv_car_image = (ImageView) view.findViewById(R.id.iv_car_image);
		btn_brand = (Button) view.findViewById(R.id.btn_brand);
		btn_carType = (Button) view.findViewById(R.id.btn_carType);
		btn_displacement = (Button) view.findViewById(R.id.btn_displacement);
		btn_year = (Button) view.findViewById(R.id.btn_year);
		btn_oldAndNew = (Button) view.findViewById(R.id.btn_oldAndNew);
		btn_maintenanceItem = (Button) view.findViewById(R.id.btn_maintenanceItem);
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
		// Sets the layout and title for the current mode first; a stored car later overrides the
		// title.
		changeView(mIsMaintenance);
		
		// Any failure while reading or parsing the stored garage leaves carJsonArray as an empty
		// array, and the form keeps its default labels.
		try {
			if(sharedPreferencesUtil.get("GarageData").toString() != "")
			{
				carJsonArray = new JSONArray(sharedPreferencesUtil.get("GarageData").toString());
				if (carJsonArray != null && carJsonArray.length() != 0) {
					JSONObject carObject ;
					// With no selected index the first stored car is shown, and a save replaces it.
					if (selectIndex == -1) {
						selectIndex = 0;
						carObject = carJsonArray.optJSONObject(0);
					}
					else
					{
						carObject = carJsonArray.optJSONObject(selectIndex);
					}
					String brandName = carObject.optString("brandName").toString();
					if (!StringUtils.stringIsNull(brandName)) {
						btn_brand.setText(brandName);
					}
					brandid = carObject.optString("brandid").toString();
					String modelName = carObject.optString("modelName").toString();
					if (!StringUtils.stringIsNull(modelName)) {
						btn_carType.setText(modelName);
					}
					modelid = carObject.optString("modelid").toString();
					// Both take the stored carid, so the year list can be requested without
					// choosing the displacement again.
					carid = yearcarid = carObject.optString("carid");
					String output = carObject.optString("output").toString();
					if (!StringUtils.stringIsNull(output)) {
						btn_displacement.setText(output);
						// outputName is set only when non-empty, because an empty outputName
						// blocks the year button.
						outputName = output;
					}
					year = carObject.optString("year").toString();
					if (!StringUtils.stringIsNull(year)) {
						btn_year.setText(year);
					}
					carImageUrl = carObject.optString("carImageUrl").toString();
					if (!StringUtils.stringIsNull(carImageUrl)) {
						mImageLoader.DisplayImage(carImageUrl, iv_car_image, false);
					}
					String mileage = carObject.optString("mileage").toString();
					if (!StringUtils.stringIsNull(mileage)) {
						et_input_kilometre.setText(mileage);
					}
					//新旧车标记
					oldNewTag = carObject.optString("oldNewTag").toString();
					// A tag of "0" hides the new/old button. Any other value, including an empty
					// one, shows it.
					if (StringUtils.string1IsEqualString2("0", oldNewTag)) {
						btn_oldAndNew.setText(getString(R.string.no_new_or_old_car_type));
						btn_oldAndNew.setVisibility(View.GONE);
					}else {
						btn_oldAndNew.setText(getString(R.string.new_or_old_car_type));
						btn_oldAndNew.setVisibility(View.VISIBLE);
					}
					String oldAndNew = carObject.optString("oldNew").toString();
					// The stored label replaces the text set just above, so the saved new/old
					// choice is what appears.
					btn_oldAndNew.setText(oldAndNew);
					
					titleTextView.setText("修改车型");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			carJsonArray = new JSONArray();
		}
	}
	
	/**
	 * 判断变换页面
	 */
	public void changeView(boolean mIsMaintenance) {
		this.mIsMaintenance = mIsMaintenance;
		// Before onCreateView the view is null and only the flag is kept. initView calls this
		// again, so the stored mode applies once the widgets exist.
		if (view != null) {
			if (mIsMaintenance) {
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
	}

	private void getBrands()
	{
		// The progress dialog is hidden by onComplete or onError when the response arrives.
		showProgress(getString(R.string.loading));
		try {
			HuaweiAPIClient.httpGetRequest("http://www.carshop.example/phone/GetBrands.php", AppConst.INDEX_GetBrands, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	private void getModels()
	{
		showProgress(getString(R.string.loading));
		RequestParams params = new RequestParams();
		params.put("brandid", brandid);
		try {
			HuaweiAPIClient.httpGetRequestWithParam("http://www.carshop.example/phone/GetModels.php", AppConst.INDEX_GetModels, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	private void getModelOutput()
	{
		showProgress(getString(R.string.loading));
		RequestParams params = new RequestParams();
		params.put("modelid", modelid);
		try {
			HuaweiAPIClient.httpGetRequestWithParam("http://www.carshop.example/phone/GetModelOutput.php", AppConst.INDEX_GetModelOutput, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	private void getModelYears()
	{
		showProgress(getString(R.string.loading));
		RequestParams params = new RequestParams();
		// The year list depends on both the carid from the displacement choice and the output
		// name.
		params.put("carid", yearcarid);
		params.put("outputName", outputName);
		try {
			HuaweiAPIClient.httpGetRequestWithParam("http://www.carshop.example/phone/GetModelYears.php", AppConst.INDEX_Get_Model_Years, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches the photo and final carid for the full selection. It shows no progress dialog and is
	 * sent after a year without variants is chosen or after a new/old choice. isnew carries
	 * oldNewTag.
	 */
	private void getCarPhoto()
	{
		RequestParams params = new RequestParams();
		params.put("modelid", modelid);
		params.put("outputName", outputName);
		params.put("year", year);
		params.put("isnew", oldNewTag);
		try {
			HuaweiAPIClient.httpGetRequestWithParam("http://www.carshop.example/phone/GetCarPhoto.php", AppConst.INDEX_GetCarPhoto, params, this);
		} catch (AppException e) {
			e.printStackTrace();
		}
	}
	
	private void showBrand() {
		AlerDialogUtil.createDialog(getActivity(), "",
				mBrandNameStrings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						btn_brand.setText(mBrandNameStrings[arg1]);
						// Choosing the same brand again keeps every later list and choice. A
						// different brand drops all cached later lists, so the next taps fetch
						// them again, and resets their button labels to placeholders.
						if (!StringUtils.string1IsEqualString2(brandid, mBrandIdStrings[arg1])) {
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
							btn_carType.setText(getString(R.string.carType));
							btn_displacement.setText(getString(R.string.displacement));
							btn_year.setText(getString(R.string.year));
							btn_oldAndNew.setText(getString(R.string.oldAndNew));
						}
					}
				});
	}
	
	private void showModels() {
		AlerDialogUtil.createDialog(getActivity(), "",
				mModelNameStrings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						btn_carType.setText(mModelNameStrings[arg1]);
						// Same pattern one level down: a new model clears displacement, year,
						// variant, carid and photo but keeps the brand.
						if (!StringUtils.string1IsEqualString2(modelid, mModelidStrings[arg1])) {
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
							btn_displacement.setText(getString(R.string.displacement));
							btn_year.setText(getString(R.string.year));
							btn_oldAndNew.setText(getString(R.string.oldAndNew));
						}
					}
				});
	}
	
	private void showOutput() {
		AlerDialogUtil.createDialog(getActivity(), "",
				mOutputNameStrings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						btn_displacement.setText(mOutputNameStrings[arg1]);
						// The displacement label is compared rather than an id. A new value also
						// takes the carid at the same index for the year request.
						if (!StringUtils.string1IsEqualString2(outputName, mOutputNameStrings[arg1])) {
							outputName = mOutputNameStrings[arg1];
							yearcarid = mCaridStrings[arg1];
							mYearStrings = null;
							mOldNewTagStrings = null;
							year = "";
							carImageUrl = "";
							oldNewTag = "";
							btn_year.setText(getString(R.string.year));
							btn_oldAndNew.setText(getString(R.string.oldAndNew));
						}
					}
				});
	}
	
	private void showYear() {
		AlerDialogUtil.createDialog(getActivity(), "",
				mYearStrings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						btn_year.setText(mYearStrings[arg1]);
						if (!StringUtils.string1IsEqualString2(year, mYearStrings[arg1])) {
							year = mYearStrings[arg1];
							oldNewTag = mOldNewTagStrings[arg1];
							// For "1" the button shows the new/old prompt, and the save and
							// maintenance checks refuse that label until a variant is picked. For
							// any other tag the photo is requested right away.
							if ("1".equals(oldNewTag)) {
								btn_oldAndNew.setText(getString(R.string.new_or_old_car_type));
								btn_oldAndNew.setVisibility(View.VISIBLE);
							}else {
								btn_oldAndNew.setText(getString(R.string.no_new_or_old_car_type));
								btn_oldAndNew.setVisibility(View.GONE);
								carImageUrl = "";
								getCarPhoto();
							}
						}
					}
				});
	}
	
	private void showOldAndNew() {
		AlerDialogUtil.createDialog(getActivity(), "",
				mNewAndOld, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						btn_oldAndNew.setText(mNewAndOld[arg1]);
						// Index 0 (the new-car label) becomes tag "1" and index 1 becomes "0". The
						// photo is then requested for that variant.
						switch (arg1) {
						case 0:
							oldNewTag = "1";
							break;
						case 1:
							oldNewTag = "0";
						break;
						default:
							break;
						}
						getCarPhoto();
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.leftButton:
			gotoMainActivity("home");
			break;
		case R.id.btn_save:
			// The garage screen opens only when saveCar returns true.
			if (saveCar()) {
				showToast(getString(R.string.maintenance_save_success));
				intent = new Intent(getActivity(),GarageActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.btn_brand:
			// An empty cache sends the request, and onComplete opens the dialog when the list
			// arrives. Otherwise the cached list is shown without a network call.
			if (mBrandNameStrings == null || mBrandNameStrings.length ==0) {
				getBrands();
			}else {
				showBrand();
			}
			break;
		case R.id.btn_carType:
			// Each later button requires the choice before it: model needs a brand, displacement
			// needs a model, and year needs a displacement.
			if (StringUtils.stringIsNull(brandid)) {
				showToast(getString(R.string.please_select)+getString(R.string.brand));
			}else
			{
				if (mModelNameStrings == null || mModelNameStrings.length ==0) {
					getModels();
				}else {
					showModels();
				}
			}
			break;
		case R.id.btn_displacement:
			if (StringUtils.stringIsNull(modelid)) {
				showToast(getString(R.string.please_select)+getString(R.string.carType));
			}else
			{
				if (mOutputNameStrings == null || mOutputNameStrings.length ==0) {
					getModelOutput();
				}else {
					showOutput();
				}
			}
			break;
		case R.id.btn_year:
			if (StringUtils.stringIsNull(outputName)) {
				showToast(getString(R.string.please_select)+getString(R.string.displacement));
			}else
			{
				if (mYearStrings == null || mYearStrings.length ==0) {
					getModelYears();
				}else {
					showYear();
				}
			}
			break;
		case R.id.btn_oldAndNew:
			// Opens without a prerequisite check and always ends with a photo request.
			showOldAndNew();
			break;
		case R.id.btn_maintenanceItem:
			// Requires a year and, when the year has variants, a new/old choice (the button must
			// no longer show the prompt label).
			if (StringUtils.stringIsNull(year) || getString(R.string.new_or_old_car_type).equals(btn_oldAndNew.getText().toString())) {
				showToast("请拣选空白选项");
			}else
			{
				gotoMaintenanceItem();
			}
			break;
		case R.id.btn_session:
			if (StringUtils.stringIsNull(year) || getString(R.string.new_or_old_car_type).equals(btn_oldAndNew.getText().toString())) {
				showToast("请拣选空白选项");
			}else
			{
				// saveCar applies the same check, and navigation happens whatever saveCar returns.
				saveCar();
				gotoProductSpecial();
			}
			break;
		default:
			break;
		}
	}

	private boolean saveCar() {
		// Same completeness check as the maintenance and session buttons. It shows a toast and
		// saves nothing.
		if (StringUtils.stringIsNull(year) || getString(R.string.new_or_old_car_type).equals(btn_oldAndNew.getText().toString())) {
			showToast("请拣选空白选项");
			return false;
		}else
		{
			try {
				// The garage is read again from preferences here instead of reusing the array
				// loaded in initView.
				String GarageData = sharedPreferencesUtil.get("GarageData").toString();
				if (StringUtils.stringIsNull(GarageData)) {
					carJsonArray = new JSONArray();
				}else
				{
					carJsonArray = new JSONArray(GarageData);
				}
				JSONObject carObject = new JSONObject();
				carObject.put("brandName", btn_brand.getText().toString());
				carObject.put("brandid", brandid);
				// Model name and id are stored only when a model was chosen, so a saved entry can
				// lack both keys.
				if (!StringUtils.stringIsNull(modelid)) {
					carObject.put("modelName", btn_carType.getText().toString());
					carObject.put("modelid", modelid);
				}
				carObject.put("output", outputName);
				carObject.put("year", year);
				carObject.put("carImageUrl", carImageUrl);
				carObject.put("carid", carid);
				carObject.put("oldNewTag", oldNewTag);
				carObject.put("oldNew", btn_oldAndNew.getText().toString());
				carObject.put("mileage", et_input_kilometre.getText().toString());
				// With no selected index the car is appended and selected; otherwise the entry at
				// selectIndex is replaced in place.
				if (selectIndex == -1) {
					carJsonArray.put(carObject);
					// For example, with two stored cars and selectIndex -1, the new car goes to
					// index 2 and selectIndex becomes 2.
					selectIndex = carJsonArray.length() - 1;
				}else
				{
					carJsonArray.put(selectIndex, carObject);
				}
				// The whole array is written back as one string under the same key initView reads.
				sharedPreferencesUtil.add("GarageData", carJsonArray.toString());
				// Broadcast with this action string so receivers can react to the garage changing.
				Intent intent = new Intent("action_car_number_change");
				getActivity().sendBroadcast(intent);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
	}
	
	private void gotoMaintenanceItem() {
		// Sends the button labels as the displayed values, together with the photo URL, the shared
		// carid and the typed mileage.
		Intent intent = new Intent(getActivity(), MaintenanceProductActivity.class);
		intent.putExtra("brandName",  btn_brand.getText().toString());
		intent.putExtra("modelName", btn_carType.getText().toString());
		intent.putExtra("output", btn_displacement.getText().toString());
		intent.putExtra("year", btn_year.getText().toString());
		intent.putExtra("carImageUrl", carImageUrl);
		intent.putExtra("carid", carid);
		intent.putExtra("mileage", et_input_kilometre.getText().toString());
		startActivity(intent);
	}
	
	private void gotoProductSpecial()
	{
		// Carries the same extras as gotoMaintenanceItem but opens the product screen.
		Intent intent = new Intent(getActivity(), ProductSpecialActivity.class);
		intent.putExtra("brandName",  btn_brand.getText().toString());
		intent.putExtra("modelName", btn_carType.getText().toString());
		intent.putExtra("output", btn_displacement.getText().toString());
		intent.putExtra("year", btn_year.getText().toString());
		intent.putExtra("carImageUrl", carImageUrl);
		intent.putExtra("carid", carid);
		intent.putExtra("mileage", et_input_kilometre.getText().toString());
		startActivity(intent);
	}
	@Override
	public void onComplete(String reponse, int reqindex) {
		// Called for every request, including the photo request, which showed no progress dialog.
		hideProgress();
		int infoCount;
		AppConst.log(TAG, reponse);
		
		// Photo responses carry a single object under "data", not a list, so they are handled here
		// and return before the list parsing below. The same object brings the car's carid.
		if (reqindex == AppConst.INDEX_GetCarPhoto) {
			if (ParseJson.isRightData(reponse)) {
				carid = ParseJson.getValueUnderDataByKey(reponse, "carid");
				carImageUrl = ParseJson.getValueUnderDataByKey(reponse, "thumbImg");
				if (!StringUtils.stringIsNull(carImageUrl)) {
					mImageLoader.DisplayImage(carImageUrl, iv_car_image, false);
				}
			}
			return;
		}
		// Responses that fail isRightData are dropped silently, and the previous caches and
		// dialogs stay as they were.
		if (ParseJson.isRightData(reponse)) {
			String data = ParseJson.getListJsonString(reponse);
			// An empty list string leaves the arrays unchanged and opens no dialog.
			if (!StringUtils.stringIsNull(data)) {
				switch (reqindex) {
				case AppConst.INDEX_GetBrands:
					// Gson builds the list from the JSON array. An empty list keeps the earlier
					// cache and shows nothing.
					ArrayList<MyCarBrandModel> mBrandModels = gson.fromJson(data, new TypeToken<List<MyCarBrandModel>>(){}.getType());
					if (mBrandModels != null && mBrandModels.size() > 0) {
						infoCount = mBrandModels.size();
						mBrandIdStrings = new String[infoCount];
						mBrandNameStrings = new String[infoCount];
						for (int i = 0; i < infoCount; i++) {
							MyCarBrandModel myCarBrandModel = mBrandModels.get(i);
							mBrandIdStrings[i] = myCarBrandModel.getBrandid();
							mBrandNameStrings[i] = myCarBrandModel.getBrandName();
						}
						// Opened here because the brand tap sent the request instead of showing
						// the dialog.
						showBrand();
					}
					break;
				case AppConst.INDEX_GetModels:
					ArrayList<MyCarModel> mModels = gson.fromJson(data, new TypeToken<List<MyCarModel>>(){}.getType());
					if (mModels != null && mModels.size() > 0) {
						infoCount = mModels.size();
						mModelidStrings = new String[infoCount];
						mModelNameStrings = new String[infoCount];
						for (int i = 0; i < infoCount; i++) {
							MyCarModel myCarModel = mModels.get(i);
							mModelidStrings[i] = myCarModel.getModelid();
							mModelNameStrings[i] = myCarModel.getModelName();
						}
						showModels();
					}
					break;
				case AppConst.INDEX_GetModelOutput:
					ArrayList<OutputModel> mOutputModels = gson.fromJson(data, new TypeToken<List<OutputModel>>(){}.getType());
					if (mOutputModels != null && mOutputModels.size() > 0) {
						infoCount = mOutputModels.size();
						mOutputNameStrings = new String[infoCount];
						mCaridStrings = new String[infoCount];
						for (int i = 0; i < infoCount; i++) {
							OutputModel outputModel = mOutputModels.get(i);
							mOutputNameStrings[i] = outputModel.getOutputName();
							// The carid at each index goes with that displacement and later
							// becomes yearcarid in showOutput.
							mCaridStrings[i] = outputModel.getCarid();
						}
						showOutput();
					}
					break;
				case AppConst.INDEX_Get_Model_Years:
					ArrayList<CarYearsModel> mYearsModels = gson.fromJson(data, new TypeToken<List<CarYearsModel>>(){}.getType());
					if (mYearsModels != null && mYearsModels.size() > 0) {
						infoCount = mYearsModels.size();
						mYearStrings = new String[infoCount];
						mOldNewTagStrings = new String[infoCount];
						for (int i = 0; i < infoCount; i++) {
							CarYearsModel carYearsModel = mYearsModels.get(i);
							mYearStrings[i] = carYearsModel.getYear();
							mOldNewTagStrings[i] = carYearsModel.getOldNew();
						}
						// After the arrays are filled, the year dialog opens immediately for the
						// tap that triggered the request.
						showYear();
					}
				default:
					break;
				}
			}
		}
		
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onError(Exception e) {
		// Hides the progress dialog and shows a network-error toast. Cached lists and choices stay
		// untouched.
		hideProgress();
		showToast(getString(R.string.netwrong));
	}

}

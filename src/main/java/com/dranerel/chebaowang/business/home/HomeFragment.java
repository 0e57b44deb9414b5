/*
 * Builds the home screen: it inflates the layout, wires the buttons to this fragment's click
 * handler, and on every resume it requests the front-page ads and redraws the default-car panel.
 * The garage is a JSON array stored in shared preferences under "GarageData". The selected car is
 * the element at "defaultCarIndex". onResume, onClick and isGotoMaintenceProduct each re-read and
 * re-parse that array instead of caching it. The visibility that onResume gives lin_nocar later
 * decides whether the product buttons open the general catalogue or the car-specific page. Ads
 * arrive asynchronously and are shown as a BannerFragement in the banner frame, but only while
 * this fragment is still attached.
 */
package com.dranerel.chebaowang.business.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.model.HomeAdModel;
import com.dranerel.chebaowang.business.login.LoginActivity;
import com.dranerel.chebaowang.business.more.AllBrandsActivity;
import com.dranerel.chebaowang.business.more.AllproductsActivity;
import com.dranerel.chebaowang.business.more.ShoppingActivity;
import com.dranerel.chebaowang.business.more.model.MyCar;
import com.dranerel.chebaowang.business.myCar.MaintenanceProductActivity;
import com.dranerel.chebaowang.business.myCar.ProductSpecialActivity;
import com.dranerel.chebaowang.business.user.UserCenterActivity;
import com.dranerel.chebaowang.carwash.FragmentTabPager;
import com.dranerel.chebaowang.framework.common.BannerFragement;
import com.dranerel.chebaowang.framework.fragment.BaseFragment;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private final static String TAG = "HomeFragment";

	private Button buy_by_otherButton;
	private Button maintenanceButton;
	private Button storeButton;
	private Button allproductButton;

	/**
	 * Only one of these two panels is shown at a time, and onResume chooses which one when garage
	 * data is present.
	 */
	private LinearLayout lin_nocar;
	private LinearLayout lin_mycar;
	private ImageView car_photo;
	private TextView car_info;
	private Button change_car;
	private Button check_utils;
	private Button freecarwash;

	/**
	 * Created in onCreateView and read by onClick and isGotoMaintenceProduct, so it must exist
	 * before any click arrives; onResume and getAd build their own local instances.
	 */
	private SharedPreferencesUtil sharedPreferencesUtil;
	/**
	 * Holds the most recently parsed ad list and is replaced on every successful ad response.
	 */
	ArrayList<HomeAdModel> mHomeAdModels;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with a null parent, so no layout params come from the container;
		// the class-level InflateParams suppression covers this call.
		View view = inflater.inflate(R.layout.activity_home, null);
		initView(view);
		sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
		return view;
	}

	private void initView(View view) {
		ImageView centerImageView = (ImageView) view
				.findViewById(R.id.centerImageView);
		centerImageView.setVisibility(View.VISIBLE);
		freecarwash = (Button) view.findViewById(R.id.freecarwash);
		// The free car wash button has its own listener and never passes through onClick.
		freecarwash.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), FragmentTabPager.class);

				startActivity(intent);
			
			}
		});

		
		buy_by_otherButton = (Button) view.findViewById(R.id.buy_by_other);
		buy_by_otherButton.setOnClickListener(this);
		allproductButton = (Button) view.findViewById(R.id.allproduct);
		allproductButton.setOnClickListener(this);
		maintenanceButton = (Button) view.findViewById(R.id.maintenance);
		maintenanceButton.setOnClickListener(this);
		storeButton = (Button) view.findViewById(R.id.store);
		storeButton.setOnClickListener(this);
		car_info = (TextView) view.findViewById(R.id.tv_car_info);
		car_photo = (ImageView) view.findViewById(R.id.iv_car_photo);
		lin_nocar = (LinearLayout) view.findViewById(R.id.lin_no_car);
		lin_nocar.setOnClickListener(this);
		lin_mycar = (LinearLayout) view.findViewById(R.id.lin_my_car);

		change_car = (Button) view.findViewById(R.id.btn_change_car);
		change_car.setOnClickListener(this);
		check_utils = (Button) view.findViewById(R.id.btn_check_utils);
		check_utils.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		// The ad request only starts here and returns at once; its result is applied later in the
		// callback, after the car panel below has already been updated.
		getAd();
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				getActivity());
		JSONArray carJsonArray;
		try {
			// When this branch is skipped, both panels keep whatever visibility they had from the
			// layout or from an earlier resume.
			if (sharedPreferencesUtil.get("GarageData").toString() != "") {
				carJsonArray = new JSONArray(sharedPreferencesUtil.get(
						"GarageData").toString());
				List<MyCar> resultList = new ArrayList<MyCar>();

				Type listType = new TypeToken<List<MyCar>>() {
				}.getType();
				Gson gson = new Gson();
				// The Gson list runs parallel to carJsonArray, so the same index addresses the
				// same car in both.
				resultList = gson.fromJson(carJsonArray.toString(), listType);
				// 默认车辆的位置超出车库或不是车辆时, 按没有车显示
				if (carJsonArray != null && carJsonArray.optJSONObject(sharedPreferencesUtil.getInt(
						"defaultCarIndex", 0)) != null) {
					lin_nocar.setVisibility(View.GONE);
					lin_mycar.setVisibility(View.VISIBLE);
					// With two stored cars and defaultCarIndex 1, the second car is shown; with
					// defaultCarIndex 2, the optJSONObject check above gets null and the no-car
					// panel is shown instead.
					int defaultCarIndex = sharedPreferencesUtil.getInt(
							"defaultCarIndex", 0);
					car_info.setText(resultList.get(defaultCarIndex)
							.getBrandName()
							+ "  "
							+ resultList.get(defaultCarIndex).getModelName()
							+ "  "
							+ resultList.get(defaultCarIndex).getOutput()
							+ "  "
							+ resultList.get(defaultCarIndex).getYear());
					// The photo is loaded only for a non-empty URL; otherwise car_photo keeps
					// whatever image it already had.
					if (resultList.get(defaultCarIndex).getCarImageUrl() != null
							&& !resultList.get(defaultCarIndex).getCarImageUrl()
									.equals(""))
						new AQuery(getActivity()).id(car_photo).image(resultList
								.get(defaultCarIndex).getCarImageUrl());
					// With a car selected, the product button is relabelled to the car-specific
					// page, which matches the branch onClick takes for it.
					allproductButton.setText(R.string.product_special);
				} else {

					lin_nocar.setVisibility(View.VISIBLE);
					lin_mycar.setVisibility(View.GONE);
					allproductButton.setText(R.string.allproduct);
				}
			}

		} catch (JSONException e) {
			// Malformed garage JSON is only logged, and the panels stay as they were.
			e.printStackTrace();
		}
		super.onResume();
	}

	private void getAd() {
		final SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				getActivity());
		String carid = sharedPreferencesUtil.get("carid");
		String url = "http://www.carshop.example/phone/GetFrontpageAds.php";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("carid", carid);
		AQuery aq = new AQuery(getActivity());
		aq.ajax(url, params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject json,
							AjaxStatus status) {
						/* 保持网络连接 */
						String cookieName = sharedPreferencesUtil
								.get("cookieName");
						String cookieVaule = sharedPreferencesUtil
								.get("cookieVaule");
						// Cookies are taken from the response only when no pair is stored yet.
						// Each cookie is written under the same two keys, so the last one wins:
						// for cookies A then B, B is both saved and published.
						if (StringUtils.stringIsNull(cookieName)
								|| StringUtils.stringIsNull(cookieVaule)) {
							for (int i = 0; i < status.getCookies().size(); i++) {
								cookieName = status.getCookies().get(i)
										.getName();
								cookieVaule = status.getCookies().get(i)
										.getValue();
								Map<String, String> map = new HashMap<String, String>();
								map.put("cookieName", cookieName);
								map.put("cookieVaule", cookieVaule);
								sharedPreferencesUtil.add(map);
							}
						}
						// Whichever pair is current, stored or just taken, is copied into the
						// application-wide fields.
						ChebaoApplication.cookieName = cookieName;
						ChebaoApplication.cookieValue = cookieVaule;

						// 离开首页(已移除)后到达的广告不再显示
						if (isAdded() && json != null && ParseJson.isRightData(json.toString())) {
							String listJsonString = ParseJson
									.getListJsonString(json.toString());
							if (StringUtils.stringIsNull(listJsonString)) { // 数据为空

								showToast(getString(R.string.noData));
							} else {
								Gson gson = new Gson();

								mHomeAdModels = gson
										.fromJson(
												listJsonString,
												new TypeToken<List<HomeAdModel>>() {
												}.getType());
								if (mHomeAdModels != null) {
									// The three arrays are filled in parallel, so index i of
									// images, urls and titles all come from ad i; three ads give
									// three arrays of length 3.
									int size = mHomeAdModels.size();
									String[] images = new String[size];
									String[] urls = new String[size];
									String[] titles = new String[size];

									HomeAdModel homeAdModel;
									for (int i = 0; i < size; i++) {
										homeAdModel = mHomeAdModels.get(i);
										images[i] = homeAdModel.getPics();
										urls[i] = homeAdModel.getUrls();
										titles[i] = homeAdModel.getTitle();
									}
									showBanner(images, urls, titles);
								}
							}

						}

					}
				});

	}

	@Override
	public void onClick(View v) {
		// lin_no_car and btn_change_car both open the "mycar" screen with isMaintenance cleared;
		// the maintenance button sets that flag when it falls back to the same screen.
		switch (v.getId()) {
		case R.id.lin_no_car:
			ChebaoApplication.isMaintenance = false;
			gotoMainActivity("mycar");
			break;
		case R.id.btn_change_car:
			ChebaoApplication.isMaintenance = false;
			gotoMainActivity("mycar");
			break;
		case R.id.btn_check_utils:
			// A visible no-car panel means there is no usable default car, so the general
			// catalogue opens. Otherwise the default car's JSON element goes to
			// gotoProductSpecial, which handles a null element.
			if (lin_nocar.getVisibility() == View.VISIBLE) {
				gotoActivity(AllproductsActivity.class);
			} else {
				int defaultCarIndex = sharedPreferencesUtil.getInt(
						"defaultCarIndex", 0);
				JSONArray carJsonArray;
				try {
					carJsonArray = new JSONArray(sharedPreferencesUtil
							.get("GarageData").toString());
					gotoProductSpecial(carJsonArray
							.optJSONObject(defaultCarIndex));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		case R.id.allproduct:
			// Follows the same rule as btn_check_utils, which is why onResume relabels this button
			// when a car is present.
			if (lin_nocar.getVisibility() == View.VISIBLE) {
				gotoActivity(AllproductsActivity.class);
			} else {
				int defaultCarIndex = sharedPreferencesUtil.getInt(
						"defaultCarIndex", 0);
				JSONArray carJsonArray;
				try {
					carJsonArray = new JSONArray(sharedPreferencesUtil
							.get("GarageData").toString());
					gotoProductSpecial(carJsonArray
							.optJSONObject(defaultCarIndex));
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			break;
		case R.id.buy_by_other:
			gotoActivity(ShoppingActivity.class);
			break;
		case R.id.maintenance:
			// isGotoMaintenceProduct both checks the car and, on success, starts the maintenance
			// page itself. Only a false result sends the user to pick a car, with isMaintenance
			// set.
			if (!isGotoMaintenceProduct()) {
				ChebaoApplication.isMaintenance = true;
				gotoMainActivity("mycar");
			}

			break;
		case R.id.store:
			MapActivity.launche(getActivity());
			break;
		case R.id.leftButton:
			// The hosting activity is finished after either target starts, so Back does not return
			// to it.
			if (ChebaoApplication.user.isLogin()) {
				gotoActivity(UserCenterActivity.class);
				getActivity().finish();
			} else {
				gotoActivity(LoginActivity.class);
				getActivity().finish();
			}

			break;
		case R.id.all_brand:
			gotoActivity(AllBrandsActivity.class);
			break;
		default:
			break;
		}
	}

	private void gotoProductSpecial(JSONObject object) {

		// optJSONObject yields null when the default index is beyond the garage or the element is
		// not an object.
		if (object == null) {
			Toast.makeText(getActivity(), "没有选中车型", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(getActivity(),
					ProductSpecialActivity.class);
			// getString throws at the first missing key. The extras already added stay, and the
			// activity still starts. For example, if "output" is missing, brandName and modelName
			// are set and the later keys are absent.
			try {
				intent.putExtra("brandName", object.getString("brandName"));
				intent.putExtra("modelName", object.getString("modelName"));
				intent.putExtra("output", object.getString("output"));
				intent.putExtra("year", object.getString("year"));
				intent.putExtra("carImageUrl",
						object.getString("carImageUrl"));
				intent.putExtra("carid", object.getString("carid"));
				intent.putExtra("mileage", object.getString("mileage"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			startActivity(intent);
		}

	}

	private void showBanner(String[] iamges, String[] urls, String[] titles) {
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// 已提交的切换菜单先执行: 首页因此移除时, 广告不再加到已不在的视图上
		fragmentManager.executePendingTransactions();
		if (!isAdded()) {
			return;
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Fragment fragment = new BannerFragement(iamges, AppConst.BANNER_HOME, urls, titles);
		// Replacing under the tag "HomeBanner" drops any earlier banner in the frame, so repeated
		// resumes do not stack banners.
		transaction.replace(R.id.banner_Frame, fragment, "HomeBanner");
		transaction.show(fragment);
		// Allows the commit even after the activity has saved its state, since the ad callback can
		// arrive late; a banner committed then may not survive a state restore.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	/**
	 * 判断是不是跳转到车辆保养
	 */
	private boolean isGotoMaintenceProduct() {

		boolean isGoto = false;
		JSONArray carJsonArray = null;
		try {
			carJsonArray = new JSONArray(sharedPreferencesUtil.get("GarageData")
					.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Defaults to -1 here but to 0 elsewhere; -1 selects the first car below, so an unset
		// index behaves the same as in onResume.
		int selectIndex = sharedPreferencesUtil.getInt("defaultCarIndex", -1);

		// If parsing failed, carJsonArray stays null and the method returns false, just as for an
		// empty garage.
		if (carJsonArray != null && carJsonArray.length() != 0) {

			JSONObject carObject = null;

			if (selectIndex == -1) {
				carObject = carJsonArray.optJSONObject(0);
			} else {
				carObject = carJsonArray.optJSONObject(selectIndex);
			}
			// 默认车辆的位置超出车库或不是车辆时, 没有可保养的车
			if (carObject == null) {
				return isGoto;
			}

			// optString gives an empty string for missing keys, unlike getString in
			// gotoProductSpecial, so every extra below is always set.
			String brandName = carObject.optString("brandName").toString();
			String modelName = carObject.optString("modelName").toString();
			String output = carObject.optString("output").toString();
			String year = carObject.optString("year").toString();
			String carImageUrl = carObject.optString("carImageUrl")
					.toString();
			String carid = carObject.optString("carid").toString();
			String mileage = carObject.optString("mileage").toString();

			// Only a non-empty carid opens the maintenance page; otherwise the result stays false
			// and the caller routes the user to car selection.
			if (!StringUtils.stringIsNull(carid)) {
				Intent intent = new Intent(getActivity(),
						MaintenanceProductActivity.class);

				intent.putExtra("brandName", brandName);
				intent.putExtra("modelName", modelName);
				intent.putExtra("output", output);
				intent.putExtra("year", year);
				intent.putExtra("carImageUrl", carImageUrl);
				intent.putExtra("carid", carid);
				intent.putExtra("mileage", mileage);
				startActivity(intent);

				isGoto = true;
			}

		}

		return isGoto;

	}
}

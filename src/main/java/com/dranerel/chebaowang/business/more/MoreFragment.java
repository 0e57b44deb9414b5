/*
 * Shows the "More" menu and sends each row's click to its screen, using the garage JSON array
 * stored under "GarageData" to choose where the product and maintenance rows lead. onResume parses
 * that array and sets isSelectCar and the all-products label, and onClick later reads that flag.
 * At click time the array is read again and indexed by the stored "defaultCarIndex" to pick a car.
 * The car's fields are then copied into Intent extras for the product or maintenance screen.
 */
package com.dranerel.chebaowang.business.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.MapActivity;
import com.dranerel.chebaowang.business.myCar.MaintenanceProductActivity;
import com.dranerel.chebaowang.business.myCar.ProductSpecialActivity;
import com.dranerel.chebaowang.framework.fragment.BaseFragment;
import com.dranerel.chebaowang.framework.util.SharedPreferencesUtil;
import com.dranerel.chebaowang.framework.util.StringUtils;
import com.dranerel.chebaowang.kefu.KeFuMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {
	
private TextView textAllProduct;
	
	private LinearLayout ll_allproducts;

	private SharedPreferencesUtil sharedPreferencesUtil;
	
	private boolean isSelectCar = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView runs before sharedPreferencesUtil is created, which works because the field is
		// first read in click handlers, after the view exists.
		View view = inflater.inflate(R.layout.fragment_more, null);
		initView(view);
		sharedPreferencesUtil = new SharedPreferencesUtil(getActivity());
		return view;
	}
	
	private void initView(View view) { 
		Button leftButton = (Button) view.findViewById(R.id.leftButton);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(getString(R.string.more));
		title.setVisibility(View.VISIBLE);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		
		LinearLayout ll_maintenance = (LinearLayout) view.findViewById(R.id.ll_maintenance);
		ll_maintenance.setOnClickListener(this);
		
		LinearLayout ll_dailysale = (LinearLayout) view.findViewById(R.id.ll_dailysale);
		ll_dailysale.setOnClickListener(this);
		
		ll_allproducts = (LinearLayout) view.findViewById(R.id.ll_allproducts);
		ll_allproducts.setOnClickListener(this);
		textAllProduct = (TextView)ll_allproducts.findViewById(R.id.text_allproduct);
		
		LinearLayout ll_shopping = (LinearLayout) view.findViewById(R.id.ll_shopping);
		ll_shopping.setOnClickListener(this);
		
		LinearLayout ll_store = (LinearLayout) view.findViewById(R.id.ll_store);
		ll_store.setOnClickListener(this);
		
		LinearLayout ll_all_brand = (LinearLayout) view.findViewById(R.id.ll_all_brand);
		ll_all_brand.setOnClickListener(this);
		
		LinearLayout ll_knowledge = (LinearLayout) view.findViewById(R.id.ll_knowledge);
		ll_knowledge.setOnClickListener(this);
		
		LinearLayout ll_help = (LinearLayout) view.findViewById(R.id.ll_help);
		ll_help.setOnClickListener(this);
		
		LinearLayout ll_sos = (LinearLayout) view.findViewById(R.id.ll_sos);
		ll_sos.setOnClickListener(this);
	}
	
	
	@Override
	public void onResume() {
			// onResume reads through a fresh SharedPreferencesUtil rather than the field, so it
			// does not depend on onCreateView having set the field.
			final SharedPreferencesUtil preferences = new SharedPreferencesUtil(
					getActivity());
			try {
				// When the stored string is empty the block is skipped, so isSelectCar and the
				// label keep their last values, which on the first resume are false and the
				// layout's own text.
				if(!"".equals(preferences.get("GarageData").toString())){
					JSONArray carJsonArray = null;
					carJsonArray = new JSONArray(preferences.get(
							"GarageData").toString());

					// A stored "[]" selects the generic label and list; any non-empty array
					// switches the row to the car-specific title.
					if (carJsonArray == null || carJsonArray.length()<=0) {
						isSelectCar = false;
						textAllProduct.setText(R.string.allproduct);
					} else {
						isSelectCar = true;
						textAllProduct.setText(R.string.session_title);
					}
				}
					
			} catch (JSONException e) {
				// Malformed JSON lands here with isSelectCar and the label unchanged.
				e.printStackTrace();
			}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			gotoMainActivity("home");
			break;
		case R.id.ll_maintenance:
			// The flag and the switch to "mycar" happen only when no maintenance screen could be
			// opened for a stored car.
			if(!isGotoMaintenceProduct()){
				ChebaoApplication.isMaintenance = true;
				gotoMainActivity("mycar");
			}
			break;

		case R.id.ll_dailysale:
			gotoActivity(DailysaleActivity.class);
			break;
		case R.id.ll_allproducts:
			// isSelectCar reflects the last onResume, while the garage array itself is reparsed
			// below at click time.
			if(!isSelectCar){
				gotoActivity(AllproductsActivity.class);
			}else{
				int carIndex = 0;
				// The default here is 0, so with no stored index the first car is used.
				carIndex = sharedPreferencesUtil.getInt("defaultCarIndex", 0);
				try {
					JSONArray carJsonArray = new JSONArray(sharedPreferencesUtil.get("GarageData").toString());
					// optJSONObject returns null for an index past the end or a non-object entry,
					// which gotoProductSpecial turns into a toast.
					JSONObject carObject = carJsonArray.optJSONObject(carIndex);
					gotoProductSpecial(carObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			break;
		case R.id.ll_shopping:
			gotoActivity(ShoppingActivity.class);
			break;
		case R.id.ll_store:
			MapActivity.launche(getActivity());
			break;
		case R.id.ll_all_brand:
			gotoActivity(AllBrandsActivity.class);
			break;
		case R.id.ll_knowledge:
			gotoActivity(KnowledgeActivity.class);
			break;
		case R.id.ll_help:
			gotoActivity(HelpActivity.class);
			break;
		case R.id.ll_sos:
			gotoActivity(KeFuMainActivity.class);
			break;
		}
	}
	
	/**
	 * 跳转到车型专属产品
	 * 
	 * @param object
	 */
	private void gotoProductSpecial(JSONObject object) {
		if (object == null) {
			Toast.makeText(getActivity(), "没有选中车型", Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(getActivity(),
					ProductSpecialActivity.class);
			// getString throws on the first missing key, so the extras after it are never put, yet
			// the activity still starts. For example, if "year" is missing, only brandName,
			// modelName and output are passed.
			try {
				intent.putExtra("brandName", object.getString("brandName"));
				intent.putExtra("modelName", object.getString("modelName"));
				intent.putExtra("output", object.getString("output"));
				intent.putExtra("year", object.getString("year"));
				intent.putExtra("carImageUrl", object.getString("carImageUrl"));
				intent.putExtra("carid", object.getString("carid"));
				intent.putExtra("mileage", object.getString("mileage"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startActivity(intent);

		}

	}
	/**
	 * 跳转到养车产品
	 */
	private boolean isGotoMaintenceProduct(){
		// Stays false unless a MaintenanceProductActivity is actually started, which tells onClick
		// to fall back.
		boolean isGoto =false;
		JSONArray carJsonArray = null;
		try {
		// On a parse failure carJsonArray stays null and the method returns false.
		carJsonArray = new JSONArray(sharedPreferencesUtil.get("GarageData").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unlike the all-products path, the default is -1, which is then mapped to the first car.
		int selectIndex = sharedPreferencesUtil.getInt("defaultCarIndex", -1);
		if (carJsonArray == null || carJsonArray.length() == 0) {
		} else {
			JSONObject carObject;
			if (selectIndex == -1) {
				carObject = carJsonArray.optJSONObject(0);
			} else {
				carObject = carJsonArray.optJSONObject(selectIndex);
			}
			// An index past the list, or an entry that is not an object, leaves no car to open.
			if (carObject == null) {
				return isGoto;
			}

			// optString yields an empty string for a missing key, so no field read here throws.
			String brandName = carObject.optString("brandName").toString();
			String modelName = carObject.optString("modelName").toString();
			String output = carObject.optString("output").toString();
			String year = carObject.optString("year").toString();
			String carImageUrl = carObject.optString("carImageUrl").toString();
			String carid = carObject.optString("carid").toString();
			String mileage = carObject.optString("mileage").toString();

			// A car whose carid StringUtils.stringIsNull flags starts nothing, so the caller falls
			// back to the "mycar" screen.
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

/*
 * Lets the user create or edit a delivery address with cascading province, city and district
 * pickers, then saves it to the server. onCreate reads an optional JSON address from the intent,
 * wires the views, and fetches the full area tree. addressAjaxCallback turns that tree into picker
 * labels and, when an address was passed in, prefills the form and preselects its three areas. The
 * picker dialogs in onClick keep provinceId, cityId and distinId in step with the button texts,
 * clearing the lower levels whenever a higher one changes. ajaxSave validates the form and posts
 * those ids with the typed fields, and submitAjaxCallback closes the screen with RESULT_OK once
 * the server accepts.
 */
package com.dranerel.chebaowang.business.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.baidu.mobstat.StatService;
import com.cn.sc.commom.util.AlerDialogUtil;
import com.geniusgithub.lazyloaddemo.util.Listenertool;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.framework.activity.BaseActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;
import com.dranerel.chebaowang.framework.util.Jsontool;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener {

	private Button provinceButton;
	private Button cityButton;
	private Button distinctButton;

	/**
	 * Picker labels. Each array is index-aligned with the matching list map below, so a dialog
	 * position selects both the label and its id. An array stays null until its level has data,
	 * and a tap on that level's picker then does nothing.
	 */
	private String[] mProvinceStrings;
	private String[] mCityStrings;
	private String[] mDistinctStrings;
	private List<Map<String, Object>> addressListMap = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> cityListMap = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> distinctListMap = new ArrayList<Map<String, Object>>();
	/**
	 * Selected area ids sent on save. They start null and are reset to an empty string when a
	 * higher level changes.
	 */
	private String provinceId;
	private String cityId;
	private String distinId;
	private String mAddress;
	/**
	 * Sent as addrid on every save. It stays empty unless an existing address was loaded from the
	 * intent.
	 */
	private String mAddrid="";
	/**
	 * Default flag for the next save. btn_save sets it, btn_sure clears it, and btn_ok reuses
	 * whatever it already holds, which is false unless changed.
	 */
	private boolean mIsSetDefault=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address);
		mAddress=getIntent().getStringExtra("address");
		initView();
		// The prefill matches the passed address's ids against the area tree, so it runs inside
		// the reply callback of this request and not here.
		ajax();
		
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

	private void ajax() {
		showProgress(getString(R.string.loading_address));
		String url = "http://www.shop.example/phone/GetAreaList.php";
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		// weakHandler calls addressAjaxCallback by name through reflection, so renaming that
		// method silently stops the reply from arriving.
		cb.url(url).type(JSONObject.class).weakHandler(this, "addressAjaxCallback");
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		AQuery aq = new AQuery(context);
		aq.ajax(cb);	
	}

	public void addressAjaxCallback(String url,JSONObject json ,AjaxStatus status){
		hideProgress();
		try {
			if (null != json) {
				JSONObject jsonObject=json.getJSONObject("data");
				JSONArray jsonArray=jsonObject.getJSONArray("list");
				addressListMap=Jsontool.jsonArray2List(jsonArray);
				// Province labels are built in the same order as addressListMap, so a dialog
				// position lines up with its map entry.
				mProvinceStrings=new String[addressListMap.size()];
				for (int i = 0; i < addressListMap.size(); i++) {
					mProvinceStrings[i]=addressListMap.get(i).get("provinceName").toString();
				}
				// Editing an existing address: prefill the fields and select its province, city and district
				if (!StringUtils.stringIsNull(mAddress)) {
					// Edit mode hides the single confirm button and shows the two save variants:
					// plain, and set-as-default.
					aq.id(R.id.btn_ok).gone();
					aq.id(R.id.btn_sure).visible();
					aq.id(R.id.btn_save).visible();
					try {
						JSONObject addressObject = new JSONObject(mAddress);
						mAddrid = addressObject.optString("addrid");
						aq.id(R.id.et_name).getEditText().setText(addressObject.optString("reciepient"));
						aq.id(R.id.et_code).getEditText().setText(addressObject.optString("postcode"));
						aq.id(R.id.et_phone).getEditText().setText(addressObject.optString("mobile"));
						// areaidStr holds the province, city and district ids joined by dashes,
						// read here as parts 0, 1 and 2.
						String[] areaidStr = addressObject.optString("areaidStr").split("-");
						for (int i = 0; i < areaidStr.length; i++) {
							provinceId=areaidStr[0];
							for (int j = 0; j < addressListMap.size(); j++) {
								String itemProvinceId = addressListMap.get(j).get("provinceid").toString();
								if (StringUtils.string1IsEqualString2(provinceId, itemProvinceId)) {
									provinceButton.setText(mProvinceStrings[j]);
									cityId=areaidStr[1];
									// Only the matched province's cities, and then the matched
									// city's districts, are expanded. This also fills the city and
									// district picker arrays, so the user can change them
									// afterwards.
									cityListMap = Jsontool.jsonArray2List(addressListMap.get(j).get("citiesList").toString());
									mCityStrings=new String[cityListMap.size()];
									for (int j2 = 0; j2 < cityListMap.size(); j2++) {
										mCityStrings[j2]=cityListMap.get(j2).get("cityName").toString();
										String itemCityId = cityListMap.get(j2).get("cityid").toString();
										if (StringUtils.string1IsEqualString2(itemCityId, cityId)) {
											cityButton.setText(mCityStrings[j2]);
											distinId=areaidStr[2];
											distinctListMap = Jsontool.jsonArray2List(cityListMap.get(j2).get("distinctName").toString());
											mDistinctStrings=new String[distinctListMap.size()];
											for (int j3 = 0; j3 < distinctListMap.size(); j3++) {
												mDistinctStrings[j3]=distinctListMap.get(j3).get("cityName").toString();
												String itemDistinctId = distinctListMap.get(j3).get("distinctid").toString();
												if (StringUtils.string1IsEqualString2(distinId, itemDistinctId)) {
													distinctButton.setText(mDistinctStrings[j3]);
												}
											}
										}
									}
									// Stops scanning provinces after the first match.
									break;
								}
							}
						}
						// Recovers the street part by deleting the selected area names from the
						// stored full address. For example, with labels A, B and C, a stored "ABC
						// 5 Road" becomes " 5 Road". A level that found no match leaves its button
						// text empty, and replacing an empty string removes nothing.
						aq.id(R.id.et_address).getEditText().setText(addressObject.optString("address")
								.replace(provinceButton.getText().toString(), "")
								.replace(cityButton.getText().toString(), "")
								.replace(distinctButton.getText().toString(), ""));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					// New address: only btn_ok is shown.
					aq.id(R.id.btn_ok).visible();
					aq.id(R.id.btn_sure).gone();
					aq.id(R.id.btn_save).gone();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void initView() {
		Listenertool.bindOnCLickListener(this, this, R.id.btn_sure,R.id.btn_save,R.id.btn_ok);
		showBackButton();
		showTitle(getString(R.string.address));
		provinceButton = aq.id(R.id.province).getButton();
		cityButton = aq.id(R.id.city).getButton();
		distinctButton = aq.id(R.id.distinc).getButton();
		provinceButton.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		distinctButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_ok:
			ajaxSave();
			break;
		case R.id.province:
			// Stays null until the area tree arrives, so a tap before then does nothing.
			if (null != mProvinceStrings ) {
				AlerDialogUtil.createDialog(this, "",
						mProvinceStrings, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int position) {
								provinceId =addressListMap.get(position).get("provinceid").toString();
								provinceButton.setText(mProvinceStrings[position]);
								// Changing the province invalidates the old city and district.
								// Their ids and texts are cleared, and district options are
								// dropped until a city is chosen.
								cityId="";
								cityButton.setText("");
								distinctButton.setText("");
								distinId="";
								mDistinctStrings=null;
								try {
									// Each province entry carries its cities as a nested JSON
									// array string. Labels are rebuilt in list order so the city
									// dialog's positions match cityListMap.
									cityListMap = Jsontool.jsonArray2List(addressListMap.get(position).get("citiesList").toString());
									mCityStrings=new String[cityListMap.size()];
									for (int j2 = 0; j2 < cityListMap.size(); j2++) {
										mCityStrings[j2]=cityListMap.get(j2).get("cityName").toString();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
							}
						});
			}
			break;
		case R.id.city:
			if (null != mCityStrings) {
				AlerDialogUtil.createDialog(this, "",
						mCityStrings, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int position) {
								cityId =cityListMap.get(position).get("cityid").toString();;
								cityButton.setText(mCityStrings[position]);
								distinctButton.setText("");
								distinId="";
								try {
									// District entries come from the chosen city's distinctName
									// field and are labelled by their own cityName key.
									distinctListMap = Jsontool.jsonArray2List(cityListMap.get(position).get("distinctName").toString());
									mDistinctStrings=new String[distinctListMap.size()];
									for (int j2 = 0; j2 < distinctListMap.size(); j2++) {
										mDistinctStrings[j2]=distinctListMap.get(j2).get("cityName").toString();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
			break;
		case R.id.distinc:
			if (null!=mDistinctStrings) {
				AlerDialogUtil.createDialog(this, "",
						mDistinctStrings, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int position) {
								distinctButton.setText(mDistinctStrings[position]);
								distinId=distinctListMap.get(position).get("distinctid").toString();;
							}
						});
			}
			break;
		case R.id.btn_sure:
			mIsSetDefault=false;
			ajaxSave();
			break;
		case R.id.btn_save:
			mIsSetDefault=true;
			ajaxSave();
			break;
		default:
			break;
		}
	}

	private void ajaxSave() {
		// Checks run in this order: name, street, postcode, phone empty, then phone format. The
		// first failure shows its toast and nothing is sent.
		String name = aq.id(R.id.et_name).getText().toString();
		if (StringUtils.stringIsNull(name)) {
			showToast("收货人名称不能为空");
			return;
		}
		String address = aq.id(R.id.et_address).getText().toString();
		if (StringUtils.stringIsNull(address)) {
			showToast("收货人的具体地址不能为空");
			return;
		}
		String code = aq.id(R.id.et_code).getText().toString();
		// An empty postcode passes checkPost, so only a non-empty, malformed postcode stops the
		// save here.
		if (!checkPost(code)) {
			showToast("邮编号码格式错误");
		}else {
			String phone = aq.id(R.id.et_phone).getText().toString();
			if (StringUtils.stringIsNull(phone)) {
				showToast("手机号码不能为空");
			}else if (!StringUtils.isMobileNO(phone)) {
				showToast("手机号码格式错误");
			}else {
				showProgress(getString(R.string.loading));
				String url = "http://www.shop.example/phone/AddUpdateAddr.php";
				Map<String, Object> params = new HashMap<String, Object>();
				// The area ids are sent as they stand, including null or empty when the matching
				// picker was never used.
				params.put("addrid", mAddrid);
				params.put("reciepient", name);
				params.put("provinceid", provinceId);
				params.put("cityid", cityId);
				params.put("districtid", distinId);
				params.put("street", address);
				params.put("postcode", code);
				params.put("mobile", phone);
				// The landline field is always sent with a fixed text.
				params.put("phone", "暂无");
				if (mIsSetDefault) {
					params.put("isDefault", "1");
				}else {
					params.put("isDefault", "0");
				}
				AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
				cb.url(url).params(params).type(JSONObject.class)
						.weakHandler(this, "submitAjaxCallback");
				cb.cookie(ChebaoApplication.cookieName,
						ChebaoApplication.cookieValue);
				aq.ajax(cb);
			}
		}
	}
	
	/**
	 * A null reply only hides the progress. Otherwise the server's message is shown, and only when
	 * ParseJson.isRightData accepts the reply does the screen return RESULT_OK and close.
	 */
	public void submitAjaxCallback(String url, JSONObject json, AjaxStatus status) {
		hideProgress();
		if (null != json) {
			showToast(ParseJson.getDescJsonString(json.toString()));
			if (ParseJson.isRightData(json.toString())) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * An empty postcode is allowed. Otherwise String.matches requires the whole text to match a
	 * non-zero digit followed by five digits. So "100080" passes, while "012345" and "1000801"
	 * fail.
	 */
	private boolean checkPost(String code) {
		if (TextUtils.isEmpty(code)) {
			return true;
		}
		return code.matches("[1-9]\\d{5}(?!\\d)");
	}
	
}

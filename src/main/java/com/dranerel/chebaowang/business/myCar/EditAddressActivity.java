/*
 * Lets the user add or edit a delivery address through three cascading pickers and four text
 * fields. onCreate reads the optional "address" JSON extra, wires the views, then requests the
 * province tree. The reply builds the province labels and, when an address was given, walks
 * province, city and district to pre-select the stored ones and fill the fields. Each picker's
 * label array runs parallel to its parsed map list, and picking a level rebuilds the level below
 * and clears its choice. Saving validates the fields in order and posts them with the session
 * cookie; on success it returns RESULT_OK and closes.
 */
package com.dranerel.chebaowang.business.myCar;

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

import org.json.JSONException;
import org.json.JSONObject;

/**添加或编辑地址
 */
public class EditAddressActivity extends BaseActivity implements
		View.OnClickListener{
	/**
	 * Dialog labels, where entry i matches entry i of addressListMap, cityListMap and
	 * distinctListMap in turn, so a dialog position indexes both. Each stays null until its list
	 * is parsed, which keeps its dialog from opening.
	 */
	private String[] mProvinceStrings ;
	private String[] mCityStrings ;
	private String[] mDistinctStrings ;
	private Button provinceButton,cityButton,distinctButton;
	/**省级地址集合*/
	private List<Map<String,Object>> addressListMap=new ArrayList<Map<String,Object>>();
	/**市级地址集合*/
	private List<Map<String,Object>> cityListMap=new ArrayList<Map<String,Object>>();
	/**区级地址集合*/
	private List<Map<String,Object>> distinctListMap=new ArrayList<Map<String,Object>>();
	/**
	 * Ids sent on save. provinceId is null until a pick or the edit pre-fill sets it. A new
	 * province clears cityId and distinId to empty, and a new city clears distinId.
	 */
	private String provinceId,cityId,distinId;
	/**
	 * JSON text of the address being edited; null or empty means a new address.
	 */
	private String mAddress;
	/**
	 * Posted as addrid: empty for a new address, the stored addrid in edit mode.
	 */
	private String mAddrid="";
	/**
	 * Posted as isDefault "1" when true and "0" otherwise.
	 */
	private boolean mIsSetDefault=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address);
		mAddress=getIntent().getStringExtra("address");
		// initView must come first, because the reply handler writes into the three picker buttons
		// it looks up.
		initView();
		ajax();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Baidu statistics page tracking; keep paired with the onPause call.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	private void ajax(){
		showProgress(getString(R.string.loading_address));
		String url="https://www.shop.example/phone/GetAreaList.php";
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		// weakHandler finds the reply method by name, so addressAjaxCallback must keep this name
		// and its (String, JSONObject, AjaxStatus) signature.
		cb.url(url).type(JSONObject.class).weakHandler(this, "addressAjaxCallback");
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		AQuery aq = new AQuery(context);
		aq.ajax(cb);
	}

	/**
	 * On a failed request jo is null and nothing is built, so mProvinceStrings stays null and the
	 * province button ignores taps.
	 */
	public void addressAjaxCallback(String url, JSONObject jo, AjaxStatus status) {
		hideProgress();
		if(jo!=null){
			try {
				// Expects data.list as an array of provinces with provinceName, provinceid and
				// citiesList. A missing key throws into the outer catches, where it is only
				// printed.
				addressListMap=Jsontool.jsonArray2List(jo.getJSONObject("data").getJSONArray("list"));
				int lenght=addressListMap.size();
				mProvinceStrings=new String[lenght];
				for(int i=0;i<lenght;i++){
					mProvinceStrings[i]=addressListMap.get(i).get("provinceName").toString();
				}
				// A non-empty address means edit mode, where btn_sure and btn_save replace btn_ok.
				if(!StringUtils.stringIsNull(mAddress)){
					aq.id(R.id.btn_ok).gone();
					aq.id(R.id.btn_sure).visible();
					aq.id(R.id.btn_save).visible();
					try {
						JSONObject object=new JSONObject(mAddress);
						mAddrid=object.optString("addrid");
						aq.id(R.id.et_name).getEditText().setText(object.optString("reciepient"));
						aq.id(R.id.et_code).getEditText().setText(object.optString("postcode"));
						aq.id(R.id.et_phone).getEditText().setText(object.optString("mobile"));
						String areaid=object.optString("areaidStr");
						// The id string is expected as "province-city-district", e.g. "1-2-3"
						// gives areaIds[0]="1", areaIds[1]="2", areaIds[2]="3". If it has fewer parts,
						// the throw on a match is only printed.
						String[] areaIds=areaid.split("-");
						// Only areaIds[0], areaIds[1] and areaIds[2] are read, so every pass repeats the
						// same lookup.
						for(int i=0;i<areaIds.length;i++){
							provinceId=areaIds[0];
							// Finds the stored province, then the city inside it, then the
							// district inside that. The break stops after the first province
							// match.
							for(int j=0;j<addressListMap.size();j++){
								String provinceIdTemp=addressListMap.get(j).get("provinceid").toString();
								/**当省级地址与选择地址一致，变换cityListMap列表*/
								if(StringUtils.string1IsEqualString2(provinceId, provinceIdTemp)){
									provinceButton.setText(mProvinceStrings[j]);
									cityId=areaIds[1];
									cityListMap=Jsontool.jsonArray2List(addressListMap.get(j).get("citiesList").toString());
									int lenght1=cityListMap.size();
									mCityStrings=new String[lenght1];
									// The whole city array is filled, not just up to the match, so
									// the city dialog can later list every city of that province.
									for(int i1=0;i1<lenght1;i1++){
										mCityStrings[i1]=cityListMap.get(i1).get("cityName").toString();
										String cityid=cityListMap.get(i1).get("cityid").toString();
										/**当市级地址与选择地址一致，变换distinctListMap列表*/
										if(StringUtils.string1IsEqualString2(cityid, cityId)){
											cityButton.setText(mCityStrings[i1]);
											distinId=areaIds[2];
											// Districts come from the city's distinctName array.
											// Their labels use the cityName key and their ids use
											// distinctid.
											distinctListMap=Jsontool.jsonArray2List(cityListMap.get(i1).get("distinctName").toString());
											int lenght11=distinctListMap.size();
											mDistinctStrings=new String[lenght11];
											for(int i11=0;i11<lenght11;i11++){
												mDistinctStrings[i11]=distinctListMap.get(i11).get("cityName").toString();
												String distinid=distinctListMap.get(i11).get("distinctid").toString();
												/**当区级地址与选择地址一致*/
												if(StringUtils.string1IsEqualString2(distinId, distinid)){
													distinctButton.setText(mDistinctStrings[i11]);
												}
											}
										}
									}
									break;
								}
							}

						}
						// Strips the three picker names from the stored address to leave the
						// street part. For example, "PCDstreet" with picks P, C and D gives
						// "street". An empty button text removes nothing.
						aq.id(R.id.et_address).getEditText().setText(object.optString("address").replace(provinceButton.getText().toString(), "").replace(cityButton.getText().toString(), "").replace(distinctButton.getText().toString(), ""));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					aq.id(R.id.btn_ok).visible();
					aq.id(R.id.btn_sure).gone();
					aq.id(R.id.btn_save).gone();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initView() {
		Listenertool.bindOnCLickListener(this, this, R.id.btn_sure, R.id.btn_save,R.id.btn_ok);
		showBackButton();
		showTitle(getString(R.string.address));
		provinceButton=aq.id(R.id.province).getButton();
		cityButton=aq.id(R.id.city).getButton();
		distinctButton=aq.id(R.id.distinc).getButton();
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
				// Until the reply is parsed this array is null and the tap does nothing.
				if(mProvinceStrings!=null){
					AlerDialogUtil.createDialog(this, "", mProvinceStrings, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int position) {
							provinceId=addressListMap.get(position).get("provinceid").toString();
							provinceButton.setText(mProvinceStrings[position]);
							// Changing the province invalidates the lower choices, so their ids
							// and texts are cleared here.
							cityId="";
							cityButton.setText("");
							distinctButton.setText("");
							distinId="";
							// Null blocks the district dialog until a city of the new province is
							// picked.
							mDistinctStrings=null;
							try {
								cityListMap=Jsontool.jsonArray2List(addressListMap.get(position).get("citiesList").toString());
								int lenght=cityListMap.size();
								mCityStrings=new String[lenght];
								for(int i=0;i<lenght;i++){
									mCityStrings[i]=cityListMap.get(i).get("cityName").toString();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				break;
			case R.id.city:
				if(mCityStrings!=null){
					AlerDialogUtil.createDialog(this, "", mCityStrings, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int position) {
							cityId=cityListMap.get(position).get("cityid").toString();
							cityButton.setText(mCityStrings[position]);
							distinctButton.setText("");
							distinId="";
							try {
								distinctListMap=Jsontool.jsonArray2List(cityListMap.get(position).get("distinctName").toString());
								int lenght=distinctListMap.size();
								mDistinctStrings=new String[lenght];
								for(int i=0;i<lenght;i++){
									mDistinctStrings[i]=distinctListMap.get(i).get("cityName").toString();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
				break;
			case R.id.distinc:
				if(mDistinctStrings!=null)
					AlerDialogUtil.createDialog(this, "", mDistinctStrings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int position) {
							distinctButton.setText(mDistinctStrings[position]);
							// Label and id come from the same position, keeping them in step.
							distinId=distinctListMap.get(position).get("distinctid").toString();
						}
					});
				break;
			case R.id.btn_sure:
				// btn_sure and btn_save differ only in this flag. btn_ok leaves it as it is, which
				// is false unless btn_save set it before.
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
	/**
	 * Checks name, street address, postcode, empty mobile, then mobile format. The first failure
	 * shows a toast and nothing is sent.
	 */
	private void ajaxSave(){
		String name=aq.id(R.id.et_name).getText().toString();
		if(StringUtils.stringIsNull(name)){
			showToast("收货人名称不能为空");
		}else{
			String address=aq.id(R.id.et_address).getText().toString();
			if(StringUtils.stringIsNull(address)){
				showToast("收货人的具体地址不能为空");
			}else{
				String post=aq.id(R.id.et_code).getText().toString();
				// An empty postcode passes checkPost, so it is optional.
				if(!checkPost(post)){
					showToast("邮编号码格式错误");
				}else{
					String phone=aq.id(R.id.et_phone).getText().toString();
					if(StringUtils.stringIsNull(phone)){
						showToast("手机号码不能为空");
					}else{
						if(!StringUtils.isMobileNO(phone)){
							showToast("手机号码格式错误");
						}else{
							showProgress(getString(R.string.loading));
							String url="https://www.shop.example/phone/AddUpdateAddr.php";
							// Province, city and district ids are sent without a check, so they
							// may be null or empty. phone is always the same fixed text; only
							// mobile comes from the form.
							Map<String, Object> params = new HashMap<>();
							/**收货地址id*/
							params.put("addrid", mAddrid);
							/**收货人名称*/
							params.put("reciepient", name);
							/**省级地区id */
							params.put("provinceid", provinceId);
							/** 市级地区id */
							params.put("cityid",  cityId);
							/**区级地区id */
							params.put("districtid", distinId);
							/** 收货人地址 */
							params.put("street",address);
							/** 邮政编号 */
							params.put("postcode", post);
							/**收货人手机号码 */
							params.put("mobile",  phone);
							/**收货人电话号码*/
							params.put("phone",  "暂无");
							/**是否设为默认地址*/
							if(mIsSetDefault)
								params.put("isDefault",  "1");
							else
								params.put("isDefault",  "0");
							AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
							cb.url(url).params(params).type(JSONObject.class).weakHandler(this, "submitAjaxCallback");
							cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
							aq.ajax(cb);
						}
					}
				}
			}
		}
	}
	/**
	 * A null reply only hides the progress. Otherwise the server's message is shown whether or not
	 * the save succeeded.
	 */
	public void submitAjaxCallback(String url, JSONObject jo, AjaxStatus status) {
		hideProgress();
		if(jo!=null){
			showToast(ParseJson.getDescJsonString(jo.toString()));
			if(ParseJson.isRightData(jo.toString())){
				// RESULT_OK tells the calling screen the save succeeded. On failure the screen
				// stays open with its entries for another try.
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Empty passes. Otherwise the whole string must be six digits with a non-zero first digit:
	 * "100000" passes, while "012345" and "1234567" fail.
	 */
	private boolean checkPost(String post) {
		if (TextUtils.isEmpty(post)) {
			return true;
		}
		if (post.matches("[1-9]\\d{5}(?!\\d)")) {
			return true;
		}
		return false;
	}
}

/*
 * Drives a cascading province, city and district picker that ends in a list of car-wash stores.
 * Each selection runs a synchronous POST on the UI thread and parses the data array of the JSON
 * reply with fastjson into the shared static lists in CashData. Only then is the next spinner's
 * adapter built from those lists, so each adapter wraps the list objects the latest request
 * created. Choosing a district fills the list view, and tapping any row opens
 * CarWashBaiDuMapActivity with the selected district index. The request, params and response
 * fields are scratch state reused by every call.
 */
package com.dranerel.chebaowang.carwash;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.carwash.bean.AreaBean;
import com.carwash.bean.CashData;
import com.carwash.bean.CityBean;
import com.carwash.bean.ListBean;
import com.dranerel.chebaowang.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CarWashStoreActivity extends Fragment {
	private ListView lv;
	private Spinner province_spinner;
	private Spinner city_spinner;
	private Spinner area_spinner;
	private ArrayAdapter<CharSequence> province_adapter;
	private ArrayAdapter<String> 	  city_adapter;
	private ArrayAdapter<String> 	  area_adapter;
	View view;
	private ListDataAdapter adapter;
	String setAreaUrl = CarWashFree.URL + "setArea.html";
	String getAreaListUrl = CarWashFree.URL + "getAreaList.html";
	HttpPost httpRequest = null;
	JSONObject jsonObjects,cityjsonObjects,provjsonObjects,getAreaListjsonObjects;
	List<NameValuePair> params = null;
	HttpResponse httpResponse;
	String provinceId,cityid,areaid,strProvince ;
	String citystrResults,prostrResults;
	String getnames,getmobile,getid,citynames,getphone,getaddress,areaname;
	String[] strs;
	/**
	 * Index of the selected district in CashData.list_area, written by the district listener and
	 * sent to the map screen.
	 */
	private int key;
	private List<ListBean> list;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_carwash, null);
		loadSpinner(); 
		 
		// The row position is not used; every row passes the same key, the district index.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent , View view, int position, long id) {
				
				Intent intent = new Intent(getActivity(), CarWashBaiDuMapActivity.class);
				intent.putExtra("key", key);
				startActivity(intent);
			}
		});
		
		
		return view;
	}

	private void loadSpinner() {
		lv = (ListView) view.findViewById(R.id.listview);
		province_spinner = (Spinner)view.findViewById(R.id.province_spinner);
		province_spinner.setPrompt("请选择省份");
		province_adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.province_item, android.R.layout.simple_spinner_item);
		province_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province_spinner.setAdapter(province_adapter);
		// Index 5 is preselected, which fires the province listener once the spinner is laid out,
		// so the cities for that province load when the screen opens.
		province_spinner.setSelection(5);
		province_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				strProvince = province_spinner.getSelectedItem().toString();
				TextView tv = (TextView) view;
				tv.setTextSize(19);
				// Position 0 loads nothing and leaves the city spinner as it was. Other positions
				// map to an id one higher, e.g. the preselected position 5 sends id "6".
				if (position != 0) {
					CarWashStoreActivity.this.provinceId = String.valueOf(position + 1);
					// Must finish before the adapter below is built, since it replaces
					// CashData.list_cityname with a new list that the adapter then wraps.
					provhttppost();
					city_spinner = (Spinner) CarWashStoreActivity.this.view.findViewById(R.id.city_spinner);
					city_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,CashData.list_cityname);
					city_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					city_spinner.setAdapter(city_adapter);
					// A new listener and adapter are made on every province change, replacing
					// those made for the previous province.
					city_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							// Positions index CashData.list_city directly. They match the spinner
							// names because provhttppost filled both lists in the same order.
							cityid = CashData.list_city.get(position).getId();
							citynames = CashData.list_city.get(position).getNames();
							TextView tv = (TextView) view;
							tv.setTextSize(19);
							cityhttppost();
							area_spinner = (Spinner) CarWashStoreActivity.this.view.findViewById(R.id.county_spinner);
							area_adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,CashData.list_areaname);
							area_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							area_spinner.setAdapter(area_adapter);
							area_spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
								@Override
								public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
									// Stored for the row-click handler before the store list is
									// requested.
									key = position;
									areaid =CashData.list_area.get(position).getId();
									areaname=CashData.list_area.get(position).getNames();
									TextView tv = (TextView) view;
									tv.setTextSize(19);
									getAreaListhttppost();
								}
								@Override
								public void onNothingSelected(AdapterView<?> parent) {
									
								}
							});
						}
						@Override
						public void onNothingSelected(AdapterView<?> parent) { 

						}
					});
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { 

			}
		});
	}

	/**
	 * Posts oper=prov_id with the province id to setArea.html and expects a JSON object whose data
	 * field is an array of cities. City names are copied into list_cityname in the same order.
	 */
	private void provhttppost() {
		// A failed load leaves no cities, not those of the province chosen before.
		CashData.list_city = new ArrayList<CityBean>();
		CashData.list_cityname = new ArrayList<String>();
		httpRequest = new HttpPost(setAreaUrl);
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("oper", "prov_id"));
		params.add(new BasicNameValuePair("id", provinceId));

		try {
			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			httpResponse = new DefaultHttpClient().execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse.getEntity());
				provjsonObjects = new JSONObject(strResult);
				String data = provjsonObjects.getString("data");
				CashData.list_city = JSON.parseArray(data, CityBean.class);
				for(int i = 0 ; i<CashData.list_city.size();i++){
					CashData.list_cityname.add(CashData.list_city.get(i).getNames());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		/**
		 * Posts to the same endpoint with the same oper value, but with the city id, and reads the
		 * reply as districts. Unlike provhttppost, both district lists are replaced only on a 200
		 * reply that parses, so a failure leaves the previous city's districts in CashData.
		 */
		private void cityhttppost() {
	
			httpRequest = new HttpPost(setAreaUrl);
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("oper", "prov_id"));
			params.add(new BasicNameValuePair("id", cityid));
	
			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				httpResponse = new DefaultHttpClient().execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					cityjsonObjects = new JSONObject(strResult);
					String data = cityjsonObjects.getString("data");
					CashData.list_area = JSON.parseArray(data, AreaBean.class);
					CashData.list_areaname = new ArrayList<String>();
					for(int i = 0 ; i<CashData.list_area.size();i++){
						CashData.list_areaname.add(CashData.list_area.get(i).getNames());
					}
			
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
		/**
		 * Sends the three selected ids to getAreaList.html. On a 200 reply it replaces
		 * CashData.list_data and gives the list view a new ListDataAdapter; on failure the list
		 * keeps showing the previous stores.
		 */
		private void getAreaListhttppost() {
			
			httpRequest = new HttpPost(getAreaListUrl);
			params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("prov_id", provinceId ));
			params.add(new BasicNameValuePair("city_id", cityid ));
			params.add(new BasicNameValuePair("area_id", areaid ));
			
			
			try {
				httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				httpResponse = new DefaultHttpClient().execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					getAreaListjsonObjects = new JSONObject(strResult);
					String data = getAreaListjsonObjects.getString("data");
					CashData.list_data = JSON.parseArray(data, ListBean.class);
					adapter = new ListDataAdapter(getActivity(),CashData.list_data);
					lv.setAdapter(adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}

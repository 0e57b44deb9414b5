/*
 * Address list adapter over maps with addrid, reciepient, mobile, address and isDefault. In
 * Model_Select mode a radio button tracks one chosen row through getmSelcctIndex. In Model_Show
 * mode each row has an edit button and, unless it is already the default, a set-default button.
 * The edit button starts EditAddressActivity for a result. Set-default posts to the server through
 * AQuery, and the callback marks the new default locally instead of reloading the list.
 */
package com.dranerel.chebaowang.business.user.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dranerel.chebaowang.AppConst;
import com.dranerel.chebaowang.ChebaoApplication;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.user.EditAddressActivity;
import com.dranerel.chebaowang.framework.network.ParseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 收货地址列表: Model_Show 可编辑和设为默认, Model_Select 选择一个地址
 */
public class ManagementAddressAdapter extends BaseAdapter {

	public static final int Model_Show = 0;
	public static final int Model_Select = 1;
	/**
	 * This request code comes back to the hosting Activity's onActivityResult. mContext must
	 * therefore be an Activity, because of the cast below.
	 */
	private static final int EDIT_ADDRESS = 10;

	private Context mContext;
	private ArrayList<Map<String, Object>> mList;
	private int mItemLayout;
	private int mModel;
	/**
	 * Starts at 0, so the first address is preselected in select mode.
	 */
	private int mSelcctIndex = 0;
	/**
	 * Keeps the id across the asynchronous request so setDefaultFinish knows which row became the
	 * default.
	 */
	private Object mDefaultAddrid;

	public ManagementAddressAdapter(Context context, ArrayList<Map<String, Object>> list,
			int itemLayout, int model) {
		mContext = context;
		mList = list;
		mItemLayout = itemLayout;
		mModel = model;
	}

	public int getmSelcctIndex() {
		return mSelcctIndex;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, mItemLayout, null);
		}
		final Map<String, Object> map = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_reciepient)).setText(String.valueOf(map.get("reciepient")));
		((TextView) convertView.findViewById(R.id.tv_mobile)).setText(String.valueOf(map.get("mobile")));
		((TextView) convertView.findViewById(R.id.tv_address)).setText(String.valueOf(map.get("address")));
		// String.valueOf makes both "1" and the integer 1 count as default; null or any other
		// value does not.
		boolean isDefault = "1".equals(String.valueOf(map.get("isDefault")));
		convertView.findViewById(R.id.tv_default).setVisibility(isDefault ? View.VISIBLE : View.GONE);
		RadioButton rb_select = (RadioButton) convertView.findViewById(R.id.rb_select);
		View btn_edit = convertView.findViewById(R.id.btn_edit);
		View btn_set_default = convertView.findViewById(R.id.btn_set_default);
		if (mModel == Model_Select) {
			rb_select.setVisibility(View.VISIBLE);
			rb_select.setChecked(position == mSelcctIndex);
			btn_edit.setVisibility(View.GONE);
			btn_set_default.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mSelcctIndex = position;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		rb_select.setVisibility(View.GONE);
		btn_edit.setVisibility(View.VISIBLE);
		btn_set_default.setVisibility(isDefault ? View.GONE : View.VISIBLE);
		btn_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, EditAddressActivity.class);
				// Passes the whole row, serialized as one JSON object, to the edit screen.
				intent.putExtra("address", new JSONObject(map).toString());
				((Activity) mContext).startActivityForResult(intent, EDIT_ADDRESS);
			}
		});
		btn_set_default.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setDefault(map.get("addrid"));
			}
		});
		return convertView;
	}

	/**
	 * Sends addrid with the session cookie. AQuery's weakHandler calls setDefaultFinish by name,
	 * so that method must stay public with this name and signature.
	 */
	private void setDefault(Object addrid) {
		mDefaultAddrid = addrid;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("addrid", addrid);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(AppConst.SERVER + AppConst.URL_setDefaultAdrr).params(params).type(JSONObject.class)
				.weakHandler(this, "setDefaultFinish");
		cb.cookie(ChebaoApplication.cookieName, ChebaoApplication.cookieValue);
		new AQuery(mContext).ajax(cb);
	}

	public void setDefaultFinish(String url, JSONObject jo, AjaxStatus status) {
		// A null result is treated as a failed request; the list stays as it was.
		if (jo == null) {
			Toast.makeText(mContext, "操作失败", Toast.LENGTH_LONG).show();
			return;
		}
		if (ParseJson.isRightData(jo.toString())) {
			for (Map<String, Object> map : mList) {
				// Exactly the row whose addrid equals the requested one gets "1" and all others
				// get "0". equals needs the same type as stored in the maps.
				map.put("isDefault", mDefaultAddrid.equals(map.get("addrid")) ? "1" : "0");
			}
			notifyDataSetChanged();
		}
		// Shows the server's description after both accepted and rejected requests.
		Toast.makeText(mContext, ParseJson.getDescJsonString(jo.toString()), Toast.LENGTH_LONG).show();
	}
}

/*
 * Adapter for the car-wash store list. It binds each ListBean's name, address and both phone
 * numbers into item_carwash_store rows. The list passed in is used directly, so changes to it
 * appear on the next notifyDataSetChanged.
 */
package com.dranerel.chebaowang.carwash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.carwash.bean.ListBean;
import com.dranerel.chebaowang.R;

import java.util.List;

/**
 * 洗车门店列表
 */
public class ListDataAdapter extends BaseAdapter {
	private Context context;
	private List<ListBean> list;

	public ListDataAdapter(Context context, List<ListBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with parent and false applies the list's layout params without attaching
			// the row twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_carwash_store, parent, false);
		}
		// Text is set on every bind, so recycled rows never show a previous store.
		ListBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_store_name)).setText(bean.getNames());
		((TextView) convertView.findViewById(R.id.tv_store_address)).setText("地址：" + bean.getAddress());
		((TextView) convertView.findViewById(R.id.tv_store_phone)).setText("电话：" + bean.getPhone() + " " + bean.getMobile());
		return convertView;
	}
}

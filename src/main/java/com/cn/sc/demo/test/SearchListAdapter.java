/*
 * Adapter that inflates itemTemplateId for each row and fills three text views from that row's map
 * in the list passed to the constructor. getCount follows that list's size, so changes the owner
 * makes show up once the view is refreshed. getItem and getItemId return the fixed values null and
 * 0.
 */
package com.cn.sc.demo.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.sc.commom.AQuery;
import com.dranerel.chebaowang.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchListAdapter extends BaseAdapter {

	private List<Map<String, Object>> listImgData = new ArrayList<Map<String, Object>>();
	private int itemTemplateId;
	private Context ctx;
	private List<Map<String, Object>> listMap;
	protected LayoutInflater mInflater;

	/**
	 * 创建适配器
	 * 
	 * @param ctx
	 *            :上下文
	 * @param lsmap
	 *            :要显示的数据列表
	 * @param itemTemplateId
	 *            :item模板的id
	 */
	public SearchListAdapter(Context ctx, List<Map<String, Object>> lsmap,
			int itemTemplateId) {
		super();
		this.itemTemplateId = itemTemplateId;
		this.ctx = ctx;
		// The list is held by reference, so the owner's changes and clear() act on the same data.
		this.listMap = lsmap;
		mInflater = LayoutInflater.from(ctx);

	}

	@Override
	public int getCount() {
		return this.listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Empties the shared list; the owning activity sees the same empty list.
	 */
	public void clear() {
		listMap.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row view is reused, and a new one is inflated only when none is supplied.
		if (convertView == null)
			convertView = mInflater.inflate(itemTemplateId, null);

		final AQuery aq = new AQuery(convertView);
		// 商品名称
		aq.id(R.id.vl_name22).text(listMap.get(position).get("name").toString());
		aq.id(R.id.tl_sale2).text(listMap.get(position).get("u_price").toString());
		// 价格
		aq.id(R.id.g_name4).text(listMap.get(position).get("n_price").toString());

		return convertView;
	}

}

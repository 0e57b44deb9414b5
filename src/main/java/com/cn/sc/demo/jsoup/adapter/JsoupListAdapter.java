package com.cn.sc.demo.jsoup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.cn.sc.commom.AQuery;
import com.dranerel.chebaowang.R;

import java.util.List;
import java.util.Map;

/**
 * 网页抓取的图片列表: 每项显示"src"的图片和"text"的文字
 */
public class JsoupListAdapter extends BaseAdapter {

	private int itemTemplateId;
	private List<Map<String, Object>> listMap;
	protected LayoutInflater mInflater;

	/**
	 * @param ctx
	 *            :上下文
	 * @param lsmap
	 *            :要显示的数据列表
	 * @param itemTemplateId
	 *            :item模板的id
	 */
	public JsoupListAdapter(Context ctx, List<Map<String, Object>> lsmap, int itemTemplateId) {
		this.itemTemplateId = itemTemplateId;
		this.listMap = lsmap;
		mInflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(itemTemplateId, null);

		AQuery aq = new AQuery(convertView);
		aq.id(R.id.iv_pic).image(listMap.get(position).get("src").toString(), true, true);
		aq.id(R.id.title).text(listMap.get(position).get("text").toString());
		return convertView;
	}

}

/*
 * Review-entry adapter with one row per ordered product. Each row has a good/general/bad radio
 * group and a text box. Each row's review is an OrderCommentsModel created lazily by
 * comment(position) and keyed by row. Listeners on recycled views write into the model of whatever
 * row the holder currently shows. getmCommentMap fills in any missing rows before returning the
 * map for submission.
 */
package com.dranerel.chebaowang.business.user.adpter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.user.model.OrderCommentsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单评价: 每个商品一行, 好评/中评/差评(commentType 1/2/3)和评价内容
 */
public class EvaluateOrderAdapter extends BaseAdapter {

	/**
	 * Array order gives the commentType value as index + 1: rb_good is "1", rb_general is "2" and
	 * rb_bad is "3".
	 */
	private static final int[] TYPE_IDS = { R.id.rb_good, R.id.rb_general, R.id.rb_bad };

	private Context mContext;
	private ArrayList<Map<String, Object>> mList;
	private int mItemLayout;
	private ImageLoader mImageLoader;
	/**
	 * Keyed by list position, so the map only stays valid while mList keeps its order and size.
	 */
	private Map<Integer, OrderCommentsModel> mCommentMap = new HashMap<Integer, OrderCommentsModel>();

	public EvaluateOrderAdapter(Context context, ArrayList<Map<String, Object>> list, int itemLayout) {
		mContext = context;
		mList = list;
		mItemLayout = itemLayout;
		mImageLoader = new ImageLoader(context);
	}

	/** 每个商品的评价, 以行号为键 */
	public Map<Integer, OrderCommentsModel> getmCommentMap() {
		// Rows never scrolled into view have no model yet. This gives them the default, type "1"
		// with empty content, so every product is included.
		for (int i = 0; i < mList.size(); i++) {
			comment(i);
		}
		return mCommentMap;
	}

	private OrderCommentsModel comment(int position) {
		OrderCommentsModel model = mCommentMap.get(position);
		if (model == null) {
			model = new OrderCommentsModel();
			model.setProductid(String.valueOf(mList.get(position).get("productid")));
			model.setCommentType("1");
			model.setCommentContent("");
			mCommentMap.put(position, model);
		}
		return model;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the listeners created once per view can read holder.position, which changes
		// each time the view is reused for another row.
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, mItemLayout, null);
			holder = new ViewHolder();
			holder.iv_productImg = (ImageView) convertView.findViewById(R.id.iv_productImg);
			holder.tv_productName = (TextView) convertView.findViewById(R.id.tv_productName);
			holder.rg_commentType = (RadioGroup) convertView.findViewById(R.id.rg_commentType);
			holder.et_commentContent = (EditText) convertView.findViewById(R.id.et_commentContent);
			holder.rg_commentType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					for (int i = 0; i < TYPE_IDS.length; i++) {
						if (TYPE_IDS[i] == checkedId) {
							comment(holder.position).setCommentType(String.valueOf(i + 1));
						}
					}
				}
			});
			holder.et_commentContent.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					comment(holder.position).setCommentContent(s.toString());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This must be set before check and setText below, because those fire the listeners. With
		// the old position, the new row's values would overwrite the previous row's review.
		holder.position = position;
		Map<String, Object> map = mList.get(position);
		OrderCommentsModel model = comment(position);
		holder.tv_productName.setText(String.valueOf(map.get("productName")));
		mImageLoader.DisplayImage(String.valueOf(map.get("productImg")), holder.iv_productImg, false);
		// The stored type maps back to a radio id; for example "2" gives index 1, which is
		// rb_general.
		holder.rg_commentType.check(TYPE_IDS[Integer.parseInt(model.getCommentType()) - 1]);
		holder.et_commentContent.setText(model.getCommentContent());
		return convertView;
	}

	private static class ViewHolder {
		int position;
		ImageView iv_productImg;
		TextView tv_productName;
		RadioGroup rg_commentType;
		EditText et_commentContent;
	}
}

/*
 * Shows one car model per row: getView binds each entry's picture, through the ImageLoader, and
 * its model name into a recycled row held by a ViewHolder.
 */
package com.dranerel.chebaowang.business.more.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.model.BrandPartModel;

import java.util.ArrayList;

/**
 * @品牌车后A-Z列车型细分适配器
 * 
 */
public class BrandPartModelAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The constructor replaces this with the caller's list, so the adapter reads that list
	 * directly; no method here calls notifyDataSetChanged.
	 */
	private ArrayList<BrandPartModel> mBrandPartModels = new ArrayList<BrandPartModel>();
	private ImageLoader mImageLoader;

	public BrandPartModelAdapter(Context context,
			ArrayList<BrandPartModel> brandPartModels) {
		this.mContext = context;
		this.mBrandPartModels = brandPartModels;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return mBrandPartModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mBrandPartModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflate and find the views only when no row is recycled; otherwise reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_brand_part_model, null);
			holder.iv_modelPic = (ImageView) convertView
					.findViewById(R.id.iv_modelPic);
			holder.iv_modelName = (TextView) convertView
					.findViewById(R.id.iv_modelName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BrandPartModel brandPartModel = mBrandPartModels.get(position);
		// Both views are bound again on every call, so a recycled row is given the current model's
		// picture request and name.
		mImageLoader.DisplayImage(brandPartModel.getModelPic(),
				holder.iv_modelPic, false);
		holder.iv_modelName.setText(brandPartModel.getModelName());
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_modelPic;// 车型图片
		TextView iv_modelName;// 车型名称
	}
}

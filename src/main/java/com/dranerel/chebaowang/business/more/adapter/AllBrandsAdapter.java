/*
 * Feeds a list whose rows each show two brands side by side, reading entries in pairs so that row
 * n shows entries 2n and 2n+1. setData copies the brands into the adapter's own list and refreshes
 * the view. getView then binds each recycled row through a ViewHolder, loads logos with the
 * ImageLoader, and makes each half open BrandDetailActivity with that brand's brandid and typeid.
 * A null right entry leaves that half blank, and a group header appears only when the left brand
 * is marked as first of its group.
 */
package com.dranerel.chebaowang.business.more.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.BrandDetailActivity;
import com.dranerel.chebaowang.business.more.model.BrandModel;

import java.util.ArrayList;

/**
 * @查看全部品牌适配器
 * 
 */
public class AllBrandsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Owned by the adapter: setData empties and refills it instead of keeping the caller's list,
	 * so later changes to that list's contents do not reach the adapter.
	 */
	private ArrayList<BrandModel> mList = new ArrayList<BrandModel>();
	private ImageLoader mImageLoader;

	public AllBrandsAdapter(Context context) {
		this.mContext = context;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * The list is read as pairs; null is allowed only in odd (right-hand) slots, because the left
	 * entry of each row is used without a check.
	 */
	public void setData(ArrayList<BrandModel> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Two entries per row, so 6 entries give 3 rows, and row 2 reads entries 4 and 5.
		return mList.size() / 2;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_brand_list, null);
			viewHolder.brand1LinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_brand1);
			viewHolder.brand2LinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_brand2);
			viewHolder.typeNameTextView = (TextView) convertView
					.findViewById(R.id.tv_brand_type_name);
			viewHolder.brandIcon1ImageView = (ImageView) convertView
					.findViewById(R.id.iv_brand_icon1);
			viewHolder.brandIcon2ImageView = (ImageView) convertView
					.findViewById(R.id.iv_brand_icon2);
			viewHolder.brandName1TextView = (TextView) convertView
					.findViewById(R.id.tv_brand_name1);
			viewHolder.brandName2TextView = (TextView) convertView
					.findViewById(R.id.tv_brand_name2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final BrandModel brandModel = mList.get(position * 2);

		// The else branch must hide the header, since a recycled row may still show the header of
		// the row it held before.
		if (brandModel.isGroupFirst()) {
			viewHolder.typeNameTextView.setText(brandModel.getTypeName());
			viewHolder.typeNameTextView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.typeNameTextView.setVisibility(View.GONE);
		}

		mImageLoader.DisplayImage(brandModel.getBrandSmallLogo(),
				viewHolder.brandIcon1ImageView, false);
		viewHolder.brandName1TextView.setText(brandModel.getBrandName());
		// The listener is set again on every bind so that a recycled row opens the brand it now
		// shows, not an earlier one.
		viewHolder.brand1LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, BrandDetailActivity.class);
				intent.putExtra("brandid",
						brandModel.getBrandid());
				intent.putExtra("typeid",
						brandModel.getTypeid());
				mContext.startActivity(intent);
			}
		});
		final BrandModel brandModelNext = mList.get(position * 2 + 1);
		// A null right entry pads a group with an odd number of brands; INVISIBLE rather than GONE
		// keeps that half's space in the row.
		if (brandModelNext == null) {
			viewHolder.brand2LinearLayout.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.brand2LinearLayout.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(brandModelNext.getBrandSmallLogo(),
					viewHolder.brandIcon2ImageView, false);
			viewHolder.brandName2TextView.setText(brandModelNext.getBrandName());
			viewHolder.brand2LinearLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mContext,
									BrandDetailActivity.class);
							intent.putExtra("brandid",
									brandModelNext.getBrandid());
							intent.putExtra("typeid",
									brandModelNext.getTypeid());
							mContext.startActivity(intent);
						}
					});
		}
		return convertView;
	}

	private static final class ViewHolder {
		TextView typeNameTextView;
		TextView brandName1TextView;
		TextView brandName2TextView;
		ImageView brandIcon1ImageView;
		ImageView brandIcon2ImageView;
		LinearLayout brand1LinearLayout;
		LinearLayout brand2LinearLayout;

	}
}

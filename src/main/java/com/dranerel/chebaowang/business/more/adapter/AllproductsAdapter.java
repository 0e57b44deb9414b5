/*
 * Feeds a list of product categories shown two per row, reading entries in pairs so that row n
 * shows entries 2n and 2n+1; a null right entry leaves that half blank. getView binds each
 * recycled row through a ViewHolder. For each half it shows an icon, the name with its count in
 * brackets and a notice, and it shows a group header when the left entry starts a group. Tapping a
 * half passes that entry's list index to gotoSubtype. gotoSubtype gathers the names and ids of all
 * non-null entries and opens ProductSubtypeActivity at the matching place among them.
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
import com.dranerel.chebaowang.business.more.ProductSubtypeActivity;
import com.dranerel.chebaowang.business.more.model.ProductsModel;

import java.util.ArrayList;

/**
 * @所有产品中上下两个分类适配器
 * 
 */
public class AllproductsAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProductsModel> mList = new ArrayList<ProductsModel>();
	private ImageLoader mImageLoader;

	public AllproductsAdapter(Context context) {
		this.mContext = context;
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * Copies the entries into the adapter's own list; as in the layout below, only odd
	 * (right-hand) slots may be null.
	 */
	public void setData(ArrayList<ProductsModel> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Two entries per row, so 8 entries make 4 rows.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_all_products, null);
			viewHolder.product1LinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_product1);
			viewHolder.product2LinearLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_product2);
			viewHolder.typeNameTextView = (TextView) convertView
					.findViewById(R.id.tv_product_type_name);
			viewHolder.productIcon1ImageView = (ImageView) convertView
					.findViewById(R.id.iv_product_icon1);
			viewHolder.productIcon2ImageView = (ImageView) convertView
					.findViewById(R.id.iv_product_icon2);
			viewHolder.productName1TextView = (TextView) convertView
					.findViewById(R.id.tv_product_name1);
			viewHolder.productName2TextView = (TextView) convertView
					.findViewById(R.id.tv_product_name2);
			viewHolder.productNotice1TextView = (TextView) convertView
					.findViewById(R.id.tv_product_notice);
			viewHolder.productNotice2TextView = (TextView) convertView
					.findViewById(R.id.tv_product_notice2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 判断是否为有组名的组中第一组,如果是就需要将组名现身
		final ProductsModel productsModel = mList.get(position * 2);
		if (productsModel.isGroupFirst()) {
			viewHolder.typeNameTextView.setText(productsModel.getTypeName());
			viewHolder.typeNameTextView.setVisibility(View.VISIBLE);
		} else {
			// The header is hidden explicitly because a recycled row may still carry the header of
			// an earlier row.
			viewHolder.typeNameTextView.setVisibility(View.GONE);
		}
		// 显示左边的头像和文字介绍
		mImageLoader.DisplayImage(productsModel.getTypePic(),
				viewHolder.productIcon1ImageView, false);
		// A name "Tyres" with nums 12 shows as "Tyres(12)".
		viewHolder.productName1TextView.setText(productsModel.getName() + "("
				+ productsModel.getNums() + ")");
		viewHolder.productNotice1TextView.setText(productsModel.getNotice());
		viewHolder.product1LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The left half is entry 2n in the padded list; gotoSubtype shifts this past any
				// null padding before it.
				int subtypeIndex = position * 2;
				gotoSubtype(subtypeIndex);
			}

		});

		final ProductsModel productModelNext = mList.get(position * 2 + 1);
		// A null right entry pads a group with an odd count; INVISIBLE keeps the half's space so
		// the row layout does not shift.
		if (productModelNext == null) {
			viewHolder.product2LinearLayout.setVisibility(View.INVISIBLE);
		} else {
			// 显示右边的头像
			viewHolder.product2LinearLayout.setVisibility(View.VISIBLE);
			mImageLoader.DisplayImage(productModelNext.getTypePic(),
					viewHolder.productIcon2ImageView, false);
			viewHolder.productName2TextView.setText(productModelNext.getName()
					+ "(" + productModelNext.getNums() + ")");
			viewHolder.productNotice2TextView.setText(productModelNext.getNotice());
			viewHolder.product2LinearLayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							int subtypeIndex = position * 2 + 1;
							gotoSubtype(subtypeIndex);
						}

					});
		}
		return convertView;
	}

	/**
	 * Builds names and ids from every non-null entry in list order, then turns the padded-list
	 * position into a position in those compacted lists by subtracting one for each null before
	 * it. For [A, B, C, null, D, E], tapping D (position 4) finds one null before it, so index
	 * becomes 3 and names.get(3) is D.
	 */
	private void gotoSubtype(int position) {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<String> ids = new ArrayList<String>();
		int index = position;
		for (int i = 0; i < mList.size(); i++) {
			ProductsModel productModel = mList.get(i);
			// 判断是否存在相应的ProductsModel,如果不存在就说明list中的某些项为空,此时需要相应的改变position
			if (productModel == null) {
				if (i < position) {
					index--;
				}
			} else {
				names.add(productModel.getName());
				ids.add(productModel.getId());
			}
		}
		Intent intent = new Intent(mContext, ProductSubtypeActivity.class);
		intent.putExtra("index", index);
		intent.putStringArrayListExtra("names", names);
		intent.putStringArrayListExtra("ids", ids);
		mContext.startActivity(intent);
	}

	private static final class ViewHolder {
		LinearLayout product1LinearLayout;
		LinearLayout product2LinearLayout;
		TextView typeNameTextView;
		ImageView productIcon1ImageView;
		ImageView productIcon2ImageView;
		TextView productName1TextView;
		TextView productName2TextView;
		TextView productNotice1TextView;
		TextView productNotice2TextView;
	}
}

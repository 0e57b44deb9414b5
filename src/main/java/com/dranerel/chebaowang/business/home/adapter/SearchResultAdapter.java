/*
 * Lists search results. setData copies the given models into an adapter-owned list and refreshes.
 * getView recycles rows through a ViewHolder stored as the tag and fills name, price, code and
 * comment count. It hands the picture address to ImageLoader.DisplayImage and makes the whole row
 * open ProductDetailActivity for that product.
 */
package com.dranerel.chebaowang.business.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.ProductDetailActivity;
import com.dranerel.chebaowang.business.home.model.SearchResultModel;

import java.util.ArrayList;

public class SearchResultAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount is 0 until setData is called.
	 */
	private ArrayList<SearchResultModel> searchResultModels = new ArrayList<SearchResultModel>();
	private Context mContext;
	private ImageLoader mImageLoader;

	public SearchResultAdapter(Context context) {
		super();
		mContext = context;
		// One loader per adapter, shared by every row this adapter binds.
		mImageLoader = new ImageLoader(context);
	}

	public void setData(ArrayList<SearchResultModel> searchResultModels) {
		// Clear then addAll keeps the adapter's own list, so later edits to the caller's list are
		// not seen. A null argument throws from addAll after the list is already emptied.
		this.searchResultModels.clear();
		this.searchResultModels.addAll(searchResultModels);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return searchResultModels.size();
	}

	@Override
	public Object getItem(int position) {
		return searchResultModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_search_result_list, null);
			holder = new ViewHolder();
			holder.iv_productPic = (ImageView) convertView
					.findViewById(R.id.iv_productPic);
			holder.tv_commentNums = (TextView) convertView
					.findViewById(R.id.tv_commentNums);
			holder.tv_productCode = (TextView) convertView
					.findViewById(R.id.tv_productCode);
			holder.tv_shopPrice = (TextView) convertView
					.findViewById(R.id.tv_shopPrice);
			holder.tv_productName = (TextView) convertView
					.findViewById(R.id.tv_productName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below can capture the model bound to this position.
		final SearchResultModel searchResultModel = searchResultModels.get(position);
		holder.tv_commentNums.setText(" " + searchResultModel.getCommentNums());
		// The localized code label is prefixed, giving the label followed directly by the code,
		// with no separator added.
		holder.tv_productCode.setText(mContext.getString(R.string.code)+ searchResultModel.getProductCode());
		holder.tv_shopPrice.setText(searchResultModel.getShopPrice());
		holder.tv_productName.setText(searchResultModel.getProductName());
		mImageLoader.DisplayImage(searchResultModel.getProductPic(),
				holder.iv_productPic,false);
		// A fresh listener is set on every bind and replaces the one from the row's previous item,
		// so a recycled row opens the product it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				// ProductDetailActivity must read the product id under this exact key.
				intent.putExtra("productid", searchResultModel.getProductid());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_productPic;
		TextView tv_productName;
		TextView tv_shopPrice;
		TextView tv_productCode;
		TextView tv_commentNums;
	}
}

/*
 * Lays products out two per row: row p shows items 2p and 2p+1 through showProduct, and a missing
 * second item is hidden, so an odd count leaves the last row half filled. Each cell shows a
 * picture, name, shop price and struck-through market price. Tapping a cell opens
 * ProductDetailActivity for its product.
 */
package com.dranerel.chebaowang.business.more.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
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

/**
 * 车型配件子类列表适配器, 每行两个商品
 */
public class ProductSubtypeAdapter extends BaseAdapter {

	private ArrayList<SearchResultModel> mList = new ArrayList<SearchResultModel>();
	private Context mContext;
	private ImageLoader mImageLoader;

	public ProductSubtypeAdapter(Context context) {
		mContext = context;
		mImageLoader = new ImageLoader(context);
	}

	public void setData(ArrayList<SearchResultModel> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		// Rounds up: 5 products give (5+1)/2 = 3 rows, 4 give 2, and none give 0.
		return (mList.size() + 1) / 2;
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_product_subtype, null);
		}
		showProduct(convertView, R.id.ll_product1, R.id.iv_product_icon1, R.id.tv_product_name1,
				R.id.tv_shopPrice, R.id.tv_marketPrice, position * 2);
		showProduct(convertView, R.id.ll_product2, R.id.iv_product_icon2, R.id.tv_product_name2,
				R.id.tv_shopPrice2, R.id.tv_marketPrice2, position * 2 + 1);
		return convertView;
	}

	private void showProduct(View row, int layoutId, int iconId, int nameId, int shopPriceId,
			int marketPriceId, int index) {
		View layout = row.findViewById(layoutId);
		// 单数时最后一行只有一个商品
		if (index >= mList.size()) {
			// INVISIBLE rather than GONE keeps the empty cell's space, so the single item keeps
			// its place in the row.
			layout.setVisibility(View.INVISIBLE);
			return;
		}
		// Needed because a recycled row may have had this cell hidden earlier.
		layout.setVisibility(View.VISIBLE);
		final SearchResultModel model = mList.get(index);
		mImageLoader.DisplayImage(model.getProductPic(), (ImageView) row.findViewById(iconId), false);
		((TextView) row.findViewById(nameId)).setText(model.getProductName());
		((TextView) row.findViewById(shopPriceId)).setText("￥" + model.getShopPrice());
		TextView marketPrice = (TextView) row.findViewById(marketPriceId);
		marketPrice.setText("￥" + model.getMarketPrice());
		// setFlags replaces every paint flag with these two, giving the strike-through while
		// keeping anti-aliasing.
		marketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ProductDetailActivity.class);
				intent.putExtra("productid", model.getProductid());
				mContext.startActivity(intent);
			}
		});
	}
}

/*
 * Renders cart rows from a list it shares with its caller, so changes to that list appear after
 * notifyDataSetChanged. Each row caches its views in a ViewHolder stored in its tag, and each bind
 * fills in the name, unit price, quantity, subtotal and an image loaded through ImageLoader. The
 * showGo flag both shows the arrow icon and lets a tap on a row open ModifyShoppingCarActivity
 * with that row's model.
 */
package com.dranerel.chebaowang.business.shoppingcar.adapter;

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
import com.dranerel.chebaowang.business.shoppingcar.ModifyShoppingCarActivity;
import com.dranerel.chebaowang.business.shoppingcar.model.ShoppingCarModel;

import java.util.ArrayList;

public class ShoppingCarAdapter extends BaseAdapter {

	private ImageLoader mImageLoader;
	/**
	 * The constructor overwrites this with the caller's list, which is kept as the same instance
	 * rather than copied.
	 */
	private ArrayList<ShoppingCarModel> mShoppingCarModels = new ArrayList<ShoppingCarModel>();
	private Context mContext;
	private boolean mShowGo;

	public ShoppingCarAdapter(Context context,
			ArrayList<ShoppingCarModel> shoppingCarModels, boolean showGo) {
		mContext = context;
		mShoppingCarModels = shoppingCarModels;
		mImageLoader = new ImageLoader(context);
		mShowGo = showGo;
	}

	@Override
	public int getCount() {
		return mShoppingCarModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mShoppingCarModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay fixed when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when the ListView has none to recycle; a recycled row reuses the
		// holder stored in its tag and skips findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shopping_car, null);
			viewHolder.tv_productName = (TextView) convertView
					.findViewById(R.id.tv_productName);
			viewHolder.tv_shopping_car_price = (TextView) convertView
					.findViewById(R.id.tv_shopping_car_price);
			viewHolder.tv_shopping_car_number = (TextView) convertView
					.findViewById(R.id.tv_shopping_car_number);
			viewHolder.tv_shopping_car_subtotal = (TextView) convertView
					.findViewById(R.id.tv_shopping_car_subtotal);
			viewHolder.iv_productImg = (ImageView) convertView
					.findViewById(R.id.iv_productImg);
			viewHolder.iv_go = (ImageView) convertView.findViewById(R.id.iv_go);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (mShowGo) {
			viewHolder.iv_go.setVisibility(View.VISIBLE);
		} else {
			viewHolder.iv_go.setVisibility(View.GONE);
		}
		final ShoppingCarModel shoppingCarModel = mShoppingCarModels
				.get(position);
		viewHolder.tv_productName.setText(shoppingCarModel.getProductName());
		// Price and subtotal get a yen-sign prefix; the quantity is shown as given.
		viewHolder.tv_shopping_car_price.setText("￥"
				+ shoppingCarModel.getShopPrice());
		viewHolder.tv_shopping_car_number.setText(shoppingCarModel.getSubNums());
		viewHolder.tv_shopping_car_subtotal.setText("￥"
				+ shoppingCarModel.getSubtotal());
		mImageLoader.DisplayImage(shoppingCarModel.getProductImg(),
				viewHolder.iv_productImg, false);
		// A new listener is set on each bind, so a recycled row opens the model now at its
		// position, not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mShowGo) {
					Intent intent = new Intent(mContext,
							ModifyShoppingCarActivity.class);
					// The model is passed as an intent extra, so ShoppingCarModel must be
					// Serializable or Parcelable.
					intent.putExtra("shoppingCarModel", shoppingCarModel);
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_productName;
		TextView tv_shopping_car_price;
		TextView tv_shopping_car_number;
		TextView tv_shopping_car_subtotal;
		ImageView iv_productImg;
		ImageView iv_go;
	}
}

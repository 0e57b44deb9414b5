/*
 * Shows a car's maintenance page as a list: the first row is a header with the car's details and a
 * mileage editor, and every later row shows two products side by side. The mileage is kept in a
 * field shared by the header's listeners, and each change is passed to the ValueChange callback.
 * Tapping a product opens ProductSubtypeActivity with the names and ids of all non-null products.
 * The header's service button opens ProductSpecialActivity with the car's details and the current
 * mileage.
 */
package com.dranerel.chebaowang.business.myCar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.ProductSubtypeActivity;
import com.dranerel.chebaowang.business.more.model.ProductsModel;
import com.dranerel.chebaowang.business.myCar.ProductSpecialActivity;
import com.dranerel.chebaowang.framework.util.Tools;

import java.util.ArrayList;

public class MaintenanceAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<ProductsModel> mList = new ArrayList<ProductsModel>();
	private ImageLoader mImageLoader;
	private String mBrandName;
	private String mModelName;
	private String mOutput;
	private String mYear;
	private String mCarImageUrl;
	private String mKilometre;
	private String mCarid;
	/**
	 * Receives each mileage the user commits or clears, so the owner can act on the new value.
	 */
	private ValueChange mValueChange;
	public interface ValueChange{
		void mileageChange(String vlaue);
	}
	public MaintenanceAdapter(Context context,String brandName,String modelName,
			String output,String year,String carImageUrl,String kilometre,String carid,ValueChange valueChange){
		this.mContext = context;
		this.mImageLoader = new ImageLoader(context);
		mBrandName = brandName;
		mModelName = modelName;
		mOutput = output;
		mYear = year;
		mCarImageUrl = carImageUrl;
		mKilometre = kilometre;
		mCarid = carid;
		mValueChange = valueChange;
	}
	
	/**
	 * Copies the caller's items into the adapter's own list, then asks the list view to redraw.
	 * Later changes to the caller's list are not seen until setData is called again.
	 */
	public void setData(ArrayList<ProductsModel> list){
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// Worked example: 4 products give 4/2+1 = 3 rows, and 5 products give 5/2+2 = 4 rows, the
		// last with one product. An empty list still gives 1, the header.
		int size = mList.size();
		// one header row, then two products per row
		return size%2==0 ? size/2+1 : size/2+2;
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
		if (position==0) {
			// The header is inflated fresh on every bind and convertView is ignored, so its
			// listeners always see the current field values.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_maintenance_top, null);
			ImageView iv_car_icon = (ImageView)convertView.findViewById(R.id.iv_car_icon);
			final TextView	tv_car_name = (TextView)convertView.findViewById(R.id.tv_car_name);
			final TextView	tv_car_output_year = (TextView)convertView.findViewById(R.id.tv_car_output_year);
			final Button	btn_session = (Button)convertView.findViewById(R.id.btn_session);
			final EditText et_input_kilometre =(EditText)convertView.findViewById(R.id.et_input_kilometre);
			final Button btn_clear =(Button)convertView.findViewById(R.id.btn_clear);
			final TextView textKilometre = (TextView)convertView.findViewById(R.id.tv_maintenance_tip);
			textKilometre.setText(mKilometre);
			convertView.findViewById(R.id.btn_reconmmend).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String kilometre = et_input_kilometre.getText().toString();
					
					// Input of only spaces counts as empty and only shows a toast, so neither the
					// field nor the callback changes.
					if (kilometre.trim().equals("")) {
						Toast.makeText(mContext, "请输入公里数", Toast.LENGTH_LONG).show();
					}else {
					    mKilometre = kilometre;
					    textKilometre.setText(mKilometre);
					    mValueChange.mileageChange(kilometre);
						// The context is cast to Activity here, so this adapter must be built with
						// an Activity context or this cast fails.
						Tools.hideSoftKeyboard((Activity)mContext); 
					}
				}
			});
			et_input_kilometre.setText(mKilometre);
			tv_car_name.setText(mBrandName + " " + mModelName);
			tv_car_output_year.setText(mOutput + " " + mYear + "年");
			mImageLoader.DisplayImage(mCarImageUrl, iv_car_icon, false);
			et_input_kilometre.setText(mKilometre);
			btn_clear.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing sends "00" to the callback and the input box but leaves the tip
					// text showing the old mileage.
					mValueChange.mileageChange("00");
					et_input_kilometre.setText("00");
					mKilometre = "00";
				}
			});
			et_input_kilometre.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Unlike the button, this path has no empty check, so an empty string can
					// reach the callback.
					String kilometre = et_input_kilometre.getText().toString();
					mKilometre = kilometre;
					textKilometre.setText(mKilometre);
					mValueChange.mileageChange(kilometre);					
					// Returning false lets the editor's default action handling continue after the
					// value is stored.
					return false;
				}
			});
			
			btn_session.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext, ProductSpecialActivity.class);
					intent.putExtra("brandName", mBrandName);
					intent.putExtra("modelName", mModelName);
					intent.putExtra("output", mOutput);
					intent.putExtra("year", mYear);
					intent.putExtra("carImageUrl", mCarImageUrl);
					intent.putExtra("carid", mCarid);
					// Sends mKilometre as it is at click time, so the latest committed or cleared
					// mileage goes with the request.
					intent.putExtra("mileage", mKilometre);
					mContext.startActivity(intent);
				}
			});
			// marks the header view so it is not recycled as a product row
			convertView.setId(0);
		}else {
			// A recycled view with id 0 is dropped and a new product row is inflated instead, so
			// the cast below only runs on views given a ViewHolder tag in this branch.
			if (convertView != null) {
				if (convertView.getId()==0) {
					convertView = null;
				}
			}
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_all_products, null);
				holder.product1LinearLayout = (LinearLayout)convertView.findViewById(R.id.ll_product1);
				holder.product2LinearLayout = (LinearLayout)convertView.findViewById(R.id.ll_product2);
				holder.typeNameTextView = (TextView)convertView.findViewById(R.id.tv_product_type_name);
				holder.productIcon1ImageView = (ImageView)convertView.findViewById(R.id.iv_product_icon1);
				holder.productIcon2ImageView = (ImageView)convertView.findViewById(R.id.iv_product_icon2);
				holder.productName1TextView = (TextView)convertView.findViewById(R.id.tv_product_name1);
				holder.productName2TextView = (TextView)convertView.findViewById(R.id.tv_product_name2);
				holder.productNotice1TextView = (TextView)convertView.findViewById(R.id.tv_product_notice);
				holder.productNotice2TextView = (TextView)convertView.findViewById(R.id.tv_product_notice2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Row p shows list items (p-1)*2 and (p-1)*2+1; for example row 2 shows items 2 and 3.
			ProductsModel productsModel = mList.get((position-1)*2);
			// The type heading is shown only above the row whose first item starts a group. It is
			// hidden otherwise, so a reused view keeps no stale heading.
			if (productsModel.isGroupFirst()) {
				holder.typeNameTextView.setText(productsModel.getTypeName());
				holder.typeNameTextView.setVisibility(View.VISIBLE);
			}else {
				holder.typeNameTextView.setVisibility(View.GONE);
			}
				mImageLoader.DisplayImage(productsModel.getTypePic(), holder.productIcon1ImageView, false);
				holder.productName1TextView.setText(productsModel.getName() + "(" + productsModel.getNums() + ")");
				holder.productNotice1TextView.setText(productsModel.getNotice());
				// Click listeners are set again on every bind, so a reused view opens the item for
				// its current row.
				holder.product1LinearLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						gotoSubtype((position-1)*2);
					}
				});
				// When the list length is odd, the last row has no second item.
				if ((position-1)*2+1 < mList.size()) {
					ProductsModel productModelNext = mList.get((position-1)*2+1);
					holder.product2LinearLayout.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(productModelNext.getTypePic(), holder.productIcon2ImageView, false);
					holder.productName2TextView.setText(productModelNext.getName() + "(" + productModelNext.getNums() + ")");
					holder.productNotice2TextView.setText(productModelNext.getNotice());
					holder.product2LinearLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							gotoSubtype((position-1)*2+1);
						}
					});
				}
				else {
		            // INVISIBLE rather than GONE keeps the empty slot's space, so the lone first
		            // item keeps its width.
		            holder.product2LinearLayout.setVisibility(View.INVISIBLE);
				}
			
		}
		
		return convertView;
	}
	
	private static final class ViewHolder{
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
	
	/**
	 * Builds the names and ids of all non-null items. A null entry found while its index is below
	 * the current position moves position down by one, so the "index" extra points into these
	 * shorter lists. Example: for [A, null, B] and position 2, the null at index 1 makes position
	 * 1, and names [A, B] at index 1 give B.
	 */
	private void gotoSubtype(int position){
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<String> ids = new ArrayList<String>();
        ProductsModel productsModel;
        for (int i = 0; i < mList.size(); i++) {
        	productsModel = mList.get(i);
        	if (productsModel==null) {
        		if (i<position) {
        			position--;
				}
			}else {
				names.add(productsModel.getName());
				ids.add(productsModel.getId());
			}
        	
		}
        Intent intent = new Intent(mContext, ProductSubtypeActivity.class);
        intent.putExtra("index", position);
        intent.putExtra("carid", mCarid);
        intent.putStringArrayListExtra("names", names);
        intent.putStringArrayListExtra("ids", ids);
        mContext.startActivity(intent);
	}
}

/*
 * Lists daily sale offers one per row, each with model name, discount, date range, car picture and
 * logo loaded through the ImageLoader. setData keeps the caller's list and refreshes the view.
 * getView binds a recycled row through its ViewHolder and sets a click listener that opens
 * DailysaleDetailActivity. That screen receives the tapped position, plus the brand names, model
 * names and special ids of every offer as parallel arrays, so index i in each array refers to the
 * same offer.
 */
package com.dranerel.chebaowang.business.more.adapter;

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
import com.dranerel.chebaowang.business.more.DailysaleDetailActivity;
import com.dranerel.chebaowang.business.more.model.DailysaleModel;

import java.util.ArrayList;

public class DailysaleAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<DailysaleModel> mDailysaleListModels = new ArrayList<DailysaleModel>();
	private ImageLoader mImageLoader;

	public DailysaleAdapter(Context context) {
		this.mContext = context;
		mImageLoader = new ImageLoader(context);
	}
	
	/**
	 * Keeps the given list itself, not a copy, so it must not be null, and later edits to it show
	 * on the next redraw or tap.
	 */
	public void setData(ArrayList<DailysaleModel> list){
		this.mDailysaleListModels = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mDailysaleListModels.size();
	}

	@Override
	public Object getItem(int position) {
		return mDailysaleListModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_daily_sale2, null);
			viewHolder.tv_modelName = (TextView) convertView.findViewById(R.id.tv_modelName);
			viewHolder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
			viewHolder.tv_startEndDate = (TextView) convertView.findViewById(R.id.tv_startEndDate);
			viewHolder.iv_carPic = (ImageView) convertView.findViewById(R.id.iv_carPic);
			viewHolder.iv_carLogo = (ImageView) convertView.findViewById(R.id.iv_carLogo);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		DailysaleModel dailysaleModel = mDailysaleListModels.get(position);
		
		viewHolder.tv_modelName.setText(dailysaleModel.getModelName());
		// A discount of 8.5 is shown as "8.5折".
		viewHolder.tv_discount.setText(dailysaleModel.getDiscount()+  "折");
		viewHolder.tv_startEndDate.setText(dailysaleModel.getStartEndDate());
		
		//获取汽车图片
		mImageLoader.DisplayImage(dailysaleModel.getCarPic(), viewHolder.iv_carPic, false);
		mImageLoader.DisplayImage(dailysaleModel.getCarLogo(), viewHolder.iv_carLogo, false);
		
		// The listener is replaced on each bind, so the captured position always matches the row's
		// current content.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DailysaleDetailActivity.class);
				intent.putExtra("index", position);
				// The arrays are built from the whole list when the row is tapped; with 3 offers
				// each array has length 3, and "index" gives the tapped row's slot in them.
				int size = mDailysaleListModels.size();
				String[] brandNames = new String[size];
				String[] modelNames = new String[size];
				String[] specialids = new String[size];
				for(int i = 0; i < size; i++){
					DailysaleModel dailysaleModel = mDailysaleListModels.get(i);
					brandNames[i] = dailysaleModel.getBrandName();
					modelNames[i] = dailysaleModel.getModelName();
					specialids[i] = dailysaleModel.getSpecialid();
				}
				intent.putExtra("brandNames", brandNames);
				intent.putExtra("modelNames", modelNames);
				intent.putExtra("specialids", specialids);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private static class ViewHolder{
		TextView tv_modelName;//车型名称
		TextView tv_discount;//折扣
		TextView tv_startEndDate;//起始日期～终止日期
		ImageView iv_carPic;//汽车图片
		ImageView iv_carLogo;//汽车Logo
	}
}

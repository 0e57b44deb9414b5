/*
 * Backs the list for one special-offer product: row 0 is a header built from a
 * TodaySpecialProductModel, and each later row shows two entries of a flat product list side by
 * side. Nothing shows until setData has supplied a special product model, because getCount stays
 * zero until then. setData also loads the option arrays for displacement, year and car model.
 * Tapping one of the three header buttons opens a choice dialog through AlerDialogUtil; the picked
 * value goes back to the owner through the ValueChange callback, and the button text is updated in
 * place. Tapping either half of a product row starts ProductDetailActivity with that product's id.
 */
package com.dranerel.chebaowang.business.more.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.sc.commom.util.AlerDialogUtil;
import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.ProductDetailActivity;
import com.dranerel.chebaowang.business.home.model.SearchResultModel;
import com.dranerel.chebaowang.business.more.model.CarListModel;
import com.dranerel.chebaowang.business.more.model.TodaySpecialProductModel;
import com.dranerel.chebaowang.framework.util.StringUtils;

import java.util.ArrayList;

/**
 * Describe:今日特价详情页面适配器
 */
public class DailysaleDetailAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * Flat product list where row p (p ≥ 1) shows entries (p-1)*2 and (p-1)*2+1. It is filled by
	 * copying from setData's argument, so later additions or removals in the caller's list do not
	 * appear here.
	 */
	private ArrayList<SearchResultModel> mList = new ArrayList<SearchResultModel>();
	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Header data; while it is null, getCount returns 0 and no rows show at all.
	 */
	private TodaySpecialProductModel mTodaySpecialProductModel;
	/**
	 * Displacement options listed in the dialog; entry 0 is the header button's fallback text.
	 */
	private String[] mOutputNames;
	private String[] mYears;
	/**
	 * Parallel to mModelNames: index i of both arrays comes from the same CarListModel, and the
	 * model dialog relies on that pairing to report an id together with its name.
	 */
	private String[] mModelids;
	private String[] mModelNames;
	private ValueChange mValueChange;
	/**
	 * Preselected texts for the three header buttons; each is used instead of the first array
	 * entry unless StringUtils.stringIsNull is true for it.
	 */
	private String mOutputNameDefault, mYearDefault, mModelNameDefault;

	public DailysaleDetailAdapter(Context context, String specialid,
			ValueChange valueChange) {
		mContext = context;
		mImageLoader = new ImageLoader(mContext);
		mValueChange = valueChange;
	}

	/**
	 * Replaces all adapter state and redraws. The model id and name arrays are rebuilt only when
	 * carListModels is non-null; with null they keep whatever a previous call set. The other
	 * arrays are stored as given.
	 */
	public void setData(ArrayList<SearchResultModel> list, String[] outputNames,
						String[] years, TodaySpecialProductModel todaySpecialProductModel,
						ArrayList<CarListModel> carListModels, String outputNameDefault,
						String yearDefault, String modelNameDefault) {
		mOutputNames = outputNames;
		mYears = years;
		mList.clear();
		mList.addAll(list);
		mOutputNameDefault = outputNameDefault;
		mYearDefault = yearDefault;
		mModelNameDefault = modelNameDefault;
		if (carListModels != null) {
			int size = carListModels.size();
			mModelids = new String[size];
			mModelNames = new String[size];
			CarListModel carListModel = null;
			for (int i = 0; i < size; i++) {
				carListModel = carListModels.get(i);
				mModelids[i] = carListModel.getModelid();
				mModelNames[i] = carListModel.getModelName();
			}

		}
		mTodaySpecialProductModel = todaySpecialProductModel;
		notifyDataSetChanged();
	}

	/**
	 * One header row plus one row per pair of products, rounded up. 5 products give 5/2+2 = 4 rows
	 * (header, pairs 0-1 and 2-3, then 4 alone); 4 products give 4/2+1 = 3; an empty list gives
	 * the header only.
	 */
	public int getCount() {
		if (mTodaySpecialProductModel == null) {
			return 0;
		}
		if (mList.size() % 2 != 0) {
			return mList.size() / 2 + 2;
		} else {
			return mList.size() / 2 + 1;
		}
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View mView;
		// Row 0 is inflated again from its layout on every call instead of reusing convertView.
		if (position == 0) {
			convertView = View.inflate(mContext,
					R.layout.layout_dailysale_detail_top, null);
			TextView tv_discount = (TextView) convertView
					.findViewById(R.id.tv_discount);
			TextView dailysale_apply = (TextView) convertView
					.findViewById(R.id.tv_dailysale_apply);
			Button btn_dailysale_displacement = (Button) convertView
					.findViewById(R.id.btn_dailysale_displacement);
			Button btn_dailysale_year = (Button) convertView
					.findViewById(R.id.btn_dailysale_year);
			ImageView iv_carPic = (ImageView) convertView
					.findViewById(R.id.iv_carPic);
			LinearLayout ll_dailysale_model = (LinearLayout) convertView
					.findViewById(R.id.ll_dailysale_model);
			Button btn_dailysale_model = (Button) convertView
					.findViewById(R.id.btn_dailysale_model);
			tv_discount
					.setText(mTodaySpecialProductModel.getDiscount() + "折");
			dailysale_apply.setText(mContext
					.getString(R.string.dailysale_apply)
					+ mTodaySpecialProductModel.getBrandName()
					+ "  "
					+ mTodaySpecialProductModel.getModelName());
			mImageLoader.DisplayImage(mTodaySpecialProductModel.getThumbImg(),
					iv_carPic, false);
			// 判断是否加载车型选择布局
			if (mTodaySpecialProductModel.getModelid() == null) {
				
				// The model picker shows only when the special product has no model id of its own.
				ll_dailysale_model.setVisibility(View.VISIBLE);
			} else {
				ll_dailysale_model.setVisibility(View.GONE);
			}

			// 车型
			if (mModelids != null && mModelids.length > 0
					&& StringUtils.stringIsNull(mModelNameDefault)) {
				// The first option is shown only when options exist and
				// StringUtils.stringIsNull(default) is true; in every other case the default text
				// is used as is. Displacement and year below follow the same rule.
				btn_dailysale_model.setText(mModelNames[0]);
			} else {
				btn_dailysale_model.setText(mModelNameDefault);
			}
			// 排量
			if (mOutputNames != null && mOutputNames.length > 0
					&& StringUtils.stringIsNull(mOutputNameDefault)) {
				btn_dailysale_displacement.setText(mOutputNames[0]);
			} else {
				btn_dailysale_displacement.setText(mOutputNameDefault);
			}
			// 年款
			if (mYears != null && mYears.length > 0
					&& StringUtils.stringIsNull(mYearDefault)) {
				btn_dailysale_year.setText(mYears[0]);
			} else {
				btn_dailysale_year.setText(mYearDefault);
			}
			// All three buttons share this adapter's onClick, which tells them apart by view id.
			btn_dailysale_displacement.setOnClickListener(this);
			btn_dailysale_year.setOnClickListener(this);
			btn_dailysale_model.setOnClickListener(this);
			mView = convertView;
			// Id 0 marks this view as the header, so a product row is never built on top of it
			// when the list recycles views.
			mView.setId(0);
		} else {
			final ViewHolder viewHolder;
			if (convertView != null) {
				// A recycled header view has neither the product layout nor a ViewHolder tag, so
				// it is dropped and a fresh row is inflated.
				if (convertView.getId() == 0) {
					convertView = null;
				}
			}
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.item_product_subtype, null);
				viewHolder.product1LinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_product1);
				viewHolder.product2LinearLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_product2);
				viewHolder.productIcon1ImageView = (ImageView) convertView
						.findViewById(R.id.iv_product_icon1);
				viewHolder.productIcon2ImageView = (ImageView) convertView
						.findViewById(R.id.iv_product_icon2);
				viewHolder.productName1TextView = (TextView) convertView
						.findViewById(R.id.tv_product_name1);
				viewHolder.productName2TextView = (TextView) convertView
						.findViewById(R.id.tv_product_name2);
				viewHolder.tv_marketPrice1 = (TextView) convertView
						.findViewById(R.id.tv_marketPrice);
				viewHolder.tv_marketPrice2 = (TextView) convertView
						.findViewById(R.id.tv_marketPrice2);
				viewHolder.tv_shopPrice1 = (TextView) convertView
						.findViewById(R.id.tv_shopPrice);
				viewHolder.tv_shopPrice2 = (TextView) convertView
						.findViewById(R.id.tv_shopPrice2);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Left half of the pair: for position 3 this is entry 4.
			final SearchResultModel productsModel = mList
					.get((position - 1) * 2);
			mImageLoader.DisplayImage(productsModel.getProductPic(),
					viewHolder.productIcon1ImageView, false);
			viewHolder.productName1TextView.setText(productsModel
					.getProductName());
			viewHolder.tv_shopPrice1.setText("￥"
					+ productsModel.getShopPrice());
			viewHolder.tv_marketPrice1.setText("￥"
					+ productsModel.getMarketPrice());
			// Draws the market price struck through, with anti-aliasing, next to the shop price.
			viewHolder.tv_marketPrice1.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// The listener is set again on each bind so that a recycled row opens the product it
			// now shows.
			viewHolder.product1LinearLayout
					.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							Intent intent = new Intent(mContext,
									ProductDetailActivity.class);
							intent.putExtra("productid",
									productsModel.getProductid());
							mContext.startActivity(intent);
						}
					});
			// The right half is hidden when the list ends on a left half. With 5 entries, row 3
			// asks for index 5, which is past the end. INVISIBLE keeps the slot's space in the
			// layout.
			if ((position - 1) * 2 + 1 >= mList.size()) {
				viewHolder.product2LinearLayout.setVisibility(View.INVISIBLE);
			} else {
				final SearchResultModel productModelNext = mList
						.get((position - 1) * 2 + 1);
				// A null entry in the list is treated the same as a missing one.
				if (productModelNext == null) {
					viewHolder.product2LinearLayout
							.setVisibility(View.INVISIBLE);
				} else {
					// Made visible again explicitly, since a recycled row may have had this half
					// hidden.
					viewHolder.product2LinearLayout.setVisibility(View.VISIBLE);
					mImageLoader.DisplayImage(productModelNext.getProductPic(),
							viewHolder.productIcon2ImageView, false);
					viewHolder.productName2TextView.setText(productModelNext
							.getProductName());
					viewHolder.tv_shopPrice2.setText("￥"
							+ productModelNext.getShopPrice());
					viewHolder.tv_marketPrice2.setText("￥"
							+ productModelNext.getMarketPrice());
					viewHolder.tv_marketPrice2.getPaint().setFlags(
							Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
					viewHolder.product2LinearLayout
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									Intent intent = new Intent(mContext,
											ProductDetailActivity.class);
									intent.putExtra("productid",
											productModelNext.getProductid());
									mContext.startActivity(intent);
								}
							});
				}
			}
			mView = convertView;
		}
		return mView;
	}

	/**
	 * Each branch does nothing when its option array is null or empty, so no empty dialog opens.
	 * The tapped view v is captured so the chosen value can be written back to that same button.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_dailysale_displacement:
			if (mOutputNames == null || mOutputNames.length == 0) {
				break;
			}
			AlerDialogUtil.createDialog(mContext, "", mOutputNames,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Reports the choice to the owner first, then shows it on the tapped
							// button.
							mValueChange.outPutChange(mOutputNames[which]);
							((Button) v).setText(mOutputNames[which]);
						}
					});
			break;
		case R.id.btn_dailysale_year:
			if (mYears == null || mYears.length == 0) {
				break;
			}
			AlerDialogUtil.createDialog(mContext, "", mYears,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mValueChange.yearChange(mYears[which]);
							((Button) v).setText(mYears[which]);
						}
					});
			break;
		case R.id.btn_dailysale_model:
			if (mModelNames == null || mModelNames.length == 0) {
				break;
			}
			AlerDialogUtil.createDialog(mContext, "", mModelNames,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The same index is used in both parallel arrays, so the id sent
							// matches the name shown.
							mValueChange.modelChange(mModelids[which],
									mModelNames[which]);
							((Button) v).setText(mModelNames[which]);
						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * Describe:各种属性值改变的回调
	 */
	public interface ValueChange {
		public void outPutChange(String output);

		public void yearChange(String year);

		public void modelChange(String modleId, String modleName);
	}

	/**
	 * Views of the two halves of one product row, stored in the row's tag so that findViewById
	 * runs only when a row is inflated.
	 */
	private static class ViewHolder {

		LinearLayout product1LinearLayout;
		LinearLayout product2LinearLayout;
		ImageView productIcon1ImageView;
		ImageView productIcon2ImageView;
		TextView productName1TextView;
		TextView productName2TextView;
		TextView tv_shopPrice1, tv_shopPrice2, tv_marketPrice1, tv_marketPrice2;

	}

}

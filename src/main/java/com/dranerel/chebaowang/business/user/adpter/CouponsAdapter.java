/*
 * Coupon list adapter with two modes fixed at construction. Model_Show only displays the rows.
 * Model_Select adds a checkbox and lets a row tap toggle the coupon. Selections live in two
 * parallel lists, codes and ids, seeded from comma-joined strings. They are read back joined the
 * same way, with the count capped by setUseCouponNums.
 */
package com.dranerel.chebaowang.business.user.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.user.model.CouponModel;

import java.util.ArrayList;

/**
 * 优惠券列表: Model_Select 时最多勾选 useCouponNums 张
 */
public class CouponsAdapter extends BaseAdapter {

	public static final int Model_Show = 0;
	public static final int Model_Select = 1;

	private Context mContext;
	private int mModel;
	private ArrayList<CouponModel> mList = new ArrayList<CouponModel>();
	private ArrayList<String> mSelectCodes = new ArrayList<String>();
	private ArrayList<String> mSelectIds = new ArrayList<String>();
	/**
	 * This starts at Integer.MAX_VALUE, so there is no limit until setUseCouponNums gets a number.
	 */
	private int mUseCouponNums = Integer.MAX_VALUE;

	public CouponsAdapter(Context context, int model, String hadSelectCouponId,
			String hadSelectCodeString) {
		mContext = context;
		mModel = model;
		addAll(mSelectIds, hadSelectCouponId);
		addAll(mSelectCodes, hadSelectCodeString);
	}

	/**
	 * Splits on commas and drops empty pieces: "a,,b" gives [a, b], and "" adds nothing. joined
	 * must be non-null.
	 */
	private static void addAll(ArrayList<String> list, String joined) {
		for (String s : joined.split(",")) {
			if (s.length() > 0) {
				list.add(s);
			}
		}
	}

	public void setData(ArrayList<CouponModel> list) {
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}

	public void setUseCouponNums(String useCouponNums) {
		try {
			// On non-numeric input the previous limit stays in force.
			mUseCouponNums = Integer.parseInt(useCouponNums);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/** 选中的优惠券码, 逗号分隔 */
	public String getmSelectCodeString() {
		return TextUtils.join(",", mSelectCodes);
	}

	/** 选中的优惠券id, 逗号分隔 */
	public String getmSelectIdString() {
		return TextUtils.join(",", mSelectIds);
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_coupons, null);
		}
		final CouponModel coupon = mList.get(position);
		((TextView) convertView.findViewById(R.id.tv_couponPrice)).setText("￥" + coupon.getCouponPrice());
		((TextView) convertView.findViewById(R.id.tv_couponDesc)).setText(coupon.getCouponDesc());
		((TextView) convertView.findViewById(R.id.tv_couponCode)).setText("券号:" + coupon.getCouponCode());
		((TextView) convertView.findViewById(R.id.tv_validTime)).setText("有效期:" + coupon.getValidTime());
		CheckBox cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
		// In show mode the row returns here, before any click listener is set, so taps do nothing.
		if (mModel != Model_Select) {
			cb_select.setVisibility(View.GONE);
			return convertView;
		}
		cb_select.setVisibility(View.VISIBLE);
		// The checked state is derived from the selected codes on every bind, so recycled views
		// never keep a stale tick.
		cb_select.setChecked(mSelectCodes.contains(coupon.getCouponCode()));
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// remove returns true only if the coupon was selected. That untoggles it and drops
				// its id too, which keeps codes and ids in step.
				if (mSelectCodes.remove(coupon.getCouponCode())) {
					mSelectIds.remove(coupon.getCouponid());
				} else if (mSelectCodes.size() >= mUseCouponNums) {
					Toast.makeText(mContext, "最多只能使用" + mUseCouponNums + "张优惠券", Toast.LENGTH_LONG).show();
				} else {
					mSelectCodes.add(coupon.getCouponCode());
					mSelectIds.add(coupon.getCouponid());
				}
				// Redraws the list so the checkboxes match the updated selection.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}

/*
 * Feeds a list view with product comments. getView inflates item_comments only when no recycled
 * row is offered, caches its four text views and five star images in a ViewHolder kept as the
 * row's tag, then fills them from the comment at that position. The adapter keeps the caller's
 * list object itself, not a copy, so clearData empties that same list before asking the view to
 * redraw.
 */
package com.dranerel.chebaowang.business.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.home.model.ProductComments;

import java.util.ArrayList;

public class ProductCommentsAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the constructor's caller; getCount, getItem and getView all read it live, so
	 * outside changes show once notifyDataSetChanged runs.
	 */
	private ArrayList<ProductComments> mComments;

	public ProductCommentsAdapter(ArrayList<ProductComments> comments,
			Context context) {
		super();
		this.mContext = context;
		this.mComments = comments;
	}

	/**
	 * Clears the caller's list too, since mComments is the same object that was passed in.
	 */
	public void clearData() {
		mComments.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mComments.size();
	}

	@Override
	public Object getItem(int position) {
		return mComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row position doubles as the id, so ids are not stable across clearData or reordering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_comments, null);
			holder = new ViewHolder();
			holder.tv_addtime = (TextView) convertView
					.findViewById(R.id.tv_addtime);
			holder.tv_userName = (TextView) convertView
					.findViewById(R.id.tv_userName);
			holder.tv_userGrade = (TextView) convertView
					.findViewById(R.id.tv_userGrade);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.iv_grades = new ImageView[5];
			holder.iv_grades[0] = (ImageView) convertView
					.findViewById(R.id.iv_star1);
			holder.iv_grades[1] = (ImageView) convertView
					.findViewById(R.id.iv_star2);
			holder.iv_grades[2] = (ImageView) convertView
					.findViewById(R.id.iv_star3);
			holder.iv_grades[3] = (ImageView) convertView
					.findViewById(R.id.iv_star4);
			holder.iv_grades[4] = (ImageView) convertView
					.findViewById(R.id.iv_star5);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ProductComments productComments = mComments.get(position);
		holder.tv_content.setText(productComments.getCommentContent());
		holder.tv_addtime.setText(productComments.getAddtime());
		holder.tv_userName.setText(productComments.getUserName());
		holder.tv_userGrade.setText(productComments.getUserGrade());
		try {
			// Each star whose index is below the parsed value is lit, so "3.5" lights indices 0 to
			// 3 (four stars) and "0" lights none. A null or non-numeric value throws and is
			// caught, leaving the stars as the recycled row last drew them.
			float f = Float.parseFloat(productComments.getCommentStars());
			for (int i = 0; i < 5; i++) {
				if (i < f) {
					holder.iv_grades[i].setImageResource(R.drawable.rate_yes);
				} else {
					holder.iv_grades[i].setImageResource(R.drawable.rate_no);
				}
			}
		} catch (Exception ex) {
		}
		return convertView;
	}

	/**
	 * Built once per inflated row and reused through the row tag, so findViewById runs only on
	 * inflation.
	 */
	class ViewHolder {
		private TextView tv_addtime;
		private TextView tv_userName;
		private TextView tv_userGrade;
		private TextView tv_content;
		private ImageView[] iv_grades;
	}
}

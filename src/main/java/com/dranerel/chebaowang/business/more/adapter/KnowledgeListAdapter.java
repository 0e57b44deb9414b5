/*
 * Lists knowledge articles one per row, each with a title, view count, summary and a picture
 * loaded through ImageLoader. Tapping a row starts KnowledgeDetailActivity with the article's
 * knowid and title as extras.
 */
package com.dranerel.chebaowang.business.more.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.geniusgithub.lazyloaddemo.cache.ImageLoader;
import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.KnowledgeDetailActivity;
import com.dranerel.chebaowang.business.more.model.KnowledgeListModel;

import java.util.ArrayList;

public class KnowledgeListAdapter extends BaseAdapter {

	private ArrayList<KnowledgeListModel> knowledgeListModels = new ArrayList<KnowledgeListModel>();
	private Context mContext;
	private ImageLoader mImageLoader;

	public KnowledgeListAdapter(Context context) {
		this.mContext = context;
		mImageLoader = new ImageLoader(mContext);
	}

	public void setData(ArrayList<KnowledgeListModel> knowledgeLists) {
		// Keeps the caller's list itself, not a copy, so later changes the caller makes show after
		// the next notifyDataSetChanged.
		this.knowledgeListModels = knowledgeLists;
		notifyDataSetChanged();
	}

	public int getCount() {
		return knowledgeListModels.size();
	}

	public Object getItem(int position) {
		return knowledgeListModels.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// Every row uses the same layout, so any recycled view can be rebound through its
		// ViewHolder tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.item_knowledge_list, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_views = (TextView) convertView
					.findViewById(R.id.tv_views);
			viewHolder.tv_summary = (TextView) convertView
					.findViewById(R.id.tv_summary);
			viewHolder.iv_pic = (ImageView) convertView
					.findViewById(R.id.iv_pic);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final KnowledgeListModel knowledgeListModel = knowledgeListModels
				.get(position);

		viewHolder.tv_title.setText(knowledgeListModel.getTitle());
		viewHolder.tv_views.setText(knowledgeListModel.getViews());
		viewHolder.tv_summary.setText(knowledgeListModel.getSummary());

		mImageLoader.DisplayImage(knowledgeListModel.getPic(), viewHolder.iv_pic, false);

		// A new listener on each bind points a recycled row at the article it now shows, not the
		// one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						KnowledgeDetailActivity.class);
				intent.putExtra("knowid", knowledgeListModel.getKnowid());
				intent.putExtra("title", knowledgeListModel.getTitle());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Cached child views of one row, looked up once when the row is inflated.
	 */
	private static class ViewHolder {
		TextView tv_title;
		TextView tv_views;
		TextView tv_summary;
		ImageView iv_pic;
	}

}

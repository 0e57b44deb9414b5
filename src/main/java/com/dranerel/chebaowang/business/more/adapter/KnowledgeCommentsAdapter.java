/*
 * Shows one knowledge article followed by its comments in a single list: row 0 is the article
 * header and each later row is one comment. setData stores the list and detail model and redraws.
 * Header and comment rows use different layouts, and view ids keep a recycled header from being
 * reused as a comment row.
 */
package com.dranerel.chebaowang.business.more.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranerel.chebaowang.R;
import com.dranerel.chebaowang.business.more.model.KnowledgeCommentsModel;
import com.dranerel.chebaowang.business.more.model.KnowledgeDetailModel;

import java.util.ArrayList;

public class KnowledgeCommentsAdapter extends BaseAdapter{

	/**
	 * Starts empty, so before setData the list has only the header row. setData swaps in the
	 * caller's list itself rather than a copy.
	 */
	private ArrayList<KnowledgeCommentsModel> knowledgeCommentsModels = new ArrayList<KnowledgeCommentsModel>();
	private Context mContext;
	private KnowledgeDetailModel knowledgeDetailModel;

	public KnowledgeCommentsAdapter(Context context) {
		this.mContext = context;
	}

	public void setData(ArrayList<KnowledgeCommentsModel> knowledgeCommentsModels,
			KnowledgeDetailModel knowledgeDetailModel) {
		this.knowledgeCommentsModels = knowledgeCommentsModels;
		this.knowledgeDetailModel = knowledgeDetailModel;
		notifyDataSetChanged();
	}

	public int getCount() {
		// The extra row is the header, so an article with no comments still gives one row.
		return knowledgeCommentsModels.size() + 1;
	}

	public Object getItem(int position) {
		// Row 0 is the detail header; comment i is on row i+1.
		return position == 0 ? knowledgeDetailModel : knowledgeCommentsModels.get(position - 1);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View mView;
		// The header is inflated anew on every call and never reused.
		if (position == 0) {
			convertView = View.inflate(mContext,
					R.layout.layout_knowledge_detail, null);
			TextView tv_knowledge_top_info = (TextView) convertView.findViewById(R.id.tv_knowledge_top_info);
			TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			TextView tv_numLikes = (TextView) convertView.findViewById(R.id.tv_numLikes);
			TextView tv_numComment = (TextView) convertView.findViewById(R.id.tv_numComment);
			
			// With no detail model yet, the header keeps the layout's own texts.
			if (knowledgeDetailModel != null) {
				// Joins the add time, author and view count into one info line.
				tv_knowledge_top_info.setText(knowledgeDetailModel.getAddtime() + "   编辑："
						+ knowledgeDetailModel.getAuthor() + "   浏览数：("
						+ knowledgeDetailModel.getViews() + ")");
				tv_title.setText(knowledgeDetailModel.getTitle());
				tv_content.setText(knowledgeDetailModel.getContent());
				tv_numLikes.setText("  " + knowledgeDetailModel.getNumLikes());
				tv_numLikes.setVisibility(View.VISIBLE);
				tv_numComment.setText("  " + knowledgeDetailModel.getNumDislikes());
				tv_numComment.setVisibility(View.VISIBLE);
			}
			mView = convertView;
			// Id 0 flags the header. Comment rows get their position as id, which is at least 1,
			// so the check below can tell the two apart.
			convertView.setId(0);
		} else {
			final ViewHolder viewHolder;
			if (convertView != null) {
				// A recycled header has no ViewHolder tag, so it is discarded and a comment row is
				// inflated in its place.
				if (convertView.getId() == 0) {
					convertView = null;
				}
			}
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.item_knowledge_comments_list, null);
				viewHolder.tv_userName = (TextView) convertView
						.findViewById(R.id.tv_userName);
				viewHolder.tv_commentContent = (TextView) convertView
						.findViewById(R.id.tv_views);
				viewHolder.tv_addtime = (TextView) convertView
						.findViewById(R.id.tv_summary);
				convertView.setTag(viewHolder);
				convertView.setId(position);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// 第0行是详情头部，评论从第1行开始
			final KnowledgeCommentsModel knowledgeCommentsModel = knowledgeCommentsModels
					.get(position - 1);

			viewHolder.tv_userName.setText(knowledgeCommentsModel.getUserName());
			viewHolder.tv_commentContent.setText(knowledgeCommentsModel
					.getCommentContent());
			viewHolder.tv_addtime.setText(knowledgeCommentsModel.getAddtime());

			mView = convertView;
		}
		return mView;
	}

	private static class ViewHolder {
		TextView tv_userName;
		TextView tv_commentContent;
		TextView tv_addtime;
	}

}

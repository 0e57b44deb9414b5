/*
 * Holds one entry of the knowledge list: id, title, view count, summary and picture, all strings
 * read through getters.
 */
package com.dranerel.chebaowang.business.more.model;

/**
 * 知识列表项
 */
public class KnowledgeListModel {
	private String knowid;
	private String title;
	private String views;
	private String summary;
	private String pic;

	public String getKnowid() {
		return knowid;
	}

	public String getTitle() {
		return title;
	}

	public String getViews() {
		return views;
	}

	public String getSummary() {
		return summary;
	}

	public String getPic() {
		return pic;
	}
}

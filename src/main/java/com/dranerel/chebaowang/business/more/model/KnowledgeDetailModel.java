/*
 * Holds a full knowledge article: title, author, content, add time, and counts of views, likes and
 * dislikes. The counts are kept as strings, so any arithmetic needs parsing first.
 */
package com.dranerel.chebaowang.business.more.model;

/**
 * 知识详情
 */
public class KnowledgeDetailModel {
	private String addtime;
	private String author;
	private String views;
	private String title;
	private String content;
	private String numLikes;
	private String numDislikes;

	public String getAddtime() {
		return addtime;
	}

	public String getAuthor() {
		return author;
	}

	public String getViews() {
		return views;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getNumLikes() {
		return numLikes;
	}

	public String getNumDislikes() {
		return numDislikes;
	}
}

/*
 * Holds one comment on a knowledge article: the user name, the text and the add time, all strings.
 */
package com.dranerel.chebaowang.business.more.model;

/**
 * 知识评论
 */
public class KnowledgeCommentsModel {
	private String userName;
	private String commentContent;
	private String addtime;

	public String getUserName() {
		return userName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getAddtime() {
		return addtime;
	}
}

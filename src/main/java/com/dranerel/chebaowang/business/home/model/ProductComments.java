/*
 * Holds one product comment. ProductCommentsActivity fills a list of these from server JSON with
 * Gson, which matches JSON keys to these field names.
 */
package com.dranerel.chebaowang.business.home.model;

/**
 * 商品评论
 */
public class ProductComments {
	private String commentContent;
	private String addtime;
	private String userName;
	private String userGrade;
	private String commentStars;

	public String getCommentContent() {
		return commentContent;
	}

	public String getAddtime() {
		return addtime;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserGrade() {
		return userGrade;
	}

	public String getCommentStars() {
		return commentStars;
	}
}

/*
 * Mutable review entry for one product: product id, commentType as "1", "2" or "3", and free text.
 * EvaluateOrderAdapter creates one per row with type "1" and empty content, then updates it as the
 * user edits.
 */
package com.dranerel.chebaowang.business.user.model;

/**
 * 订单商品评价
 */
public class OrderCommentsModel {
	private String productid;
	private String commentType;
	private String commentContent;

	public String getProductid() {
		return productid;
	}

	public void setProductid(String productid) {
		this.productid = productid;
	}

	public String getCommentType() {
		return commentType;
	}

	public void setCommentType(String commentType) {
		this.commentType = commentType;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}
}

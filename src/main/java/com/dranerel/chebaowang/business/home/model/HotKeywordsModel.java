/*
 * Holds one popular search keyword, read through its only getter.
 */
package com.dranerel.chebaowang.business.home.model;

/**
 * 热门搜索关键字
 */
public class HotKeywordsModel {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}
}

/*
 * Holds one home-page advert's picture, link and title as plain strings, read only through
 * getters.
 */
package com.dranerel.chebaowang.business.home.model;

/**
 * 首页广告
 */
public class HomeAdModel {
	private String pics;
	private String urls;
	private String title;

	public String getPics() {
		return pics;
	}

	public String getUrls() {
		return urls;
	}

	public String getTitle() {
		return title;
	}
}

package com.carwash.bean;

/**
 * setArea.html返回的区县: id和名称
 */
public class AreaBean {
	private String id;
	private String names;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}
}

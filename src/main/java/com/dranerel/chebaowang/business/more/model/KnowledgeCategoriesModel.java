/*
 * Holds a knowledge category with its id, name and list of subcategories, each a SubCat with its
 * own id and name. Names can be set but cannot be read back through these classes.
 */
package com.dranerel.chebaowang.business.more.model;

import java.util.ArrayList;

/**
 * 知识分类
 */
public class KnowledgeCategoriesModel {
	private String catid;
	private String catName;
	/**
	 * Null until setSubcatList stores a list, so readers must allow for null.
	 */
	private ArrayList<SubCat> subcatList;

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public ArrayList<SubCat> getSubcatList() {
		return subcatList;
	}

	public void setSubcatList(ArrayList<SubCat> subcatList) {
		this.subcatList = subcatList;
	}

	/** 知识子分类 */
	public static class SubCat {
		private String subcatid;
		private String subcatName;

		public String getSubcatid() {
			return subcatid;
		}

		public void setSubcatid(String subcatid) {
			this.subcatid = subcatid;
		}

		public void setSubcatName(String subcatName) {
			this.subcatName = subcatName;
		}
	}
}

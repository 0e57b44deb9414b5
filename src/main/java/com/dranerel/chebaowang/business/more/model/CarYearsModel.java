/*
 * Holds one model year and its oldNew flag, both kept as raw strings.
 */
package com.dranerel.chebaowang.business.more.model;

/**
 * 车型年款, oldNew为"1"时该年款分新旧款
 */
public class CarYearsModel {
	private String year;
	private String oldNew;

	public String getYear() {
		return year;
	}

	public String getOldNew() {
		return oldNew;
	}
}

package com.carwash.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 洗车店查询中缓存的城市、区县和洗车店列表
 */
public class CashData {
	public static List<CityBean> list_city = new ArrayList<CityBean>();
	public static List<String> list_cityname = new ArrayList<String>();
	public static List<AreaBean> list_area = new ArrayList<AreaBean>();
	public static List<String> list_areaname = new ArrayList<String>();
	public static List<ListBean> list_data = new ArrayList<ListBean>();
}

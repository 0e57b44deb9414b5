package com.carwash.bean;

/**
 * setArea.html返回的城市: id和名称, 与区县相同
 */
public class CityBean extends AreaBean {
}

package com.dranerel.chebaowang.business.home.model;

import java.io.Serializable;

/**
 * 订单送货地址
 */
public class AddressItem implements Serializable {

	/**
	 * 收货地址
	 */
	public String address;
	/**
	 * 收货人
	 */
	public String name;
	/**
	 * 电话号码
	 */
	public String phoneNumber;
	
}

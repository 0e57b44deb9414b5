package com.dranerel.chebaowang.business.home.model;

/**
 * 商品子类(GetProductSubtypes), 客户端不读取其字段
 */
public class ProductSubtypesModel {
}

package com.cn.sc.commom.util;

public class AQUtility extends com.androidquery.util.AQUtility {

}

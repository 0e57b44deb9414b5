package com.cn.sc.commom.callback;

public class BitmapAjaxCallback extends com.androidquery.callback.BitmapAjaxCallback {

}

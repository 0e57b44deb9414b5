package com.cn.sc.commom.callback;

public class AjaxStatus extends com.androidquery.callback.AjaxStatus {

}

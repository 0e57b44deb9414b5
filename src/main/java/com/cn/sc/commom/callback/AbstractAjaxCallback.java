package com.cn.sc.commom.callback;

public abstract class AbstractAjaxCallback<T, K> extends com.androidquery.callback.AbstractAjaxCallback<T, K> {

}

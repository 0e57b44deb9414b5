/*
 * Fixes AbstractAjaxCallback's second type argument to AjaxCallback<T> itself, adding nothing
 * else.
 */
package com.cn.sc.commom.callback;

public class AjaxCallback<T> extends AbstractAjaxCallback<T, AjaxCallback<T>>{

}

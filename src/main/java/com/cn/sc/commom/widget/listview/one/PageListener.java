/*
 * Callbacks PageListView uses for each page: it passes reply text to requestSuccess or
 * requestFailure, asks getTotalPage for the page count and forwards row taps. isNextPage is true
 * for loads after the first page.
 */
package com.cn.sc.commom.widget.listview.one;

import android.widget.AdapterView;

/**
 * 当翻页的时候，进行接收请求成功的数据
 * 
 *
 */
public interface PageListener extends AdapterView.OnItemClickListener
{
    public void clearData();
    
    public void requestSuccess(AdapterView<?> listView, String data,
            boolean isNextPage);
    
    public void requestSuccessXML(AdapterView<?> listView, String data,
            boolean isNextPage, int firstValue, int secondValue);
    
    public void requestFailure(AdapterView<?> listView, String data,
            boolean isNextPage);
    
    public int getTotalPage(AdapterView<?> listView, boolean isNextPage);
    
}

/*
 * Base list listener that keeps a caller-owned row list in step with paged results. A refresh
 * (addFlag false) clears the list before adding rows, or clears it and shows the error text as the
 * empty tip. A load-more (addFlag true) appends rows and leaves existing data in place on error.
 * Subclasses still supply requestFailure handling beyond this no-op.
 */
package com.cn.sc.commom.widget.listview.one;

import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public abstract class CommonPageListViewListener extends PageListListener{

    protected PageViewInterface mListView;
    protected List<Map<String,Object>> mList;
    protected BaseAdapter mBaseAdapter;

    public CommonPageListViewListener(PageViewInterface listView, List<Map<String,Object>> data, BaseAdapter mlistAdapter) {
        this.mListView=listView;
        // data is held by reference and changed in place, so the caller sees every clear and
        // addAll.
        this.mList=data;
        this.mBaseAdapter=mlistAdapter;
    }
    @Override
    public void success(AdapterView<?> parent, List<Map<String, Object>> list,boolean addFlag) {
        //刷新
        if(!addFlag){
            //清空数据
            mList.clear();
            // Setting the adapter again makes the list rebind to the freshly cleared rows; with a
            // null adapter this step is skipped.
            if(mBaseAdapter!=null){
                ((AbsListView)parent).setAdapter(mBaseAdapter);
            }
        }
        mList.addAll(list);
    }
    @Override
    public void requestFailure(AdapterView<?> listView,String content,boolean addFlag) {
        //失败

    }
    @Override
    public void error(AdapterView<?> parent,String code, String desc,boolean addFlag) {
        //数据错误
        if(!addFlag){
            //刷新/清空数据
            mList.clear();
            // Only refreshes set the empty tip; a failed load-more keeps current rows and shows no
            // tip.
            mListView.setEmptyTip(desc);
        }
    }

}

package com.cn.sc.commom.widget.listview.one;

import android.content.Context;
import android.util.AttributeSet;

import com.dranerel.chebaowang.R;

/**
 * Refreshable paged list preset with a header, an empty-state layout and a loading footer, all
 * added in the constructor.
 */
public class CommonRefreshListView extends PageRefreshListView {

    /**
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     * @param attrs   The attributes of the XML tag that is inflating the view.
     */
    public CommonRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //设置listview头布局
        addHeaderView(R.layout.activity_allproducts,R.bool.default_title_indicator_selected_bold);
        //设置listview空布局
        addEmptyView(R.layout.activity_allbrands,R.bool.default_title_indicator_selected_bold);
        //设置listview加载布局
        addFooterView(R.layout.activity_allproducts,R.bool.default_title_indicator_selected_bold);
    }
}
